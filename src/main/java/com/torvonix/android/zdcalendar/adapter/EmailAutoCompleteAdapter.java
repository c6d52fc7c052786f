/*
 * Builds email suggestions for an input field. updateSuggestions refills the backing list, first
 * with stored candidates that start with the input, then with the input completed by a fixed set
 * of domain suffixes. The filter does no matching itself; it only reports the list and its size.
 * Rows render each suggestion through Html.fromHtml.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import java.util.ArrayList;
import java.util.List;

public final class EmailAutoCompleteAdapter extends BaseListAdapter<String> implements Filterable {

	private static final String[] emailSuffixes = new String[]{
		"@qq.com", "@163.com", "@sina.com", "@gmail.com", "@126.com"
	};
	
	private List<String> candidates;
	private EmailFilter filter;
	
	public EmailAutoCompleteAdapter(Context context, List<String> candidates) {
		// Starts from a new mutable list, because updateSuggestions clears and appends to the
		// backing list through getItems.
		super(context, new ArrayList<String>());
		
		this.candidates = candidates;
	}
	
	public final void updateSuggestions(String input) {
		// Empty input leaves the previous suggestions in place and only notifies.
		if (input.length() > 0) {
    		getItems().clear();

    		if (candidates != null) {
            	for (String c : candidates) {
            		if (c.startsWith(input)) {
            			getItems().add(c);
            		}
            	}
    		}
    		
        	// Input beginning with "@" has no local part, so no suffixes are added.
        	if (!input.startsWith("@")) {
        		String[] result = input.split("@");
        		// String.split drops trailing empty parts, so "bob" and "bob@" both give one part
        		// and get every suffix. "bob@1" gives two parts and keeps only suffixes starting
        		// with "@1". Three or more parts add nothing.
        		switch (result.length) {
				case 1:
		    		for (int i=0; i < emailSuffixes.length; i++) {
		    			String c = result[0] + emailSuffixes[i];
		    			// Skips completions already added from the stored candidates.
		    			if (!getItems().contains(c)) {
		    				getItems().add(c);
		    			}
		    		}
					break;
				case 2:
					result[1] = "@" + result[1];
		    		for (int i=0; i< emailSuffixes.length; i++) {
		    			if (emailSuffixes[i].startsWith(result[1])) {
			    			String c = result[0] + emailSuffixes[i];
			    			if (!getItems().contains(c)) {
			    				getItems().add(c);
			    			}
		    			}
		    		}
					break;
				default:
					break;
				}
        	}
		}
		
		notifyDataSetChanged();
	}
	
    @Override
    public final Filter getFilter() {
        if (filter == null) {
            filter = new EmailFilter();
        }
        return filter;
    }
	
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        EmailItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
            		R.layout.login_user_names_auto_complete_item, null);
            viewHolder = new EmailItemViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (EmailItemViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        viewHolder.text.setText(Html.fromHtml(item));
        return convertView;
	}
	
    private final class EmailFilter extends Filter {

        @Override
        protected  final FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Reports the list as it stands; updateSuggestions must fill it before this runs.
            filterResults.values = EmailAutoCompleteAdapter.this.getItems();
            filterResults.count = getCount();
            return filterResults;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result invalidates the adapter; otherwise the views are refreshed.
            if (results.count > 0) {
            	EmailAutoCompleteAdapter.this.notifyDataSetChanged();
            } else {
            	EmailAutoCompleteAdapter.this.notifyDataSetInvalidated();
            }
        }

    }
	
	final class EmailItemViewHolder {
        TextView text;
    }
}
