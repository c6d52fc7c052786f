/*
 * Opens the direction choice dialog on click. It first hides the soft keyboard when the shared
 * static flag is set, then builds the dialog once and reuses it on later clicks.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.DirectionAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionDialog;
import com.torvonix.android.zdcalendar.dialog.OptionDialogConfig;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class DirectionPickerClickListener implements View.OnClickListener {
	final DateCalculationFragment fragment;

	DirectionPickerClickListener(DateCalculationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
        // Same hide block as the other listeners: clearing the static flag makes later clicks skip
        // it until the flag is set again.
        if (DateCalculationFragment.keyboardHideEnabled) {
            View view = fragment.getActivity().findViewById(android.R.id.content);
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.keyboardHideEnabled = false;
            fragment.intervalText.setCursorVisible(false);
        }

        // The dialog is created only on the first click and cached on the fragment. Its adapter's
        // initial selection comes from isBackward at that moment; later changes reach it through
        // DirectionItemClickListener calling select on the same adapter.
        if (fragment.directionDialog == null) {
            OptionDialogConfig config = new OptionDialogConfig();
            config.title = fragment.getString(R.string.app_date_calculation);
            config.adapter = new DirectionAdapter(fragment.getActivity(),
                    fragment.directionLabels, fragment.isBackward ? 0 : 1);
            // The config is handed to the item listener so it can reach the adapter it holds when
            // a row is picked.
            config.itemClickListener = new DirectionItemClickListener(this, config);
            fragment.directionDialog = new OptionDialog(fragment.getActivity(), config);
        }

        fragment.directionDialog.show();
	}
}
