/*
 * Applies a choice from the before/after dialog. Row 0 sets pushAhead and row 1 clears it, then
 * the fragment's label and the dialog's checked row follow, and the dialog closes 300 ms later.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionsDialog;

final class BeforeAfterItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BeforeAfterClickListener parent;
    final OptionsDialog.Options builder;
    BeforeAfterItemClickListener(BeforeAfterClickListener parent, OptionsDialog.Options builder) {
        this.parent = parent;
        this.builder = builder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        parent.fragment.pushAhead = position == 0;
        parent.fragment.beforeOrAfterText.setText(
                parent.fragment.beforeAfterOptions.get(parent.fragment.pushAhead ? 0 : 1));
        ((SingleChoiceAdapter) builder.adapter).setSelected(position);
        // Dismissal is posted on the list view rather than done at once. The result is not
        // recalculated until the next query.
        adapter.postDelayed(new DismissOptionRunnable(this), 300);
    }
}
