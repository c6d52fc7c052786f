/*
 * Builds the views for an option list in the event editor from a fixed array of labels, restyling
 * a recycled view when one is given instead of inflating a new one. A focused option gets the
 * focused background and white text, while the others get the normal background and the
 * editor_button_group_text_selected colour.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.view.OptionViewFactory;

final class EditorOptionAdapter implements OptionViewFactory {
    private Context context;
    /**
     * Labels read by the index passed to getView; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] options;

    public EditorOptionAdapter(final Context context,
                               final String[] options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public final View getView(int index, boolean focused, View v, ViewGroup parent) {
        TextView textView;
        if (v == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.editor_panel_option, parent, false);
        } else {
            // A recycled view must be the TextView inflated from editor_panel_option, since it is
            // cast directly.
            textView = (TextView) v;
        }
        // Both branches set the background and the colour, so a recycled view that was focused
        // before loses its focused look.
        if (focused) {
            textView.setBackgroundResource(R.drawable.event_editor_option_focused);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.event_editor_option_normal);
            textView.setTextColor(context.getResources().getColor(
                    R.color.editor_button_group_text_selected));
        }

        String s = options[index];
        if (!s.equals(textView.getText())) {
            // 只有选项变化的时候，才重新设置text
            textView.setText(s);
        }
        return textView;
    }
}
