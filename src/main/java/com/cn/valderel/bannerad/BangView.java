/*
 * Horizontal bar view built entirely in code, with no inflated layout: a narrow image strip on the
 * left, then two equally weighted panels, each holding an icon pinned to the top centre and a text
 * label centred in the panel. Images are loaded from ResourceLoader by file name. One filled
 * GradientDrawable with a 2-pixel stroke is made once and set as the background of the strip and
 * of both panels. The attrs go only to the superclass.
 */
package com.cn.valderel.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.valderel.tools.ResourceLoader;

public class BangView extends LinearLayout
{

    /**
     * One instance is shared by the strip and both panels, so changing its colour or stroke shows
     * on all three at once.
     */
    private GradientDrawable borderDrawable;
    private Context          context;
    private ImageView        bangImage;
    private RelativeLayout   centerLayout;
    private RelativeLayout   closeLayout;
    private TextView         closeText;
    private TextView         centerText;
    
	public BangView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// FILL_PARENT on both axes makes the bar take all the space its parent offers.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		int borderColor = Color.parseColor("");
		int fillColor = Color.parseColor("");
		GradientDrawable border = new GradientDrawable();
		border.setColor(fillColor);
		border.setStroke(2, borderColor);
		borderDrawable = border;
		setLayoutParams(layoutParams);
		setBackgroundColor(-7039852);
		setOrientation(HORIZONTAL);
		bangImage = new ImageView(this.context);
		// Fixed 30-pixel width in raw pixels, not scaled by density, with full height; the strip
		// takes its width before the weighted panels divide the rest.
		LinearLayout.LayoutParams bangImageParams = new LinearLayout.LayoutParams(30, LayoutParams.FILL_PARENT);
		bangImage.setLayoutParams(bangImageParams);
		bangImage.setBackgroundDrawable(borderDrawable);
		bangImage.setImageBitmap(ResourceLoader.getInstance(context).loadBitmap("bang_back_telrolia_sdk.png"));
		addView(bangImage);
		centerLayout = new RelativeLayout(context);
		centerLayout.setBackgroundDrawable(borderDrawable);
		ImageView centerImageView = new ImageView(context);
		// The icon is a fixed 30x30 pixel box pinned to the top centre, while the label is centred
		// in the whole panel, so on a short panel the two can overlap.
		RelativeLayout.LayoutParams centerImageLayout = new RelativeLayout.LayoutParams(30, 30);
		centerImageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerImageView.setLayoutParams(centerImageLayout);
		centerImageView.setBackgroundDrawable(ResourceLoader.getInstance(context).loadDrawable("i_w_telrolia_sdk.png"));
		centerImageView.setPadding(0, 5, 0, 0);
		centerLayout.addView(centerImageView);
		centerText = new TextView(context);
		RelativeLayout.LayoutParams centerTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerText.setLayoutParams(centerTextLayout);
		centerText.setTextColor(-15035199);
		centerText.setTextSize(12.0F);
		centerText.setText("");
		centerLayout.addView(centerText);
		// Width 0 with weight 1.0, matched by the close panel, makes the two panels split the
		// width the strip leaves; e.g. in a 330-pixel bar each gets 150.
		LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
		addView(centerLayout, centerLayoutParams);
		closeLayout = new RelativeLayout(context);
		closeLayout.setBackgroundDrawable(borderDrawable);
		ImageView closeImageView = new ImageView(context);
		// The close icon is smaller, 20x20, but placed like the centre icon: top centre, with its
		// label centred beneath it.
		RelativeLayout.LayoutParams closeImageLayout = new RelativeLayout.LayoutParams(20, 20);
		closeImageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		closeImageView.setLayoutParams(closeImageLayout);
		closeImageView.setBackgroundDrawable(ResourceLoader.getInstance(context).loadDrawable("x_telrolia_sdk.png"));
		closeImageView.setPadding(0, 5, 0, 0);
		closeLayout.addView(closeImageView);
		closeText = new TextView(context);
		RelativeLayout.LayoutParams closeTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeText.setLayoutParams(closeTextLayout);
		closeText.setTextColor(-15035199);
		closeText.setTextSize(12.0F);
		closeText.setText("");
		closeLayout.addView(closeText);
		LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
		// Child order fixes the layout left to right: strip, centre panel, close panel.
		addView(closeLayout, closeLayoutParams);
	}
}
