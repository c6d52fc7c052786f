/*
 * Drives the screen for creating or editing one calendar event, keeping the working Event, its
 * ZCalendar, a snapshot copy taken in onCreate and derived recurrence and reminder settings as
 * shared activity state. onCreate reads the event and calendar from the Intent, fills in defaults,
 * captures the snapshot and binds views, and each row click opens a picker fragment through
 * showPanel. PanelResultHandler copies the picked value back into the event, refreshes the row
 * text and, for date and time, animates floating text sprites from the wheels into the row.
 * saveEvent turns the settings into an rrule, reminder and normalised start time, writes through
 * the EventSource for the event type, then broadcasts and finishes. hasChanges compares against
 * the snapshot so that back and exit can skip the save prompt.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.DatePickerFragment;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.IconPickerFragment;
import com.torvonix.android.zdcalendar.dialog.PickerFragment;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.dialog.TimePanel;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.ButtonGroup;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;
import com.torvonix.android.zdcalendar.view.FloatLayer;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件编辑画面，用于新建或编辑事件。<br>
 * 编辑画面支持设置事件标题、开始日期、开始时间、重复规则、提前提醒时间、图标和所属日历等。
 */
public class EventEditorActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set only when the launching Intent carries an "instance" extra; its event then becomes the
     * one edited.
     */
    private Instance instance;
    /**
     * The working copy that every panel result and saveEvent mutate in place, including its
     * startDate object.
     */
    Event event;
    /**
     * Calendar passed in the Intent; its category picks the selector style and icon rules, and its
     * color tints the icon and title.
     */
    ZCalendar calendar;
    /**
     * Copy taken at the end of onCreate setup; hasChanges and saveEvent read it to detect edits
     * and keep the original duration.
     */
    private Event originalEvent;
    /** 是否正在编辑已存在的事件(而非新建) */
    boolean isExistingEvent;
    /**
     * Parsed from event.rrule in onCreate; stays null when there is no rule or it cannot be
     * parsed.
     */
    private RecurrenceRule recurrenceRule;
    /**
     * From the "update_widget" extra; when true, onStop refreshes both home-screen widget types.
     */
    private boolean updateWidget;

    private EventEditorLayout editorLayout;
    private View panelContainer;
    /**
     * Holds a panel transaction that showPanel does not commit itself while a hardware keyboard is
     * present.
     */
    FragmentTransaction pendingTransaction;
    View saveButton;
    View backButton;
    private TextView dateText;
    private TextView recurrenceText;
    private TextView preTimeText;
    private View clockView;
    private TextView clockText;
    private TextView titleText;

    View eventIconView;

    /**
     * Snapshot of recurrenceSetting made in onCreate, compared by hasChanges and handed to
     * RecurrenceListPanel as the original choice.
     */
    private RecurrenceListPanel.RecurrenceSetting originalRecurrence;
    /**
     * Current recurrence choice; type 0 clears the rule, 1 to 4 map to daily, weekly, monthly and
     * yearly, and 5 repeats on customDays.
     */
    RecurrenceListPanel.RecurrenceSetting recurrenceSetting;
    /**
     * Filled only for category 5 calendars, from CalendarLoader.groupByKey, and used to build the
     * grouped calendar selector.
     */
    private Map<String, List<MCalendar>> calendarsByAccount;
    private PreTimeListPanel.PreTimeSetting originalPreTime;
    /**
     * Current reminder choice; millis is copied into event.reminderMillis on save when
     * preTimeChanged is set.
     */
    private PreTimeListPanel.PreTimeSetting preTimeSetting;

    /**
     * Filled only in the default category branch of onCreate, and shown by the flat
     * CalendarColorAdapter selector.
     */
    private List<ZCalendar> calendarList;
    private EditText inputText;

    CoverLayout coverLayout;
    private FloatLayer floatLayer;
    /**
     * Scratch paint shared by all text measuring and sprite drawing; each caller sets size and
     * color first, since the last caller's settings remain.
     */
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;

    /**
     * Monday to Friday as Calendar.DAY_OF_WEEK values, used when custom recurrence is chosen with
     * no days yet.
     */
    private final int[] defaultWeekdays = new int[] { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, };

    /**
     * Set by a recurrence panel result or by a moved start date; saveEvent rewrites event.rrule
     * only when this is true.
     */
    boolean recurrenceChanged = false;
    private boolean preTimeChanged = false;

    /**
     * Set for category 5 calendars; together with isCaldavCalendar it keeps the icon picker from
     * being opened.
     */
    private boolean isLocalAccount;

    private boolean isCaldavCalendar;

    RoundedBitmapDrawable eventIconDrawable;

    /**
     * Each of these starts true and is cleared after the first analytics log for that item, so
     * each item is logged at most once.
     */
    boolean titleEdited = true;
    private boolean dateEdited = true;
    private boolean recurrenceEdited = true;
    private boolean timeEdited = true;
    private boolean pretimeEdited = true;
    boolean iconEdited = true;
    /**
     * Weekday toggle buttons; assigned in showRecurrenceEditor, so updateWeekdayLayout needs that
     * call to have run when custom days are shown.
     */
    ButtonGroup weekdayGroup;

    private SoundPlayer soundPlayer;
    private CalendarStore calendarStore;
    private CalendarLoader calendarGroupStore;

    /**
     * Last panel type requested by a row click; it is set before showPanel is called.
     */
    int selectedPanel = 0;
    /**
     * Cleared for existing events in onCreate, which makes showPanel commit panels at once even
     * with a hardware keyboard.
     */
    boolean shouldFocusPanel = true;
    /**
     * Calendar uid at load time; hasChanges compares it with event.calendarUid to see whether
     * another calendar was chosen.
     */
    private String originalCalendarUid;

    /**
     * Panel type codes; showPanel also uses String.valueOf of the code as the fragment tag to tell
     * whether that panel is already shown.
     */
    private static final int RECURRENCE_PANEL = 0x01;
    private static final int PRE_TIME_PANEL = 0x02;
    private static final int DATE_PANEL = 0x03;
    private static final int TIME_PANEL = 0x04;
    private static final int ICON_PANEL = 0x05;

    /**
     * Sets the size on the shared paint before measuring, so the width always matches the
     * requested size.
     */
    private float measureTextWidth(String text, float textSize) {
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    /**
     * 生成绘有指定文字的位图。
     */
    private Bitmap createTextBitmap(String text, float textSize) {
        // Bitmap height is descent minus ascent and the baseline is drawn at y equal to textSize,
        // so glyphs sit near the top of a bitmap as wide as the measured text.
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        Bitmap textBitmap = Bitmap.createBitmap((int) measureTextWidth(text, textSize), (int) (fontMetrics.descent - fontMetrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(textBitmap).drawText(text, 0.0F, textSize, textPaint);
        return textBitmap;
    }

    /**
     * 计算文字在view中居中显示时相对于编辑布局的位置。
     */
    private void locateCenteredText(View view, String text, int[] location) {
        // Returns with location untouched when view is null, so the caller's previous coordinates
        // remain.
        if (view != null) {
            ViewUtils.getLocationInParent(view, editorLayout, location);
            textPaint.getFontMetrics(fontMetrics);
            float fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Adds half the spare width; for a 200 px wide view and 60 px of text the x offset
            // grows by 70.
            location[0] += (view.getWidth() - textPaint.measureText(text)) / 2.0f;
            // Vertical centering uses the font's full ascent-to-descent height under the paint's
            // current size, not the glyph bounds.
            location[1] += (view.getHeight() - fontHeight) / 2.0f;
        }
    }

    /**
     * 计算文字在view中靠左、纵向居中显示时相对于编辑布局的位置。
     */
    private void locateLeftAlignedText(View view, int[] location) {
        if (view != null) {
            ViewUtils.getLocationInParent(view, editorLayout, location);
            textPaint.getFontMetrics(fontMetrics);
            float fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Only left padding is added, so the text starts where the view draws its own text.
            location[0] += view.getPaddingLeft();
            location[1] += (view.getHeight() - fontHeight) / 2.0f;
        }
    }

    /**
     * 开始日期改变后，刷新按周、月、年重复时的显示文字。
     */
    void updateRecurrenceLabel() {
        // Labels for weekly, monthly and yearly repetition name the weekday, day or date of the
        // start, so they must be rebuilt when the start date moves; other types keep their label.
        switch (recurrenceSetting.type) {
        case 2:
        case 3:
        case 4: {
            // The label array is indexed by recurrence type, so types 2 to 4 pick their own entry.
            String[] labels = RecurrenceListPanel.getFrequencyLabels(getApplicationContext(), event.startDate.getTime(),
                    event.lunar);
            recurrenceSetting.label = labels[recurrenceSetting.type];
            updateRecurrenceText();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Returns null when no panel fragment is in the container.
     */
    PickerFragment getCurrentPanel() {
        return (PickerFragment) getSupportFragmentManager().findFragmentById(R.id.panel_container);
    }

    /**
     * 将星期按钮的序号换算为{@link Calendar#DAY_OF_WEEK}的值。
     */
    int toWeekday(int index) {
        // With Sunday first, button 0 maps to Calendar.SUNDAY (1); with Monday first, buttons 0 to
        // 5 map to MONDAY (2) to SATURDAY (7) and button 6 wraps to SUNDAY (1).
        int weekday = index + 1;
        if (weekStartsOnMonday) {
            if (index == 6) {
                weekday = 1;
            } else {
                weekday++;
            }
        }
        return weekday;
    }

    /**
     * GONE rather than INVISIBLE, so the buttons and dividers also stop taking up room in the
     * title bar.
     */
    void setTitleButtonsVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        backButton.setVisibility(visibility);
        saveButton.setVisibility(visibility);
        findViewById(R.id.left_divider).setVisibility(visibility);
        findViewById(R.id.right_divider).setVisibility(visibility);
    }

    void rotateTitleArrow(boolean counterclockwise) {
        View arrow = findViewById(R.id.title_arrow);
        Animation animation = AnimationUtils.loadAnimation(this,
                counterclockwise ? R.anim.rotate_counterclockwise : R.anim.rotate_clockwise);
        // 400 ms, and fillAfter keeps the arrow at its end angle instead of jumping back when the
        // animation ends.
        animation.setDuration(400L);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * Recolors the shared icon drawable with the current calendar color; invalidate forces the
     * icon view to redraw with it.
     */
    void updateIconColor() {
        eventIconDrawable.setColor(calendar.color);
        eventIconView.invalidate();
    }

    /**
     * 首次编辑某一项时记录统计。
     */
    void logFirstEdit(String item, boolean firstEdit) {
        // The caller owns the first-edit flag; this only logs when it is true and does not clear
        // it.
        if (firstEdit) {
            EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", item);
        }
    }

    /**
     * 创建编辑已有事件的Intent。
     * @return 返回的Intent
     */
    public static Intent createEditIntent(Context context, Event event, ZCalendar calendar) {
        // onCreate reads "event" and "calendar" from these extras, so both must be Parcelable
        // forms of the model types.
        Intent intent = new Intent(context, EventEditorActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("calendar", calendar);
        return intent;
    }

    /**
     * 创建新增事件的Intent。
     * @param date 新增事件日期，不能为空
     * @param calendar 新增事件的日历，为空时使用主日历
     * @return 日历没有绑定的子日历时返回null
     */
    public static Intent createNewEventIntent(Context context, Date date, ZCalendar calendar) {
        // The date is required because it becomes the new event's startDate.
        if (date == null) {
            throw new IllegalArgumentException();
        }
        // Falls back to the main calendar from CalendarHelper when none is given.
        if (calendar == null) {
            calendar = CalendarHelper.loadMainCalendar(context);
        }

        // A null uid marks the event as not yet stored; saveEvent treats it as an add.
        Event event = new Event();
        event.uid = null;
        event.startDate = date;
        event.title = null;
        // New events start as all-day; onCreate may switch a same-day event to timed.
        event.allDay = 1;
        event.calendarUid = calendar.uid;
        // The calendar kind chooses the event type: 1 for the local calendar, 3 for calendars
        // CalendarHelper.isGoogleCalendar accepts, and 0 for the rest.
        if (CalendarHelper.isLocalCalendar(calendar)) {
            event.type = 1;
            event.calendar = GlobalPrefs.getLocalCalendar(context);
        } else if (CalendarHelper.isGoogleCalendar(calendar)) {
            event.type = 3;
            List<String> bindUids = calendar.getBindUids();
            // Without a bound sub-calendar there is nowhere to store the event, so no Intent is
            // returned and the caller must handle null.
            if (bindUids.isEmpty()) {
                return null;
            }
            String bindUid = bindUids.get(0);
            CalendarStore store = DataProviders.getCalendarStore(context);
            int color = calendar.color;
            // The bound calendar replaces the passed one, but the original calendar's color is
            // carried over onto it.
            calendar = store.getByUid(bindUid);
            calendar.color = color;
            // calendarUid is reassigned so it points at the bound calendar rather than the outer
            // one.
            event.calendarUid = calendar.uid;
        } else {
            event.type = 0;

            if (TextUtils.equals(event.calendarUid, "")) {
                // 默认图标，并按年重复
                event.iconPath = "6";
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "YEARLY";
                event.rrule = rule.toString();
            }
        }
        return createEditIntent(context, event, calendar);
    }

    private static View createCalendarSelectionView(Context context, Map<String, List<MCalendar>> calendars,
                                                    int selectedColor, Event event, AdapterView.OnItemClickListener l) {
        View root = LayoutInflater.from(context).inflate(R.layout.calendar_selection_popwindow_layout, null);
        List<MCalendar> list = new ArrayList<MCalendar>();
        // Each account's list is appended whole, so entries of one account stay next to each
        // other, which LocalCalendarAdapter relies on to show the account name only on the first
        // of them.
        for (String account : calendars.keySet()) {
            list.addAll(calendars.get(account));
        }
        ListView lv = (ListView) root.findViewById(R.id.listview);

        // 超过4项时限制列表高度
        if (list.size() > 4) {
            ViewGroup.LayoutParams param = lv.getLayoutParams();
            param.height = context.getResources().getDimensionPixelSize(R.dimen.calendar_selector_max_height);
            lv.setLayoutParams(param);
        }

        // The index of the event's current calendar is both highlighted by the adapter and
        // scrolled to by setSelection.
        int index = CalendarHelper.indexOfCalendar(list, event.calendar);
        LocalCalendarAdapter adapter = new LocalCalendarAdapter(context, list, index, selectedColor);
        lv.setAdapter(adapter);
        lv.setSelection(index);
        lv.setOnItemClickListener(l);
        return root;
    }

    /**
     * A rule that cannot be written out yields null, which saveEvent stores as event.rrule.
     */
    private static String recurrenceToString(RecurrenceRule rule) {
        try {
            return rule.toRuleString();
        } catch (RecurrenceRule.RecurrenceParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示完整的重复规则编辑界面。
     */
    private void showRecurrenceEditor() {
        // Swaps the show-all button for the recurrence details block and sets up the weekday
        // buttons in the current week order.
        findViewById(R.id.show_all_edit_layout).setVisibility(View.GONE);
        findViewById(R.id.recurrence_info).setVisibility(View.VISIBLE);

        weekdayGroup = (ButtonGroup) findViewById(R.id.weekday);
        weekNames = getResources().getStringArray(R.array.simple_weekname);
        weekStartsOnMonday = GlobalPrefs.getFirstDayOfWeek(this) == Calendar.MONDAY;
        if (weekStartsOnMonday) {
            // 将周日移到末尾，以周一作为一周的第一天。
            final int length = weekNames.length;
            // Rotation example: names in Sunday-to-Saturday order become Monday to Saturday
            // followed by Sunday, matching the index mapping in toWeekday and updateWeekdayLayout.
            final String first = weekNames[0];
            for (int i = 0; i < length - 1; i++) {
                weekNames[i] = weekNames[i + 1];
            }
            weekNames[length - 1] = first;
        }

        weekdayGroup.setViewFactory(new WeekdayNameRenderer(this, weekNames));
        weekdayGroup.setSingleChoiceCount(weekNames.length);
        // Must run before updateWeekdayLayout below, which sets the checked buttons from
        // recurrenceSetting.customDays.
        weekdayGroup.setOnSelectionChangeListener(new EventEditorButtonGroupListener(this));

        updateWeekdayLayout();
    }

    private String[] weekNames;
    boolean weekStartsOnMonday;

    /**
     * Builds each weekday button from editor_panel_option, reusing convertView when given and
     * styling it by selection state.
     */
    private static final class WeekdayNameRenderer implements ButtonGroup.ViewFactory {
        public WeekdayNameRenderer(Context context, String[] weekNames) {
            this.context = context;
            this.weekNames = weekNames;
        }

        @Override
        public final View createView(int childIndex, boolean selected, View convertView, ViewGroup parent) {
            TextView text;
            if (convertView == null) {
                text = (TextView) LayoutInflater.from(context).inflate(R.layout.editor_panel_option, parent, false);
            } else {
                text = (TextView) convertView;
            }

            // Selected buttons get the focused background with white text; the rest get the normal
            // background and the group text color.
            if (selected) {
                text.setBackgroundResource(R.drawable.event_editor_option_focused);
                text.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                text.setBackgroundResource(R.drawable.event_editor_option_normal);
                text.setTextColor(context.getResources().getColor(R.color.editor_button_group_text_selected));
            }

            String weekdayName = weekNames[childIndex];
            // setText is skipped when the text already matches, so reused buttons are not relaid
            // out without need.
            if (!weekdayName.equals(text.getText())) {
                text.setText(weekdayName);
            }
            return text;
        }

        private String[] weekNames;
        private Context context;
    }

    /**
     * 调出选择日期、时间、提前提醒等编辑面板。
     * @param panelType 待显示面板的类型，需为{@link #RECURRENCE_PANEL}、{@link #PRE_TIME_PANEL}、
     *        {@link #DATE_PANEL}、{@link #TIME_PANEL}或{@link #ICON_PANEL}之一。
     * @throws IllegalArgumentException 如果panelType不是上面指定范围内的值
     */
    private void showPanel(int panelType) {
        // Shows one picker panel in panel_container with the editor animations, replacing any
        // other panel already there.
        final FragmentManager fm = getSupportFragmentManager();
        Fragment old = fm.findFragmentById(R.id.panel_container);
        panelContainer.setVisibility(View.VISIBLE);
        // opening is true when no panel exists yet; otherwise the current panel's tag is compared
        // so the same panel is not reopened.
        boolean opening = old == null;
        if (!opening) {
            // 同一面板已在显示时不再切换。
            if (TextUtils.equals(old.getTag(), String.valueOf(panelType))) {
                return;
            }
        }
        // The switch sound plays only when a panel is actually shown or swapped.
        soundPlayer.playSoundById(R.raw.switch_panel);

        final PickerFragment panel;
        switch (panelType) {
        case RECURRENCE_PANEL:
            // The recurrence panel needs the start time and lunar flag because its weekly, monthly
            // and yearly labels depend on the start date.
            long millis = event.startDate.getTime();
            boolean lunar = event.lunar;
            if (recurrenceSetting == null) {
                recurrenceSetting = RecurrenceListPanel.RecurrenceSetting.fromEvent(this, event, recurrenceRule);
            }
            if (originalRecurrence == null) {
                recurrenceSetting.copy();
            }
            // The panel gets a copy, so choices made inside it do not touch recurrenceSetting
            // until onResult takes them.
            panel = RecurrenceListPanel.newInstance(recurrenceSetting.copy(), originalRecurrence, millis, lunar);
            break;
        case PRE_TIME_PANEL:
            if (preTimeSetting == null) {
                preTimeSetting = PreTimeListPanel.PreTimeSetting.fromEvent(this, event);
            }
            // The first snapshot of the reminder setting is kept as the original for the panel to
            // compare against.
            if (originalPreTime == null) {
                originalPreTime = preTimeSetting.copy();
            }
            // As with recurrence, the panel edits a copy and the result is copied back in
            // onResult.
            PreTimeListPanel.PreTimeSetting settingItem = preTimeSetting.copy();
            panel = PreTimeListPanel.newInstance(event.allDay == 1, settingItem, originalPreTime);
            break;
        case DATE_PANEL:
            // The date picker gets a cloned Date so wheel movement does not change event.startDate
            // before a result arrives; the third argument is true only for type 0 events.
            panel = DatePickerFragment.newInstance((Date) event.startDate.clone(), event.lunar, event.type == 0,
                    soundPlayer);
            break;
        case TIME_PANEL:
            // The time panel receives event.startDate itself rather than a clone, plus the all-day
            // flag.
            panel = TimePanel.newInstance(event.startDate, event.allDay == 1, true, soundPlayer);
            break;
        case ICON_PANEL:
            panel = IconPickerFragment.newInstance();
            break;
        default:
            // Any code other than the five panel constants is rejected.
            throw new IllegalArgumentException();
        }
        // Each panel gets its own handler that remembers the panel type, so onResult knows how to
        // read the result value.
        panel.setResultListener(new PanelResultHandler(panelType));

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.editor_in, R.anim.editor_out, R.anim.editor_in, R.anim.editor_out);
        // The tag is the panel type as a string, which the same-panel check above reads back.
        transaction.replace(R.id.panel_container, panel, String.valueOf(panelType));
        // When swapping panels the old back-stack entry is popped first, so the stack holds one
        // panel entry at most and hidePanel's single pop clears it.
        if (!opening) {
            fm.popBackStack();
        }
        // Adding to the back stack is what lets hidePanel remove the panel with
        // popBackStackImmediate.
        transaction.addToBackStack(null);

        // With a hardware keyboard and focus handling on, the transaction is parked in
        // pendingTransaction instead of committed, and focus moves to the title to close the soft
        // keyboard.
        if (CalendarUtils.hasHardwareKeyboard(this) && shouldFocusPanel) {
            pendingTransaction = transaction;
            CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());

            // 将焦点移至标题以收起键盘。
            View title = findViewById(R.id.title);
            title.requestFocus();
            title.requestFocusFromTouch();
        } else {
            // Otherwise the panel is committed right away.
            transaction.commit();
        }
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false.
     */
    private static boolean containsInt(int[] a, int b) {
        boolean found = false;
        for (int i : a) {
            found = i == b;
            if (found) {
                break;
            }
        }
        return found;
    }

    private void updateWeekdayLayout() {
        // Only custom recurrence (type 5) shows the weekday row; other types hide it.
        if (recurrenceSetting.type == 5) {
            if (recurrenceSetting.customDays == null) {
                // The default weekdays array is assigned by reference, not copied.
                recurrenceSetting.customDays = defaultWeekdays;
            }
            // 将星期值换算为按钮序号并设置选中状态
            int[] clone = recurrenceSetting.customDays.clone();
            // Converts DAY_OF_WEEK values to button indexes on a clone so customDays keeps
            // DAY_OF_WEEK form; with Monday first, SUNDAY (1) becomes 6 and MONDAY (2) becomes 0.
            for (int i = 0; i < clone.length; i++) {
                int day = clone[i];
                int index = day - 1;
                if (weekStartsOnMonday) {
                    if (day == Calendar.SUNDAY) {
                        index = 6;
                    } else {
                        index--;
                    }
                }
                clone[i] = index;
            }
            // Needs weekdayGroup, which showRecurrenceEditor sets.
            weekdayGroup.setCheckedOptions(clone);
            findViewById(R.id.weekday_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.weekday_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 完成并关闭事件编辑。
     * @param isLogAlready 为false时先打开日历主画面并定位到事件日期
     */
    final void finishEditing(boolean isLogAlready) {
        // false means the main screen is started and told which calendar and date to show, and the
        // event's start time to focus.
        if (!isLogAlready) {
            Intent intent = CalendarUtils.createMainActivityIntent(this);
            intent.putExtra("jumpFrom", "LogAlready");
            intent.putExtra("showSplash", false);
            intent.putExtra("CalendarUid", event.calendarUid);
            intent.putExtra("jumpToDate", getJumpDate());
            if (event != null) {
                intent.putExtra("ExtraFocusTime", event.startDate.getTime());
            }
            startActivity(intent);
        }
        // The editor always finishes, whether or not the main screen was started.
        finish();
    }

    /**
     * 隐藏当前显示的选择面板。
     * @return 如果有面板被隐藏则返回true；否则（既无面板显示）将返回false。
     */
    boolean hidePanel() {
        // isShown is true only when the container and all its ancestors are visible.
        boolean hidden = panelContainer.isShown();
        if (hidden) {
            Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_out);
            // fillAfter is false so the container does not stay drawn in its animated end state
            // once hidden.
            outAnimation.setFillAfter(false);
            panelContainer.startAnimation(outAnimation);
            panelContainer.setVisibility(View.GONE);
            // The immediate pop removes the panel fragment at once, so a following getCurrentPanel
            // or showPanel sees an empty container.
            getSupportFragmentManager().popBackStackImmediate();
        }
        return hidden;
    }

    /**
     * Shows the display name of event.calendar, ellipsized to fit the calendar title width.
     */
    final void updateTitleText() {
        titleText.setText(CalendarHelper.getCalendarDisplayName(EventEditorActivity.this, event.calendar));
        ViewUtils.ellipsizeToCalendarWidth(titleText);
    }

    /**
     * The color swatch follows calendar.color, which a calendar selection may change.
     */
    final void updateCalendarColor() {
        findViewById(R.id.calendar_color).setBackgroundColor(calendar.color);
    }

    /**
     * For type 5 lunar events whose task is in item state 0, the text lists every repeat time of
     * the stored clock as a lunar date after the current year; every other case shows one
     * month-day and weekday of startDate.
     */
    final void updateDateText() {
        if (event.type == 5 && event.lunar) {
            // 农历事件按对应提醒任务的重复时间显示日期
            Clock clock = RecurrenceManager.getInstance().createTask(event);
            if (clock != null) {
                Clock currentClock = LogicFactory.getAlarmLogic(this).getClockByKey(clock.getUuid());
                if (currentClock.getItemState() == 0) {
                    final int year = Calendar.getInstance().get(Calendar.YEAR);
                    LunarCalendar triggerTime = new LunarCalendar(new Date(currentClock.getAlarmTime()));
                    int[] lunarDate = DateUtils.parseDateParts(currentClock.getLunar());
                    List<Long> repeatTimes = currentClock.getLoopTimes();
                    StringBuilder sb = new StringBuilder();

                    // Repeat times are joined with ", ", each rendered with the lunar day taken
                    // from the clock's lunar date string.
                    for (Long time : repeatTimes) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(DateUtils.getLunarDate(this, time.intValue(), lunarDate[2]));
                    }

                    String date = year + "" + sb.toString();
                    String week = CalendarUtils.getWeekNameFromCalendar(this, triggerTime);
                    dateText.setText(date + " " + week);
                    return;
                }
            }
        }
        // Non-lunar events use the Gregorian month and day; lunar ones use the lunar month-day
        // text that includes leap months.
        LunarCalendar calendar = new LunarCalendar(event.startDate);
        String monthDate = event.lunar ? CalendarUtils.getLunarMonthDayWithRun(this, calendar) : CalendarUtils.formatMonthDay(this, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        String week = CalendarUtils.getWeekNameFromCalendar(this, calendar);
        dateText.setText(monthDate + " " + week);
    }

    /**
     * 更新重复规则的显示文字。
     */
    final void updateRecurrenceText() {
        String displayText;
        // Settings that the panel supports show their label; others fall back to the description
        // built from the rule.
        if (recurrenceSetting.supported) {
            displayText = recurrenceSetting.label;
        } else {
            displayText = recurrenceSetting.description;
        }
        if (!TextUtils.equals(displayText, recurrenceText.getText())) {
            recurrenceText.setText(displayText);
        }
    }

    /**
     * 更新提前提醒的显示文字。
     */
    private void updatePreTimeText() {
        String displayText;
        // Preset reminders are looked up by minutes in the list that matches the all-day flag; a
        // preset found past index 0 gets the ahead text before its label.
        if (preTimeSetting.isPreset) {
            // millis is turned into whole minutes for the lookup; for example 1800000 ms is 30
            // minutes.
            int pos = PreTimeListPanel.PreTimeSetting.indexOfMinutes(event.allDay == 1, (int) (preTimeSetting.millis / android.text.format.DateUtils.MINUTE_IN_MILLIS));
            if (pos > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.ahead));
                sb.append(preTimeSetting.label);
                displayText = sb.toString();
            } else {
                displayText = preTimeSetting.label;
            }
        } else {
            // Non-preset reminders use their prepared display text.
            displayText = preTimeSetting.displayText;
        }

        if (!TextUtils.equals(displayText, preTimeText.getText())) {
            preTimeText.setText(displayText);
        }
    }

    final void updateClockText() {
        // Timed events show the 24-hour start time; all-day events show the quantian string.
        String text = event.allDay == 0 ? DateTimeUtils.formatDate(event.startDate, "HH:mm"):
            getString(R.string.quantian);

        ((TextView) clockView.findViewById(R.id.clock_text)).setText(text);
    }

    /**
     * 保存事件
     */
    final void saveEvent() {
        // 防止重复保存
        if (saveStarted) {
            // The guard is set once and never cleared, so a second save request while finishing
            // returns at once.
            return;
        }
        saveStarted = true;

        // Moving the start to another minute counts as a recurrence change for types 2 to 5,
        // because those rules take their day, month or weekday from the start date.
        boolean startChanged = !DateTimeUtils.isSameMinute(originalEvent.startDate.getTime(), event.startDate.getTime());
        switch (recurrenceSetting.type) {
        case 2:
        case 3:
        case 4:
        case 5:
            recurrenceChanged |= startChanged;
            break;
        }

        // When unchanged, event.rrule keeps its stored value, including rules the panel could not
        // represent.
        if (recurrenceChanged) {
            switch (recurrenceSetting.type) {
            case 0:
                event.rrule = null;
                break;
            case 1: {
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "DAILY";
                event.rrule = recurrenceToString(rule);
                break;
            }
            case 2: {
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "WEEKLY";

                Time time = new Time();
                time.set(event.startDate.getTime());
                // 设置重复的每周的周几字段。
                rule.weekDays = new int[] { time.weekDay + 1 };
                rule.weekIndexes = new int[] { 0 };
                event.rrule = recurrenceToString(rule);
                break;
            }
            case 3: {
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "MONTHLY";
                // Lunar type 0 events repeat on the lunar day of the month; the rest use the
                // Gregorian month day of the start.
                if (event.type == 0 && event.lunar) {
                    rule.monthDays = new int[] { new LunarCalendar(event.startDate).get(LunarCalendar.LUNAR_DAY) };
                } else {
                    Time time = new Time();
                    time.set(event.startDate.getTime());
                    rule.monthDays = new int[] { time.monthDay };
                }
                event.rrule = recurrenceToString(rule);
                break;
            }
            case 4: {
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "YEARLY";

                if (event.type == 0 && event.lunar) {
                    // The lunar month is lowered by one so it lines up with the zero-based
                    // Time.month used for solar dates.
                    rule.months = new int[] { new LunarCalendar(event.startDate).get(LunarCalendar.LUNAR_MONTH) - 1 };
                } else {
                    Time time = new Time();
                    time.set(event.startDate.getTime());
                    rule.months = new int[] { time.month };
                }
                event.rrule = recurrenceToString(rule);
                break;
            }
            case 5: {
                // Skipped for an empty day set, which also keeps the search loop below from never
                // ending.
                if (recurrenceSetting.customDays.length != 0) {
                    // 将开始日期顺延到第一个选中的星期
                    Calendar s = Calendar.getInstance();
                    s.setTimeInMillis(event.startDate.getTime());
                    int dayOfYear = s.get(Calendar.DAY_OF_YEAR);
                    int dayOfWeek = s.get(Calendar.DAY_OF_WEEK);
                    // dayOfWeek wraps from 8 back to 1 while dayOfYear keeps counting, so at most
                    // six steps are taken.
                    while (!containsInt(recurrenceSetting.customDays, dayOfWeek)) {
                        dayOfYear++;
                        dayOfWeek++;
                        if (dayOfWeek > Calendar.SATURDAY) {
                            dayOfWeek -= 7;
                        }
                    }
                    // Calendar is lenient by default, so a day of year past the year's end rolls
                    // into the next year.
                    s.set(Calendar.DAY_OF_YEAR, dayOfYear);
                    event.startDate.setTime(s.getTimeInMillis());
                }

                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "WEEKLY";
                rule.weekDays = recurrenceSetting.customDays;
                // One zero week index per chosen day, matching the single zero index used for
                // plain weekly rules.
                rule.weekIndexes = new int[rule.weekDays.length];
                Arrays.fill(rule.weekIndexes, 0);
                event.rrule = recurrenceToString(rule);
                break;
            }
            default:
                break;
            }
        }
        // The reminder is copied only after a reminder panel result or the all-day reminder
        // adjustment set the flag.
        if (preTimeChanged) {
            if (preTimeSetting.millis != event.reminderMillis) {
                event.reminderMillis = preTimeSetting.millis;
            }
        }

        // All-day events are stored at UTC midnight of the local calendar day: the local day,
        // month and year are read, then set again with the Time switched to UTC.
        if (event.allDay == 1) {
            Time time = new Time();
            time.set(event.startDate.getTime());
            final int day = time.monthDay;
            final int month = time.month;
            final int year = time.year;
            time.switchTimezone("UTC");
            time.set(day, month, year);
            event.startDate.setTime(time.toMillis(true));
        }

        // Keeps the original duration: a 90 minute event moved from 10:00 to 14:00 ends at 15:30;
        // the end is rebuilt from originalEvent, not from event.endDate.
        if (event.endDate != null) {
            long duration = originalEvent.endDate.getTime() - originalEvent.startDate.getTime();
            event.endDate.setTime(duration + event.startDate.getTime());
        }

        // The data source is chosen by event type and handles storage for that type.
        EventSource source = DataProviders.getProvider(this, event.type);
        CaldavManager caldavManager = CaldavManager.getInstance(getApplicationContext());
        // For these calendars the sync state goes into caldavTag.etag: new events are added,
        // events whose tag key changed are deleted and stored again as new, and others are marked
        // changed.
        if (CalendarHelper.isGoogleCalendar(calendar)) {
            String pendingTag;
            if (event.uid == null) {
                pendingTag = "added";
            } else if (!TextUtils.equals(event.caldavTag.key, originalEvent.caldavTag.key)) {
                // 标签不同时移除原事件，并作为新事件保存
                source.deleteEvent(event);
                // When the tag changes, the original calendar is also marked changed so the
                // deletion is synced there.
                caldavManager.markChanged(originalEvent.calendar, "changed");
                event.uid = null;
                pendingTag = "added";
            } else {
                pendingTag = "changed";
            }
            // Both the new and changed cases also mark the event's calendar as changed in
            // CaldavManager.
            event.caldavTag.etag = pendingTag;
            caldavManager.markChanged(event.calendar, "changed");
        }

        // Only new events are counted, and only when they still matter from today on.
        if (event.uid == null) {
            long todayMillis = DateTimeUtils.truncateToDay(System.currentTimeMillis());
            boolean eventOfToday = false;
            // One-off events count when they start at or after today's midnight; recurring events
            // count when they have no end or end at or after it.
            if (event.rrule == null) {
                eventOfToday = event.startDate.getTime() >= todayMillis;
            } else {
                if (event.endDate == null) {
                    eventOfToday = true;
                } else {
                    eventOfToday = event.endDate.getTime() >= todayMillis;
                }
            }

            if (eventOfToday) {
                String statistic = null;
                switch (event.type) {
                case 0:
                    statistic = event.allDay == 1 ? "" : "";
                    break;
                case 1:
                    statistic = "";
                    break;
                case 3:
                    statistic = "";
                    break;
                default:
                    statistic = null;
                }
                if (statistic != null) {
                    // 统计新增事件数量
                    EventLogger.logKeyValue("新增事件数量", "", statistic);
                }
            }
        }

        // The origin link is dropped only when an existing event was really edited.
        if (isExistingEvent && hasChanges()) {
            if (TextUtils.equals(event.eventOrigin, "com.renren") || TextUtils.equals(event.eventOrigin, "com.facebook")) {
                // 修改过的人人网和facebook事件不再关联第三方来源
                event.eventOrigin = null;
                event.thirdPartyId = null;
            }
        }
        // The single write point: the source for the event type receives the final event.
        source.onEventChanged(event);

        // 新建事件时启用所属日历
        if (event.type == 0 && !isExistingEvent && calendar.status != 0) {
            // Creating a type 0 event in a calendar whose status is not 0 sets it to 0 and gives
            // it the current time as order, then stores it and broadcasts the change.
            calendar.status = 0;
            calendar.order = System.currentTimeMillis();
            // A positive id means the calendar is already stored, so it is updated with sync and
            // bound only if that succeeds; otherwise it is saved as new.
            if (calendar.id > 0L) {
                if (calendarStore.updateWithSync(calendar)) {
                    calendarStore.addBinding(calendar.uid);
                }
            } else {
                calendarStore.save(calendar);
            }

            // Action 0 in CalendarHandleAction goes with the calendar in the broadcast to
            // listeners of calendar changes.
            Intent calendarChangedBroadcast = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            calendarChangedBroadcast.putExtra("CalendarHandleAction", 0);
            calendarChangedBroadcast.putExtra("calendar", calendar);
            LocalBroadcastManager.getInstance(this).sendBroadcast(calendarChangedBroadcast);
        }

        EventLogger.logKeyValue("", "", recurrenceSetting.type == 0 ? "" : "");
        EventLogger.logKeyValue("", "", preTimeSetting.millis == 0L ? "" : "");
        EventLogger.logKeyValue("", "", event.allDay == 1 ? "" : "");

        ViewUtils.showToast(getApplicationContext(), getString(R.string.save_success));
        soundPlayer.playSoundById(R.raw.save_done);

        // The local broadcast tells listeners which calendar changed and the date to jump to, the
        // next occurrence from getJumpDate.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        intent.putExtra("CalendarUid", event.calendarUid);
        intent.putExtra("jumpToDate", getJumpDate());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The caller gets the saved event as an Instance built by EventUtils.
        Intent result = new Intent();
        result.putExtra("instance", EventUtils.toInstance(event));

        // finishEditing(false) also starts the main screen, which focuses the event's start time.
        setResult(Activity.RESULT_FIRST_USER, result);
        finishEditing(false);
    }

    /**
     * Builds a task for the event and asks ClockUtils for its next trigger; if either exception is
     * thrown, the current time is used instead.
     */
    private SimpleDate getJumpDate() {
        Clock clock = RecurrenceManager.getInstance().createTask(event);
        long next = System.currentTimeMillis();
        try {
            next = ClockUtils.resetAndComputeNext(clock);
        } catch (InvalidLoopGapException e) {
            e.printStackTrace();
        } catch (DateUtils.InvalidDateException e) {
            e.printStackTrace();
        }
        SimpleDate simpleDate = SimpleDate.fromMillis(next);
        return simpleDate;
    }

    /**
     * Compares the working event and settings with the snapshots taken in onCreate; any single
     * difference makes this true.
     */
    private boolean hasChanges() {
        boolean titleChanged = !TextUtils.equals(event.title, originalEvent.title);
        // recurringChanged also collects reminder, custom weekday, all-day and lunar differences.
        boolean recurringChanged = originalRecurrence.type != recurrenceSetting.type;
        recurringChanged |= originalPreTime.millis != preTimeSetting.millis;
        recurringChanged |= !Arrays.equals(originalRecurrence.customDays, recurrenceSetting.customDays);
        recurringChanged |= originalEvent.allDay != event.allDay || originalEvent.lunar != event.lunar;
        boolean dateChanged;
        // Timed events compare start to the minute; all-day events compare only the calendar day,
        // so moving within a day is not a change.
        if (event.allDay == 0) {
            dateChanged = !DateTimeUtils.isSameMinute(originalEvent.startDate.getTime(), event.startDate.getTime());
        } else {
            dateChanged = !DateTimeUtils.isSameDay(new LunarCalendar(event.startDate), new LunarCalendar(originalEvent.startDate));
        }

        // TextUtils.equals treats two nulls as equal and null against any string as unequal.
        boolean calendarChanged = !TextUtils.equals(originalCalendarUid, event.calendarUid);
        boolean iconChanged = !TextUtils.equals(originalEvent.iconPath, event.iconPath);

        return titleChanged || recurringChanged || dateChanged || calendarChanged || iconChanged;
    }

    /**
     * Guards saveEvent against running twice; see the check at its start.
     */
    private boolean saveStarted = false;

    /**
     * Without changes the editor closes at once with RESULT_CANCELED and does not start the main
     * screen; with changes it asks to save, discard or keep editing.
     */
    private void confirmExit() {
        if (!hasChanges()) {
            // 无更改时直接关闭
            setResult(Activity.RESULT_CANCELED, getIntent());
            finishEditing(true);
        } else {
            // The dialog can be dismissed by back or a touch outside; the three buttons hand
            // control to listener objects that receive this activity.
            Dialog dialog = DialogFactory.createBuilder(this).setCancelable(true)
                    .setMessage(R.string.is_save)
                    .setPositiveButton(R.string.baocun, new EventEditorRetryListener(this))
                    .setNeutralButton(R.string.not_save, new EventEditorCancelListener(this))
                    .setNegativeButton(R.string.cancel, new EventEditorDismissListener(this)).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any click is handled, so panels and popups are not
        // covered by it.
        CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
        switch (v.getId()) {
        // saveEvent is called before setResult(RESULT_OK).
        case R.id.save:
            EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
            saveEvent();
            setResult(Activity.RESULT_OK);
            break;
        case R.id.back:
            EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
            confirmExit();
            break;
        // Closes any open panel first, then reveals the full recurrence editor with its weekday
        // buttons.
        case R.id.show_all_edit:
            hidePanel();
            showRecurrenceEditor();
            break;
        // Rows record their panel type in selectedPanel before asking showPanel to show it.
        case R.id.clock:
            if (selectedPanel != TIME_PANEL) {
                selectedPanel = TIME_PANEL;
            }
            showPanel(TIME_PANEL);
            break;
        case R.id.date:
            if (selectedPanel != DATE_PANEL) {
                selectedPanel = DATE_PANEL;
            }
            showPanel(DATE_PANEL);
            break;
        case R.id.title_middle_layout:
            // The title toggles the calendar selector: a second tap hides the cover.
            if (coverLayout.isShown()) {
                coverLayout.hide();
            } else {
                final View content;
                // The selector depends on calendar.category: 5 shows calendars grouped by account,
                // 6 fetches calendars per account from CaldavManager, and others list calendarList
                // with color tags.
                switch (calendar.category) {
                case 5:
                    content = createCalendarSelectionView(this, calendarsByAccount, calendar.color, event, localCalendarClickListener);
                    break;
                case 6: {
                    Set<String> accountKeys = CalendarHelper.getGoogleAccountUids(this);
                    // Each account key is split into type and name; the name is used as the map
                    // key and the list of calendars for that account is sorted.
                    Map<String, List<MCalendar>> caldavCalendars = new HashMap<String, List<MCalendar>>(accountKeys.size());
                    CaldavManager caldavManager = CaldavManager.getInstance(this);
                    for (String accountKey : accountKeys) {
                        String[] parts = CalendarShareUtils.splitKey(accountKey);
                        String accountType = parts[0];
                        String accountName = parts[1];
                        List<CaldavCalendar> remoteCalendars = caldavManager.getCalendars(accountType, accountName);
                        List<MCalendar> calendars = new ArrayList<MCalendar>(remoteCalendars.size());
                        for (CaldavCalendar remoteCalendar : remoteCalendars) {
                            calendars.add(remoteCalendar.toMCalendar(accountType, accountName));
                        }
                        Collections.sort(calendars);
                        caldavCalendars.put(accountName, calendars);
                    }
                    content = createCalendarSelectionView(this, caldavCalendars, calendar.color, event, caldavCalendarClickListener);
                    break;
                }
                // The flat list highlights the current calendar by uid and limits its height once
                // there are more than five entries.
                default: {
                    int index = CalendarHelper.indexOfCalendarByUid(calendarList, calendar.uid);
                    content = LayoutInflater.from(this).inflate(R.layout.calendar_selection_popwindow_layout, null);
                    ListView lv = (ListView) content.findViewById(R.id.listview);
                    if (calendarList.size() > 5) {
                        ViewGroup.LayoutParams param = lv.getLayoutParams();
                        param.height = getResources().getDimensionPixelSize(R.dimen.calendar_selector_max_height);
                        lv.setLayoutParams(param);
                    }
                    lv.setAdapter(new CalendarColorAdapter(this, calendarList, index));
                    lv.setOnItemClickListener(calendarListClickListener);
                    lv.setSelection(index);
                    break;
                }
                }
                // The cover shows whichever selector content was built.
                coverLayout.show(content);
            }
            break;
        // Only wired up in onCreate when the icon can be changed, so this opens the icon picker.
        case R.id.event_icon_layout:
            // 弹出选择图标面板
            showPanel(EventEditorActivity.ICON_PANEL);
            break;
        case R.id.pretime_message:
            if (selectedPanel != PRE_TIME_PANEL) {
                selectedPanel = PRE_TIME_PANEL;
            }
            showPanel(PRE_TIME_PANEL);
            break;
        case R.id.recurrence:
            if (selectedPanel != RECURRENCE_PANEL) {
                selectedPanel = RECURRENCE_PANEL;
            }
            showPanel(RECURRENCE_PANEL);
            break;
        default:
        }
    }

    /**
     * Sets up the screen in a set order: data stores and sounds, event defaults, snapshots,
     * category-specific calendar data, then views and listeners.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_editor);

        // The calendar store is read in the default category branch and used by saveEvent to store
        // a newly enabled calendar.
        calendarStore = DataProviders.getCalendarStore(getApplicationContext());
        calendarGroupStore = CalendarLoader.create(getApplicationContext());
        fontMetrics = new Paint.FontMetrics();

        // Preloads the panel switch, save and wheel sounds plus the recurrence sounds so later
        // playSoundById calls can play them.
        soundPlayer = new SoundPlayer(this);
        soundPlayer.loadSounds(new int[] { R.raw.switch_panel, R.raw.save_done, R.raw.wheel });
        soundPlayer.loadSounds(RecurrenceListPanel.recurrenceRawIds);

        Intent intent = getIntent();
        instance = intent.getParcelableExtra("instance");
        calendar = intent.getParcelableExtra("calendar");
        // An "instance" extra wins over an "event" extra when both are present.
        if (instance != null) {
            event = instance.event;
        } else {
            event = intent.getParcelableExtra("event");
        }

        // A null id marks a new event; only new events get a default start time and
        // isExistingEvent false.
        if (event.id == null) {
            if (event.startDate == null) {
                event.startDate = new Date();
            }

            // 设置默认开始时间

            Date startDate = event.startDate;
            // end holds the current time and start the requested date; they are compared by day.
            Calendar end = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);

            // For today, a new event starts at the next half hour, except from 23:30 on, when it
            // starts now so the default does not move to the next day.
            if (DateTimeUtils.isSameDay(end, start)) {
                if (end.get(Calendar.HOUR_OF_DAY) == 23 && end.get(Calendar.MINUTE) >= 30) {
                    start.setTimeInMillis(end.getTimeInMillis());
                } else {
                    start = DateTimeUtils.roundUpToHalfHour();
                }
                // Turns the event into a timed one when the current time is past the value from
                // CalendarUtils.getTodayMillis.
                if (end.getTimeInMillis() > CalendarUtils.getTodayMillis()) {
                    event.allDay = 0;
                }

                // Seconds and milliseconds are cleared so the start lands on a whole minute.
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
            } else {
                // For other days the time of day is cleared and the stored allDayEventCache offset
                // from GlobalPrefs is added.
                DateTimeUtils.clearTimeOfDay(start);
                start.setTimeInMillis(start.getTimeInMillis() + GlobalPrefs.allDayEventCache);
            }
            // Writes into the event's own Date object rather than replacing it.
            startDate.setTime(start.getTimeInMillis());

            // New events in category 3 calendars get icon "6" and a yearly rule.
            if (calendar.category == 3) {
                // 默认图标，并按年重复
                event.iconPath = "6";
                RecurrenceRule rule = new RecurrenceRule();
                rule.frequency = "YEARLY";
                event.rrule = rule.toString();
            }
            isExistingEvent = false;
        } else {
            isExistingEvent = true;
        }

        // A rule that fails to parse leaves recurrenceRule null and is only printed.
        if (event.rrule != null) {
            try {
                this.recurrenceRule = RecurrenceRule.parse(event.rrule);
            } catch (RecurrenceRule.RecurrenceParseException e) {
                e.printStackTrace();
            }
        }

        // Missing uids and icon paths are replaced by fixed values so the snapshot and later
        // comparisons never hold null for them.
        if (TextUtils.isEmpty(event.calendarUid)) {
            event.calendarUid = "";
        }

        if (TextUtils.isEmpty(event.iconPath)) {
            event.iconPath = "0";
        }

        originalCalendarUid = event.calendarUid;
        // Settings and their snapshots are taken before any user edits; hasChanges and the panels
        // read the snapshots.
        recurrenceSetting = RecurrenceListPanel.RecurrenceSetting.fromEvent(this, event, recurrenceRule);
        originalRecurrence = recurrenceSetting.copy();
        preTimeSetting = PreTimeListPanel.PreTimeSetting.fromEvent(this, event);
        originalPreTime = preTimeSetting.copy();
        // The one icon drawable is shared by the icon view and later recoloring and icon changes.
        eventIconDrawable = EventUtils.createEventIcon(getApplicationContext(), event.iconPath, calendar.color, event.iconStyle);

        updateWidget = intent.getBooleanExtra("update_widget", false);
        // Category decides what calendar data is loaded for the selector: grouped accounts, a
        // CalDAV sync of the event, or the visible calendars.
        switch (calendar.category) {
        case 5:
            isLocalAccount = true;
            calendarsByAccount = calendarGroupStore.groupByKey();
            break;
        case 6:
            isCaldavCalendar = true;
            // Syncs the event with its CalDAV calendar before the snapshot below is taken, so sync
            // changes are not counted as edits.
            EventUtils.syncCaldavEvent(getApplicationContext(), event, calendar);
            // A new event with a calendar and a tag gets its tag parsed from the calendar's
            // extraInfo.
            if (event.uid == null && event.calendar != null && event.caldavTag != null) {
                event.caldavTag = CaldavTag.parse(event.calendar.extraInfo);
            }
            break;
        default:
            // A category 3 calendar whose status is not 0 is added, so it can be picked though the
            // visible list leaves it out.
            calendarList = calendarStore.getVisible();
            if (calendar.category == 3 && calendar.status != 0) {
                calendarList.add(calendar);
            }
            break;
        }

        // The snapshot is taken only after all defaults and the CalDAV sync, making it the
        // baseline for hasChanges.
        originalEvent = event.copy();
        editorLayout = (EventEditorLayout) findViewById(R.id.event_editor);
        // The keyboard listener on the editor layout is an object that receives this activity.
        editorLayout.setKeyboardListener(editorLayoutListener);

        panelContainer = findViewById(R.id.panel_container);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date);
        dateText.setOnClickListener(this);
        updateDateText();

        recurrenceText = (TextView) findViewById(R.id.recurrence);
        recurrenceText.setOnClickListener(this);
        updateRecurrenceText();

        preTimeText = (TextView) findViewById(R.id.pretime_message);
        preTimeText.setOnClickListener(this);
        updatePreTimeText();

        inputText = (EditText) findViewById(R.id.input);
        String title = event.title;
        if (!TextUtils.isEmpty(title)) {
            inputText.setText(title);
        }
        if (calendar.category == 3) {
            inputText.setHint(R.string.birthday_event_hint);
        }
        inputText.setOnClickListener(new EventEditorClickListener(this));
        inputText.addTextChangedListener(new EventEditorTitleWatcher(this));

        clockView = findViewById(R.id.clock);
        clockView.setOnClickListener(this);
        clockText = (TextView) clockView.findViewById(R.id.clock_text);
        updateClockText();

        titleText = (TextView) findViewById(R.id.title);
        eventIconView = findViewById(R.id.event_icon);
        eventIconView.setBackgroundDrawable(eventIconDrawable);

        updateTitleText();
        updateCalendarColor();
        findViewById(R.id.title_middle_layout).setOnClickListener(this);

        floatLayer = (FloatLayer) findViewById(R.id.float_layer);

        // Existing events open with the soft keyboard hidden and the full recurrence editor shown;
        // new events get the show-all button instead.
        if (isExistingEvent) {
            CalendarUtils.hideSoftKeyboard(getApplicationContext(), getCurrentFocus());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            showRecurrenceEditor();
            shouldFocusPanel = false;
        } else {
            findViewById(R.id.show_all_edit).setOnClickListener(this);
        }
        // 已缓存的网络图标不可更换
        String iconPath = event.iconPath;
        // A web icon path counts only when FileCache already holds that path.
        boolean isNetAndCached = iconPath != null &&
                                 iconPath.startsWith("http") &&
                                 FileCache.CacheManager.getInstance(this).isCached(iconPath);

        // The icon can be changed only for calendars outside categories 5 and 6 and when the icon
        // is not a cached web icon.
        if (!isLocalAccount && !isCaldavCalendar && !isNetAndCached) {
            findViewById(R.id.event_icon_layout).setOnClickListener(this);
        }


        // The cover's visibility listener is an object that receives this activity.
        coverLayout = (CoverLayout) findViewById(R.id.cover_layout);
        EventEditorCoverListener coverListener = new EventEditorCoverListener(this);
        coverLayout.setVisibilityListener(coverListener);

        // The shared paint is created last; none of the setup above draws with it.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    /**
     * Item click listeners for the three selector kinds, each built around this activity.
     */
    private AdapterView.OnItemClickListener calendarListClickListener = new EventEditorZCalendarItemListener(this);

    private AdapterView.OnItemClickListener localCalendarClickListener = new EventEditorMCalendarItemListener(this);

    private AdapterView.OnItemClickListener caldavCalendarClickListener = new EventEditorCalendarItemListener(this);

    private EventEditorLayout.KeyboardListener editorLayoutListener = new EventEditorLayoutListener(this);

    /**
     * Releases the sounds loaded in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        // Back closes the topmost layer first: the calendar selector, then a shown panel, and only
        // then the exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (coverLayout.isShown()) {
                coverLayout.hide();
                used = true;
            } else if (hidePanel()) {
                used = true;
            } else {
                EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
                confirmExit();
                used = true;
            }
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPause(this);
    }

    /**
     * Launch-source logging runs on the first resume only.
     */
    private boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);

        // The jumpFrom extra is compared with the widget class names to see which widget started
        // the editor.
        if (firstResume) {
            Intent intent = getIntent();
            if (intent != null) {
                String jumpFrom = intent.getStringExtra("jumpFrom");
                String hitPoint = null;
                if (BaseMonthlyCalendarWidget.class.getName().equals(jumpFrom)) {
                    // 通过日历小部件启动
                    hitPoint = "";
                } else if (TodoListWidget.class.getName().equals(jumpFrom)) {
                    // 通过事件小部件启动
                    hitPoint = "";
                }

                if (hitPoint != null) {
                    EventLogger.logKeyValue("日历启动方式", "", hitPoint);
                }
            }
            firstResume = false;
        }
    }

    /**
     * Analytics session begins in onStart and ends in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Widgets are refreshed only when the launching Intent asked for it.
        if (updateWidget) {
            BaseMonthlyCalendarWidget.refreshAllStoredDates(this);
            TodoListWidget.refreshList(this);
        }
        FlurryReporter.endFlurrySession(this);
    }

    /**
     * Lists calendars grouped by account, showing each account name once and coloring the selected
     * calendar's name.
     */
    static final class LocalCalendarAdapter extends BaseListAdapter<MCalendar> {
        private final class LocalCalendarViewHolder {
            public TextView accountNameText;
            public TextView nameText;
        }

        /**
         * initIndex is the position to highlight; calendarColor is the highlight color.
         */
        public LocalCalendarAdapter(Context context, List<MCalendar> dataSet, int initIndex, int calendarColor) {
            super(context, dataSet);
            this.selectedIndex = initIndex;
            this.highlightColor = calendarColor;
        }

        /**
         * Setting the index redraws the list so the highlight moves.
         */
        public final void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            LocalCalendarViewHolder viewHolder;
            // Rows reuse convertView with a view holder stored in its tag.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.local_calendar_item, parent, false);
                viewHolder = new LocalCalendarViewHolder();
                viewHolder.accountNameText = (TextView) convertView.findViewById(R.id.account_name);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LocalCalendarViewHolder) convertView.getTag();
            }

            MCalendar cal = getItem(position);
            // 同一账户的日历只在第一项显示账户名
            if (position == 0 || !TextUtils.equals(getItem(position - 1).accountName, cal.accountName)) {
                viewHolder.accountNameText.setVisibility(View.VISIBLE);
                viewHolder.accountNameText.setText(cal.accountName);
            } else {
                viewHolder.accountNameText.setVisibility(View.GONE);
            }
            // The selected row uses the highlight color; others use opaque black.
            if (position == selectedIndex) {
                viewHolder.nameText.setTextColor(highlightColor);
            } else {
                viewHolder.nameText.setTextColor(0xFF000000);
            }
            viewHolder.nameText.setText(CalendarHelper.getCalendarDisplayName(getContext(), cal));
            return convertView;
        }

        private int selectedIndex;
        private int highlightColor;
    }

    /**
     * Lists calendars with a color tag; the selected one has a solid tag and a name in its own
     * color.
     */
    public static final class CalendarColorAdapter extends BaseListAdapter<ZCalendar> {
        private final class CalendarColorViewHolder {
            public View colorTagView;
            public TextView nameText;
        }

        public CalendarColorAdapter(Context context, List<ZCalendar> dataSet, int initIndex) {
            super(context, dataSet);
            selectedIndex = initIndex;
        }

        /**
         * Moves the highlight and redraws the list.
         */
        public final void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CalendarColorViewHolder viewHolder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.calendar_item, parent, false);
                viewHolder = new CalendarColorViewHolder();
                viewHolder.colorTagView = convertView.findViewById(R.id.color_tag);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CalendarColorViewHolder) convertView.getTag();
            }

            ZCalendar calendar = getItem(position);
            // Unselected rows get a pressed-state drawable in the calendar's color and black text.
            if (position == selectedIndex) {
                viewHolder.colorTagView.setBackgroundDrawable(new ColorDrawable(calendar.color));
                viewHolder.nameText.setTextColor(calendar.color);
            } else {
                viewHolder.colorTagView.setBackgroundDrawable(DrawUtils.createPressedDrawable(calendar.color));
                viewHolder.nameText.setTextColor(0xFF000000);
            }
            viewHolder.nameText.setText(calendar.name);
            return convertView;
        }

        private int selectedIndex;
    }

    /**
     * 日期、时间等面板的选择结果回调类。
     */
    final class PanelResultHandler implements PickerFragment.ResultListener {
        /**
         * Turns one panel's result into changes to the event and its display; for date and time it
         * adds floating sprites that move from the wheels to the row text.
         */
        final EventEditorActivity activity = EventEditorActivity.this;
        /**
         * Wheel text size; sprites are drawn at this size and scaled by target size over this
         * size.
         */
        private float textSize;

        /**
         * location and offset are reused by every sprite layout: location is the start point on
         * the wheel and offset the target in the row.
         */
        public PanelResultHandler(int panelType) {
            this.panelType = panelType;
            this.location = new int[2];
            this.offset = new int[2];
            this.textSize = getResources().getDimensionPixelSize(R.dimen.wheel_text_size_hhmm);
        }

        /**
         * Centers the hour text on the hour wheel and floats it to the start of the clock text.
         */
        private void layoutHourPopup(int hour, FloatLayer.FinishListener l) {
            WheelView wheelView = (WheelView) findViewById(R.id.hour);
            String text;
            if (hour < 10) {
                text = "" + hour;
            } else {
                text = String.valueOf(hour);
            }
            locateCenteredText(wheelView, text, location);
            // Scale is clock text size divided by wheel text size, so the sprite ends at the row's
            // text size.
            floatLayer.addSprite(location[0], location[1], offset[0], offset[1],
                    createTextBitmap(text, textSize), clockText.getTextSize() / textSize, l);
        }

        /**
         * Finds the year wheel in the lunar or solar picker and floats the year to the start of
         * the date text.
         */
        private void layoutYearPopup(DatePickerFragment.SavedState savedState, FloatLayer.FinishListener l) {
            textPaint.setTextSize(textSize);
            View newYear = findViewById(savedState.isLunar ? R.id.lunar : R.id.solar);
            WheelView wheelView = (WheelView) newYear.findViewById(R.id.year);
            // The year is read from savedState.date with a field picked by isLunar.
            String text = String.valueOf(savedState.date.get(savedState.isLunar ? 801 : Calendar.YEAR));
            locateCenteredText(wheelView, text, location);
            floatLayer.addSprite(location[0], location[1], offset[0], offset[1],
                    createTextBitmap(text, textSize), dateText.getTextSize() / textSize, l);
        }

        /**
         * Floats the minute like the hour but shifts its target right by the width of "00:" at
         * clock text size, so it lands after the hour and colon.
         */
        private void layoutMinutePopup(int minute, FloatLayer.FinishListener l) {
            WheelView wheelView = (WheelView) findViewById(R.id.min);

            String minText;
            if (minute < 10) {
                minText = "" + minute;
            } else {
                minText = String.valueOf(minute);
            }
            locateCenteredText(wheelView, minText, location);
            // Sets the clock text size before measuring "00:", then createTextBitmap sets the
            // wheel size again.
            textPaint.setTextSize(clockText.getTextSize());
            floatLayer.addSprite(location[0], location[1], offset[0] + textPaint.measureText("00:"), offset[1],
                    createTextBitmap(minText, textSize), clockText.getTextSize() / textSize, l);
        }

        /**
         * Floats the month to the date text, shifted right by the width of the first five
         * characters of the current date text.
         */
        private void layoutMonthPopup(DatePickerFragment.SavedState savedState, FloatLayer.FinishListener l) {
            View monthContainer = findViewById(savedState.isLunar ? R.id.lunar : R.id.solar);
            WheelView monthWV = (WheelView) monthContainer.findViewById(R.id.month);
            String monthText;
            if (savedState.isLunar) {
                int nChineseMonth = savedState.date.get(LunarCalendar.LUNAR_MONTH);
                monthText = CalendarUtils.getLunarMonthName(getApplicationContext(), nChineseMonth);
            } else {
                monthText = "" + (savedState.date.get(Calendar.MONTH) + 1);
            }
            textPaint.setTextSize(textSize);
            locateCenteredText(monthWV, monthText, location);
            // subSequence needs the date text to have at least five characters; a shorter text
            // throws, which the catch in onResult drops.
            String yearOfDateText = dateText.getText().subSequence(0, 5).toString();
            float textWidth = measureTextWidth(yearOfDateText, dateText.getTextSize());
            floatLayer.addSprite(location[0], location[1], textWidth + offset[0], offset[1],
                    createTextBitmap(monthText, textSize), dateText.getTextSize() / textSize, l);
        }

        /**
         * Floats the day like the month, shifted by the width of the first seven characters of the
         * date text.
         */
        private void layoutDayPopup(DatePickerFragment.SavedState savedState, FloatLayer.FinishListener l) {
            View dayContainer = findViewById(savedState.isLunar ? R.id.lunar : R.id.solar);
            WheelView dayWV = (WheelView) dayContainer.findViewById(R.id.day);
            String dayText;
            if (savedState.isLunar) {
                int nChineseDay = savedState.date.get(LunarCalendar.LUNAR_DAY);
                dayText = CalendarUtils.getLunarDayName(getApplicationContext(), nChineseDay);
            } else {
                dayText = String.valueOf(savedState.date.get(Calendar.DAY_OF_MONTH));
            }
            textPaint.setTextSize(textSize);
            locateCenteredText(dayWV, dayText, location);
            String monthOfDateText = dateText.getText().subSequence(0, 7).toString();
            float textWidth = measureTextWidth(monthOfDateText, dateText.getTextSize());
            floatLayer.addSprite(location[0], location[1], textWidth + offset[0], offset[1],
                    createTextBitmap(dayText, textSize), dateText.getTextSize() / textSize, l);
        }

        /**
         * Switches on the panel type given at construction, so the cast of resultValue must match
         * that panel's result class.
         */
        @Override
        public final void onResult(Object resultValue) {
            switch (panelType) {
            case EventEditorActivity.RECURRENCE_PANEL:
                // The result is copied, but the current customDays are kept so the chosen weekdays
                // survive a change of type.
                RecurrenceListPanel.RecurrenceSetting result = ((RecurrenceListPanel.RecurrenceSetting) resultValue).copy();
                result.customDays = recurrenceSetting.customDays;
                recurrenceSetting = result;
                recurrenceChanged = true;
                // Shows or hides the weekday row for the new type before refreshing the text and
                // closing the panel.
                updateWeekdayLayout();
                updateRecurrenceText();
                hidePanel();
                if (recurrenceEdited) {
                    EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
                }
                recurrenceEdited = false;
                return;
            case EventEditorActivity.PRE_TIME_PANEL:
                // Copies the reminder; saveEvent applies it because preTimeChanged is now set.
                preTimeSetting = ((PreTimeListPanel.PreTimeSetting) resultValue).copy();
                preTimeChanged = true;
                updatePreTimeText();
                hidePanel();
                if (pretimeEdited) {
                    EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
                }
                pretimeEdited = false;
                return;
            // Applies the picked day to the start while keeping its time of day, and sets the
            // lunar flag; this branch neither refreshes dateText nor hides the panel.
            case EventEditorActivity.DATE_PANEL:
                try {
                    DatePickerFragment.SavedState date = (DatePickerFragment.SavedState) resultValue;
                    LunarCalendar calendar = date.date;
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Only year, month and day come from the picker; the hour and minute of
                    // startDate stay.
                    long timeCombined = DateTimeUtils.withDate(event.startDate.getTime(), year, month, day);
                    event.startDate.setTime(timeCombined);
                    event.lunar = date.isLunar;

                    if (dateEdited) {
                        EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
                    }
                    dateEdited = false;

                    textPaint.setColor(getResources().getColor(R.color.editor_text_normal));
                    textPaint.setTextSize(dateText.getTextSize());

                    // The target for date sprites is the left-aligned text position inside
                    // dateText.
                    locateLeftAlignedText(dateText, offset);

                    FloatLayer.FinishListener finishListener = new EventEditorFloatLayerListener(this);
                    // wheelId -1 floats year, month and day; a single wheel id floats just that
                    // part.
                    switch (date.wheelId) {
                    case -1:
                        layoutYearPopup(date, finishListener);
                        layoutMonthPopup(date, finishListener);
                        layoutDayPopup(date, finishListener);
                        break;
                    case R.id.year:
                        layoutYearPopup(date, finishListener);
                        break;
                    case R.id.day:
                        layoutDayPopup(date, finishListener);
                        break;
                    case R.id.month:
                        layoutMonthPopup(date, finishListener);
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                }
                return;
            // Applies hour, minute and all-day flag to the start, then floats the changed parts;
            // exceptions are caught and dropped.
            case EventEditorActivity.TIME_PANEL:
                try {
                    TimePanel.TimePickerResult timeResult = (TimePanel.TimePickerResult) resultValue;
                    int hour = timeResult.time.get(Calendar.HOUR_OF_DAY);
                    int min = timeResult.time.get(Calendar.MINUTE);
                    // The target for time sprites is the position of clockText in the editor
                    // layout.
                    ViewUtils.getLocationInParent(clockText, editorLayout, offset);
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(getResources().getColor(R.color.editor_text_normal));
                    textPaint.setAntiAlias(true);
                    // Only hour and minute change; the date of startDate stays.
                    long timeCombined = DateTimeUtils.withTime(event.startDate.getTime(), hour, min);
                    event.startDate.setTime(timeCombined);
                    event.allDay = timeResult.allDay ? 1 : 0;

                    if (timeEdited) {
                        EventLogger.logKeyValue("事件操作行为", isExistingEvent ? "" : "", "");
                    }
                    timeEdited = false;

                    FloatLayer.FinishListener finishListener = new EventEditorFloatLayerCloseListener(this);
                    // wheelId -1 is the all-day toggle or a full result; a single wheel id floats
                    // just that part.
                    switch (timeResult.wheelId) {
                    case -1: {
                        // Switching to all-day refreshes the clock row instead of floating
                        // sprites.
                        if (timeResult.allDay) {
                            event.allDay = 1;
                            updateClockText();
                            // 全天事件，如果提醒时间小于一天，则设置默认提醒为一天前
                            if (preTimeSetting.millis < android.text.format.DateUtils.DAY_IN_MILLIS && preTimeSetting.millis > 0L) {
                                // A reminder above zero and under one day becomes one day, for
                                // example 30 minutes; the label is entry 1 of the all-day reminder
                                // list.
                                preTimeSetting.millis = android.text.format.DateUtils.DAY_IN_MILLIS;
                                preTimeSetting.label = getResources().getStringArray(R.array.all_day_pretime_list)[1];
                                preTimeChanged = true;
                                updatePreTimeText();
                            }
                        } else {
                            // For a timed result both the hour and minute are floated.
                            layoutHourPopup(hour, finishListener);
                            layoutMinutePopup(min, finishListener);
                        }
                        break;
                    }
                    case R.id.hour:
                        layoutHourPopup(hour, finishListener);
                        break;
                    case R.id.min:
                        layoutMinutePopup(min, finishListener);
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                }
                return;
            case EventEditorActivity.ICON_PANEL:
                // The icon path is the result's toString; the bitmap is reloaded into the shared
                // drawable, so the icon keeps its calendar color and style.
                event.iconPath = resultValue.toString();
                eventIconDrawable.setBitmap(EventUtils.loadIconBitmap(getApplicationContext(), event.iconPath));
                eventIconView.invalidate();
                hidePanel();
                return;
            default:
                break;
            }
        }

        /**
         * Panel type set at construction and used by onResult to decode the result.
         */
        private int panelType;
        private int[] location;
        private int[] offset;
    }

}
