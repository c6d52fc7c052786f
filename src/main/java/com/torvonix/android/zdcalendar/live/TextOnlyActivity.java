/*
 * Shows text passed through intent extras in a selectable TextView under a title bar with a back
 * icon. A copy button is offered only when the text contains a link prefix, and its
 * CopyTextClickListener reads the package-private text field.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public class TextOnlyActivity extends BaseUIActivity {
    /**
     * Matched by plain substring anywhere in the text, not only at the start.
     */
    private static String[] URL_PREFIXES = new String[] { "ed2k://",
            "thunder://", "magnet:?xt=", "http://", "https://" };
    private String titleId;

    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be present and must carry key_text_id, because text is used for contains
        // below without a null check.
        Bundle bundle = getIntent().getExtras();
        titleId = bundle.getString("key_title_id");
        text = bundle.getString("key_text_id");

        setTitleBarVisible(true);
        showLeftIcon();
        showLeftBackIcon();

        setContentView(R.layout.text_only);
        TextView textContext = (TextView) findViewById(R.id.text_context);
        textContext.setText(text);

        // setTextIsSelectable is only available from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textContext.setTextIsSelectable(true);
        }

        // the copy button is only offered when the text holds a link
        boolean containsUrl = false;
        for (String prefix : URL_PREFIXES) {
            // For example, text holding "see http:" followed by a host matches the http prefix and
            // shows the button, while plain prose matches nothing and the button is GONE.
            if (text.contains(prefix)) {
                containsUrl = true;
                break;
            }
        }

        TextView copyBtn = (TextView) findViewById(R.id.copy_btn);
        copyBtn.setVisibility(containsUrl ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden.
        copyBtn.setOnClickListener(new CopyTextClickListener(this));

        setTitle(titleId);
    }

    @Override
    protected final void onLoadData() {
        // Loading data simply closes this screen.
        finish();
    }
}
