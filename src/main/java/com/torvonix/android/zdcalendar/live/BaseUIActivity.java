/*
 * Wraps every subclass screen in a shared frame made of the base layout with a title bar. onCreate
 * installs that frame through the superclass setContentView, and then applies the application's
 * clock theme. Each setContentView overload is final and adds the subclass view into the base_body
 * container with match_parent in both directions. Title changes also go to the title_middle view.
 * Subclasses must call super.onCreate before their own setContentView, because base_body only
 * exists once the frame is installed.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;

public abstract class BaseUIActivity extends BaseActivity {

    protected int titleLeftIconRes = -1;

    private RelativeLayout titleLayout;

    protected void onInitView() { }

    protected void onInitData() { }

    protected void onLoadData() { }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is hosted inside a parent activity, the back key goes to the parent,
        // which then decides how to handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getParent() != null) {
                return getParent().onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

	public void hideTitle() {
		findViewById(R.id.app_title_layout).setVisibility(View.GONE);
	}
	
    protected final void setTitleBarVisible(boolean visible) {
        findViewById(R.id.app_title_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider is shown and hidden together with the title bar.
        findViewById(R.id.app_title_layout_divider).setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    protected boolean isTitleVisible() {
    	return findViewById(R.id.app_title_layout).getVisibility() == View.VISIBLE;
    }
    
    //显示title上的右键图标
    protected final void showRightMenuIcon() {
        ImageView rightIcon = (ImageView) findViewById(R.id.title_icon_right);
        rightIcon.setImageResource(R.drawable.ic_webclient_menu_more);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new RefreshClickListener(this));
    }

    //显示title上的左键图标
    protected final void showLeftBackIcon() {
        ImageView leftIcon = (ImageView) findViewById(R.id.title_icon_left);
        leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(new NavClickListener(this));
    }
    
    protected final void showLeftIcon() {
    	ImageView icon = (ImageView) findViewById(R.id.title_icon_left);
    	icon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling super bypasses the final overrides below, which would otherwise try to add the
        // frame into base_body before base_body exists.
        super.setContentView(R.layout.base);

        setVisible(true);

        //设置title
        setTitle(getTitle());

        // The cast fails if the app's application class is not ZDCalendarApplication.
        ZDCalendarApplication application = (ZDCalendarApplication) getApplication();
        application.getClockTheme(application.getApplicationContext()).applyTheme(this);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout params of the XML root; the View overload
        // then supplies match_parent.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public final void setContentView(View view) {
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((LinearLayout) findViewById(R.id.base_body)).addView(view, layoutParams);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // The layoutParams argument is ignored, so this view also gets match_parent in both
        // directions.
        setContentView(view);
    }

    @Override
    public void setTitle(int resId) {
        // A resId of 0 or below is ignored and leaves the current title unchanged.
        if (resId > 0) {
            setTitle(getString(resId));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        final TextView titleMiddle = (TextView) findViewById(R.id.title_middle);
        // title_middle may not exist yet, for example when setTitle runs before the frame is
        // installed; in that case only the activity title is updated.
        if (titleMiddle != null) {
            titleMiddle.setText(title);
            titleMiddle.setOnClickListener(new HelpClickListener(this));
        }
    }
}
