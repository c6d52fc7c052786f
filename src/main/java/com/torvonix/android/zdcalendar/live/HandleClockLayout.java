/*
 * A RelativeLayout that inflates the handle clock layout into itself and keeps its state layout
 * and state image. The style comes from the first entry of the styleable array, defaulting to 1.
 * selectedState starts at -1, and the checked and locked flags start false.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ResourceIds;

public class HandleClockLayout extends RelativeLayout {
	private int style;
	public boolean isChecked;
	public boolean isLocked;

	private ImageView stateImage;
	private ViewGroup stateLayout;
	private int selectedState;
	private boolean flag;

	public HandleClockLayout(Context context) {
		super(context);
		this.style = 1;
		this.selectedState = -1;
		this.flag = false;

		this.isChecked = false;
		this.isLocked = false;
		initView();
	}

	public HandleClockLayout(Context context, AttributeSet atts) {
		super(context, atts);
		this.style = 1;
		this.selectedState = -1;
		this.flag = false;
		this.isChecked = false;
		this.isLocked = false;
		TypedArray a = context.obtainStyledAttributes(atts,
				ResourceIds.Styleable.handleClockLayoutAttrs);
		// Index 0 of the styleable array; 1 when the attribute is absent.
		this.style = a.getInt(0, 1);
		// The TypedArray is returned for reuse and must not be read after this call.
		a.recycle();
		initView();
	}

	/**
	 * Both constructors call this last, so the fields are already set before the children are
	 * inflated and looked up.
	 */
	private void initView() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.handle_clock_layout, this);

		this.stateLayout = ((ViewGroup) findViewById(R.id.layout_state));
		this.stateImage = ((ImageView) findViewById(R.id.img_state));
	}
}
