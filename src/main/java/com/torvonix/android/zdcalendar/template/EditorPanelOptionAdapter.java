/*
 * Builds the option cells for an editor panel from a fixed string array: a cell is inflated once
 * and then reused, its background and text colour mark whether it is the selected option, and its
 * text comes from options at the same position.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.view.OptionViewFactory;

final class EditorPanelOptionAdapter implements OptionViewFactory {

    private Context context;
    private String[] options;

    public EditorPanelOptionAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public final View createView(int position, boolean selected, View convertView,
            ViewGroup parent) {
        TextView item;
        // A recycled view is cast straight to TextView, so editor_panel_option must have a
        // TextView at its root.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            item = (TextView) inflater.inflate(R.layout.editor_panel_option, parent, false);
        } else {
            item = (TextView) convertView;
        }

        if (selected) {
            item.setBackgroundResource(R.drawable.event_editor_option_focused);
            item.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            item.setBackgroundResource(R.drawable.event_editor_option_normal);
            item.setTextColor(context.getResources().getColor(R.color.editor_button_group_text_selected));
        }
        String option = options[position];
        // setText runs only when the text differs, so a reused cell already showing this option is
        // left untouched.
        if (!option.equals(item.getText())) {
            item.setText(option);
        }
        return item;
    }
}
