/*
 * Shows one live content item as a tile with an image, a title and add and like buttons, laid out
 * wide or square according to a styled attribute. bind fills the views and loads the image, using
 * the image view's tag to remember which URL it holds. A new URL is tagged and then loaded from
 * the cache after a 100 ms delay, while the same URL starts a TileDataTask on a new thread
 * instead. showPlaceholder unbinds the item, so any reply TileHandler later receives for it is
 * ignored.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ResourceIds;
import com.torvonix.android.zdcalendar.listener.ClockAddListener;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.util.StringUtils;

import java.lang.ref.WeakReference;

public class LiveContentTile extends FrameLayout implements View.OnClickListener {
    DelayRecycleImageView imageView;
    private LikeClockButton likeButton;
    private AddLiveClockBtn addButton;
    private TextView titleView;
    Context context;
    ImageLoader cacheManager;
    Animation fadeAnimation;
    Content item;

    // 此内容的实际位置
    int position = -1;

    /**
     * Weakly bound handler; message 0 carries a Content in obj and its list position in arg1.
     */
    Handler handler = new TileHandler(this);
    // 图片加载监听
    ImageLoader.Callback loadListener = new TileImageListener(this);

    /**
     * Read only by the attribute constructor, from index 1 of the liveContentTile styleable; the
     * one-argument constructor leaves it false.
     */
    private boolean wide;
    /**
     * Size passed to the delayed cache load; it is null until setImageSize is called.
     */
    private int[] imageSize;

    public LiveContentTile(Context context) {
        super(context);
        this.context = context;
        cacheManager = ImageLoader.getInstance(context);
        initViews();
    }

    public LiveContentTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.liveContentTile);
        wide = array.getBoolean(1, false);
        array.recycle();
        this.context = context;
        cacheManager = ImageLoader.getInstance(context);
        initViews();
    }

    final void loadImage(Content item) {
        Thread thread = new Thread(new TileDataTask(this, item));
        thread.start();
    }

    final String getImageUrl(Content item) {
        String url = null;
        // For DetailContent, wide tiles use the rectangular image and others the square one,
        // falling back to the detail image when that is empty; any other content always uses the
        // detail image.
        if (item instanceof DetailContent) {
            DetailContent detailContent = (DetailContent) item;
            if (wide) {
                url = detailContent.getRectangularImage();
            } else {
                url = detailContent.getSquareImage();
            }
            if (!StringUtils.isNotEmpty(url)) {
                url = item.getDetailImage();
            }
        } else {
            url = item.getDetailImage();
        }
        return url;
    }

    private void initViews() {
        // wide must be set before this runs, which is why the attribute constructor reads it
        // first.
        if (wide) {
            LayoutInflater.from(context).inflate(R.layout.wide_live_content_tile, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.live_content_tile, this);
        }
        imageView = (DelayRecycleImageView) findViewById(R.id.live_content_img);
        titleView = (TextView) findViewById(R.id.clock_title);
        addButton = (AddLiveClockBtn) findViewById(R.id.add_clock_btn);
        likeButton = (LikeClockButton) findViewById(R.id.like_clock_btn);
    }

    static void reportClick(LiveContentTile tile) {
        // Only DetailContent items are reported, with action 8 and the text of their first clock.
        if (tile.item instanceof DetailContent) {
            ReportUtils.reportAlarmAction(8, (DetailContent) tile.item,
                    ((DetailContent) tile.item).getFirstClock(tile.getContext()).toString());
        }
    }

    public final void hideButtons() {
        addButton.setVisibility(View.GONE);
        likeButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }
    
    /**
     * 设置此Tile显示数据在List中的位置
     */
    public final void setPosition(int position) {
        this.position = position;
        if (addButton != null) {
            addButton.setPosition(position);
        }
    }

    /**
     * 仅显示一张图片
     */
    public final void showPlaceholder(int resId, ImageView.ScaleType type, Content item) {
        // 有可能不是同一条，就需要一个占位图
        if (item == null || !getImageUrl(item).equals(imageView.getTag())) {
            // The placeholder replaces the image only when there is no item or its URL is not the
            // one already shown; the tag is reset so that a later bind reloads. The item is always
            // cleared, which makes TileHandler drop late messages.
            imageView.setScaleType(type);
            imageView.setImageResource(resId);
            imageView.setTag("");
        }
        this.item = null;
    }

    public final void setCallback(ClockAddListener listener) {
        addButton.setListener(listener);
    }

    public final void bind(Content item) {
        addButton.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        this.item = item;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(this.item.getName());
        likeButton.bind(this.item);
        addButton.bindData(this.item);

        setOnClickListener(new TileClickListener(this));

        // 如果变化了
        if (!getImageUrl(this.item).equals(imageView.getTag())) {
            // For a changed URL the tag is set first, so a repeat bind of the same item takes the
            // else branch, and the cache load then runs 100 ms later with the current imageSize.
            String imageUrl = getImageUrl(this.item);
            imageView.setTag(imageUrl);
            final String arg = imageUrl;
            final int[] size = imageSize;
            handler.postDelayed(new TileCacheLoadTask(this, arg, size), 100);
        } else {
            loadImage(this.item);
        }
    }

    public final void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public final void showLoading() {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.live_content_tile_loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private static final class TileHandler extends Handler {
        private WeakReference<LiveContentTile> tileRef;
        TileHandler(LiveContentTile tile) {
            tileRef = new WeakReference<LiveContentTile>(tile);
        }

        @Override
        public final void handleMessage(Message msg) {
            LiveContentTile tile = tileRef.get();
            if (tile == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Position updates apply only while the tile still holds the very same Content
                    // instance the message was sent for, so a rebound tile never takes another
                    // item's position.
                    if (tile.item == null) {
                        return;
                    }
                    final Content item = (Content) msg.obj;
                    final int position = msg.arg1;
                    if (tile.item != null && tile.item == item) {
                        tile.item.setPosition(position);
                        tile.addButton.bindData(tile.item);
                    }
                    break;
            }
        }
    }

}
