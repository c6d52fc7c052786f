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

/**
 * Grid of names plus a trailing "more" cell; each cell's view id doubles as its index into names.
 */
public final class RelativesNameGridFragment extends PickerFragment {

    public static RelativesNameGridFragment newInstance(List<String> relativenames) {
        RelativesNameGridFragment relativesnamegridfragment = new RelativesNameGridFragment();
        relativesnamegridfragment.names = relativenames;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("relativenames", new ArrayList<String>(relativenames));
        relativesnamegridfragment.setArguments(bundle);
        return relativesnamegridfragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.relatives_name_grid_panel, container, false);
        RelativesNameGridView gridview = (RelativesNameGridView) view.findViewById(R.id.name_grid);
        View.OnClickListener onclicklistener = new RelativesNameClickListener(this);
        LayoutInflater layoutinflater = getActivity().getLayoutInflater();

        if (names == null) {
            names = getArguments().getStringArrayList("relativenames");
        }
        int i = names.size();
        for (int j = 0; j < i; j++) {
            TextView textview1 =
                    (TextView) layoutinflater.inflate(R.layout.relatives_name_item, gridview, false);
            // The view id is the name's index; the click listener reads it back as selectedIndex.
            textview1.setId(j);
            textview1.setText(names.get(j));
            textview1.setOnClickListener(onclicklistener);
            gridview.addView(textview1);
        }

        View textview = layoutinflater.inflate(R.layout.relatives_name_item_more, gridview, false);
        // The "more" cell gets id names.size(), one past the last name, so getValue can tell it
        // apart from a name.
        textview.setId(i);
        textview.setOnClickListener(onclicklistener);
        gridview.addView(textview);
        return view;
    }

    @Override
    public final Object getValue() {
        // An index of names.size() or more returns the "more" layout id instead of a name, so
        // callers get either a String or an Integer.
        return ((selectedIndex < names.size()) ? names
                .get(selectedIndex) : Integer.valueOf(R.layout.relatives_name_item_more));
    }

    private List<String> names = null;
    int selectedIndex;
}
