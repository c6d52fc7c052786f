/*
 * Dialog result callback that finishes the fragment's activity, passes the supplied context to
 * CalendarUtils.openEncodedUri, and then calls a static method through ReflectUtil.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ReflectUtil;

final class MonthlyRestartCallback implements DialogFactory.ContextCallback {
    MonthlyRestartCallback(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Context context) {
        // getActivity() must not be null here. Every later call uses the context argument rather
        // than the activity.
        owner.getActivity().finish();
        CalendarUtils.openEncodedUri(context);
        // The class and method come from FlurryReporter.configPart1 and configPart2. The target
        // takes one int parameter and receives 0.
        ReflectUtil.invokeStaticMethod(FlurryReporter.configPart1, FlurryReporter.configPart2,
                new Class[]{int.class}, new Object[]{0});
    }

    final MonthlyCalendarFragment owner;
}
