/*
 * Shows a grid with one cell per given name plus a final "more" cell, and reports the clicked
 * choice through ResultFragment's listener. Each cell's view id is its index.
 * RelativeNameClickListener copies that id into selectedIndex, and getResult then turns it into
 * either the chosen name or a marker for the "more" cell.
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

public final class RelativesNameFragment extends ResultFragment {
    private static final String ARG_NAMES = "names";
    private List<String> names = null;
    /**
     * Index of the last clicked cell; it is 0 before any click.
     */
    int selectedIndex;

    /**
     * names is kept in this field and in the fragment arguments, so it is restored on recreation
     * before onCreateView.
     */
    public static RelativesNameFragment newInstance(List<String> names) {
        RelativesNameFragment relativesNameDialogActivity = new RelativesNameFragment();
        relativesNameDialogActivity.names = names;
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_NAMES, new ArrayList<String>(names));
        relativesNameDialogActivity.setArguments(args);
        return relativesNameDialogActivity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the field starts as null, so the list is read back from the arguments
        // saved in newInstance.
        if (names == null && getArguments() != null)
            names = getArguments().getStringArrayList(ARG_NAMES);
        View view = inflater.inflate(R.layout.relatives_name_grid_panel, container, false);
        RelativesNameGridView nameGridView = (RelativesNameGridView)view.findViewById(R.id.name_grid);
        RelativeNameClickListener nameClickListener = new RelativeNameClickListener(this);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        int nameCount = names.size();
        // With three names, the cells get ids 0, 1 and 2, and the "more" cell gets id 3.
        for (int currentId = 0; currentId < nameCount; currentId++) {
            TextView nameView = (TextView)layoutInflater.inflate(R.layout.relatives_name_item, nameGridView, false);
            nameView.setId(currentId);
            nameView.setText(names.get(currentId));
            nameView.setOnClickListener(nameClickListener);
            nameGridView.addView(nameView);
        }
        View moreView = layoutInflater.inflate(R.layout.relatives_name_item_more, nameGridView, false);
        moreView.setId(nameCount);
        moreView.setOnClickListener(nameClickListener);
        nameGridView.addView(moreView);
        return view;
    }

    @Override
    public final Object getResult() {
        // Any index at or past the name count is the "more" cell. It is reported as the Integer id
        // of its layout resource instead of a String, so listeners must check the result's type.
        if (selectedIndex < names.size())
            return names.get(selectedIndex);
        else
            return Integer.valueOf(R.layout.relatives_name_item_more);
    }
}
