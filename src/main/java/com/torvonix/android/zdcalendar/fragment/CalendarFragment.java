package com.torvonix.android.zdcalendar.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.pagewidget.AlmanacPageView;
import com.torvonix.android.zdcalendar.pagewidget.PageWidget2;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ShakeDetector;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.common.screen.LunarCalendar;

/**
 * The almanac: one day a page. A vertical fling turns to the next or the previous day, a shake goes
 * back to today, and the date picker jumps to any day of the almanac's years.
 */
public class CalendarFragment extends BaseTopbarFragment {

    /** The page curl over the almanac layout; it shows bitmaps only while a page turns. */
    PageWidget2 calendarView;
    /** Fills the almanac layout with a day and draws its pages. */
    AlmanacPageView pager;
    SoundPlayer soundPlayer;
    private ShakeDetector shakeDetector;
    DatePickerDialog datePicker;
    LunarCalendar selectedDate = new LunarCalendar();
    boolean useLunar;
    /** Set while the shake hint is still to be shown after a page turn. */
    boolean refreshOnAnimationEnd;
    /** The day a jump (date picker, shake, back to today) turns to. */
    LunarCalendar currentPage;
    /** The shown page and the page the turn brings. */
    Bitmap[] pageRange;
    private TextView dateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_almanac, container, false);
        setTopbarTitle(view, getString(R.string.app_almanac));
        bindBackButton(view);
        dateText = (TextView) view.findViewById(R.id.date_text);
        view.findViewById(R.id.date).setOnClickListener(new DatePickerClickListener(this));

        pager = new AlmanacPageView(getActivity(), (ViewGroup) view.findViewById(R.id.layoutAlmanac));
        view.findViewById(R.id.backtoday).setOnClickListener(new FirstButtonClickListener(this));
        view.findViewById(R.id.rightear).setOnClickListener(new SecondButtonClickListener(this));
        calendarView = (PageWidget2) view.findViewById(R.id.page_widget);
        calendarView.setOnPageAnimationListener(new PageAnimationListener(this));

        soundPlayer = new SoundPlayer(getActivity());
        soundPlayer.loadSounds(R.raw.s1, R.raw.s2, R.raw.s3, R.raw.shake);
        shakeDetector = new ShakeDetector(getActivity());
        shakeDetector.setListener(new CalendarShakeListener(this));
        refreshOnAnimationEnd = GlobalPrefs.isShowAlmanacShakeToast(getActivity());
        selectedDate = pager.getCurrentDate();
        refreshCalendar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        shakeDetector.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        shakeDetector.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    /**
     * Turns to the date without a sound of its own (the shake plays one).
     */
    final void goToDate(LunarCalendar date) {
        turnTo(date, 3);
    }

    /**
     * Turns to the date picked in the date picker.
     */
    final void setSelectedDate(LunarCalendar date) {
        turnTo(date, 1);
    }

    private void turnTo(LunarCalendar date, int flags) {
        if (calendarView.isTurning()) {
            return;
        }
        currentPage = new LunarCalendar(date);
        int direction = date.before(pager.getCurrentDate()) ? -1 : 1;
        calendarView.turnPage(direction, flags);
    }

    /**
     * Back to today.
     */
    final void onFirstButtonClicked() {
        turnTo(new LunarCalendar(), 1);
    }

    /**
     * On to the next day.
     */
    final void onSecondButtonClicked() {
        if (!calendarView.isTurning()) {
            calendarView.flipToNext();
        }
    }

    /**
     * The shake hint is shown once, after the first page turn.
     */
    final void refreshAfterPageTurn() {
        refreshOnAnimationEnd = false;
        refreshCalendar();
    }

    /**
     * Shows the selected day in the top bar; the page curl goes back to showing the live page.
     */
    final void refreshCalendar() {
        dateText.setText(CalendarUtils.formatLunarDate(getActivity(), selectedDate));
        if (!calendarView.isTurning()) {
            calendarView.setBitmaps(null, null);
        }
    }

    /**
     * Fills the page with the day's almanac, loaded in the background.
     */
    public final void loadDate(LunarCalendar date) {
        pager.loadDate(date);
    }
}
