/*
 * Supplies header pages for the birthday list, one per Instance in the list given at construction.
 * Each page shows the event title, the days left, an optional age and the user's icon. Pages come
 * from a pool of three inflated views chosen by position modulo 3, so pages three apart share one
 * view, which is rebound and re-added on each call. The count is the list size, and the
 * view/object check is identity because the build call returns the view itself.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.aa;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

final class BirthdayHeadPagerAdapter extends aa {
	Activity activity;
	private List<View> viewPool;
	private List<Instance> instances;

	public BirthdayHeadPagerAdapter(Activity activity, List<Instance> list) {
		// A null list is rejected here, before the count or bind calls can read it.
		if (list == null)
			throw new IllegalArgumentException();
		this.activity = activity;
		viewPool = new ArrayList();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// three head views are reused by all pages
		for (int index = 0; index < 3; index++) {
			View view = inflater.inflate(R.layout.birthday_event_list_head, null);
			viewPool.add(view);
		}
		instances = list;
	}

	@Override
	public final Object a(ViewGroup container, int position) {
		Instance instance = null;
		if (position < instances.size()) {
			instance = (Instance) instances.get(position);
		}
		// Example: positions 1 and 4 both use pool slot 1. A view that still has a parent is
		// removed from the container first, so addView below is not handed a child that is already
		// attached.
		View view = viewPool.get(position % 3);
		if (view.getParent() != null) { 
			container.removeView(view);
		}
		Event event = instance.event;
		String description = event.title != null ? event.title : "";
		TextView descTextView = (TextView) view.findViewById(R.id.next_desc);
		Paint paint = descTextView.getPaint();
		// The title is shortened with the description view's own Paint, so the measurement matches
		// the font it will be drawn in.
		description = ViewUtils.ellipsizeWithPaint(description, paint, 10);
		int age = EventUtils.getAge(instance);
		// Whole days from today to the instance time. A value of 0 selects the "today" string, and
		// any other value is formatted into the text.
		int day = SimpleDate.daysBetween(SimpleDate.today(), SimpleDate.fromMillis(instance.time));
		String text;
		if (day == 0) {
			text = activity.getString(R.string.birthday_list_head_desc_today,
									EventUtils.NAME_SLOT);
		} else {
			text = activity.getString(R.string.birthday_list_head_desc,
									EventUtils.NAME_SLOT, day);
		}
		// args[0] and args[1] are the pieces on either side of the age position. When there is no
		// age they are joined directly.
		String[] args = EventUtils.splitAtAgeMarker(text, description);
		SpannableString spannableString;
		if (age < 0) {
			spannableString = new SpannableString(args[0] + args[1]);
		} else {
			int nextYearAge = age;
			String ageString = activity.getString(R.string.x_age, nextYearAge);
			spannableString = new SpannableString(args[0] + ageString + args[1]);
			int color = activity.getResources().getColor(R.color.birthday_event_list_head_age);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// The colour span covers only the age text. For example, an args[0] of length 6 and an
			// age string of length 3 give a span from 6 to 9. Flag 33 is
			// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			int start = args[0].length();
			spannableString.setSpan(colorSpan, start, start
					+ ageString.length(), 33);
		}
		descTextView.setText(spannableString);
		ImageView iconView = (ImageView) view.findViewById(R.id.next_icon);
		Drawable icon = EventUtils.loadUserIconDrawable(activity, event.iconPath);
		iconView.setImageDrawable(icon);
		// A new listener is set on every bind, so clicks follow the instance currently shown in
		// the reused view.
		view.setOnClickListener(new BirthdayHeadClickListener(this, instance));
		container.addView(view);
		return view;
	}

	@Override
	public final boolean a(View view, Object object) {
		return view == object;
	}

	/**
	 * Left empty: views stay in the pool and are detached only when they are next reused.
	 */
	@Override
	public final void b(View view, int position) {
	}

	@Override
	public final void b(ViewGroup container, int position) {
	}

	@Override
	public final int a() {
		return instances.size();
	}
}
