/*
 * Shows the detail page for one DetailContent passed in the launching intent: its title, time
 * description, an add-clock button, a header image and a list of related cards. The header image
 * comes from the image cache when present; otherwise it is loaded through ImageLoader while a
 * placeholder image and text show. When loaded, onImageLoaded swaps the bitmap in with a
 * cross-fade. The card list is built from the loader's clock entries, and fillEntry is then called
 * with contentListener and the channel id from the intent.
 */
package com.torvonix.android.zdcalendar.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdcalendar.live.cards.CardListAdapter;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.logic.ClockEntryLoader;
import com.torvonix.android.zdcalendar.live.recommend.RecommendCardManager;
import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;
import com.torvonix.android.zdcalendar.live.view.AbsInfoCardView;
import com.torvonix.android.zdcalendar.live.view.ObservableListView;
import com.torvonix.android.zdcalendar.live.view.RecyclableImageView;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.DetailContent;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailActivity extends FragmentActivity implements View.OnClickListener {
    DelayRecycleImageView detailImage;
    ObservableListView recommendList;
    RecyclableImageView animImage;
    TextView animText;
    List<CardInfo> recommendItems;
    DetailContent content;
    Clock clock;
    ClockEntryLoader entryLoader;
    CardListAdapter adapter;
    /**
     * True from the start of a network image load until an image is shown.
     */
    boolean loadPending = false;

    DataCallback contentListener = new DetailDataListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new DetailHandler(this);
    AbsInfoCardView.TextCallback cardListener = new InfoCardShareListener(this);
    private ImageLoader cacheManager;
	private ScrollView scrollView;
	/**
	 * Channel id from the intent, -1 when absent; it is passed on to fillEntry.
	 */
	private int channelId;

    final void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    private void setTextById(int id, CharSequence text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    // 图片加载结果回调，仅处理当前显示的图片
    static void onImageLoaded(LiveDetailActivity activity, String url, CachedBitmap bitmap, boolean loaded) {
        // Replies for any URL other than the one tagged in onCreate are ignored; a failed or
        // invalid bitmap leaves the placeholder in place and shows the load-again text.
        if (url.equals(activity.detailImage.getTag())) {
            if (loaded && bitmap != null && bitmap.isValid()) {
                activity.showDetailImage(bitmap, true);
            } else {
                activity.animText.setText(R.string.detail_layout_load_again);
            }
        }
    }

    private void showDetailImage(CachedBitmap bitmap, boolean fadeIn) {
        // With fadeIn both images are shown and cross-faded: animImage runs alpha_1_to_0 and
        // detailImage runs alpha_0_to_1, each over 1000 ms, with DetailAnimationListener on the
        // latter. Without fadeIn the image replaces the placeholder at once and the placeholder
        // and its text are hidden.
        loadPending = false;
        // 图片下载完成
        if (fadeIn) {
            animImage.setVisibility(View.VISIBLE);
            detailImage.setVisibility(View.VISIBLE);
            detailImage.setCover(bitmap);
            Animation in = AnimationUtils.loadAnimation(this, R.anim.alpha_1_to_0);
            Animation out = AnimationUtils.loadAnimation(this, R.anim.alpha_0_to_1);
            in.setDuration(1000);
            out.setDuration(1000);
            out.setAnimationListener(new DetailAnimationListener(this));
            animImage.startAnimation(in);
            detailImage.startAnimation(out);
        } else {
            detailImage.setCover(bitmap);
            detailImage.setVisibility(View.VISIBLE);
            animImage.setVisibility(View.GONE);
            animText.setVisibility(View.GONE);
        }
    }

    final void loadDetail(String detailImage) {
        // Loads into the LiveCache type; the result reaches DetailLoadListener.
        cacheManager.load(detailImage, CacheManager.CacheType.LiveCache, new DetailLoadListener(this), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_content_detail);
        Intent intent = getIntent();
        // The content extra must hold a DetailContent, since onCreate uses it throughout.
        content = (DetailContent) intent.getSerializableExtra("com.torvonix.android.zdclock.LIVE_CONTENT");
        channelId = intent.getIntExtra("com.torvonix.android.zdclock.LIVE_CID", -1);

        entryLoader = RecommendCardManager.getInstance(this);
        clock = content.getFirstClock(this);
        cacheManager = ImageLoader.getInstance(this);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        View imageLayout = findViewById(R.id.live_content_detail_image_layout);
        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        params.width = DisplayInfo.getScreenWidth(this);
        // The image area is the full screen width and 0.68333334 of that in height; for example,
        // 1080 px wide gives 738 px.
        params.height = (int) (params.width * 0.68333334f);
        imageLayout.setLayoutParams(params);
        detailImage = (DelayRecycleImageView) findViewById(R.id.live_content_detail_image);
        animImage = (RecyclableImageView) findViewById(R.id.live_content_detail_image_anim);
        animImage.setImageResource(R.drawable.live_detail_img_defaut);
        animText = (TextView) findViewById(R.id.image_anim_text);
        recommendList = (ObservableListView) findViewById(R.id.recommend_list);

        // title
        ((ImageView) findViewById(R.id.title_icon_left)).setOnClickListener(this);

        animImage.setOnClickListener(new DetailRetryClickListener(this));

        // 设置内容
        setTextById(R.id.clock_title, content.getCurrentWebTitle());
        setTextById(R.id.time_desc, content.getCurrentTimeDesc());

        AddLiveClockBtn handleBtn = (AddLiveClockBtn) findViewById(R.id.handle_clock);
        handleBtn.useLargeBackground();
        handleBtn.useAddedLargeBackground();
        handleBtn.bindData(content);
        handleBtn.enableRefreshBroadcast();

        // 显示详情图
        String detailUrl = content.getDetailImg();
        // Any animation left on either image is cleared and the placeholder shows until the image
        // is ready; the tag records which URL a later callback must match.
        detailImage.clearAnimation();
        animImage.clearAnimation();
        animImage.setVisibility(View.VISIBLE);
        animText.setVisibility(View.VISIBLE);
        detailImage.setVisibility(View.GONE);
        detailImage.setTag(detailUrl);
        CachedBitmap bitmap = cacheManager.getBitmap(detailUrl);
        // A bitmap already in the cache is shown without the fade.
        if (bitmap != null) {
            showDetailImage(bitmap, false);
        } else {
            loadPending = true;
            loadDetail(detailUrl);
        }
        // 构造相关闹铃列表
        List<CardInfo> empty = entryLoader.loadClockEntries(content);
        List<CardInfo> clockEntries = entryLoader.mergeEntries(clock.getUuid(), 
                3, empty);
        // recommendItems is a new list owned by the activity; filterClockEntries edits it before
        // the adapter is built on it.
        recommendItems = new ArrayList<CardInfo>();
        recommendItems.addAll(clockEntries);
        entryLoader.filterClockEntries(recommendItems, content);
        adapter = new CardListAdapter(this, recommendItems, 
                3, cardListener);
        recommendList.setAdapter(adapter);
        // 先恢复滚动状态
        scrollToTop();
        
        // Receives contentListener and the intent's channel id; the scroll position is reset both
        // before and after this call.
        entryLoader.fillEntry(clock, content, contentListener, channelId);
        
        scrollToTop();
    }

}
