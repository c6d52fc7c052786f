/*
 * A ViewGroup that shows a stack of day-information cards for a selected day: festival and holiday
 * notes, and almanac entries loaded from the database. Collapsed, it shows one card at a time and,
 * after a draw, schedules a rotation every 3.5 seconds that swaps to the next visible card with a
 * slide animation. Expanded, it stacks every visible card vertically inside its DropDownListView
 * parent. refreshItem decides whether a card is visible and fills its data, and bindItem pushes
 * that data into views through NoteItem.bindView. setCalendar and setDay must run before any
 * measure or layout, because refreshItem reads calendar and currentDay.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;
import com.torvonix.android.zdcalendar.HolidayRemindDetailActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.TimeChangeManager;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.database.DatabaseHandler;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.notes.AlmanacItem;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 信息小工具
 */
public class InfoNoteGroup extends ViewGroup implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final int flagHoliday = 1, flagLunar = 2, flagSolar = 4, flagNone = 0;

    /**
     * One card's data plus its cached views; bindView renders the fields according to kind: 0 is a
     * single text line, 1 is two text lines, and 2 is a custom layout filled by binder.
     */
    public static final class NoteItem {
        public interface NoteItemBinder {
            void fillView(View view);
        }

        public int kind = 0;
        public int order;
        public String line1;
        public String line2;
        public int color;
        public boolean visible = false;
        /**
         * Set when the day or calendar changes, so the next refresh rebuilds the content instead
         * of reusing it.
         */
        public boolean dirty = true;
        public boolean showColorBar = false;
        public boolean showIcon = true;
        public View.OnClickListener clickListener;
        public int iconRes;

        public NoteItemBinder binder;
        public int layoutRes;

        private ViewGroup rootView;
        private ViewGroup contentView;
        private View colorBar;
        private ImageView iconView;
        private TextView line2View;
        private TextView line1View;
        private View customView;

        public NoteItem(int kind) {
            this.kind = kind;
        }

        public final View getView() {
            return rootView;
        }

        /**
         * Child views are looked up once and cached, so rootView must already be set, which
         * initItems does, before the first call.
         */
        public final View bindView(Context ctx) {
            if (null == contentView) {
                contentView = (ViewGroup) rootView.findViewById(R.id.content);
                colorBar = rootView.findViewById(R.id.color_bar);
                iconView = (ImageView) rootView.findViewById(R.id.icon);
            }

            // INVISIBLE rather than GONE, so the bar keeps its space and the content does not
            // shift when it is toggled.
            colorBar.setVisibility(showColorBar ? View.VISIBLE : View.INVISIBLE);
            if (showColorBar) {
                colorBar.setBackgroundColor(color);
            }

            if (showIcon) {
                // An iconRes of 0 clears the background; otherwise the icon is decoded and wrapped
                // in a round drawable tinted with the card colour.
                if (iconRes > 0) {
                    Resources r = ctx.getResources();
                    RoundIconDrawable d = new RoundIconDrawable(color, BitmapFactory.decodeResource(r, iconRes), 3f);
                    iconView.setBackgroundDrawable(d);
                } else {
                    iconView.setBackgroundDrawable(null);
                }
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            rootView.setOnClickListener(clickListener);

            switch (kind) {
                case 0:
                    if (null == line1View) {
                        line1View = (TextView) LayoutInflater.from(ctx).inflate(R.layout.note_info_singleline, contentView, false);
                    }

                    line1View.setText(line1);
                    // Content is replaced only when the single-line view is not already the child,
                    // so repeated binds just update the text.
                    if (contentView.indexOfChild(line1View) == -1) {
                        contentView.removeAllViews();
                        contentView.addView(line1View);
                    }
                    break;
                case 1:
                    // Re-inflated whenever either line view is missing, for example when only
                    // line1View exists from an earlier single-line bind.
                    if (null == line1View || null == line2View) {
                        final View v = LayoutInflater.from(ctx).inflate(R.layout.note_info_twoline, contentView, false);
                        contentView.removeAllViews();
                        contentView.addView(v);
                        line1View = (TextView) contentView.findViewById(R.id.text);
                        line2View = (TextView) contentView.findViewById(R.id.second_line_text);
                    }
                    line1View.setText(line1);
                    line2View.setText(line2);
                    break;
                case 2:
                    // layoutRes is read only on the first inflate; later changes to layoutRes do
                    // not re-inflate customView. binder must be non-null for this kind.
                    if (null == customView) {
                        customView = LayoutInflater.from(ctx).inflate(layoutRes, contentView, false);
                    }
                    binder.fillView(customView);
                    if (contentView.indexOfChild(customView) == -1) {
                        contentView.removeAllViews();
                        contentView.addView(customView);
                    }
                    break;
                default:
                    break;
            }

            return rootView;
        }
    }

    private final String HELP_URL = "http://partner.example/zd/index.html?channel=swzdrl";

    NoteItem[] items;
    int itemFlags;

    int currentIndex;
    int scrollIndex;

    /**
     * Returns to collapsed mode without animation: it clears colour bars, re-arms rotation, and
     * makes the first item already marked visible the current one. It relies on visible flags left
     * by an earlier refreshItem.
     */
    final void resetItems() {
        for (int i = 0; i < items.length; i++) {
            items[i].showColorBar = false;
        }
        isExpanded = false;
        rotationReady = true;
        canRotate = true;
        for (int i = 0; i < items.length; i++) {
            if (items[i].visible) {
                currentIndex = i;
                bindItem(i);
                break;
            }
        }
        requestLayout();
    }

    int loadState;

    /**
     * Loading starts only when the stored history value is zero or more, and loadState records
     * that the load is running.
     */
    final void startLoadingFestivals() {
        int c = GlobalPrefs.getConsHistory(getContext());
        if (c >= 0) {
            loadState = 1;
            new LoadFestivalTask(this, c).execute();
        }
    }

    SimpleDate today, selectedDate;

    DayInfo currentDay;
    private ZCalendar calendar;

    int lastClickedIndex;
    int pendingIndex;

    /**
     * Exact-name linear search over the festival list sorted for the default locale and the saved
     * festival group. Returns the first match, or null.
     */
    private FestivalUtils.FestivalInfo findFestivalInfo(String name) {
        String festivalPref = GlobalPrefs.getFestivalGroup(getContext().getApplicationContext());
        List<FestivalUtils.FestivalInfo> list = FestivalUtils.getSortedFestivals(getContext().getApplicationContext(),
                Locale.getDefault().toString(), festivalPref);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                index = i;
                break;
            }
        }
        return index >= 0 ? list.get(index) : null;
    }

    /**
     * 标记位：1 节日，2 假期提醒，4 放假/补班
     */
    boolean bindFestivalItem(int index) {
        // Computes the flag mask from the day's data and the calendar switches. It returns whether
        // the festival card should be visible and, when the card is dirty, rebuilds its binder and
        // click listener.
        final NoteItem item = items[index];

        itemFlags = 0;
        final DayInfo curDay = currentDay;
        FestivalUtil.AlarmDay tr = FestivalUtil.getAlarmDay(getContext(), curDay.date);

        // The low two bits of markerFlags: 1 and 2 each set flag 4, while 0 and 3 set nothing.
        int workMask = curDay.markerFlags & 3;

        if (calendar.showFestival) {
            boolean hasFestival
                    = curDay.lunarText != null
                    || curDay.festivalText != null
                    || curDay.solarTermText != null;
            if (hasFestival) {
                itemFlags |= 1;
            }
        }
        if (calendar.showWorkday) {
            if (tr != null) {
                itemFlags |= 2;
            }
            if (workMask == 2 || workMask == 1) {
                itemFlags |= 4;
            }
        }

        // For calendars whose category is not 1, only festival text counts: the card is hidden
        // without it, and reminder and work/rest flags are dropped.
        if (calendar.category != 1) {
            if ((itemFlags & 1) == 0) {
                return false;
            }

            itemFlags = 1;
        }

        if (itemFlags == 0) {
            return false;
        }

        // A clean card keeps its previous binder, but itemFlags is still recomputed above on each
        // call.
        if (!item.dirty) {
            return true;
        }

        // Names are ordered lunar, festival, then solar term, and that order sets the order in the
        // title.
        ArrayList<String> festivalGroup = new ArrayList<String>(3);
        if (curDay.lunarText != null) {
            festivalGroup.add(curDay.lunarText);
        }
        if (curDay.festivalText != null) {
            festivalGroup.add(curDay.festivalText);
        }
        if (curDay.solarTermText != null) {
            festivalGroup.add(curDay.solarTermText);
        }

        boolean singleLine;
        String title;
        String line2;

        final int flag = itemFlags;
        // The switch handles every non-zero mask from 1 to 7. For example, mask 3 (festival plus
        // reminder) gives a festival title with reminder text below it, and mask 6 (work/rest plus
        // reminder) uses the work/rest subtitle as the title.
        switch (flag) {
            case 1:
                title = buildFestivalTitle(curDay, festivalGroup);
                line2 = "";
                singleLine = true;
                break;
            case 2:
                // tr is non-null here because flag 2 is set only when getAlarmDay returned a
                // value.
                switch (tr.type) {
                    case 0:
                        title = getContext().getString(R.string.transfer_on_dialog_title);
                        break;
                    case 1:
                        title = getContext().getString(R.string.transfer_off_dialog_title);
                        break;
                    case 2:
                        title = getContext().getString(R.string.work_dialog_title);
                        break;
                    default:
                        title = "";
                        break;
                }
                line2 = buildHolidayText(tr, curDay);
                singleLine = false;
                break;
            case 3:
                title = buildFestivalTitle(curDay, festivalGroup);
                line2 = buildHolidayText(tr, curDay);
                singleLine = false;
                break;
            case 4:
                title = buildFestivalSubtitle(curDay);
                line2 = "";
                singleLine = true;
                break;
            case 5:
                title = buildFestivalTitle(curDay, festivalGroup);
                // For a one-day holiday on its last day, the title stands alone if the holiday is
                // the festival itself; otherwise the rest-day text is added.
                if (FestivalUtil.getHolidayLength(getContext(), curDay.date) == 1
                        && FestivalUtil.isHolidayEnd(getContext(), curDay.date)) {
                    if (FestivalUtil.isHolidayFestival(getContext(), curDay.date)) {
                        line2 = "";
                        singleLine = true;
                    } else {
                        line2 = buildRestDayText(curDay);
                        singleLine = false;
                    }
                } else {
                    line2 = buildFestivalSubtitle(curDay);
                    singleLine = false;
                }
                break;
            case 6:
                title = buildFestivalSubtitle(curDay);
                line2 = buildHolidayText(tr, curDay);
                singleLine = false;
                break;
            case 7:
                title = buildFestivalTitle(curDay, festivalGroup);
                line2 = buildHolidayText(tr, curDay);
                singleLine = false;
                break;
            default:
                title = "";
                line2 = "";
                singleLine = true;
                break;
        }

        // Every festival card is rendered as a custom layout, whatever kind it had before.
        item.kind = 2;
        item.layoutRes = R.layout.festival_info_note_layout;
        item.iconRes = R.drawable.note_info_festival;
        item.binder = new NoteItemViewBinder(this, title, singleLine, line2);
        item.clickListener = new FestivalClickListener(this, festivalGroup, curDay, tr);

        item.dirty = false;
        return true;
    }

    /**
     * Chooses the jinri or dangri string by whether the day is today, and joins the names with
     * "、"; for example, two names A and B become "A、B" in the note_info_festival format.
     */
    private String buildFestivalTitle(DayInfo curDay, ArrayList<String> festivalGroup) {
        int res = curDay.isToday() ? R.string.jinri : R.string.dangri;
        String jinri = getContext().getString(res);
        String festivals = TextUtils.join("、", festivalGroup);
        return getContext().getString(R.string.note_info_festival, jinri, festivals);
    }

    /**
     * For types 0 and 1 the name comes from the day after currentDay, using a copy advanced by one
     * day. For type 2 it comes from the current day. Any other type yields an empty string.
     */
    private String buildHolidayText(FestivalUtil.AlarmDay tr, DayInfo currentDay) {
        int res;
        String extra;
        SimpleDate date = currentDay.date.copy();
        date.addDays(1);
        switch (tr.type) {
            case 0:
                res = R.string.bubantixing;
                extra = FestivalUtil.getWorkdayName(getContext(), date);
                break;
            case 1:
                res = R.string.fangjiatixing;
                extra = FestivalUtil.getHolidayName(getContext(), date);
                break;
            case 2:
                extra = FestivalUtil.getHolidayName(getContext(), currentDay.date);
                res = R.string.shangbantixing;
                break;
            default:
                extra = null;
                res = 0;
                break;
        }

        return res != 0 ? getContext().getString(res, extra) : "";
    }

    /**
     * Gives an empty string unless the low two bits are 1 or 2. Value 2 gives workday text. Value
     * 1 gives holiday text that varies with whether today ends the holiday and how many days it
     * lasts.
     */
    private String buildFestivalSubtitle(DayInfo curDay) {
        // 小标题
        String line2 = "";
        int workMask = curDay.markerFlags & 3;
        String what;
        if (workMask == 2) {
            what = FestivalUtil.getWorkdayName(getContext(), curDay.date);
            int res = curDay.isToday() ? R.string.jinri : R.string.dangri;
            String jinri = getContext().getString(res);
            line2 = getContext().getString(R.string.bubanxinxitiao, what, jinri);
        } else if (workMask == 1) {
            final int len = FestivalUtil.getHolidayLength(getContext(), curDay.date);
            what = FestivalUtil.getHolidayName(getContext(), curDay.date);
            if (FestivalUtil.isHolidayEnd(getContext(), curDay.date)) {
                // A one-day holiday on its end day uses the generic rest-day text instead of the
                // last-day wording.
                if (len == 1) {
                    line2 = buildRestDayText(curDay);
                } else {
                    line2 = getContext().getString(R.string.jierizuihouyitian, what);
                }
            } else {
                // Not the last day: the text formats the holiday name with its total length, for
                // example a holiday of 3 days gives len 3.
                line2 = getContext().getString(R.string.fangjiatianshu, what, len);
            }
        }
        return line2;
    }

    private String buildRestDayText(DayInfo curDay) {
        String holiday = FestivalUtil.getHolidayName(getContext(), curDay.date);
        String line2;
        line2 = getContext().getString(R.string.jiaqiqijian, holiday);
        return line2;
    }

    String[] constellationNames;

    /**
     * Every constructor calls initItems, so cards, child views and festival loading are ready as
     * soon as the view exists.
     */
    public InfoNoteGroup(Context context) {
        super(context);
        initItems();
    }

    public InfoNoteGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public InfoNoteGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItems();
    }

    private boolean autoRotateEnabled = true;
    /**
     * Bound to the looper of the thread that constructs the view; it runs rotateTask.
     */
    private Handler handler = new Handler();
    private final Rect tempRect = new Rect();
    private final Paint paint = new Paint();
    private int itemMargin;
    private Runnable rotateTask = new AutoRotateTask(this);
    /**
     * 此参数仅仅影响在draw阶段，是否调用回调里的runnable
     */
    private boolean rotationReady = true;
    /**
     * Armed by attach, resetItems and focusItem, and cleared by dispatchDraw when a rotation is
     * scheduled, so each arming causes at most one pending rotation.
     */
    boolean canRotate = true;
    int itemHeight;

    /**
     * Passes the date, alarm type and label as extras, then reports the click after starting the
     * activity.
     */
    void startHolidayRemindDetail(FestivalUtil.AlarmDay alarmDay, SimpleDate date) {
        Intent intent = new Intent(getContext(), HolidayRemindDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("holidayRemindDate", date);
        bundle.putInt("holidayRemindType", alarmDay.type);
        bundle.putString("holidayRemindName", alarmDay.getLabel(getContext()));
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        reportToolClick();
    }

    /**
     * Nothing is launched or reported when the name is not in the current festival list.
     */
    void startFestivalDetail(String name, SimpleDate date) {
        Bundle bundle = new Bundle();
        FestivalUtils.FestivalInfo info = findFestivalInfo(name);
        if (info != null) {
            bundle.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", info);
            bundle.putParcelable("date", date);
            Intent intent = new Intent(getContext(), FestivalDetailActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            reportToolClick();
        }
    }

    /**
     * Runs a 260 ms fraction from 0 to 1; the listeners receive the progress and the end event.
     * This animator is not stored in the animator field.
     */
    void playExpandAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
        anim.setDuration(260L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ExpandUpdateListener(this));
        anim.addListener(new ExpandAnimatorListener(this));
        anim.start();
    }

    void playCollapseAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
        anim.setDuration(260L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new CollapseUpdateListener(this));
        anim.addListener(new CollapseAnimatorListener(this));
        anim.start();
        // Posted separately from the animation, so the refresh task runs on the next pass of the
        // message loop, not when the animation ends.
        post(new CollapseRefreshTask(this));
    }

    /**
     * Sends the current expanded state with a fixed label.
     */
    final void reportToolClick() {
        String item = "查看小工具";
        StatsReporter.reportDefaultViewMode(item, isExpanded);
    }

    DropDownListView listView;
    boolean isExpanded = false;
    /**
     * Views of the cards counted as visible; rebuilt by onLayout and measureExpanded, and its size
     * decides whether expand or collapse hooks into the parent.
     */
    ArrayList<View> visibleViews = new ArrayList<View>();
    /**
     * Holds only the card-swap animation, so onDetachedFromWindow and focusItem can cancel it.
     */
    ValueAnimator animator;
    String whichFestival;
    String festivalText;
    int festivalColor;
    int optionsRes;

    private BroadcastReceiver constellationReceiver = new ConstellationReceiver(this);
    private TimeChangeManager.DateChangeListener timeChangeListener = new TimeChangeReceiver(this);

    /**
     * Each registration here is undone in onDetachedFromWindow; the two must stay in step. Both
     * local broadcast actions are delivered to the same receiver.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        GlobalPrefs.getGlobalPrefs(getContext()).registerOnSharedPreferenceChangeListener(this);

        TimeChangeManager.addListener(timeChangeListener);

        LocalBroadcastManager b = LocalBroadcastManager.getInstance(getContext());
        IntentFilter f = new IntentFilter();
        f.addAction("com.torvonix.android.zdcalendar.action.CONSTELLATION_REFRESHED");
        f.addAction("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        b.registerReceiver(constellationReceiver, f);

        // Re-arms rotation so the next draw after attaching schedules it.
        canRotate = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        GlobalPrefs.getGlobalPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(this);

        TimeChangeManager.removeListener(timeChangeListener);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(constellationReceiver);

        // Drops any pending rotation and a running swap animation so neither touches the view
        // after detaching.
        handler.removeCallbacks(rotateTask);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every card gets exactly the group width and itemHeight, whatever it asks for.
        final int width = r - l;
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        final int height = itemHeight;
        // Collapsed: all cards are laid out on top of each other at the top edge, and only
        // currentIndex is shown. refreshItem runs for each card, so visibility flags and
        // visibleViews are refreshed during layout.
        if (!isExpanded) {
            visibleViews.clear();
            for (int i = 0; i < items.length; i++) {
                final View v = items[i].getView();
                v.setVisibility(i == currentIndex ? View.VISIBLE : View.INVISIBLE);
                v.measure(widthSpec, heightSpec);
                v.layout(0, 0, width, height);
                if (refreshItem(i)) {
                    visibleViews.add(v);
                }
            }
        } else {
            // Expanded: only visible cards are stacked. With itemHeight 60 and cards 1 and 2
            // visible, they sit at 0 to 60 and 60 to 120. This branch uses the visible flags set
            // by onMeasure.
            visibleViews.clear();
            int top = 0;
            for (int i = 0; i < items.length; i++) {
                final NoteItem item = items[i];
                final View v = item.getView();
                if (!item.visible) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    bindItem(i);
                    v.setVisibility(View.VISIBLE);
                    v.measure(widthSpec, heightSpec);
                    v.layout(0, top, width, top + height);
                    top += height;
                    visibleViews.add(v);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. Collapsed height is one card; expanded height is itemHeight
        // times the number of cards refreshItem finds visible, for example 2 cards at 60 gives
        // 120.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        if (!isExpanded) {
            height = itemHeight;
        } else {
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (refreshItem(i)) {
                    count++;
                }
            }
            height = itemHeight * count;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Skipped while expanded or while a swap is running. The search starts after currentIndex, and
     * the animation moves from 0 to minus two item heights over 500 ms; its listeners receive both
     * cards and the new index.
     */
    public final void animateToNext() {
        if (isExpanded || (animator != null && animator.isRunning())) {
            return;
        }

        final int newIndex = findVisibleIndex(this.currentIndex);
        if (newIndex < 0) {
            return;
        }

        final NoteItem currentItem = this.items[this.currentIndex];
        final NoteItem item = this.items[newIndex];
        animator = ValueAnimator.ofInt(new int[]{0, itemHeight * -2});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500L);
        animator.addUpdateListener(new NoteSwapUpdateListener(this, currentItem, item));
        animator.addListener(new NoteSwapAnimator(this, currentItem, item, newIndex));

        animator.start();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        new Handler(Looper.getMainLooper()).post(new PreferenceChangeTask(this, key));
    }

    /**
     * Switches to expanded mode and calls onMeasure directly to refresh visibility and size. The
     * height spec of 0 does not matter because onMeasure ignores it.
     */
    public final void measureExpanded() {
        for (int i = 0; i < items.length; i++) {
            items[i].showColorBar = false;
        }
        isExpanded = true;

        final int width = getWidth();
        onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0);

        visibleViews.clear();
        for (int i = 0; i < items.length; i++) {
            if (items[i].visible) {
                visibleViews.add(items[i].getView());
            }
        }

        // With fewer than two visible cards no expand hook is installed, yet isExpanded stays
        // true.
        if (visibleViews.size() < 2) {
            return;
        }

        if (listView == null) {
            // The parent is cast to DropDownListView; without a parent nothing more happens.
            listView = (DropDownListView) getParent();
            if (listView == null) {
                return;
            }
        }

        final ViewTreeObserver vto = listView.getViewTreeObserver();
        // The listener acts just before the list's next draw and receives the observer it was
        // added to.
        vto.addOnPreDrawListener(new LayoutPreDrawListener(this, vto));
    }

    /**
     * Forces one card to rebuild from fresh data, then redraws the card and the group.
     */
    public final void expandItem(int index) {
        final NoteItem item = items[index];
        item.dirty = true;
        refreshItem(index);
        bindItem(index);

        item.getView().invalidate();
        invalidate();
    }

    /**
     * Card 3 keeps its dirty flag, so its content is not rebuilt for a new day. No layout is
     * requested here.
     */
    public final void setDay(DayInfo day) {
        currentDay = day;
        for (int i = 0; i < items.length; i++) {
            if (i != 3) {
                items[i].dirty = true;
            }
        }
    }

    /**
     * Each card takes the calendar colour and is marked dirty. This must run before any refresh,
     * because refreshItem reads calendar.category.
     */
    public final void setCalendar(ZCalendar calendar) {
        this.calendar = calendar;
        for (int i = 0; i < items.length; i++) {
            items[i].color = this.calendar.color;
            items[i].dirty = true;
        }
    }

    /**
     * With fewer than two visible cards it collapses at once through resetItems; otherwise it
     * defers to a pre-draw hook on the parent list.
     */
    public final void settleLayout() {
        if (visibleViews.size() < 2) {
            resetItems();
            return;
        }

        if (listView == null) {
            listView = (DropDownListView) getParent();
            if (listView == null) {
                return;
            }
        }

        final ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnPreDrawListener(new CollapsePreDrawListener(this, vto));
    }

    public final void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    /**
     * Scans forward circularly from index + 1 and stops after reaching index - 1, so the starting
     * index is never checked. With 5 cards and index 0 it tries 1, 2, 3, 4. It refreshes and binds
     * each candidate and returns -1 when none is visible.
     */
    public final int findVisibleIndex(int index) {
        final int last = wrapIndex(index - 1);
        NoteItem item = null;
        while (index != last && (item == null || !item.visible)) {
            index++;
            index = wrapIndex(index);
            if (refreshItem(index)) {
                item = bindItem(index);
            }
        }
        return item == null || !item.visible ? -1 : index;
    }

    private boolean refreshItem(int index) {
        boolean visible = false;
        final NoteItem item = items[index];
        // Only category-1 calendars show cards other than index 1; the rest are forced invisible.
        // Indexes 0, 3 and 4 never set visible, so only cards 1 and 2 can appear.
        if (calendar.category == 1 || index == 1) {
            switch (index) {
                case 0:
                    item.showColorBar = false;
                    break;
                case 1:
                    // 节假日
                    visible = bindFestivalItem(index);
                    break;
                case 2:
                    if (calendar != null && calendar.isSettingEnabled("almanac")) {
                        // A clean almanac card is shown without re-reading the database.
                        if (!item.dirty) {
                            visible = true;
                            break;
                        }
                        AlmanacUtils.ensureLoaded(getContext());

                        AlmanacItem mAlmanacItem = DatabaseHandler.getRecordByDate(getContext(), currentDay.date.toString());
                        // With no record for the date the card stays hidden and dirty, so the next
                        // refresh queries again.
                        if (mAlmanacItem != null) {
                            Resources res = getResources();
                            // Lines are built from the record's lists joined with spaces, and the
                            // card is then drawn as a custom layout without an icon.
                            item.line1 = res.getString(R.string.note_info_almanac_yi, TextUtils.join(" ", AlmanacUtils.getYiItems(mAlmanacItem)));
                            item.line2 = res.getString(R.string.note_info_almanac_ji, TextUtils.join(" ", AlmanacUtils.getJiItems(mAlmanacItem)));

                            item.iconRes = R.drawable.note_info_almanac;
                            item.clickListener = new AlmanacClickListener(this);
                            item.kind = 2;
                            item.layoutRes = R.layout.note_info_almanac_constellation;
                            item.binder = new AlmanacItemBinder(this, item);
                            item.dirty = false;
                            item.showColorBar = false;
                            item.showIcon = false;
                            visible = true;
                        }
                    }
                    break;
                case 3:
                    item.showColorBar = false;
                    break;
                default:
                    break;
            }

            item.visible = visible;
        } else {
            item.visible = false;
        }

        return visible;
    }

    /**
     * Views are bound only for visible cards; the card is returned either way so callers can check
     * visible.
     */
    private NoteItem bindItem(int index) {
        final NoteItem item = items[index];
        if (item.visible) {
            item.bindView(this.getContext());
        }
        return item;
    }

    /**
     * Corrects the index only once, so inputs must lie between -length and 2*length - 1; with 5
     * cards, -1 becomes 4 and 5 becomes 0.
     */
    private int wrapIndex(int index) {
        if (index >= items.length) {
            index -= items.length;
        } else if (index < 0) {
            index += items.length;
        }
        return index;
    }

    private void initItems() {
        // Five cards, with kinds 2, 0, 1, 0, 0 and order equal to their index.
        items = new NoteItem[5];
        NoteItem item = new NoteItem(2);
        item.order = 0;
        items[0] = item;

        item = new NoteItem(0);
        item.order = 1;
        items[1] = item;

        item = new NoteItem(1);
        item.order = 2;
        items[2] = item;

        item = new NoteItem(0);
        item.order = 3;
        items[3] = item;

        item = new NoteItem(0);
        item.order = 4;
        items[4] = item;

        // Root views are added from the last card to the first, so card 0 is the last child and is
        // drawn on top when collapsed cards overlap.
        for (int i = items.length - 1; i >= 0; i--) {
            final NoteItem p = items[i];
            p.rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.note_info_item, this, false);
            addView(p.rootView);
        }

        itemMargin = CalendarUtils.dpToPx(getContext(), 5.0F);
        itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.note_info_item_height);

        setOnClickListener(new NoteGroupClickListener(this));

        // selectedDate starts as the day after today.
        today = SimpleDate.today();
        selectedDate = today.copy();
        selectedDate.addDays(1);

        constellationNames = getResources().getStringArray(R.array.constellation_english_name);

        // Runs during construction, before the view is attached.
        startLoadingFestivals();
    }

    /**
     * 在draw之后回调
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Expanded mode never schedules rotation.
        if (isExpanded) {
            super.dispatchDraw(canvas);
            return;
        }

        super.dispatchDraw(canvas);
        // After a collapsed draw with rotation armed, the flag is cleared and one rotation is
        // scheduled 3.5 s later, replacing any pending one. Later draws do not reschedule until
        // canRotate is set again.
        if (autoRotateEnabled && (rotationReady && canRotate)) {
            canRotate = false;
            handler.removeCallbacks(rotateTask);
            handler.postDelayed(rotateTask, 3500L);
        }
    }

    /**
     * Ignored while expanded. It hides the other cards, stops a running swap, and shows the first
     * visible card starting at index itself, since findVisibleIndex begins after its argument.
     */
    public final void focusItem(int index) {
        if (isExpanded) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            if (i != index) {
                items[i].getView().setVisibility(View.INVISIBLE);
            }
        }

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        int firstVisibleIndex = findVisibleIndex(index - 1);
        if (firstVisibleIndex < 0) {
            return;
        }
        currentIndex = firstVisibleIndex;
        View v = items[firstVisibleIndex].getView();
        // A cancelled swap can leave the card offset, so it is moved back to top 0 before it is
        // shown.
        if (v.getTop() != 0) {
            v.offsetTopAndBottom(-v.getTop());
            v.invalidate();
        }
        v.setVisibility(View.VISIBLE);

        // Re-arms rotation so the next draw schedules the following swap.
        rotationReady = true;
        canRotate = true;
    }
}
