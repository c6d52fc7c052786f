/*
 * Shows the user's subscribed clocks in a dialog after an update. onCreate loads the
 * subscriptions, clears the stored update info and cancels the notification with id 1601, then
 * sets the layout. It writes the count into the top title with the number highlighted, and
 * fillClockList adds next-alarm text and sizes the list. The button closes the dialog through
 * DismissClickListener.
 */
package com.torvonix.android.zdcalendar.live.dialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.SubscriptionUtils;
import com.torvonix.android.zdcalendar.live.view.UpdateClocksAdapter;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public final class UpdateClockDialog extends Dialog {

	/**
	 * Replaced in onCreate by the loaded subscriptions; fillClockList writes descriptions into
	 * these same objects before handing them to the adapter.
	 */
	private List<SubscriptionUtils.Subscription> clocks;
	
	public UpdateClockDialog(Context context) {
		super(context, R.style.ZDDialogTheme);
		clocks = new ArrayList<SubscriptionUtils.Subscription>();
	}

	private void fillClockList() {
		ListView list = (ListView) findViewById(R.id.update_clock_list);
		
		ClockLogic alarmLogic = LogicFactory.getAlarmLogic(getContext());
		// Only subscriptions with a matching local clock get a description; repeat mode 17 gets
		// the unknown-time text instead of a formatted next alarm time.
		for(SubscriptionUtils.Subscription c : clocks){
			Clock exist = alarmLogic.getClockByKey(c.uuid);
			if(exist != null){
				if(exist.getRepeatMode() != 17){
					c.description = getContext().getString(R.string.next_alarm_time_text, 
							DateFormat.format(getContext().
									getString(R.string.next_alarm_date_format), exist.getAlarmTime()));
				}else {
					c.description = getContext().getResources().
							getString(R.string.unknown_time);
				}
			}
		}
		UpdateClocksAdapter adapter = new UpdateClocksAdapter(getContext(), clocks);
		list.setAdapter(adapter);
		
		int height = getContext().getResources()
				.getDimensionPixelSize(R.dimen.wap_clock_dialog_item_height);
		int count = clocks == null ? 0 : clocks.size();
		ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
		int max = getContext().getResources()
				.getInteger(R.integer.wap_clock_max_count);
		// Caps the list height at max rows, e.g. 7 clocks with a max of 5 gives 5 item heights, so
		// the rest must be scrolled to.
		layoutParams.height = (count > max ? max : count) * height;
		list.setLayoutParams(layoutParams);
		
		// The guide arrows show only when rows are cut off; INVISIBLE still keeps their space in
		// the layout.
		boolean visible = count > max;
		findViewById(R.id.up_guider).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.down_guider).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the title and fillClockList, which both read clocks.
		clocks = SubscriptionUtils.getSubscriptions(getContext());
		
		AppPreferences.getInstance(getContext()).setClockUpdateInfoJson("");
		NotificationManager notificationManager = (NotificationManager) 
				getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1601);
		
		// Every findViewById below depends on this content view being set first.
		setContentView(R.layout.dialog_update_clocks_content);
		
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText(getContext().getString(R.string.update_clock_dilog_title));
		
		int clockCount = clocks.size();
		TextView topTitle = (TextView) findViewById(R.id.title);
		String string = String.format(getContext()
				.getString(R.string.update_clock_dilog_top_text), clockCount);
		SpannableString highlight = new SpannableString(string);
		// Highlights the last occurrence of the count in the text, e.g. a count of 12 gets the
		// colour and a 20dp size over its two characters.
		int index = string.lastIndexOf(String.valueOf(clockCount));
		int length = String.valueOf(clockCount).length();
		highlight.setSpan(new ForegroundColorSpan(0xff1ca9f2),
				index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		highlight.setSpan(new AbsoluteSizeSpan(20, true),
				index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		topTitle.setText(highlight);
		
		fillClockList();

		Button cancel = (Button) findViewById(R.id.i_know);
		cancel.setOnClickListener(new DismissClickListener(this));
	}
}
