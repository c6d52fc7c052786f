/*
 * Shows a single icon that adds the Content bound to it as a clock, then switches to an "added"
 * state. bindData stores the Content in the icon's tag, and onClick reads it back from there, so
 * nothing happens on a click before bindData has run. onClick builds the clock, attaches
 * live-content metadata, and hands it to RecurrenceManager together with an Event. Only when every
 * step succeeds does it mark the content, swap the background, notify the listener and send the
 * change broadcasts. The background setters and enableRefreshBroadcast must be called before
 * bindData or a click, because they only change fields that those later calls read.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.listener.ClockAddListener;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.util.ClockUpdater;

public class AddLiveClockBtn extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * These are resource ids that are only read when bindData or showAdded runs, so
	 * useLargeBackground and useAddedLargeBackground must come before those calls to show.
	 */
	private int addBackground = R.drawable.add_live_clock_on_gallery;
	private int addedBackground = R.drawable.added_live_clock_on_gallery;
	
	private ImageView icon;
	
    /**
     * Stays -1 until setPosition is called, and becomes the prefix of two attachment texts; for
     * example, position 3 and the name "News" give "3-News".
     */
    private int position = -1;
    
    private ClockAddListener listener;
    
    /**
     * When true, the report code is 4 instead of 1, and a successful add also sends the LIVE_FRESH
     * broadcast.
     */
    private boolean refreshLive = false;//Live群接口,单独区分

	public AddLiveClockBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AddLiveClockBtn(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * The icon is the click target, so onClick receives the icon view and reads the Content from
	 * its tag.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.add_live_clock_btn, this);
		icon = (ImageView) findViewById(R.id.img_state);
		icon.setOnClickListener(this);
	}
	
	public final void useLargeBackground() {
		addBackground = R.drawable.add_clock_large_bg;
	}
	
	public final void setPosition(int postion) {
		this.position = postion;
	}	
	
	public final void setListener(ClockAddListener listener) {
		this.listener = listener;
	}
	

	public final void bindData(Content content) {

		// 2 = 已添加闹钟
		if (content.getPosition() == 2) {
			showAdded();
		} else {
			// The same view may earlier have gone through showAdded, which turned clicks off, so a
			// new binding turns them back on.
			final boolean clickable = icon.isClickable();
			if (!clickable) {
				icon.setClickable(true);
			}
			icon.setBackgroundResource(this.addBackground);
        	icon.setTag(content);
		}
	}
	
	public final void useAddedLargeBackground() {
		addedBackground = R.drawable.activity_live_detail_added;
	}
	
	public final void enableRefreshBroadcast() {
		refreshLive = true;
	}
	
	/**
	 * Turning clicks off stops the same content from being added twice.
	 */
	private void showAdded() {
		icon.setClickable(false);
		icon.setBackgroundResource(this.addedBackground);
	}
	
	@Override
	public void onClick(View view) {
		final Content content = (Content) view.getTag();
		if (content == null) {
			return;
		}
		
		DetailContent dc = null;
		if (content instanceof DetailContent) {
			dc = (DetailContent) content;
		}
		
		// This starts true and turns false if the clock is missing or inactive, or if applyTask
		// fails; on failure nothing is marked and the icon stays clickable.
		boolean success = true;

		Event e = new Event();
		e.type = 5;
		e.status = 0;
		e.uuid = "000000000000000000000000000000c07"; // 设置c07为通用uuid
		EventSource source = DataProviders.getProvider(getContext(),
				e.type);
		
		Clock clock = content.getFirstClock(getContext());
		if (clock == null || !clock.isActive()) {
			success = false;
			ToastUtils.showToast(getContext(), R.string.tip_avaliable);
		} else {
			// A next time of Long.MAX_VALUE is treated as having no next time, so the alarm time
			// is left as it was.
			if (clock.getNextTime() != Long.MAX_VALUE) {
				clock.setNextAlarmTime(clock.getNextTime());
			}
			
			// Only detail content gets a calendar-event extra whose description is the clock text,
			// plus its content id and parent id stored as strings.
			if (clock != null && dc != null) {
				CalendarEvent ce = new CalendarEvent();
				clock.setExtra(ce);
				ce.itemType = 0;
				ce.calendarUid = "000000000000000000000000000000c07";
				ce.description = clock.getText();
				clock.setExtra(ce);

                final int cId = dc.getContentId();
                final int pId = dc.getParentId();

                final TextEntry idAttr = new TextEntry(14 /*DBUtil.ATTACHMENT_TYPE_LIVE_CONTENT_ID*/, String.valueOf(cId));
                final TextEntry pAttr = new TextEntry(15 /*DBUtil.ATTACHMENT_TYPE_LIVE_PARENT_ID*/, String.valueOf(pId));

                clock.addAttachment(pAttr);
                clock.addAttachment(idAttr);
			}

            // Both entries carry the list position prefix; for example, position 2 and content id
            // 57 give "2-57".
            if (dc != null) {
                clock.addAttachment(new TextEntry(100 /*DBUtil.ATTACHMENT_TYPE_LIVE_CONTENT_CATEGORY*/,
                        position + "-" + dc.getName()));

                clock.addAttachment(new TextEntry(101 /*DBUtil.ATTACHMENT_TYPE_LIVE_CONTENT_ID*/,
                        position + "-" + dc.getContentId()));
            }
			
			if (!RecurrenceManager.getInstance()
					.applyTask(clock, e)) {
				success = false;
			} else {
				// Once applyTask succeeds, the clock is bound to the provider picked by the event
				// type, and bitmaps for its repeat days are preloaded into the local cache.
				source.onClockBound(clock, e);
				ClockUpdater.preloadBitmap(getContext(),
						clock.getRepeatDays(),
						CacheManager.CacheType.Local);
				if (content instanceof DetailContent) {
					/** 汇报新闻被添加到闹钟 */
					final int pos = refreshLive ? 4 : 1;
					ReportUtils.reportAlarmAction(pos, (DetailContent) content, clock.toString());
				}
			}
		}
		
		if (success) {
			// Setting position 2 makes a later bindData of the same Content show the added state
			// straight away.
			content.setPosition(2);
			showAdded();
            //更新日历
			/** 列表界面广播 */
			LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(
					new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
			Intent i = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
            getContext().sendBroadcast(i);
			if (listener != null) {
				listener.onClockAdded();
			}
			//Live群广播
			if(refreshLive) {
				Intent intent = new Intent();
				intent.setAction("com.torvonix.android.zdcalendar.LIVE_FRESH");
				getContext().sendBroadcast(intent);
			}
		}
		
	}

}
