package com.torvonix.android.zdcalendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Theme picker for one widget id. It shows one tab per style and a preview of the selected style,
 * and OK saves the style name for the widget.
 */
public class MonthlyCalendarConfigure extends Activity
    implements android.view.View.OnClickListener
{

    private int appWidgetId;
    private List<MonthlyCalendarAdapter> adapters;
    private int selectedIndex;
    private LinearLayout tabContainer;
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
        // Width 0 with weight 1 gives every tab an equal share of the row.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, -1, 1.0F);
        LayoutInflater layoutinflater = LayoutInflater.from(this);
        for(int i = 0; i < adapters.size(); i++)
        {
            MonthlyCalendarAdapter monthlycalendaradapter = (MonthlyCalendarAdapter)adapters.get(i);
            ViewGroup viewgroup = (ViewGroup)layoutinflater.inflate(R.layout.widget_configure_tab_item, null);
            ((TextView)viewgroup.findViewById(R.id.name)).setText(monthlycalendaradapter.getTitle());
            ((ImageView)viewgroup.findViewById(R.id.icon)).setImageResource(monthlycalendaradapter.getInfo().iconRes);
            // The tag holds the tab's index into adapters, and onClick reads it back.
            viewgroup.setTag(Integer.valueOf(i));
            viewgroup.setOnClickListener(this);
            tabContainer.addView(viewgroup, layoutparams);
        }

    }

    /**
     * Sizes the square preview. It is 300dp when the free width and height both exceed that;
     * otherwise it takes the smaller of the two. Free width is the screen width minus 30dp. Free
     * height also subtracts the other children's heights and 40dp. Example: 320px free width and
     * 500px free height give 320x320.
     */
    private void computePreviewSize()
    {
        View view = findViewById(R.id.previewContainer);
        int k = CalendarUtils.dpToPx(this, 300F);
        int l = CalendarUtils.dpToPx(this, 300F);
        ViewGroup viewgroup = (ViewGroup)view.getParent();
        int i1 = viewgroup.getChildCount();
        // total height taken by the other children
        int k1 = 0;
        for(int l1 = 0; l1 < i1; l1++)
        {
            View view1 = viewgroup.getChildAt(l1);
            if(view1.getId() != R.id.previewContainer)
            {
                android.view.ViewGroup.LayoutParams layoutparams = view1.getLayoutParams();
                k1 += layoutparams.height;
            }
        }

        int i = ViewUtils.getScreenWidth(this) - CalendarUtils.dpToPx(this, 30F);
        int j1 = ViewUtils.getScreenHeight(this) - k1 - CalendarUtils.dpToPx(this, 40F);
        if(i > k && j1 > l)
        {
            previewHeight = l;
            previewWidth = k;
            return;
        }
        if(i > j1)
        {
            previewHeight = j1;
            previewWidth = j1;
            return;
        } else
        {
            previewHeight = i;
            previewWidth = i;
            return;
        }
    }

    private View getTabView(int i)
    {
        return tabContainer.getChildAt(i);
    }

    private void selectTab(int i)
    {
        MonthlyCalendarAdapter monthlycalendaradapter = (MonthlyCalendarAdapter)adapters.get(i);
        // Clears the old tab before highlighting the new one. selectedIndex is updated last, so it
        // still names the old tab here.
        getTabView(selectedIndex).setBackgroundResource(R.color.transparent);
        getTabView(i).setBackgroundResource(R.color.widget_configure_tab_selected);
        ((TextView)findViewById(R.id.description)).setText(monthlycalendaradapter.getInfo().description);
        View view = getLayoutInflater().inflate(monthlycalendaradapter.getLayoutRes(), null);
        FrameLayout framelayout = (FrameLayout)findViewById(R.id.previewContainer);
        // The preview is inflated afresh on each selection, so the previous one is removed first.
        framelayout.removeAllViews();
        // 17 is Gravity.CENTER, so the fixed-size preview sits centered in the container.
        framelayout.addView(view, new android.widget.FrameLayout.LayoutParams(previewWidth, previewHeight, 17));
        selectedIndex = i;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.ok:
        {
            // The style is saved by entry name, and createAdapter resolves that name back to an
            // id.
            int i1 = ((Integer)adapters.get(selectedIndex).getStyleId()).intValue();
            String s = getResources().getResourceEntryName(i1);
            GlobalPrefs.setWidgetTheme(this, appWidgetId, s);
            BaseMonthlyCalendarWidget.updateWidget(this, appWidgetId);
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", appWidgetId);
            // -1 is RESULT_OK. The host expects the appWidgetId extra with it to keep the new
            // widget.
            setResult(-1, intent);
            String s1 = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId).provider.getClassName();
            if(!TextUtils.equals(s1, MonthlyCalendarWidget.class.getName()))
                TextUtils.equals(s1, MonthlyCalendarWidget4x4.class.getName());
            finish();
            break;
        }

        case R.id.cancel:
            // 0 is RESULT_CANCELED, which tells the host the widget was not configured.
            setResult(0);
            finish();
            break;

        case R.id.tabItem:
        {
            int i = ((Integer)view.getTag()).intValue();
            // Clicking the tab that is already selected does nothing.
            if(i != selectedIndex)
                selectTab(i);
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
        // The result is set to cancelled first, so leaving without OK reports the widget as
        // unconfigured.
        setResult(0);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.widget_configure);
        Bundle bundle1 = getIntent().getExtras();
        if(bundle1 != null)
            appWidgetId = bundle1.getInt("appWidgetId", 0);
        if(appWidgetId == 0)
            finish();
        Class class1 = BaseMonthlyCalendarWidget.findWidgetClass(this, appWidgetId);
        adapters = new ArrayList<MonthlyCalendarAdapter>();
        List<MonthlyCalendarAdapter> list = adapters;
        // Tabs follow insertion order, so index 0, the dark transparent style, is selected first.
        MonthlyCalendarAdapter monthlycalendaradapter = new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_DarkTransparent, class1);
        list.add(monthlycalendaradapter);
        List<MonthlyCalendarAdapter> list1 = adapters;
        MonthlyCalendarAdapter monthlycalendaradapter1 = new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_LightTransparent, class1);
        list1.add(monthlycalendaradapter1);
        List<MonthlyCalendarAdapter> list2 = adapters;
        MonthlyCalendarAdapter monthlycalendaradapter2 = new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_Transparent, class1);
        list2.add(monthlycalendaradapter2);
        List<MonthlyCalendarAdapter> list3 = adapters;
        MonthlyCalendarAdapter monthlycalendaradapter3 = new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_BlueWhite, class1);
        list3.add(monthlycalendaradapter3);
        // Tabs must exist and the preview size must be known before selectTab uses them.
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
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop()
    {
        FlurryReporter.endFlurrySession(this);
        super.onStop();
    }
}
