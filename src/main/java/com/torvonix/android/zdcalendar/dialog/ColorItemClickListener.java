/*
 * Handles a tap in the color picker list. It stores the chosen color on the owner's calendar,
 * marks that color selected in the adapter, refreshes the preview, posts a color-change event on
 * the shared bus, and schedules the dialog to close.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.ColorSelectAdapter;
import com.torvonix.android.zdcalendar.events.EventBus;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarEditorFragment owner;
    final ColorSelectAdapter colorAdapter;
    final AlertDialog dialog;

    ColorItemClickListener(CalendarEditorFragment owner, ColorSelectAdapter colorAdapter, AlertDialog dialog) {
        this.owner = owner;
        this.colorAdapter = colorAdapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list item is cast to Integer and unboxed, so the color must be an Integer entry in
        // the adapter.
        owner.calendar.color = (Integer) parent.getItemAtPosition(position);
        colorAdapter.setSelectedColor(owner.calendar.color);
        owner.updateColorPreview();
        EventBus.getInstance().post(owner.produceCalendarColorChangedEvent());
        // Close the dialog after a short delay so the new selection is visible
        view.postDelayed(new DismissDialogRunnable(this), 450L);
    }
}
