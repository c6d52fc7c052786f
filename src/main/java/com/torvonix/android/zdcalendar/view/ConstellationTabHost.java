/*
 * Wraps a TabHost inflated from a layout and fills it from a list of tab names, using for each tab
 * a text indicator tagged with its name. setTabs builds the tabs, hands content creation to a
 * factory and tab changes to a listener, both built around this view, and then selects and
 * highlights the first name. highlightTab recolours every indicator and picks the tab strip
 * background by position.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public class ConstellationTabHost extends FrameLayout {
	private TabHost tabHost;
	private String tabNames[];
	
	TabHost.OnTabChangeListener tabChangeListener = null;
	
	View[] tabViews;
	String currentTab;

	public ConstellationTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ConstellationTabHost(Context context) {
		super(context);
		init();
	}

	public ConstellationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Needs setTabs first, since it walks tabNames; only positions 0 to 2 set a strip background,
	 * so any other tab keeps the previous one.
	 */
	final void highlightTab(String tabName) {
		for (String tab : tabNames) {
			// Every indicator is recoloured; setTabs tags each indicator with its tab's name.
			boolean highlight = tabName.equals(tab);
			TextView tv = (TextView) findViewWithTag(tab);
			int colorResId = highlight ? R.color.fortune_tab_activated : R.color.fortune_tab_no_activated;
			tv.setTextColor(getResources().getColor(colorResId));
		}

		View tabWidget = findViewById(android.R.id.tabs);
		switch (indexOfTab(tabName)) {
		case 0:
			tabWidget.setBackgroundResource(R.drawable.fortune_tabs_left);
			break;
		case 1:
			tabWidget.setBackgroundResource(R.drawable.fortune_tabs_center);
			break;
		case 2:
			tabWidget.setBackgroundResource(R.drawable.fortune_tabs_right);
			break;
		}
	}
	
	/**
	 * Linear search by equals; returns -1 when the name is absent.
	 */
	final int indexOfTab(String tab) {
		for (int i = 0; i < tabNames.length; ++i) {
			if (tab.equals(tabNames[i])) {
				return i;
			}
		}
		return -1;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.constellation_tab_host, this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
	}

	public final String getCurrentTab() {
		return tabHost.getCurrentTabTag();
	}

	public final void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
		tabChangeListener = listener;
	}

	/**
	 * The array must hold at least one name, since the first one is selected at the end; the
	 * method always returns true.
	 */
	public final boolean setTabs(String tabNames[], View[] vs) {
		this.tabNames = tabNames;
		this.tabViews = vs;
		
		ConstellationTabContentFactory factory = new ConstellationTabContentFactory(this);

		for (int i = 0; i < this.tabNames.length; ++i) {
			String tabName = this.tabNames[i];
			TabHost.TabSpec sp = tabHost.newTabSpec(tabName);

			View tabIndicator = LayoutInflater.from(this.getContext()).inflate(R.layout.fortune_tab, null);
			TextView title = (TextView) tabIndicator;
			title.setText(tabName);
			// The tag is what lets highlightTab find this indicator with findViewWithTag.
			title.setTag(tabName);
			sp.setIndicator(tabIndicator).setContent(factory);
			tabHost.addTab(sp);
		}

		tabHost.setOnTabChangedListener(new ConstellationTabChangeListener(this));
		
		final String tabName = tabNames[0];
		int i = indexOfTab(tabName);
		if (i >= 0) {
			currentTab = tabName;
			tabHost.setCurrentTab(i);
			highlightTab(currentTab);
		}
		
		return true;
	}
}
