/*
 * Abstract card with a header made of title, count, icon and note. The two-argument constructor
 * reads those from styleable indices 0, 1, 3 and 4 and a background choice from index 5. The
 * one-argument constructor reads no attributes, leaving an empty title, a hidden count and no icon
 * or note. onInitView inflates the shared layout once, fills the header and routes clicks to this
 * card's onClick. setTitle, showTitle and showNote must wait until onInitView has run, because the
 * view fields are null before that.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ResourceIds;

public abstract class BaseGetupCard extends BaseCard implements View.OnClickListener {

    private TextView titleView;
    private TextView countView;
    private ImageView iconView;
    private TextView noteView;

    private String titleText;
    private String noteText;
    private Drawable icon;
    private boolean showCount;

    public BaseGetupCard(Context context) {
        super(context);
    }

    public BaseGetupCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array =  getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.attrsV);

        // Attribute 5 defaults to true, which selects bg_card2; false selects bg_card_normal.
        boolean bg = array.getBoolean(5, true);
        if (bg) {
            setBackgroundResource(R.drawable.bg_card2);
        } else {
            setBackgroundResource(R.drawable.bg_card_normal);
        }
        titleText = array.getString(0);
        icon = array.getDrawable(3);
        showCount = array.getBoolean(1, false);
        noteText = array.getString(4);
        array.recycle();
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void showTitle() {
        titleView.setVisibility(VISIBLE);
    }

    public final void showNote() {
        noteView.setVisibility(VISIBLE);
    }


    @Override
    protected void onInitView() {
        inflateLayout(R.layout.base_card);

        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.count);
        iconView = (ImageView) findViewById(R.id.icon);
        noteView = (TextView) findViewById(R.id.note);

        if (TextUtils.isEmpty(titleText)) {
            titleText = "";
        }

        titleView.setText(titleText);
        // INVISIBLE rather than GONE keeps the count's space in the header even when it is hidden.
        countView.setVisibility(showCount ? VISIBLE : INVISIBLE);

        // An icon takes priority and hides the note. The note is shown only when there is no icon
        // and its text is non-empty; otherwise its visibility from the layout is left unchanged.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            noteView.setVisibility(GONE);
        } else {
            iconView.setVisibility(GONE);
            if (noteText != null && !"".equals(noteText)) {
                noteView.setVisibility(VISIBLE);
                noteView.setText(noteText);
            }
        }

        setClickable(true);
        setFocusable(true);
        setOnClickListener(this);
    }
}
