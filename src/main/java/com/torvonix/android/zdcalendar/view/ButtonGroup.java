/*
 * Shows a row or column of option views built by a ViewFactory and tracks the checked ones in a
 * BitSet indexed by child position. A click resolves the child's index and goes through
 * selectOption or deselectOption. These flip the bit, ask the factory to rebuild only that view,
 * and can notify the listener. In single mode a new selection first clears the old one; in
 * multiple mode a click toggles. A factory must be set before setSingleChoiceCount, because that
 * call rebuilds every option view.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ButtonGroup extends LinearLayout {
	private static final int CHOICE_MODE_SINGLE = 0;
	private static final int CHOICE_MODE_MULTIPLE = 1;

	/**
	 * Bit i set means option i, the child at index i, is checked, so child order must match option
	 * numbers.
	 */
	BitSet checkedOptions = new BitSet();
	private ViewFactory viewFactory;
	private OnSelectionChangeListener changeListener;
	private int optionCount;
    private int mode;

	public ButtonGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonGroup(Context context) {
		super(context);
	}

	/**
	 * Clears children without requesting layout. Each updateOptionView then finds no child at i,
	 * so the factory gets a null convert view and its result is inserted at i.
	 */
	private void rebuildOptionViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < optionCount; i++) {
			updateOptionView(i);
		}
	}

	/**
	 * Selecting an already checked index does nothing. In single mode the previous choice is
	 * cleared first and silently, so a listener gets at most one callback.
	 */
	final void selectOption(int index, boolean notify) {
		if (!checkedOptions.get(index)) {
			if (mode == CHOICE_MODE_SINGLE) {
				// nextSetBit(0) finds the currently checked option; -1 means none, as on the very
				// first selection.
				int checkedIndex = checkedOptions.nextSetBit(0);
				if (checkedIndex >= 0) {
					deselectOption(checkedIndex, false);
				}
			}
			checkedOptions.set(index);
			updateOptionView(index);
			if (notify && changeListener != null) {
				changeListener.onSelectionChanged();
			}
		}
	}

	final void deselectOption(int index, boolean notify) {
		if (checkedOptions.get(index)) {
			checkedOptions.clear(index);
			updateOptionView(index);
			if (notify && changeListener != null) {
				changeListener.onSelectionChanged();
			}
		}
	}

	/**
	 * Lets the factory reuse the current child. A different returned view replaces it at the same
	 * index, keeping indexOfChild equal to the option number. The click listener is set every time
	 * because a new view would not have one.
	 */
	private void updateOptionView(int index) {
		View optionView = getChildAt(index);
		View newView = viewFactory.createView(index, checkedOptions.get(index), optionView, this);
		if (newView != optionView) {
			if (optionView != null) {
				removeViewAt(index);
			}
			addView(newView, index);
		}
		newView.setOnClickListener(clickListener);
	}

	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The child index is the option index, because option views are always inserted at
			// their own index.
			int index = indexOfChild(v);
			if (mode == CHOICE_MODE_SINGLE) {
				selectOption(index, true);
			} else if (mode == CHOICE_MODE_MULTIPLE) {
				if (checkedOptions.get(index)) {
					deselectOption(index, true);
				} else {
					selectOption(index, true);
				}
			}
		}
	};

	private void clearSelection() {
		if (mode == CHOICE_MODE_SINGLE) {
			if (mode != CHOICE_MODE_SINGLE) {
                throw new IllegalAccessError("This method can only be used in single choice mode");
            }

			int checkedIndex = checkedOptions.nextSetBit(0);
			if (checkedIndex >= 0) {
				deselectOption(checkedIndex, false);
			}
		} else if (mode == CHOICE_MODE_MULTIPLE) {
			// getCheckedOptions returns a separate array, so clearing bits inside this loop does
			// not disturb the iteration.
			for (int checkedIndex : getCheckedOptions()) {
				deselectOption(checkedIndex, false);
			}
		}
	}

	public final int getMode() {
        return mode;
    }

	public final void setSingleChoiceCount(int count) {
		if (count <= 0) {
			throw new IllegalArgumentException("Option count should be greater than 0");
		}
		// Switches to multiple mode, resets the count, clears every check and rebuilds. For
		// example, a count of 3 yields three unchecked views.
		mode = CHOICE_MODE_MULTIPLE;
		optionCount = count;
		checkedOptions.clear();
		rebuildOptionViews();
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// Applies when a child is added without params: each option gets zero size and weight 1 on
		// the main axis, so three options each take a third.
		int orientation = getOrientation();
		if (orientation == HORIZONTAL) {
			return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		}
		if (orientation == VERTICAL) {
			return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		}
		return null;
	}

	public final void setViewFactory(ViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	public final void setOnSelectionChangeListener(OnSelectionChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public final void setCheckedOptions(int[] checkedOptions) {
		if (mode != CHOICE_MODE_MULTIPLE) {
            throw new IllegalAccessError("This method can only be used in multi choice mode");
        }

		// The old selection is cleared and the new indices are selected without notification, so
		// the listener never fires here; a null array leaves nothing checked.
		clearSelection();
		if (checkedOptions != null) {
			for (int opt : checkedOptions) {
				selectOption(opt, false);
			}
		}
	}

	public final Integer[] getCheckedOptions() {
		if (mode != CHOICE_MODE_MULTIPLE) {
            throw new IllegalAccessError("This method can only be used in multi choice mode");
        }

		List<Integer> checkedList = new ArrayList<Integer>();
		// Starting at -1 makes the first search begin at bit 0, and the loop stops when nextSetBit
		// returns -1. For example, bits {1, 4} yield [1, 4].
		int index = -1;
		do {
			index = checkedOptions.nextSetBit(index + 1);
			if (index >= 0) {
				checkedList.add(index);
			}
		} while(index >= 0);
		return checkedList.toArray(new Integer[0]);
	}

	public static interface OnSelectionChangeListener {
		void onSelectionChanged();
	}
	
	public static interface ViewFactory {
		public View createView(int position, boolean selected, View convertView, ViewGroup parent);
	}
}
