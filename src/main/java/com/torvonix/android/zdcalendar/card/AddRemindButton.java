/*
 * A button that turns a Content model's first clock into a stored reminder and then switches to a
 * greyed "added" state. bindRemind decides the initial state by asking the alarm logic whether the
 * given clock already exists in the database. onClick does nothing once the button is added.
 * Otherwise it builds a type 5 Event, decorates the clock with a CalendarEvent and id attachments,
 * and hands both to RecurrenceManager.applyTask. Only when that succeeds is the clock bound to the
 * event source, its bitmaps preloaded, the action reported and showAdded applied. The model field
 * must be set before the first click, since onClick calls getFirstClock on it.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.util.ClockUpdater;

public class AddRemindButton extends FrameLayout implements View.OnClickListener {
    /**
     * Public fields are set by whoever places the button. id becomes the prefix of the type 100
     * and 101 attachment texts, and selectable picks report action 4 over 1.
     */
    public int position = -1;
    public String label = "";
    public boolean selectable = false;
    public int id = -1;
    private LinearLayout container;
    private ImageView icon;
    private TextView text;
    private View divider;
    private Clock remind;
    /**
     * Once true, clicks are ignored until bindRemind finds the clock missing from the database
     * again.
     */
    private boolean added;
    public Content model;
    private int type;

    public AddRemindButton(Context context) {
        super(context);
        initView(context);
    }

    public AddRemindButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddRemindButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added as the only child, so the
        // FrameLayout wraps it at the inflated layout's own size.
        View view = LayoutInflater.from(context).inflate(R.layout.add_remind_button, null);
        icon = (ImageView) view.findViewById(R.id.icon);
        text = (TextView) view.findViewById(R.id.text);
        divider = view.findViewById(R.id.divider);
        container = (LinearLayout) view.findViewById(R.id.container);
        divider.setVisibility(View.GONE);
        this.addView(view);
        setOnClickListener(this);
    }

    public final void showAdded() {
        added = true;
        divider.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.icon_added);
        text.setText(getContext().getResources().getString(R.string.add_remind_btn_added_text));
        text.setTextColor(getResources().getColor(R.color.color_c0c0c0));
        // Sets added as well as the look, so a successful click also blocks every later click.
        container.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_80));
    }

    /**
     * 绑定数据
     */
    public final void bindRemind(Clock remind) {
        this.remind = remind;
        // The answer depends only on the database, so a clock added through another path still
        // shows as added here.
        added = LogicFactory.getAlarmLogic(getContext()).existsInDb(getContext(), this.remind);
        if (added) {
            showAdded();
        } else {
            added = false;
            divider.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.plus_icon);
            text.setText(getContext().getResources().getString(R.string.add_remind_btn_text));
            container.setBackgroundColor(getContext().getResources().getColor(R.color.remind_btn_bg));
            // The "add this subscription" text applies only while type is 2.
            if (type == 2) {
                if (text != null) {
                    text.setText(getContext().getResources().getString(R.string.add_this_subs));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (added) {
            return;
        }

        boolean valid = true;
        DetailContent detail = null;
        if (model instanceof DetailContent) {
            detail = (DetailContent) model;
        }

        // The event uses type 5 and no system calendar. Its uuid matches the one written into the
        // CalendarEvent below.
        Event event = new Event();
        event.type = 5;
        event.calendar = null;
        event.uuid = "000000000000000000000000000000c07";
        // The provider is looked up before the clock is validated, but it is used only after
        // applyTask succeeds.
        EventSource provider = DataProviders.getProvider(getContext(), event.type);

        // This local clock comes from the model and shadows the remind field set by bindRemind. A
        // missing or inactive clock only shows a toast, and the button keeps its unadded look.
        Clock remind = model.getFirstClock(getContext());
        if (remind == null || !remind.isActive()) {
            valid = false;
            ToastUtils.showCenteredToast(this.getContext(), R.string.tip_avaliable);
        } else {
            // Long.MAX_VALUE from getNextTime marks no upcoming time, so the stored alarm time is
            // left unchanged in that case.
            if (remind.getNextTime() != Long.MAX_VALUE) {
                remind.setNextAlarmTime(remind.getNextTime());
            }
            if (remind != null && detail != null) {
                CalendarEvent eve = new CalendarEvent();
                remind.setExtra(eve);
                eve.itemType = 0;
                eve.calendarUid = "000000000000000000000000000000c07";
                eve.description = remind.getText();
                remind.setExtra(eve);

                // Attachment type 15 carries the parent content id and type 14 the content id,
                // both as decimal strings.
                int id = detail.getContentId();
                int parentContentid = detail.getParentId();
                TextEntry entry = new TextEntry(14, String.valueOf(id));
                TextEntry parentAttchEntry = new TextEntry(15, String.valueOf(parentContentid));
                remind.addAttachment(parentAttchEntry);
                remind.addAttachment(entry);
            }
            if (detail != null) {
                // The id here is the public field, because the local id above ends with its block.
                // With id -1, name "Yoga" and content id 42, the texts are "-1-Yoga" and "-1-42".
                remind.addAttachment(new TextEntry(100, id + "-" + detail.getName()));
                remind.addAttachment(new TextEntry(101, id + "-" + detail.getContentId()));
            }

            RecurrenceManager manager = RecurrenceManager.getInstance();
            // If the task is not applied, valid is cleared, nothing is bound or reported, and the
            // button stays clickable.
            if (manager.applyTask(remind, event)) {
                provider.onClockBound(remind, event);
                ClockUpdater.preloadBitmap(this.getContext(), remind.getRepeatDays(), FileCache.CacheManager.CacheType.Local);

                if (this.model instanceof DetailContent) {
                    DetailContent item = (DetailContent) this.model;
                    ReportUtils.reportAlarmAction(this.selectable?4:1, item, remind.toString());
                }
            } else {
                valid = false;
            }
        }

        if (valid) {
            showAdded();
        }
    }
}
