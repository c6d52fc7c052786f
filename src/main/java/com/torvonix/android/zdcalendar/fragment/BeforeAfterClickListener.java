/*
 * Handles a click on the before/after label. It first hides the soft keyboard when the shared
 * canHideKeyboard flag allows, then shows a single-choice dialog of the two direction options. The
 * dialog is kept in the fragment, and its row clicks go to BeforeAfterItemClickListener.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionsDialog;

final class BeforeAfterClickListener implements android.view.View.OnClickListener {
    final DateCalculationFragment fragment;
    BeforeAfterClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Hiding uses the window token of the activity's content view. Clearing the static flag
        // and the cursor makes later hide requests do nothing until the interval field is touched
        // again.
        if (DateCalculationFragment.canHideKeyboard) {
            View aView = fragment.getActivity().findViewById(android.R.id.content);
            IBinder token = aView.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) fragment.getActivity()
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.canHideKeyboard = false;
            fragment.intervalText.setCursorVisible(false);
        }

        // Built only on the first click and reused after that. The first checked row (0 when
        // pushAhead, else 1) is chosen once, and the item listener keeps it current.
        if (fragment.optionDialog == null) {
            OptionsDialog.Options builder = new OptionsDialog.Options();
            builder.title = fragment.getString(R.string.app_date_calculation);
            builder.adapter = new SingleChoiceAdapter(fragment.getActivity(), fragment.beforeAfterOptions,
                    fragment.pushAhead ? 0 : 1);
            final OptionsDialog.Options finalBuilder = builder;
            // The item listener holds this same options object so it can reach the adapter later.
            builder.listener = new BeforeAfterItemClickListener(this, finalBuilder);
            fragment.optionDialog = new OptionsDialog(fragment.getActivity(), builder);
        }
        fragment.optionDialog.show();
    }

}
