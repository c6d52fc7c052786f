/*
 * Drives the first-run overlays in the main window: a paged cover guide with page dots, a privacy
 * prompt, a two-page birthday guide and two finger guides that teach swiping left and up. Each
 * setup method inflates its ViewStub on demand and wires listener classes that call back into the
 * package-private fields and methods here, so the matching setup must run before those listeners
 * fire. Guides are dismissed through hideGuideView, which detaches a view after the next layout
 * pass. Several steps also update flags in GlobalPrefs.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.view.CalendarPager;
import com.torvonix.android.zdcalendar.view.CalendarSwitcher;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class GuideController {
    /**
     * Looked up once at construction; advanceCalendarPage and switchToUpGuide use it.
     */
    private MonthlyCalendarFragment calendarFragment;
    GuidAddBirthdayPage addBirthdayPage;
    GuidShareBirthdayPage shareBirthdayPage;
    ViewFlipper pageFlipper;
    ViewPager guidePager;
    private ArrayList<ImageView> pointViews;
    Window window;
    Activity activity;
    /**
     * Y position written by FingerGuidePreDrawListener. Until then it is 0, so a drag that starts
     * at or below the top passes FingerGuideTouchListener's start check.
     */
    int swipeThreshold = 0;
    /**
     * The activity's application context, used for preferences, strings and starting an activity
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;

    /**
     * A single listener instance shared by both birthday pages.
     */
    private GuidPage.GuidPageListener pageListener = new GuidePageListener(this);

    public GuideController(Window window, FragmentActivity activity) {
        this.window = window;
        this.activity = activity;
        context = activity.getApplicationContext();
        calendarFragment = (MonthlyCalendarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cover);
    }

    private static int getTouchSlop(Context context) {
        // Three times the platform's scaled touch slop: with a slop of 8 px, a swipe must travel
        // more than 24 px.
        return 3 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows count on the calendar fragment's badge, capped at "99+" from 100 up, and hides the
     * badge at zero or below. For example, 5 shows "5" and 150 shows "99+". It does nothing if the
     * fragment or its badge view is missing.
     */
    public static void updateBadge(FragmentActivity activity, int count) {
        final MonthlyCalendarFragment calendarFragment
                = (MonthlyCalendarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cover);
        if (calendarFragment != null) {
            final TextView tv = calendarFragment.getEventCountView();
            if (tv != null) {
                if (count > 0) {
                    tv.setText(count < 100 ? String.valueOf(count) : "99+");
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
                ContactsBirthdayHelper.refreshNewFlags(activity, (View) tv.getParent());
            }
        }
    }

    /**
     * Removal waits for the parent's next global layout through a one-shot listener, and
     * requestLayout makes that pass happen. A ViewStub means the guide was never inflated, so
     * nothing is removed.
     */
    public static void removeViewAfterLayout(View view) {
        if (view == null || view instanceof ViewStub) {
            return;
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new RemoveViewOnLayoutListener(parent, view));
            view.requestLayout();
        }
    }

    /**
     * True only for a guide layout that has been inflated and is currently visible.
     */
    private boolean isVisibleView(int id) {
        View fingerGuideLeftLayout = window.findViewById(id);
        return fingerGuideLeftLayout != null
                && !(fingerGuideLeftLayout instanceof ViewStub)
                && fingerGuideLeftLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets every dot, then highlights selectIndex. It works only after setupMainGuide has built
     * the three-dot list, so valid indexes are 0 to 2.
     */
    final void selectPoint(int selectIndex) {
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(R.drawable.point_normal);
        }
        pointViews.get(selectIndex).setImageResource(R.drawable.point_select);
    }

    /**
     * Calling it again is harmless: once the stub has inflated, the id no longer finds a ViewStub.
     */
    private void inflateIfStub(int id) {
        View view = window.findViewById(id);
        if (view instanceof ViewStub) {
            ((ViewStub) view).inflate();
        }
    }

    final void hideGuideView(int id) {
        View view = window.findViewById(id);
        GuideController.removeViewAfterLayout(view);
    }

    /**
     * Dismisses the left-swipe guide and, only in month mode, moves the pager one page forward, so
     * the taught swipe also takes effect.
     */
    final void advanceCalendarPage() {
        hideGuideView(R.id.finger_guide_left_layout);
        if (!calendarFragment.isWeekMode()) {
            final CalendarPager cp = calendarFragment.getCalendarPager();
            cp.setCurrentPage(cp.getCurrentPage() + 1);
        }
    }

    /**
     * The switcher's bitmaps are prepared before the overlay is removed and the switcher animates
     * to state 0.
     */
    final void switchToUpGuide() {
        final CalendarSwitcher cs = calendarFragment.getCalendarSwitcher();
        cs.prepareBitmaps();
        hideGuideView(R.id.finger_guide_up_layout);
        cs.animateToState(0);
    }

    /**
     * Lets the host send a gesture to whichever finger guide is showing, checking the left guide
     * first. It returns false when neither is visible, so the caller can handle the gesture
     * itself.
     */
    public final boolean consumeFingerGuide() {
        boolean consumed = true;
        if (isVisibleView(R.id.finger_guide_left_layout)) {
            advanceCalendarPage();
        } else if (isVisibleView(R.id.finger_guide_up_layout)) {
            switchToUpGuide();
        } else {
            consumed = false;
        }
        return consumed;
    }

    public final void setupMainGuide() {
        inflateIfStub(R.id.main_guide_layout);
        RecordManager recordManager = LogicFactory.getAccountService(context.getApplicationContext());
        if (recordManager.isSyncing()) {
            hideGuideView(R.id.guide_login);
        }

        final UserInfo next = recordManager.next();
        final List<String> accounts = recordManager.listNames();
        Button registerBtn = (Button) window.findViewById(R.id.goto_register);
        // The register button is relabelled to login when any account name is stored or the next
        // user record has an email.
        if (!accounts.isEmpty() || !TextUtils.isEmpty(next.getEmail())) {
            registerBtn.setText(context.getString(R.string.login));
        }

        ImageView pointView;

        guidePager = (ViewPager) window.findViewById(R.id.guidepages);

        pointViews = new ArrayList<ImageView>();
        pointView = (ImageView) window.findViewById(R.id.point0);
        pointViews.add(pointView);
        pointView = (ImageView) window.findViewById(R.id.point1);
        pointViews.add(pointView);
        pointView = (ImageView) window.findViewById(R.id.point2);
        pointViews.add(pointView);

        // Dot 0 matches the pager's starting page.
        selectPoint(0);

        window.findViewById(R.id.gointo).setOnClickListener(new ExperienceClickListener(this));

        window.findViewById(R.id.goto_register).setOnClickListener(new RegisterClickListener(this));

        //初始化引导页列表
        LayoutInflater inflater = window.getLayoutInflater();
        ArrayList<View> pagers = new ArrayList<View>();

        // Pages are inflated without a parent because the adapter adds them to the pager itself.
        View view1 = inflater.inflate(R.layout.guide_main_page_1, null);
        pagers.add(view1);

        View view2 = inflater.inflate(R.layout.guide_main_page_2, null);
        pagers.add(view2);

        View view3 = inflater.inflate(R.layout.guide_main_page_3, null);
        pagers.add(view3);

        GuidePagerAdapter mainAdapter = new GuidePagerAdapter(pagers);

        //绑定适配器
        guidePager.setAdapter(mainAdapter);
        //绑定回调
        guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));

    }

    /**
     * The remind toggle starts selected; the confirm listener reads its state, and cancel finishes
     * the activity.
     */
    public final void setupPrivacyPolicy() {
        inflateIfStub(R.id.privacy_policy_layout);
        TextView remindTextView = (TextView) window.findViewById(R.id.tv_ifremind);
        remindTextView.setSelected(true);
        remindTextView.setOnClickListener(new RemindToggleClickListener(this));
        window.findViewById(R.id.btn_cancel).setOnClickListener(new CloseGuideClickListener(this));
        final Button confirmBtn = (Button) window.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new PrivacyConfirmClickListener(this, remindTextView));
    }

    /**
     * Either birthday page may be absent, and each page that is found gets the shared listener,
     * which moves from the add page to the share page.
     */
    public final void setupBirthdayGuide() {
        inflateIfStub(R.id.birthday_guide_layout);
        pageFlipper = (ViewFlipper) window.findViewById(R.id.view_flipper);

        addBirthdayPage =
                (GuidAddBirthdayPage) window.findViewById(R.id.add_birthday_page);
        if (addBirthdayPage != null) {
            addBirthdayPage.setListener(pageListener);
        }

        shareBirthdayPage =
                (GuidShareBirthdayPage) window.findViewById(R.id.share_birthday_page);
        if (shareBirthdayPage != null) {
            shareBirthdayPage.setListener(pageListener);
        }
        GlobalPrefs.hideGuideShareBirthday(context);
    }

    public final void setupLeftFingerGuide() {
        inflateIfStub(R.id.finger_guide_left_layout);
        View targetView = window.findViewById(R.id.finger_guide_left);

        // The left guide's flag and touch handling are set only when its target view exists.
        if (targetView != null) {
            GlobalPrefs.hideFingerLeft(context);
            int threshold = getTouchSlop(context);
            targetView.setOnTouchListener(new SwipeTouchListener(this, threshold));
        }
    }

    /**
     * The pre-draw listener fills in the spacer sizes and the swipe end point before the first
     * draw, and the touch listener compares against them.
     */
    public final void setupUpFingerGuide() {
        GlobalPrefs.hideFingerUp(context);
        inflateIfStub(R.id.finger_guide_up_layout);
        final View targetView = window.findViewById(R.id.finger_guide_up);
        final ViewTreeObserver treeObserver = targetView.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new FingerGuidePreDrawListener(this, targetView));
        int threshold = getTouchSlop(context);
        targetView.setOnTouchListener(new FingerGuideTouchListener(this, threshold));
    }

    /**
     * Holds a fixed list of page views. Each page is added on instantiate and removed on destroy,
     * and the view itself is the page key, which isViewFromObject checks by identity.
     */
    final class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(ArrayList<View> views) {
            this.pages = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
