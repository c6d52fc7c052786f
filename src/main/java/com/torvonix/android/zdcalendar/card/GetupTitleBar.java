/*
 * A title bar whose add button turns the bound content's first clock into a task. For detail
 * content it attaches calendar and content identifiers to the clock, then applies the clock
 * through RecurrenceManager with a fixed-type Event. On success it binds the clock to that type's
 * provider, refreshes stored clocks and reports the action. The button then switches to its added
 * state and stops taking clicks. The left title icon is also registered for clicks, but onClick
 * handles only the add button.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.util.ClockUpdater;

public class GetupTitleBar extends LinearLayout implements View.OnClickListener {
	private View container;
	private AddRemindButton addButton;
	
	private boolean busy;
	private boolean added = false;
	public boolean subscribed = false;
	public int position = -1;
	public int groupIndex = -1;
	public String label = "";
	public Content content;

	public GetupTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		container = LayoutInflater.from(context).inflate(R.layout.card_view_getup_title_bar, this);
		addButton = (AddRemindButton) container.findViewById(R.id.btn_add_remind);

		View v = container.findViewById(R.id.title_icon_left);
		v.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_remind:
			if (busy) {
				return;
			}
			DetailContent detail = null;
			if (content instanceof DetailContent) {
				detail = (DetailContent) content;
			}
			
			// The same type value selects the EventSource from DataProviders just below.
			Event event = new Event();
			event.type = 5;
			event.mode = 0;
			event.uuid = "000000000000000000000000000000c07";
			EventSource provider = DataProviders.getProvider(getContext(), event.type);
			boolean result = false;
			// content must be set before a click. A null or inactive first clock shows a toast
			// instead of adding anything.
			Clock clock = content.getFirstClock(getContext());
			if (clock != null && clock.isActive()) {
				if (clock.getDeadline() != Long.MAX_VALUE) {
					clock.setDeadline(clock.getDeadline());
				}
				// The calendar extra and the content and parent id attachments are added only for
				// DetailContent.
				if (clock != null && detail != null) {
					CalendarEvent cevent = new CalendarEvent();
					clock.setExtra(cevent);
					cevent.calendarId = 0;
					cevent.syncKey = "000000000000000000000000000000c07";
					cevent.title = clock.getText();
					clock.setExtra(cevent);
					
					int id = detail.getContentId();
					int pid = detail.getParentId();
					TextEntry att = new TextEntry(14, String.valueOf(id));
					clock.addAttachment(new TextEntry(15, String.valueOf(pid)));
					clock.addAttachment(att);
				}
				if (detail != null) {
					// These attachments join the bar's position with the content name and id; for
					// example, position 2 and content id 37 give "2-37".
					clock.addAttachment(new TextEntry(100, position + "-" + detail.getName()));
					clock.addAttachment(new TextEntry(101, position + "-" + detail.getContentId()));
				}
				// applyTask's result gates everything after it; on false the clock is not bound
				// and the button stays clickable.
				result = RecurrenceManager.getInstance().applyTask(clock, event);
				// 通过provider添加任务
				if (result) {
					provider.onClockBound(clock, event);
					ClockUpdater.update(getContext(), clock.getRepeatDays(), FileCache.CacheManager.CacheType.Local);
					if (content instanceof DetailContent) {
						DetailContent c = (DetailContent) content;
						// from is 4 when the bar is subscribed and 1 otherwise.
						int from = subscribed ? 4 : 1;
						ReportUtils.reportAlarmAction(from, c, clock.toString());
					}
				}
			} else {
				ToastUtils.showCenteredToast(getContext(), R.string.tip_avaliable);
			}
			if (result) {
				addButton.showAdded();
				addButton.setClickable(false);
				
				added = true;
			}
			break;
		}
	}
}
