/*
 * A card header bar that inflates its own layout holding a title, a more button and a change
 * button. The owning card sets the title, shows either button, and stores a listener, jump info
 * and clock on the bar. Each button's click listener is built with this bar as its argument.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;

public class CardViewActionBar extends LinearLayout {
	private View divider;
	private TextView titleView;
	private TextView moreButton;
	private TextView changeButton;

	ActionListener listener;
	Clock clock;
	CardJumpInfo jumpInfo;
	int style;
	int mode;
	int count;
	int cardId;
	int cardType;
	int position;

	public interface ActionListener {
		public void onAction();
	}

	public CardViewActionBar(Context context) {
		super(context);
		initView(context);
	}

	public CardViewActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this bar as the root attaches the layout's views to it, so the lookups
		// below search the bar's own children.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.card_view_action_bar, this);
		titleView = (TextView) viewRoot.findViewById(R.id.title);
		moreButton = (TextView) viewRoot.findViewById(R.id.more_btn);
		changeButton = (TextView) viewRoot.findViewById(R.id.change_btn);
		divider = viewRoot.findViewById(R.id.divider_bar);
	}

	/**
	 * Setting a title before the view is found is ignored rather than failing.
	 */
	public final void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Makes the change button visible and gives it a new click listener each time it is called.
	 */
	public final void refresh() {
		changeButton.setVisibility(View.VISIBLE);
		changeButton.setOnClickListener(new ActionBarLikeClickListener(this));
	}

	/**
	 * The click listener is set even when false hides the button, so it is ready whenever the
	 * button is shown again.
	 */
	public final void setMoreVisible(boolean moreData) {
		moreButton.setVisibility(moreData ? View.VISIBLE : View.GONE);
		moreButton.setOnClickListener(new ActionBarShareClickListener(this));
	}

	public final void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the jump target and clock; no view changes here.
	 */
	public final void setMoreJump(CardJumpInfo jumpInfo, Clock clock) {
		this.jumpInfo = jumpInfo;
		this.clock = clock;
	}
}
