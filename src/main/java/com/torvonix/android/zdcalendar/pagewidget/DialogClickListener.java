/*
 * Opens the yi/ji list dialog when either box is clicked. The dialog is created on first use and
 * then reused. The left box shows yiList and the other box shows jiList, tinted with the page's
 * current font colour.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.view.View;

import com.torvonix.android.zdcalendar.dialog.YiJiListDialog;

final class DialogClickListener implements android.view.View.OnClickListener {

	final AlmanacPageView page;

	DialogClickListener(AlmanacPageView almanacPageView) {
		this.page = almanacPageView;
	}

	@Override
	public final void onClick(View v) {
		if (this.page.dialog == null)
			this.page.dialog = new YiJiListDialog(this.page.activity);
		this.page.dialog.show();
		boolean isLeft;
		// The boxes are told apart by view id.
		if (this.page.leftBox.getId() == v.getId())
			isLeft = true;
		else
			isLeft = false;
		this.page.dialog.setData(isLeft ? this.page.yiList : this.page.jiList,
				isLeft, this.page.activity.getResources().getColor(
						this.page.fontColorRes));
	}
}
