/*
 * Loads card pages for the local clock detail screen into the activity's card list. onStart sets
 * the activity's loading flag, parseResponse turns the raw response into a CardLayout, and
 * onResult clears the flag and merges the page into the list. Slot 1 holds the title notes and
 * slot 2 the clock background, so the list must hold at least three cards before onResult runs.
 * The layout type of each page becomes startIndex for the next request.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;
import com.torvonix.common.screen.RequestConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

final class LocalClockCardLoadListener
  implements RequestConfig.Callback
{
  final LocalClockDetailActivity activity;

  LocalClockCardLoadListener(LocalClockDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final Serializable parseResponse(String response)
  {
    CardSchema lastCard;
    // The last card already in the list is passed to the parser, or null for a missing or empty
    // list.
    if ((this.activity.cards == null) || (this.activity.cards.size() == 0))
      lastCard = null;
    else
      lastCard = this.activity.cards.get(-1 + this.activity.cards.size());
    System.out.print(response);
    return CardLogicImpl.getInstance(this.activity.getApplicationContext()).parseCards(this.activity.getApplicationContext(), response, lastCard);
  }

  @Override
  public final void onResult(int code, Serializable result)
  {
    CardLayout layout = (CardLayout)result;
    this.activity.loading = false;
    if ((code != 0) || (layout == null))
    {
      // On an error code or no layout, slot 2 gets an empty background marked to load, every card
      // is marked non-local and the list is redrawn.
      ClockBgCardSchema emptyClockBg = new ClockBgCardSchema(null, null);
      emptyClockBg.setShouldLoad(true);
      this.activity.cards.set(2, emptyClockBg);
      Iterator<CardSchema> iterator = this.activity.cards.iterator();
      while (iterator.hasNext())
        iterator.next().setLocal(false);
      this.activity.cardAdapter.notifyDataSetChanged();
      return;
    }
    ArrayList<CardSchema> pageCards = layout.getCards();
    TitleNotesCardSchema titleNotes = layout.getTitleNotes();
    ClockBgCardSchema clockBg = layout.getClockBg();
    ZdAdListCardSchema adList = layout.getAdList();
    // Only the first page (startIndex 0) fills slots 1 and 2 and appends the ad cards.
    if (this.activity.startIndex == 0)
    {
      if (titleNotes != null)
        this.activity.cards.set(1, titleNotes);
      if (clockBg != null)
      {
        // The new background is flagged as changed and to be loaded.
        clockBg.isChanged = true;
        clockBg.setShouldLoad(true);
        this.activity.cards.set(2, clockBg);
      }
      else
      {
        ClockBgCardSchema emptyClockBg = new ClockBgCardSchema(null, null);
        emptyClockBg.setShouldLoad(true);
        this.activity.cards.set(2, emptyClockBg);
      }
      if (adList != null)
      {
        if (this.activity.cards.size() <= 3)
          this.activity.cards.addAll(adList.getSchemaList());
        else
          this.activity.cards.addAll(adList.getSchemaList());
      }
    }
    // The layout type becomes the next start index. A value of -1 means no more pages, so the
    // refresh ends and the scroll listener is removed.
    this.activity.startIndex = layout.getLayoutType();
    if (this.activity.startIndex == -1)
    {
      this.activity.listView.onRefreshComplete();
      this.activity.listView.setOnScrollListener(null);
    }
    else
    {
      this.activity.listView.onRefreshComplete();
    }
    if (pageCards != null)
    {
      // Page cards go after the ad cards, and only their arrival notifies the adapter.
      this.activity.cards.addAll(pageCards);
      this.activity.cardAdapter.notifyDataSetChanged();
    }
    if (!this.activity.loaded)
    {
      Iterator<CardSchema> iterator = this.activity.cards.iterator();
      while (iterator.hasNext())
        iterator.next();
    }
  }

  @Override
  public final void onStart()
  {
    this.activity.loading = true;
  }
}
