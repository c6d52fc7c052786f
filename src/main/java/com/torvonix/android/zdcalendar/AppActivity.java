/*
 * Hosts one tool page, chosen by the integer extra "launch_app". The switch maps known codes to
 * fragments, and any other value, including a missing extra, opens CalendarFragment. The intent's
 * extras become the fragment's arguments. Key presses go to the fragment first. A new intent calls
 * BaseTopbarFragment.reset() but keeps the current fragment. Analytics sessions follow the
 * lifecycle callbacks.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.torvonix.android.zdcalendar.fragment.AuspiciousDayFragment;
import com.torvonix.android.zdcalendar.fragment.BaseTopbarFragment;
import com.torvonix.android.zdcalendar.fragment.CalendarFragment;
import com.torvonix.android.zdcalendar.fragment.ConstellationFragment;
import com.torvonix.android.zdcalendar.fragment.DateCalculationFragment;
import com.torvonix.android.zdcalendar.fragment.DateIntervalFragment;
import com.torvonix.android.zdcalendar.fragment.FestivalListFragment;
import com.torvonix.android.zdcalendar.fragment.LunarSolarConvertFragment;
import com.torvonix.android.zdcalendar.fragment.WeekCountFragment;
import com.torvonix.android.zdcalendar.fragment.ZodiacQueryFragment;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;

public class AppActivity extends FragmentActivity{

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction ;
	/**
	 * The page added in onCreate; onKeyDown sends keys to it.
	 */
	BaseTopbarFragment fragment;
        private String fragmentClassName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: the tool page is added again below, from the intent.
		super.onCreate(null);
		setContentView(R.layout.fragment_layout);
		// The tools read the almanac's names (zodiac animals) without a context of their own.
		AlmanacUtils.init(this);
		fragmentManager = getSupportFragmentManager();
		// One transaction is opened before the switch and committed once after it.
		fragmentTransaction = fragmentManager.beginTransaction();
		
		// Defaults to 0 when the extra is absent, which falls into the default branch, as does the
		// unlisted code 3.
		int app = getIntent().getIntExtra("launch_app", 0);
		switch (app) {
		case 1:
			fragment = new AuspiciousDayFragment();
                        fragmentClassName = AuspiciousDayFragment.class.getName();
			break;
		case 2:
			fragment = new ConstellationFragment();
                        fragmentClassName = ConstellationFragment.class.getName();
			break;
		case 4:
			fragment = new FestivalListFragment();
                        fragmentClassName = FestivalListFragment.class.getName();
			break;
		case 5:
			fragment = new ZodiacQueryFragment();
                        fragmentClassName = ZodiacQueryFragment.class.getName();
			break;
		case 6:
			fragment = new LunarSolarConvertFragment();
                        fragmentClassName = LunarSolarConvertFragment.class.getName();
			break;
		case 7:
			fragment = new DateIntervalFragment();
                        fragmentClassName = DateIntervalFragment.class.getName();
			break;
		case 8:
			fragment = new DateCalculationFragment();
                        fragmentClassName = DateCalculationFragment.class.getName();
		 	break;
		 case 9:
			fragment = new WeekCountFragment();
                        fragmentClassName = WeekCountFragment.class.getName();
			break;
		default:
			fragment = new CalendarFragment();
                        fragmentClassName = CalendarFragment.class.getName();
			break;

		}
		
		if(fragment != null){
			
			// The whole extras bundle, including "launch_app", becomes the fragment's arguments.
			fragment.setArguments(getIntent().getExtras());
			fragmentTransaction.add(R.id.fragment, fragment);
			// The commit is scheduled on the main thread, so the fragment attaches after onCreate
			// returns.
			fragmentTransaction.commit();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The fragment sees each key first; returning true consumes the key and skips the
    	// activity's default handling.
    	if(fragment.handleKeyDown(keyCode)){
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called here, so getIntent still returns the launching intent, and the
        // page stays the same.
        super.onNewIntent(intent);
        BaseTopbarFragment.reset();
    }

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}
}
