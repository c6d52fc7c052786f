package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of a card's note: a plain TextView the card makes selectable and collapsible.
 */
public class NewTextView extends TextView {
    public NewTextView(Context context) {
        super(context);
    }

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
