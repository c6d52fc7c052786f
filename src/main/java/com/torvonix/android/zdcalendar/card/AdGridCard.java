/*
 * Grid ad card that lays items out two per row, so row n shows items 2n and 2n+1 side by side,
 * each with its image and title. The number of rows is limited by both the schema's show count and
 * the item count, each rounded down to an even number, so an odd last item is never shown. Each
 * half stores its item index in its tag and gets a click listener built from the adapter.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.ItemSchema;

public class AdGridCard extends AdBaseCard {
    public AdGridCard(Context context) {
        super(context);
    }

    public AdGridCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CardAdapter createAdapter() {
        return new GridRowAdapter();
    }

    @Override
    protected final void onBindEmpty() {
    }

    /**
     * Holds one row's views plus the item indices of its left and right halves.
     */
    private static final class GridItemHolder {
        public SimpleDraweeView leftImg;
        public TextView leftTitle;
        public SimpleDraweeView rightImg;
        public TextView rightTitle;
        public View leftContainer;
        public View rightContainer;
        public int leftIndex;
        public int rightIndex;

        public GridItemHolder(View itemView, int position) {
            leftContainer = itemView.findViewById(R.id.left_container);
            rightContainer = itemView.findViewById(R.id.right_container);
            leftImg = (SimpleDraweeView) itemView.findViewById(R.id.left_img);
            leftTitle = (TextView) itemView.findViewById(R.id.left_title);
            rightImg = (SimpleDraweeView) itemView.findViewById(R.id.right_img);
            rightTitle = (TextView) itemView.findViewById(R.id.right_title);

            // Indices are computed when the holder is created; position 2 gives 4 and 5.
            leftIndex = position * 2;
            rightIndex = position * 2 + 1;
        }
    }

    final class GridRowAdapter extends CardAdapter {
        final AdGridCard card = AdGridCard.this;
        @Override
        public final int getCount() {
            // A card without items shows no rows.
            if (items == null)
                return 0;

            // Integer division rounds down to an even number, so a show count of 5 becomes 4.
            int showCount = AdGridCard.this.showCount / 2 * 2;
            int allCount = items.size() / 2 * 2;

            // Takes the smaller even count and halves it: a show count of 5 with 7 items gives
            // min(4, 6) / 2 = 2 rows.
            return (showCount > allCount ? allCount / 2 : showCount / 2);
        }

        @Override
        @SuppressLint("InflateParams")
        public final View getView(int position, View convertView) {
            GridItemHolder holder;
            if (convertView == null) {
                // Inflated without a parent, which is why the InflateParams lint warning is
                // suppressed.
                convertView = LayoutInflater.from(AdGridCard.this.getContext()).inflate(R.layout.feed_ad_grid_item, null);
                holder = new GridItemHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Both reads stay in range because getCount counts only complete pairs.
            ItemSchema left = items.get(position * 2);
            ItemSchema right = items.get(position * 2 + 1);

            holder.leftTitle.setText(left.getMainTitle());
            loadImage(left.getImgUrl(), holder.leftImg);

            holder.rightTitle.setText(right.getMainTitle());
            loadImage(right.getImgUrl(), holder.rightImg);

            // The index goes into the tag so it travels with the clicked view to the listener.
            holder.leftContainer.setTag(holder.leftIndex);
            holder.leftContainer.setOnClickListener(new AdGridClickListener(this));

            holder.rightContainer.setTag(holder.rightIndex);
            holder.rightContainer.setOnClickListener(new AdGridTagClickListener(this));

            return convertView;
        }
    }
}
