/*
 * Picker that shows relative names as a grid of inflated text items followed by a final "more"
 * item. A click stores the item's index and reports either the name or, for the "more" item, a
 * marker value.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.view.RelativesNameGridView;

import java.util.ArrayList;
import java.util.List;

public final class RelativesNameGridFragment extends PickerFragment {

    public static RelativesNameGridFragment newInstance(List<String> names) {
        RelativesNameGridFragment fragment = new RelativesNameGridFragment();
        fragment.names = names;
        Bundle bundle = new Bundle();
        // A copy goes into the arguments so the list can be read back after the fragment is
        // recreated and the field is null.
        bundle.putStringArrayList("relativenames", new ArrayList<String>(names));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.relatives_name_grid_panel, container, false);
        RelativesNameGridView gridView = (RelativesNameGridView) view.findViewById(R.id.name_grid);
        View.OnClickListener clickListener = new RelativesNameClickListener(this);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        if (names == null) {
            names = getArguments().getStringArrayList("relativenames");
        }
        int count = names.size();
        for (int index = 0; index < count; index++) {
            TextView nameView =
                    (TextView) layoutInflater.inflate(R.layout.relatives_name_item, gridView, false);
            // View ids double as list indexes and are read back by RelativesNameClickListener;
            // with four names, the items get ids 0 to 3 and the more item gets 4.
            nameView.setId(index);
            nameView.setText(names.get(index));
            nameView.setOnClickListener(clickListener);
            gridView.addView(nameView);
        }

        View moreView = layoutInflater.inflate(R.layout.relatives_name_item_more, gridView, false);
        moreView.setId(count);
        moreView.setOnClickListener(clickListener);
        gridView.addView(moreView);
        return view;
    }

    @Override
    public final Object getValue() {
        // An index equal to the name count means the more item, reported as the layout id Integer
        // instead of a name.
        return ((selectedIndex < names.size()) ? names
                .get(selectedIndex) : Integer.valueOf(R.layout.relatives_name_item_more));
    }

    private List<String> names = null;
    int selectedIndex;
}
