/*
 * Horizontal ad card that shows at most three items side by side, each taking a third of the row's
 * width. The offset field shifts which items appear: display position p maps to item offset + p,
 * wrapped by modulo over the item count. Clicks use the same mapping, so the clicked view and the
 * handled item agree. With more than three items, the title bar's more link is hidden and a page
 * listener is attached to the bar in its place.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.util.StringUtils;

public class AdHorizontalListCard extends AdBaseCard {
    /**
     * Index of the first item shown; package-visible, so code outside this class can change it.
     */
    int offset;

    public AdHorizontalListCard(Context context) {
        super(context);
    }

    public AdHorizontalListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CardAdapter createAdapter() {
        return new HorizontalListAdapter();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.feed_ad_horizontal_list;
    }

    @Override
    protected final void onBindEmpty() {
    }

    @Override
    protected final void onItemClick(View view, int position) {
        // Same mapping as getView: offset 2 with position 2 and 4 items gives 4 % 4 = 0, the first
        // item.
        position = offset + position;
        int allCount = items.size();
        if (position >= allCount) {
            position %= allCount;
        }

        super.onItemClick(view, position);
    }

    @Override
    protected final void onInitView() {
        super.onInitView();

        // A page listener replaces the more link only when there are more items than the three
        // slots; the bar is refreshed after its more link is hidden.
        if (items.size() > 3) {
            CardViewActionBar bar = (CardViewActionBar) findViewById(R.id.title_bar);
            bar.setMoreVisible(false);
            bar.refresh();
            bar.setActionListener(new HorizontalListPageListener(this));
        }
    }

    private static final class HorizontalItemHolder {
        public SimpleDraweeView img;
        public TextView title;
        public TextView buy;

        public HorizontalItemHolder(View view) {
            img = (SimpleDraweeView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
            buy = (TextView) view.findViewById(R.id.buy);
        }
    }

    private final class HorizontalListAdapter extends CardAdapter {
        @Override
        public final void notifyDataChanged() {
            super.notifyDataChanged();
        }

        @Override
        public final int getCount() {
            if (items == null) {
                return 0;
            }

            // At most three views, one per slot.
            return items.size() < 3 ? items.size() : 3;
        }

        @SuppressLint("InflateParams")
        @Override
        public final View getView(int position, View convertView) {
            HorizontalItemHolder holder;

            // For example, offset 4 with position 1 and 5 items gives 5 % 5 = 0.
            position = offset + position;
            int allCount = items.size();
            if (position >= allCount) {
                position %= allCount;
            }

            if (convertView == null) {
                // Passing the card as the parent, without attaching, makes the inflater create
                // layout params, which the next line casts and changes.
                convertView = LayoutInflater.from(AdHorizontalListCard.this.getContext()).inflate(R.layout.feed_ad_horizontal_list_item, AdHorizontalListCard.this, false);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
                // Weight of one third each, so three items share the row's width equally.
                layoutParams.weight = 0.33333334f;

                holder = new HorizontalItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HorizontalItemHolder) convertView.getTag();
            }

            ItemSchema current = items.get(position);

            holder.title.setText(current.getMainTitle());
            // The sub-title view is hidden when empty so a recycled view does not keep the
            // previous item's text.
            if (StringUtils.isNotEmpty(current.getSubTitle())) {
                holder.buy.setVisibility(View.VISIBLE);
                holder.buy.setText(current.getSubTitle());
            } else {
                holder.buy.setVisibility(View.GONE);
            }

            String url = current.getIcon();
            // The icon URL is preferred, and the image URL is the fallback when it is empty.
            if (TextUtils.isEmpty(url)) {
                url = current.getImgUrl();
            }
            loadImage(url, holder.img);
            return convertView;
        }
    }
}
