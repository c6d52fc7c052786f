/*
 * Draws a TextView through an offscreen layer at a set opacity.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView{
	
	private int alpha = 0xFF;

	public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Full opacity draws directly, and zero or less draws nothing. Values in between render
		// into a layer with that alpha, which restore composites back onto the canvas.
		if(alpha >= 0xFF) {
			super.onDraw(canvas);
		} else if(alpha > 0) {
			canvas.saveLayerAlpha(null, alpha, Canvas.MATRIX_SAVE_FLAG |
					Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
					Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			
			super.onDraw(canvas);
			
			canvas.restore();
		}
	}


}
