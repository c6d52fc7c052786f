/*
 * Configuration screen for a monthly calendar widget that is being placed. onCreate builds four
 * themed MonthlyCalendarAdapters for the widget's provider class, then makes one tab per theme,
 * sizes a square preview and selects the first tab. Tapping a tab swaps the preview and
 * description; OK stores the chosen style's resource name as the widget's theme, redraws the
 * widget and returns RESULT_OK with the id, while Cancel or backing out returns RESULT_CANCELED.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCalendarConfigure extends Activity
    implements android.view.View.OnClickListener
{

    /**
     * 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without extras counts as
     * invalid.
     */
    private int appWidgetId;
    /**
     * List index, tab tag and the tab's child index in tabContainer all match.
     */
    private List<MonthlyCalendarAdapter> adapters;
    /**
     * Starts at 0, so the first theme is preselected.
     */
    private int selectedIndex;
    private LinearLayout tabContainer;
    /**
     * Preview size in pixels, set by computePreviewSize; selectTab reads both fields.
     */
    private int previewHeight;
    private int previewWidth;

    public MonthlyCalendarConfigure()
    {
        appWidgetId = 0;
        selectedIndex = 0;
        previewHeight = 0;
        previewWidth = 0;
    }

    private void buildTabs()
    {
        tabContainer = (LinearLayout)findViewById(R.id.widgetTabs);
        ViewUtils.applyRepeatTile(tabContainer);
        // Width 0 with weight 1 on one shared params object makes all tabs split the row evenly.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        LayoutInflater inflater = LayoutInflater.from(this);
        for(int i = 0; i < adapters.size(); i++)
        {
            MonthlyCalendarAdapter adapter = adapters.get(i);
            ViewGroup tab = (ViewGroup)inflater.inflate(R.layout.widget_configure_tab_item, null);
            ((TextView)tab.findViewById(R.id.name)).setText(adapter.getTitle());
            ((ImageView)tab.findViewById(R.id.icon)).setImageResource(adapter.getInfo().iconRes);
            // onClick reaches its tab case only when the inflated tab's id is R.id.tabItem, then
            // reads this tag to pick the adapter.
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this);
            tabContainer.addView(tab, layoutParams);
        }

    }

    /**
     * Fits a square preview of at most 300dp per side. Free width is the screen less 30dp, and
     * free height is the screen less the other children's heights and 40dp. When both exceed the
     * maximum the maximum is used; otherwise both sides take the smaller free value. With a 900 px
     * maximum, free width 1000 and free height 700, both sides become 700.
     */
    private void computePreviewSize()
    {
        View view = findViewById(R.id.previewContainer);
        int maxWidth = CalendarUtils.dpToPx(this, 300F);
        int maxHeight = CalendarUtils.dpToPx(this, 300F);
        ViewGroup parent = (ViewGroup)view.getParent();
        int childCount = parent.getChildCount();
        // total height taken by the other children
        int othersHeight = 0;
        for(int index = 0; index < childCount; index++)
        {
            View child = parent.getChildAt(index);
            if(child.getId() != R.id.previewContainer)
            {
                // Counts declared layout heights, since this runs in onCreate before any measuring
                // pass.
                othersHeight += child.getLayoutParams().height;
            }
        }

        int freeWidth = ViewUtils.getScreenWidth(this) - CalendarUtils.dpToPx(this, 30F);
        int freeHeight = ViewUtils.getScreenHeight(this) - othersHeight - CalendarUtils.dpToPx(this, 40F);
        if(freeWidth > maxWidth && freeHeight > maxHeight)
        {
            previewHeight = maxHeight;
            previewWidth = maxWidth;
            return;
        }
        if(freeWidth > freeHeight)
        {
            previewHeight = freeHeight;
            previewWidth = freeHeight;
            return;
        } else
        {
            previewHeight = freeWidth;
            previewWidth = freeWidth;
            return;
        }
    }

    private View getTabView(int index)
    {
        return tabContainer.getChildAt(index);
    }

    /**
     * Clears the old highlight before setting the new one, so on the first call, where index
     * equals selectedIndex, the same tab is cleared and then highlighted.
     */
    private void selectTab(int index)
    {
        MonthlyCalendarAdapter adapter = adapters.get(index);
        getTabView(selectedIndex).setBackgroundResource(R.color.transparent);
        getTabView(index).setBackgroundResource(R.color.widget_configure_tab_selected);
        ((TextView)findViewById(R.id.description)).setText(adapter.getInfo().description);
        // The theme's layout is inflated again on each call, and the container keeps only the
        // newest preview.
        View view = getLayoutInflater().inflate(adapter.getLayoutRes(), null);
        FrameLayout container = (FrameLayout)findViewById(R.id.previewContainer);
        container.removeAllViews();
        // The fixed-size preview sits centered in the container.
        container.addView(view, new android.widget.FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER));
        selectedIndex = index;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.ok:
        {
            // Saved by resource entry name, which the provider's createAdapter turns back into an
            // id with getIdentifier.
            int styleId = adapters.get(selectedIndex).getStyleId();
            String styleName = getResources().getResourceEntryName(styleId);
            GlobalPrefs.setWidgetTheme(this, appWidgetId, styleName);
            // Runs after the theme is saved, because the redraw builds its adapter from the stored
            // theme.
            BaseMonthlyCalendarWidget.updateWidget(this, appWidgetId);
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The host expects the appWidgetId extra with RESULT_OK to keep the new widget.
            setResult(RESULT_OK, intent);
            String providerClassName = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId).provider.getClassName();
            if(!TextUtils.equals(providerClassName, MonthlyCalendarWidget.class.getName()))
                TextUtils.equals(providerClassName, MonthlyCalendarWidget4x4.class.getName());
            finish();
            break;
        }

        case R.id.cancel:
            // RESULT_CANCELED tells the host the widget was not configured.
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.tabItem:
        {
            // The tag set in buildTabs gives the adapter index; tapping the selected tab does
            // nothing.
            int index = ((Integer)view.getTag()).intValue();
            if(index != selectedIndex)
                selectTab(index);
            break;
        }

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Set first so that backing out, or an early finish, reports cancellation and the host
        // drops the widget.
        setResult(RESULT_CANCELED);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_configure);
        Bundle extras = getIntent().getExtras();
        if(extras != null)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();
        // Every adapter gets this class, which is BaseMonthlyCalendarWidget when the id belongs to
        // no listed provider.
        Class providerClass = BaseMonthlyCalendarWidget.findWidgetClass(this, appWidgetId);
        adapters = new ArrayList<MonthlyCalendarAdapter>();
        adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_DarkTransparent, providerClass));
        adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_LightTransparent, providerClass));
        adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_Transparent, providerClass));
        adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_BlueWhite, providerClass));

        // Order matters: selectTab reads the tab views from buildTabs and the size from
        // computePreviewSize.
        buildTabs();
        computePreviewSize();
        selectTab(selectedIndex);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Started here and ended in onStop, so each visible period opens and closes one reporting
        // session.
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop()
    {
        FlurryReporter.endFlurrySession(this);
        super.onStop();
    }
}
