/*
 * List adapter for subscriptions that sorts the given list in place once, at construction, then
 * binds each row to a title, a state label and an optional description. The comparator puts items
 * with a description ahead of those without, and getView reads rows from the stored, sorted list.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.ListBaseAdapter;
import com.torvonix.android.zdcalendar.live.util.SubscriptionUtils.Subscription;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class UpdateClocksAdapter extends ListBaseAdapter<Subscription> {
    private List<Subscription> items;
    private Context context;

    public UpdateClocksAdapter(Context context, List<Subscription> items) {
        super(context, items);
        this.context = context;
        this.items = items;

        // Collections.sort reorders the caller's list itself, not a copy.
        Collections.sort(this.items, new UpdateItemComparator());
    }

    static final class UpdateItemComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            Subscription s1 = (Subscription) o1;
            Subscription s2 = (Subscription) o2;

            boolean hasDescription = StringUtils.isNotEmpty(s1.description);
            boolean otherHasDescription = StringUtils.isNotEmpty(s2.description);

            // Example: A with a description against B without returns -1, so A comes first
            // whatever the states.
            if (hasDescription && !otherHasDescription) {
                return -1;
            } else if ((!hasDescription) && otherHasDescription) {
                return 1;
            } else if (hasDescription && otherHasDescription) {
                // UPDATE and OPEN count as one group here, so only the description decides: OPEN
                // 'b' against UPDATE 'a' is positive and puts 'a' first.
                if (s1.state == Subscription.State.UPDATE || s1.state == Subscription.State.OPEN) {
                    if (s2.state == Subscription.State.UPDATE || s2.state == Subscription.State.OPEN) {
                        return s1.description.compareTo(s2.description);
                    }
                }

                // Equal states also fall back to the description; different states compare in
                // reverse declaration order, so the later-declared state sorts first.
                if (s1.state.equals(s2.state)) {
                    return s1.description.compareTo(s2.description);
                }
                return s2.state.compareTo(s1.state);

            } else if ((!hasDescription) && (!otherHasDescription)) {
                // Without any descriptions only the reverse state order counts; equal states
                // return 0 and, because Collections.sort is stable, keep their input order.
                return s2.state.compareTo(s1.state);
            }

            return 0;
        }

        @Override
        public final boolean equals(Object obj) {
            return false;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UpdateItemViewHolder holder;

        // Inflates only when no recycled row is given and stores the holder as its tag, so
        // recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_update_clocks_list_item, null);

            holder = new UpdateItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (UpdateItemViewHolder) convertView.getTag();
        }

        Subscription clock = items.get(position);
        holder.titleView.setText(clock.title);

        // Stays empty, giving a blank label, if the state matches none of the cases.
        String text = "";
        switch (clock.state) {
        case UPDATE:
            text = getContext().getString(R.string.update_state_update);
            break;
        case EXPIRED:
            text = getContext().getString(R.string.update_state_expired);
            break;
        case OPEN:
            text = getContext().getString(R.string.update_state_open);
            break;
        case CLOSE:
            text = getContext().getString(R.string.update_state_close);
            break;
        case DELETE:
            text = getContext().getString(R.string.update_state_delete);
            break;
        }
        holder.stateView.setText(text);

        String description = clock.description;
        // Recycled rows are reset either way; GONE collapses the description line instead of
        // leaving blank space.
        if (StringUtils.isNotEmpty(description)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(description);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    final static class UpdateItemViewHolder {
        TextView titleView;
        TextView stateView;
        TextView timeView;
    }
}
