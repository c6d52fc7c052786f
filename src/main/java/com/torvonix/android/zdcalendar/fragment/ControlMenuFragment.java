/*
 * Shows the action menu for one clock: edit, delete, enable/disable and skip. The clock and its
 * instance come from the fragment arguments. Edit, delete and skip go through a ClockEventHandler
 * built on the alarm logic, while toggling is done here directly, followed by a local broadcast
 * and closing the activity. refreshMenuItems keeps the toggle and skip labels in step with the
 * clock's state.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.ClockEventHandler;
import com.torvonix.android.zdcalendar.view.WebClientMenuItem;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public final class ControlMenuFragment extends BaseFragment implements
	    View.OnClickListener, ClockEventHandler.StepCallback {

	private Clock clock;

	private ClockLogic clockLogic;

	private WebClientMenuItem editItem;

	private WebClientMenuItem deleteItem;

	private WebClientMenuItem disableItem;

	private WebClientMenuItem skipItem;
	
	private Instance instance;

    /**
     * Created in onInit with this fragment as its step callback.
     */
    ClockEventHandler eventHandler;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_control_menu_content;
	}

	@Override
	protected void onInit() {

	    Bundle bundle = getArguments();

        // The arguments must hold a Clock under extra_clock, because getClockType is called on it
        // below without a check. The Instance is only passed on to the event handler.
        clock = (Clock) bundle.getSerializable("extra_clock");
        instance = (Instance) bundle.getParcelable("instance");

        editItem = (WebClientMenuItem) findView(R.id.item_edit);
        deleteItem = (WebClientMenuItem) findView(R.id.item_delete);
        disableItem = (WebClientMenuItem) findView(R.id.item_disable);
        skipItem = (WebClientMenuItem) findView(R.id.item_skip);

        editItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        disableItem.setOnClickListener(this);
        skipItem.setOnClickListener(this);

        // The logic must exist before refreshMenuItems runs, because that method calls canSkip on
        // it.
        clockLogic = LogicFactory.getAlarmLogic(activity.getApplicationContext());
        eventHandler = new ClockEventHandler(activity, this, clockLogic);

        refreshMenuItems();

        // clocks of type 30 can be neither edited nor disabled
        if (clock.getClockType() == 30) {
            editItem.setVisibility(View.GONE);
            disableItem.setVisibility(View.GONE);

            // Among these clocks, loop type 17 also loses the skip item, which leaves only delete.
            if (clock.getLoopType() == 17) {
                skipItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStep(int operate) {
        // Only step code 4 ends the activity; every other step leaves the menu open.
        if (operate == 4) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_edit:
                eventHandler.editClock(clock, instance);
                break;
            case R.id.item_delete:
                eventHandler.showDeleteConfirm(clock, instance);
                break;
            case R.id.item_disable:
                // The new state is saved through clockLogic and also set on the local Clock, so
                // refreshMenuItems reads it.
                boolean enable = !clock.isActive();
                clockLogic.setClockEnabled(clock.getId(), enable);
                clock.setActive(enable);

                // Sent in-process only, with CalendarHandleAction set to 1, so that receivers
                // learn the calendar data changed.
                Intent intent = new Intent(
                        "com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
                intent.putExtra("CalendarHandleAction", 1);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        intent);

                // finish() only asks for the activity to close, so refreshMenuItems below still
                // runs.
                activity.finish();
                refreshMenuItems();
                break;
            case R.id.item_skip:
                eventHandler.showPreFinishConfirm(clock);
                // The labels are refreshed as soon as showPreFinishConfirm returns.
                refreshMenuItems();
                break;
        }
    }

	/**
	 * Does nothing without a clock. While the clock is active the toggle shows the close icon and
	 * the disable label; otherwise it shows the open icon and the enable label. The skip label
	 * reads btn_skip_new when canSkip allows and btn_pre otherwise. Child views are looked up by
	 * id and skipped if absent.
	 */
	private void refreshMenuItems() {
	    if (clock != null) {
            int iconResId = clock.isActive() ? R.drawable.ic_menu_item_close
                    : R.drawable.ic_menu_item_open;
            int btnResId = clock.isActive() ? R.string.btn_disable_new
                    : R.string.btn_enable_new;
            ImageView imageView = (ImageView) disableItem
                    .findViewById(R.id.imv_item_icon);
            if (imageView != null) {
                imageView.setImageResource(iconResId);
            }
            TextView textView = (TextView) disableItem
                    .findViewById(R.id.tv_item_title);
            if (textView != null && btnResId != 0) {
                textView.setText(btnResId);
            }

            btnResId = clockLogic.canSkip(clock) ? R.string.btn_skip_new
                    : R.string.btn_pre;
            textView = (TextView) skipItem.findViewById(R.id.tv_item_title);
            if (textView != null && btnResId != 0) {
                textView.setText(btnResId);
            }
        }
	}
}
