/*
 * Builds a RelativeLayout that stacks three children in the order they are added: a hidden white
 * 14sp text label, an image centered and sized to fill the layout, and a close icon taken from the
 * platform's stock close drawable. Later children draw above earlier ones, so the close icon sits
 * over the image.
 */
package com.cn.valderel.intad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
    private Context context;
    private TextView textView;
    private ImageView imageView;
    private ImageView closeIcon;
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        textView=new TextView(this.context);
        textView.setWidth(LayoutParams.MATCH_PARENT);
        textView.setHeight(LayoutParams.WRAP_CONTENT);
        textView.setText("text");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        // Starts GONE, so it takes no space and is not drawn until it is made visible.
        textView.setVisibility(GONE);
        this.addView(textView);

        imageView = new ImageView(this.context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        this.addView(imageView);

        closeIcon = new ImageView(this.context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rules pin the icon to the top-right corner, whatever the image's size.
        lp.addRule(ALIGN_PARENT_RIGHT,TRUE);
        lp.addRule(ALIGN_PARENT_TOP,TRUE);
        closeIcon.setLayoutParams(lp);
        closeIcon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        this.addView(closeIcon);

    }
}
