/*
 * Displays a channel's live content as a list, fetching pages from a LiveRecommendLogic source on
 * worker threads and applying them on the main thread through a handler. The static helpers take
 * the gallery as an argument, call the source, reorder the returned items and post a message. Its
 * what field selects the handler case; arg2 carries the channel the request was made for and,
 * where set, arg1 is 0 for success and 1 otherwise. The handler drops any message whose channel no
 * longer matches, so a late reply never overwrites a newer channel. setChannel and reload reset
 * the views and start a fresh load when needed, and release must be called to unregister the
 * broadcast receiver that initViews registers.
 */
package com.torvonix.android.zdcalendar.live;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.LoadingControlLayout;
import com.torvonix.android.zdcalendar.listener.ClockAddListener;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.clock.Content;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LiveContentGallery extends RelativeLayout {
    /**
     * Channel id sent to the content source and stamped on every request; defaults to 4, the only
     * channel for which loadRemoteItems may fetch a second page.
     */
    int channel = 4;
    /**
     * Set from the isVisible flag of the most recently handled result.
     */
    boolean hasMore = false;
    /**
     * True while a request is outstanding; set before fetching and cleared by the handler, by
     * reset, or when a remote fetch returns nothing while cached items are shown.
     */
    boolean loading = false;
    boolean autoLoad = true;

    /**
     * The list the adapter was built with; the handler refills it in place, except
     * NOTIFY_LOAD_MORE, which replaces this reference with the result's own list.
     */
    List<Content> items = new ArrayList<Content>();
    LiveContentAdapter adapter;
    LoadingControlLayout loadingControl;
    ListView listView;
    private RelativeLayout footerContainer;
    private View loadingView;

    /**
     * Bound to the looper of the constructing thread; every UI update from a fetch goes through
     * it.
     */
    Handler handler = new GalleryHandler(this);
    Context context;
    ClockAddListener dataListener = new GalleryRefreshListener(this);
    /**
     * Handed to the loading control's failure screen by the handler.
     */
    IdProvider loadingListener = new GalleryIndexProvider(this);
    LiveRecommendLogic contentSource;

    /**
     * Channel of the last full reload; it starts at -10 so the first setChannel with any other
     * channel forces a load.
     */
    private int lastChannel = -10;
    /**
     * Set through markRefreshPending and cleared by each full reload in setChannel or reload;
     * while it is set, the next setChannel reloads even on the same channel.
     */
    boolean refreshPending = false;
	/**
	 * Registered in initViews for the LIVE_FRESH action and unregistered only in release.
	 */
	BroadcastReceiver freshReceiver = new LiveFreshReceiver(this);

    public LiveContentGallery(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LiveContentGallery(Context context, int channel) {
        super(context);
        this.context = context;
        this.channel = channel;
        initViews();
    }

    public LiveContentGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    // 读取缓存结果，有内容时立即显示
    static LiveRecommendLogic.ChooserState loadCachedItems(LiveContentGallery gallery, int channelId) {
        // Reads the stored result for the gallery's current channel, not channelId, but stamps the
        // message with channelId, so the handler shows it only if channelId still equals the
        // current channel. The cached state is returned even when empty so that loadRemoteItems
        // can decide whether a failure screen is needed.
        LiveRecommendLogic.ChooserState cached = gallery.contentSource.loadNodeResult(gallery.channel);
        if (!isResultEmpty(cached)) {
            gallery.applyResult(cached);
            Message message = gallery.handler.obtainMessage(NOTIFY_LOAD_MORE);
            message.obj = cached;
            message.arg1 = 0;
            message.arg2 = channelId;
            gallery.handler.sendMessage(message);
        }
        return cached;
    }

    // 从网络请求第一页数据
    static void loadRemoteItems(LiveContentGallery gallery, int channelId, LiveRecommendLogic.ChooserState cached) {
        // Without a network nothing is fetched; a failure is posted only when there is no cached
        // result, otherwise the cached items stay and the loading flag is left as it was.
        if (NetworkUtils.isNetworkAvailable(gallery.context)) {
            // A channel of -10 makes no request and posts nothing.
            if (gallery.channel != -10) {
                gallery.loading = true;
                LiveRecommendLogic.ChooserState result = gallery.contentSource.fetchNodes(channelId, channelId, -1, true);
                // A reply with items is applied; a null or empty reply falls through to the cache
                // checks below.
                if (gallery.handler != null && result != null && result.getItems() != null
                        && result.getItems().size() != 0) {
                    boolean success = result.isEnabled();
                    // Counts the items before the trailing run of state-2 items; for example,
                    // states 1,1,2,2 give 2.
                    int leadingCount = gallery.countLeadingItems(result.getItems());
                    LiveRecommendLogic.ChooserState moreState = null;
                    // 前面的内容不足时再取一页
                    if (leadingCount < 20 && result.isVisible() && channelId == 4) {
                        moreState = gallery.contentSource.fetchNodes(channelId, gallery.getLastId(), 2, false);
                    }
                    if (moreState != null && moreState.getItems() != null && moreState.getItems().size() > 0) {
                        List<Content> resultItems = result.getItems();
                        // The first page is appended after the second page's items in moreState's
                        // own list, and that combined list is reordered and posted; success still
                        // comes from the first reply's isEnabled.
                        moreState.getItems().addAll(resultItems);
                        gallery.applyResult(moreState);
                        Message message = gallery.handler.obtainMessage(NOTIFY_NORMAL);
                        message.obj = moreState;
                        message.arg1 = success ? 0 : 1;
                        message.arg2 = channelId;
                        gallery.handler.sendMessage(message);
                    } else {
                        gallery.applyResult(result);
                        Message message = gallery.handler.obtainMessage(NOTIFY_NORMAL);
                        message.obj = result;
                        message.arg1 = success ? 0 : 1;
                        message.arg2 = channelId;
                        gallery.handler.sendMessage(message);
                    }
                } else if (isResultEmpty(cached)) {
                    Message message = gallery.handler.obtainMessage(NOTIFY_FAILED);
                    message.arg2 = channelId;
                    gallery.handler.sendMessage(message);
                } else {
                    gallery.loading = false;
                }
            }
        } else if (isResultEmpty(cached)) {
            Message message = gallery.handler.obtainMessage(NOTIFY_FAILED);
            message.arg2 = channelId;
            gallery.handler.sendMessage(message);
        }
    }

    /**
     * Shows or hides the footer's loading row, scrolling to the last row when it is shown so that
     * the row is on screen. It also starts or stops the frame animation set as the background of
     * dance_img, which must be an AnimationDrawable or the cast fails.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                listView.setSelection(listView.getCount() - 1);
            }
            AnimationDrawable anim = (AnimationDrawable) ((ImageView) loadingView.findViewById(R.id.dance_img)).getBackground();
            if (visible) {
                anim.start();
            } else {
                anim.stop();
            }
        }
    }

    /**
     * A null state, a null item list and an empty list all count as empty.
     */
    public static boolean isResultEmpty(LiveRecommendLogic.ChooserState state) {
        return state == null || state.getItems() == null || state.getItems().size() <= 0;
    }

    private void applyResult(LiveRecommendLogic.ChooserState state) {
        reorderItems(state.getItems());
    }

    /**
     * Rewrites the list in place: state-1 items come first, then state-2 items, each group in its
     * original order, and items in any other state are dropped.
     */
    private void reorderItems(List<Content> list) {
    	if (list == null || list.size() == 0) {
    		return;
    	}
    	List<Content> actionItems = new ArrayList<Content>();
    	List<Content> stateItems = new ArrayList<Content>();
    	int state;
    	for (Content item : list) {
        	state = item.getState(context);
    		if (state == 2) {
    			actionItems.add(item);
    		} else if (state == 1) {
    			stateItems.add(item);
    		}
		}
    	// When the kept total leaves a remainder of 2 on division by 3, the last state-1 item is
    	// removed; for example, 4 state-1 and 4 state-2 items give 8, so one state-1 item goes and
    	// 7 remain.
    	if ((actionItems.size() + stateItems.size()) % 3 == 2 && stateItems.size() > 0) {
    		stateItems.remove(stateItems.size() - 1);
    	}
    	list.clear();
    	list.addAll(stateItems);
    	list.addAll(actionItems);
    	Log.d("live_content_size", "list:" + list.size());
    }

    static void showLoadingFooter(LiveContentGallery gallery) {
        gallery.setLoadingVisible(true);
    }

    static void startLoadMore(LiveContentGallery gallery) {
        // Loads only when items are shown, the channel is not -10 and the list is visible; the
        // channel and last id are captured here, so the task works from this snapshot.
        if (gallery.items.size() > 0 && gallery.channel != -10 && gallery.listView.getVisibility() == View.VISIBLE) {
            gallery.loading = true;
            int cid = gallery.channel;
            int lastId = gallery.getLastId();
            Thread thread = new Thread(new GalleryLoadTask(gallery, cid, lastId));
            thread.start();
        }
    }

    /**
     * Builds the view tree and registers the receiver, so each constructor calls it once, after
     * context and any given channel are set.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.live_content_list_layout_in_fragment, this);

        // 列表
        listView = (ListView) findViewById(R.id.live_list);

        // 加载进度条
        loadingView = inflater.inflate(R.layout.live_content_gallery_loading_view, null);
        // The loading row sits inside a wrapper that stays as the footer, so hiding the row with
        // GONE collapses it without removing the footer from the list.
        footerContainer = new RelativeLayout(getContext());
        listView.addFooterView(footerContainer);
        footerContainer.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 内容适配器
        adapter = new LiveContentAdapter(context, items, dataListener);
        // The adapter is built on the items list itself, so in-place changes to items reach it
        // once it is notified.
        listView.setAdapter(adapter);
        // 隐藏加载指示
        setLoadingVisible(false);

        // 监听滚动
        listView.setOnScrollListener(new GalleryScrollListener(this));

        loadingControl = (LoadingControlLayout) findViewById(R.id.loading_control_layout);
        loadingControl.setRetryListener(new GalleryLoadingListener(this));

        // The source must exist before any load helper or getLastId runs.
        contentSource = LogicFactory.getLiveRecommendLogic(context.getApplicationContext());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvonix.android.zdcalendar.LIVE_FRESH");
		getContext().registerReceiver(freshReceiver, filter);

        // The gallery starts in the loading state until the first result or failure reaches the
        // handler.
        loadingControl.showLoading();
    }

    /**
     * Takes the id of the last item in the stored result for the current channel, not the
     * displayed list, or -1 when that result has no items; this is the start point of the next
     * page.
     */
    final int getLastId() {
        LiveRecommendLogic.ChooserState chooserState = contentSource.loadNodeResult(channel);
        List<Content> items = chooserState.getItems();
        if (items != null && items.size() > 0) {
            return items.get(items.size() - 1).getContentId();
        }
        return -1;
    }

    /**
     * Sets the loading flag and always returns true.
     */
    static boolean markLoading(LiveContentGallery gallery) {
        gallery.loading = true;
        return true;
    }

    // 请求下一页数据
    static void loadMoreItems(LiveContentGallery gallery) {
        // Fetches the page after the last stored id on the calling thread and posts it as
        // NOTIFY_FULL_REFRESH, which rebuilds the list from the stored result rather than from
        // this page alone. It does nothing if no items are shown or the channel is -10.
        if (gallery.items.size() > 0 && gallery.channel != -10) {
            gallery.loading = true;
            int cid = gallery.channel;
            int lastId = gallery.getLastId();
            LiveRecommendLogic.ChooserState state = gallery.contentSource.fetchNodes(cid, lastId, 2, false);
            if (gallery.handler != null) {
                boolean success = state.isEnabled();
                gallery.applyResult(state);
                Message message = gallery.handler.obtainMessage(NOTIFY_FULL_REFRESH);
                message.obj = state;
                message.arg1 = success ? 0 : 1;
                message.arg2 = cid;
                gallery.handler.sendMessage(message);
            }
        }
    }

    /**
     * Always returns true; the flag makes the next setChannel reload.
     */
    static boolean markRefreshPending(LiveContentGallery gallery) {
        gallery.refreshPending = true;
        return true;
    }

    /**
     * A null or empty list gives 0, and a list that ends in an item of any state other than 2
     * gives its full size.
     */
    public final int countLeadingItems(List<Content> list) {
    	int count = 0;
    	if (list == null || list.size() == 0) {
    		return count;
    	}
    	int total = list.size();
    	int countEnd = countFooterItems(list);
    	return total - countEnd;
    }
    
    /**
     * Counts state-2 items backwards from the end, stopping at the first item in any other state;
     * for example, states 2,1,2,2 give 2.
     */
    private int countFooterItems(List<Content> list) {
    	if (list == null || list.size() == 0) {
    		return 0;
    	}
    	int count = 0;
    	for (int i = list.size() - 1; i >= 0; i--) {
    		if (list.get(i).getState(context) == 2) {
    			count++;
    		} else {
    			break;
    		}
		}
    	return count;
    }

    /**
     * 重置组件状态
     */
    public final void reset() {
        // 重置加载状态
        loading = false;
        // A fetch already in flight is not cancelled; its result is still shown if its channel
        // matches when it arrives.
        adapter.releaseTiles();
        adapter.clear();
        setLoadingVisible(false);
        // INVISIBLE keeps the list's space, and setChannel treats a list that is not visible as
        // needing a reload.
        listView.setVisibility(View.INVISIBLE);
        loadingControl.showLoading();
        refreshAdapter();
    }

    public final void setChannel(int channel) {
        // A change of channel resets the views; on the same channel the loading screen is shown
        // only if the list is not currently showing items.
        final boolean isChannelChanged = (this.channel != channel);
        this.channel = channel;
        if (isChannelChanged) {
            reset();
        } else if (!(items != null && !items.isEmpty() && listView.getVisibility() == View.VISIBLE)) {
            if (loadingControl != null) {
                loadingControl.showLoading();
            }
        }
        // 切换后立刻刷新
        if (lastChannel != this.channel || adapter.getCount() == 0 || listView.getVisibility() != View.VISIBLE || refreshPending) {
            if (loading) {
                loadingControl.hide();
            }
            // 刷新结果列表
            reset();
            lastChannel = this.channel;
            loadItems();
            listView.setSelection(0);
            listView.setVisibility(View.VISIBLE);
            refreshPending = false;
        }
    	
    	// Reported on every call, whether or not anything was reloaded.
    	ReportUtils.reportChannelAction(0, channel, "", "", "");
    }
    
    public final void reload() {
        // Runs the same reload steps as setChannel, but unconditionally and on the current
        // channel.
        if (loading) {
            loadingControl.hide();
        }
        reset();
        lastChannel = this.channel;
        loadItems();
        listView.setSelection(0);
        listView.setVisibility(View.VISIBLE);
        refreshPending = false;
    }
    
    /**
     * 是否有刷新事件等待处理
     */
    public final boolean isRefreshPending() {
        return this.refreshPending;
    }

    public final void loadItems() {
        // The channel is captured at call time and there is no cancellation, so overlapping loads
        // are filtered only by the handler's channel check.
        final int cid = channel;
        Thread thread = new Thread(new GalleryRefreshTask(this, cid));
        thread.start();
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void release() {
        // Counterpart of initViews: it drops the adapter's tiles and items, clears the content
        // source and unregisters the LIVE_FRESH receiver.
        adapter.releaseTiles();
        adapter.clear();
        contentSource.clear();
		getContext().unregisterReceiver(freshReceiver);
    }

    public final int getChannel() {
        return channel;
    }

    /**
     * The gallery hands its GalleryIndexProvider, as one of these, to the failure screen.
     */
    public interface IdProvider {
        public int getId();
    }

    /**
     * Holds the gallery weakly so that queued messages do not keep a detached view alive; messages
     * that arrive after the gallery is collected are dropped.
     */
    private static final class GalleryHandler extends Handler {
        private WeakReference<LiveContentGallery> galleryRef;
        GalleryHandler(LiveContentGallery gallery) {
            galleryRef = new WeakReference<LiveContentGallery>(gallery);
        }

        @Override
        public final void handleMessage(Message msg) {
            LiveContentGallery gallery = galleryRef.get();
            if (gallery == null) {
                return;
            }
            // arg2 is the channel at request time; results for any other channel are discarded.
            final int previousChannelId = msg.arg2;
            // 如果切换到其他频道，则丢弃此次结果
            if (previousChannelId != gallery.channel) {
                return;
            }
            List<Content> newItems = null;
            switch (msg.what) {
                // Replaces the shown items with the first page, but an empty page keeps the old
                // items. The success toast needs both an arg1 of 0 and a non-empty list, and an
                // empty list leaves the failure screen up with a retry provider.
                case LiveContentGallery.NOTIFY_NORMAL:
                    gallery.loading = false;
                    LiveRecommendLogic.ChooserState chooserState = (LiveRecommendLogic.ChooserState) msg.obj;
                    newItems = chooserState.getItems();
                    gallery.hasMore = chooserState.isVisible();
                    if (!newItems.isEmpty()) {
                        gallery.items.clear();
                    }
                    gallery.items.addAll(newItems);
                    // 通知列表已完成新数据装载
                    gallery.adapter.replaceItems(newItems);
                    gallery.adapter.setSelectedIndex(gallery.channel);
                    boolean success = (msg.arg1 == 0 && !gallery.items.isEmpty()); 
                    ToastUtils.showToast(gallery.context, success ? R.string.loaded_success
                            : R.string.loaded_failed);
                    // 没有的话显示列表空界面
                    if (gallery.items.isEmpty()) {
                        gallery.loadingControl.showFailed(previousChannelId, gallery.loadingListener);
                    } else {
                        gallery.loadingControl.hide();
                    }
                    gallery.listView.setVisibility(View.VISIBLE);
                    break;
                // Shows cached items: gallery.items now points at the state's list and the adapter
                // receives it through appendItems, while the loading screen stays up if that list
                // is empty.
                case LiveContentGallery.NOTIFY_LOAD_MORE:
                    gallery.loading = false;
                    chooserState = (LiveRecommendLogic.ChooserState) msg.obj;
                    gallery.items = chooserState.getItems();
                    gallery.adapter.appendItems(gallery.items);
                    gallery.adapter.setSelectedIndex(gallery.channel);
                    gallery.hasMore = chooserState.isVisible();
                    if (gallery.items != null && !gallery.items.isEmpty()) {
                        gallery.loadingControl.hide();
                    }
                    gallery.listView.setVisibility(View.VISIBLE);
                    break;
                // Shows the failure screen for the request's channel.
                case LiveContentGallery.NOTIFY_FAILED:
                    gallery.loading = false;
                    gallery.loadingControl.showFailed(previousChannelId, gallery.loadingListener);
                    break;
                // Result of a next-page fetch: it hides the footer and, if the page had items,
                // reloads the stored result for the channel, replacing items when that result is
                // non-empty, then reorders the list and hands it to the adapter. An empty page
                // only shows the failure toast.
                case LiveContentGallery.NOTIFY_FULL_REFRESH:
                    int code = msg.arg2;
                    gallery.setLoadingVisible(false);
                    gallery.loading = false;
                    chooserState = (LiveRecommendLogic.ChooserState) msg.obj;
                    newItems = chooserState.getItems();
                    gallery.hasMore = chooserState.isVisible();
                    if (newItems.isEmpty() == false) {
                        // 尝试获取最新的结果
                        LiveRecommendLogic.ChooserState newState = gallery.contentSource.loadNodeResult(gallery.channel);
                        if (!LiveContentGallery.isResultEmpty(newState)) {
                            gallery.items.clear();
                            gallery.items.addAll(newState.getItems());
                        }
                        gallery.reorderItems(gallery.items);
                        gallery.adapter.replaceItems(gallery.items);
                        ToastUtils.showToast(gallery.context, R.string.loaded_success);
                    } else {
                        ToastUtils.showToast(gallery.context, R.string.loaded_failed);
                    }
                    gallery.listView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * loadCachedItems posts NOTIFY_LOAD_MORE, loadMoreItems posts NOTIFY_FULL_REFRESH, and
     * loadRemoteItems posts NOTIFY_NORMAL or NOTIFY_FAILED.
     */
    public static final int NOTIFY_LOAD_MORE = 2;
    public static final int NOTIFY_FULL_REFRESH = 1;
    public static final int NOTIFY_NORMAL = 0;
    public static final int NOTIFY_FAILED = 3;

}
