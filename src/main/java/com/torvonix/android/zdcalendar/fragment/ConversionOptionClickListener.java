/*
 * Handles a pick in the conversion options dialog: it stores the chosen mode on the fragment,
 * marks the row in the dialog's adapter, redraws the fragment's date and result text, then closes
 * the dialog after a 300 ms delay.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionsDialog;

final class ConversionOptionClickListener implements AdapterView.OnItemClickListener {
    final LunarSolarConvertFragment fragment;
    final OptionsDialog.Options optionsBuilder;

    ConversionOptionClickListener(LunarSolarConvertFragment owner, OptionsDialog.Options optionsBuilder) {
        this.fragment = owner;
        this.optionsBuilder = optionsBuilder;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is the first entry of conversionOptions, so only it means solar-to-lunar; any
        // other row turns the mode off.
        fragment.isSolarToLunar = position == 0;
        fragment.selectedOption = position;
        fragment.conversionText.setText(fragment.conversionOptions.get(fragment.selectedOption));
        ((SingleChoiceAdapter) optionsBuilder.adapter).setSelected(fragment.selectedOption);
        fragment.updateDateText();
        fragment.updateResult();
        adapterView.postDelayed(new DismissOptionsRunnable(this), 300);
    }
}
