/*
 * Ties a CardListAdapter to the adapter's empty AdapterOwner interface by holding it.
 */
package com.torvonix.android.zdcalendar.live.cards;

final class AdapterOwnerRef
  implements CardListAdapter.AdapterOwner
{

  final CardListAdapter adapter;

  AdapterOwnerRef(CardListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
