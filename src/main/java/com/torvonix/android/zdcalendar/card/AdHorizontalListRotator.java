/*
 * Moves the horizontal card forward by one page of three items and has the container's adapter
 * rebind. With 7 items the size rounds up to 9, so startIndex cycles 0, 3, 6, 0.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.R;

final class AdHorizontalListRotator implements ActionListener {
	final AdHorizontalListCard card;

	AdHorizontalListRotator(AdHorizontalListCard card) {
		this.card = card;
	}

	@Override
	public final void onAction() {
		// 按每页3个向上取整后循环翻页
		int size = card.items.size();
		if (size % 3 != 0) {
			size = card.items.size() - card.items.size() % 3 + 3;
		}
		card.startIndex = (card.startIndex + 3) % size;
		DynamicLinearLayout layout = (DynamicLinearLayout) card.findViewById(R.id.container);
		layout.getAdapter().notifyDataChanged();
	}
}
