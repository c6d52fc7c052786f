/*
 * Lists the Google accounts bound to one calendar as rows, with an add-account row last, and lets
 * the user start a new binding or unbind one. The calendar is set only by newInstance, and
 * refreshAccountRows reads it when onCreateView builds the rows. Each account row is tagged with
 * its bound key. CalendarChangeReceiver finds rows by that tag to refresh their sync state, and
 * onClick reads the tag to choose between binding and an unbind dialog handled by
 * UnbindConfirmListener or UnbindCancelListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.List;

public final class GoogleAccountFragment extends Fragment
    implements View.OnClickListener
{
    /**
     * Application context set in onCreateView. updateAccountRow uses it for sync checks, and
     * UnbindConfirmListener uses it for the store and for broadcasts.
     */
    Context appContext;

    /**
     * Registered in onCreateView, then unregistered and nulled in onDestroyView(). A new one is created
     * when the view is created again.
     */
    private BroadcastReceiver calendarReceiver = new CalendarChangeReceiver(this);

    ZCalendar calendar;
    /**
     * Root view from onCreateView; the rows go in its inner R.id.container group, and the receiver
     * searches it by tag.
     */
    ViewGroup container;
    /**
     * Every bound key from the last refresh, Google or not; onClick treats a size of one as
     * removing the last binding.
     */
    private List<String> accountKeys;

    public static GoogleAccountFragment newInstance(ZCalendar calendar)
    {
        GoogleAccountFragment fragment = new GoogleAccountFragment();
        fragment.calendar = calendar;
        return fragment;
    }

    /**
     * Clears and rebuilds the rows: one per two-part key of type com.google, then the add row. For
     * example, with one Google key and one key of another type, two rows are built (one account
     * row and the add row), while accountKeys holds both keys.
     */
    void refreshAccountRows()
    {
        ViewGroup container = (ViewGroup) this.container.findViewById(R.id.container);
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        accountKeys = calendar.getBindUids();
        for (String accountKey : accountKeys) {
            // A bound key splits into the account type and the account name.
            String[] segments = CalendarShareUtils.splitKey(accountKey);
            if (segments.length == 2 && "com.google".equals(segments[0])) {
                addAccountRow(inflater, container, accountKey, segments[1], false);
            }
        }

        addAccountRow(inflater, container, null, null, true);
    }

    /**
     * The add row gets a null tag, the add-account text, the Google icon and a hidden divider. An
     * account row gets its key as tag, its name as text and no icon. updateAccountRow returns at
     * once for the add row because its key is null.
     */
    private void addAccountRow(LayoutInflater inflater, ViewGroup container, String accountKey, String name, boolean adder) {
        View view = inflater.inflate(R.layout.calendar_setting_thirdparty_item, container, false);

        String tag;
        int iconId = 0;
        int dividerVisible = View.VISIBLE;
        if (adder) {
            tag = null;
            name = getString(R.string.add_google_account);
            iconId = R.drawable.google_account_tag;
            dividerVisible = View.GONE;
        } else {
            tag = accountKey;
        }

        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        textView.setText(name);

        view.findViewById(R.id.divider).setVisibility(dividerVisible);
        updateAccountRow(view, accountKey, name);

        view.setTag(tag);
        view.setOnClickListener(this);

        container.addView(view);
    }

    /**
     * Shows the syncing text and the progress view while CaldavManager reports the account as
     * syncing; otherwise shows the account name with progress hidden. A null or non-Google key
     * leaves the row as it is.
     */
    void updateAccountRow(View view, String accountKey, String accountName) {
        if (accountKey == null) {
            return;
        }
        String[] segments = CalendarShareUtils.splitKey(accountKey);
        if (segments.length == 2 && "com.google".equals(segments[0])) {
            boolean syncing = CaldavManager.getInstance(appContext).isSyncing(segments[0], segments[1]);
            View progressView = view.findViewById(R.id.progress);
            TextView textView = (TextView) view.findViewById(R.id.content);
            if (syncing) {
                progressView.setVisibility(View.VISIBLE);
                textView.setText(R.string.event_syncing);
            } else {
                progressView.setVisibility(View.GONE);
                textView.setText(accountName);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // A null inflater returns no view, and no receiver is registered.
        if (inflater == null) {
            return null;
        }

        Activity activity = getActivity();
        appContext = activity.getApplicationContext();

        container = (ViewGroup) inflater.inflate(R.layout.calendar_setting_for_google, parent, false);
        refreshAccountRows();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        filter.addAction("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
        if (calendarReceiver == null) {
            calendarReceiver = new CalendarChangeReceiver(this);
        }
        lbm.registerReceiver(calendarReceiver, filter);

        return container;
    }

    // Stops listening for calendar and sync broadcasts.
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(calendarReceiver);
        calendarReceiver = null;
    }

    public void onClick(View view)
    {
        // A null tag marks the add row, which starts Google binding for this calendar.
        String tag = (String) view.getTag();

        if (tag == null) {
            CalendarHelper.bindGoogleCalendar(getActivity(), calendar);
            return;
        }

        String[] segments = CalendarShareUtils.splitKey(tag);
        if (segments.length != 2 || !"com.google".equals(segments[0])) {
            return;
        }

        // With one bound key, the dialog shows the unbind-all text, and confirming changes the
        // whole calendar rather than removing one key.
        boolean unbindAll = accountKeys.size() == 1;
        int msg = unbindAll ? R.string.unbind_all_google_cal_tip : R.string.unbind_google_cal_tip;
        String message = getString(msg, segments[1]);

        DialogInterface.OnClickListener okListener = new UnbindConfirmListener(this, unbindAll, tag);
        DialogInterface.OnClickListener cancelListener = new UnbindCancelListener(this);

        AlertDialog dialog = DialogFactory.createBuilder(getActivity())
                .setTitle(R.string.prompt)
                .setMessage(message)
                .setPositiveButton(R.string.yes, okListener)
                .setNegativeButton(R.string.not, cancelListener)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
