/*
 * A base for detail screens that can show a control menu for a clock. bindClock inflates the menu
 * stub the first time it runs. For LocalClockDetailActivity, unless the current instance's event
 * type is 4, it adds ControlMenuFragment with the clock and instance as arguments. The menu
 * layout's visibility serves as the title state: onInitView toggles it, and hideTitle and onPause
 * hide it.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.fragment.ControlMenuFragment;
import com.torvonix.android.zdcalendar.live.BaseUIActivity;
import com.torvonix.android.zdclock.model.Clock;

public class BaseDetailActivity extends BaseUIActivity {
	private ControlMenuFragment clockFragment;
	/**
	 * Subclasses must set this before calling bindClock for the fragment to receive it.
	 */
	protected Instance currentInstance;
	private Clock clock;
	RelativeLayout menuLayout;
	private Activity activity;

	@Override
    protected final void onInitView() {
		// Flips the menu between shown and gone on each call.
		boolean visible = menuLayout.getVisibility() == View.VISIBLE;
		menuLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

	/**
	 * The activity given here supplies the views to search, and may be an activity other than this
	 * one.
	 */
	protected final void bindClock(Activity activity, Clock clock) {
		this.activity = activity;
		this.clock = clock;
		if (this.clock != null) {
			// A ViewStub can inflate only once, so later calls reuse the existing menuLayout.
			if (menuLayout == null) {
				ViewStub stub = (ViewStub) this.activity.findViewById(R.id.vs_menu_dialog);
				stub.inflate();
				menuLayout = (RelativeLayout) this.activity.findViewById(R.id.rl_webclient_menu_layout);
				menuLayout.setOnClickListener(new HideViewClickListener(this));
			}

			if (this.activity instanceof LocalClockDetailActivity
					&& !(currentInstance != null && currentInstance.event.type == 4)) {
				showRightMenuIcon();
				clockFragment = new ControlMenuFragment();
				Bundle args = new Bundle();
				args.putSerializable("extra_clock", this.clock);
				args.putParcelable("instance", currentInstance);
				clockFragment.setArguments(args);
				// Allows the commit even after state has been saved, at the cost of the fragment
				// not being restored with that state.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.rl_webclient_menu_layout, clockFragment).commitAllowingStateLoss();
			}
		}
	}

    @Override
    protected void onLoadData() {
        finish();
    }

    @Override
    public final void hideTitle() {
    	if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
    	}
    }

    @Override
    public final boolean isTitleVisible() {
        // Returns false until bindClock has inflated the menu.
        return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Hides the menu before pausing, so it is closed when the screen returns.
        hideTitle();
        super.onPause();
    }

}
