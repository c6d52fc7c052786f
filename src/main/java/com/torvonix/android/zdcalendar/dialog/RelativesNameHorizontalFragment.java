/*
 * Picker that shows relative names as a single row of a GridView sized to fit them all, plus a
 * show-grid button. Item clicks and the button set selectedIndex and call notifyResult, and
 * getValue turns that index into a name or, one past the end, a marker. The names come only from
 * newInstance and are not put in an arguments bundle.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.common.AppCounter;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;

import java.util.List;

public final class RelativesNameHorizontalFragment extends PickerFragment {

    public static RelativesNameHorizontalFragment newInstance(List<String> names) {

        RelativesNameHorizontalFragment fragment = new RelativesNameHorizontalFragment();
        fragment.names = names;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.relatives_name_horizontal_panel, container, false);
        // Each column is a fifth of the screen width, for example 216 px on a screen 1080 px wide.
        int columnWidth = AppCounter.getScreenSize(getActivity())[0] / 5;
        GridView gridView = new GridView(getActivity());
        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setGravity(Gravity.CENTER);
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_divider);
        gridView.setHorizontalSpacing(spacing);
        gridView.setBackgroundColor(getResources().getColor(R.color.relatives_name_grid_view_divider));
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // With a null list, no grid is added and no listeners are set.
        if (names != null) {
            // The width is n columns plus n−1 gaps, so AUTO_FIT produces exactly one column per
            // name. For example, six names with 216 px columns and 2 px spacing give 6 × 218 − 2 =
            // 1306 px.
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    (names.size() * (columnWidth + spacing) - spacing), ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setAdapter(new RelativesNameAdapter(getActivity(), names));
            LinearLayout horizontalContainer = (LinearLayout) view.findViewById(R.id.horizontal_container);
            horizontalContainer.addView(gridView);
            gridView.setOnItemClickListener(new RelativesNameItemClickListener(this));
            view.findViewById(R.id.show_grid).setOnClickListener(new RelativesNameShowGridClickListener(this));
        }

        return view;
    }

    @Override
    public final Object getValue() {
        // When selectedIndex equals names.size(), as the show-grid listener sets it,
        // R.id.show_grid is returned as an Integer marker.
        return ((selectedIndex < names.size()) ? names.get(selectedIndex) : Integer.valueOf(R.id.show_grid));
    }

    /**
     * Adapter that turns each name into a relatives_name_item TextView.
     */
    private final class RelativesNameAdapter extends BaseListAdapter<String> {

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            String name = getItem(position);
            TextView textView = (TextView) convertView;
            // Reuses a recycled TextView when one is passed in; inflates a new one only
            // when convertView is null.
            if (convertView == null) {
                textView = (TextView) getInflater().inflate(R.layout.relatives_name_item,
                        parent, false);
            }
            textView.setText(name);
            return textView;
        }

        public RelativesNameAdapter(Context context, List<String> names) {
            super(context, names);
        }
    }

    int selectedIndex;
    List<String> names = null;
}
