/*
 * Detail screen for one live item and its clock. onCreate either starts a ClockDetailLoadTask
 * behind a loading layout when a nonzero pushId extra is present, or calls loadLive with the index
 * extra. loadLive gets the DetailContent from the intent or from PushLiveManager's cached list,
 * takes its first clock, seeds the card list with three local cards, and requests server cards
 * through CardLogicImpl, with results going to ClockDetailCardListener. Back handling depends on
 * the push_dialog, push_notif and card intent extras.
 */
package com.torvonix.android.zdcalendar.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.card.AddRemindButton;
import com.torvonix.android.zdcalendar.dialog.LoadingControlLayout;
import com.torvonix.android.zdcalendar.live.view.CardAdapter;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdcalendar.view.RefreshLoadListView;
import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.AlarmLiveLogicCardSchema;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.common.screen.RequestConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveClockDetailActivity extends LiveBaseActivity implements RefreshLoadListView.OnRefreshListener {
    /**
     * Starts at -1 and takes the intent extra, or the content's parent id when opened by index.
     */
    private int clockId = -1;
    private int nodeId = -1;
    private boolean showAddButton = false;
    private Clock clockDetail;

    CardAdapter cardAdapter;
    List<CardSchema> cards;
    boolean loadingMore = false;
    private AddRemindButton addButton;
    RefreshLoadListView listView;
    private int listPosition;

    /**
     * Its default of 0, used when the extra is absent, selects the synchronous loadLive path in
     * onCreate.
     */
    int pushId; //push的id
    LoadingControlLayout loadingLayout;
    boolean pendingLoad;

    DetailContent liveContent; //对应的生活秘书内容模型

    /**
     * 下一个卡片页数
     */
    int pageIndex = 0;

    /**
     * With index -1, the content comes from the serializable extra. Otherwise it is parsed from
     * the cached item at that index, and clockId is replaced by the content's parent id. Any
     * exception here, such as an index outside the list or a failed cast, finishes the activity
     * and returns before any view is touched.
     */
    final void loadLive(int index) {
        Intent intent = getIntent();
        items = PushLiveManager.getInstance(getApplicationContext()).getCachedLives();
        clockId = intent.getIntExtra("com.torvonix.android.zdclock.LIVE_CID", -1);
        try {
            selectedIndex = index;
            if (!hasSelection()) { //未从push 进入
                liveContent = (DetailContent) intent.getSerializableExtra("com.torvonix.android.zdclock.LIVE_CONTENT");
            } else { //从push进入
                currentItem = items.get(selectedIndex);
                liveContent = (DetailContent) Content.parse(currentItem.getCurrentNode());
                clockId = liveContent.getParentId();
            }
            setTitle(getString(R.string.clock_time_line_add_clock));
        } catch (Exception e) {
            finish();
            return;
        }

        try {
            getIntent().getBooleanExtra("extra_key_push_message_clicked", false);
        } catch (Exception e) {
            ToastUtils.showCenteredToast(getApplicationContext(), R.string.err_server_data);
            finish();
        }

        // Only when both the content and its first clock exist are the clock bound and nodeId set;
        // otherwise nodeId stays -1 and clockDetail stays null.
        if (liveContent != null) {
            clockDetail = liveContent.getFirstClock(this);
            if (clockDetail != null) {
                bindClock(this, clockDetail);
                listPosition = getIntent().getIntExtra("position", -1);
                //获取nodeId
                nodeId = liveContent.getContentId();
            }
        }
        setTitle(getResources().getString(R.string.clock_time_line_add_clock));
        initMenu();
        initTitle();

        cards = new ArrayList<>();
        listView = (RefreshLoadListView) findViewById(R.id.listview);
        addButton = (AddRemindButton) findViewById(R.id.add_btn);

        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(listView);
        // The three local cards appear in this order: logic card, title notes, clock background.
        // They are shown before any server cards arrive.
        AlarmLiveLogicCardSchema schema = new AlarmLiveLogicCardSchema();
        schema.setLocal(true);
        TitleNotesCardSchema notesCard = new TitleNotesCardSchema();
        notesCard.setLocal(true);
        notesCard.setmLiveContentDetails(liveContent);
        ClockBgCardSchema clockCard = new ClockBgCardSchema(null, null);
        clockCard.setLocal(true);
        List<CardSchema> cacheCards = new ArrayList<>();
        schema.setmLiveContentDetails(liveContent);
        cacheCards.add(schema);
        cacheCards.add(notesCard);
        cacheCards.add(clockCard);
        cards.addAll(cacheCards);
        cardAdapter = new CardAdapter(this, cards, clockDetail);
        cardAdapter.setViewMode(3);
        listView.setAdapter(cardAdapter);
        addButton.bindRemind(clockDetail);
        addButton.selectable = showAddButton;
        addButton.model = liveContent;
        addButton.id = clockId;
        requestCards();
    }

    private void initMenu() {
        showRightMenuIcon();
    }

    private void initTitle() {
        showLeftBackIcon();
    }

    /**
     * The request fields are filled only when a clock is present; with a null clock the request is
     * sent with none of them set.
     */
    private void requestCards() {
        Context applicationContext = getApplicationContext();
        Clock clock = clockDetail;
        CardRequest request = new CardRequest();
        if (clock != null) {
            request.setTid(clock.getClockType());
            request.setUid(clock.getUuid());
            request.setNodeId(nodeId);
            request.setParentId(clockId);
            request.setShow_type(3);
            boolean isCustom = false;
            String uid = clock.getUuid();
            // A uid of exactly 33 characters ending in "2" sets isCustom, and then no keywords are
            // sent. Any other uid sends the clock name, plus the label when it isn't null.
            if (!TextUtils.isEmpty(uid) && uid.length() == 33 && uid.endsWith("2")) {
                isCustom = true;
            }
            if (!isCustom) {
                ArrayList<Object> keywords = new ArrayList<Object>();
                keywords.add(clock.getName());
                if (clock.getLabel() != null) {
                    keywords.add(clock.getLabel());
                }
                request.setKeywords(keywords);
            }
        }
        CardLogicImpl.getInstance(applicationContext).loadCardsByRequest(applicationContext, request , loadCallback, pageIndex);
    }

    RequestConfig.Callback<CardLayout> loadCallback = new ClockDetailCardListener(this);
    /**
     * Finishes the activity before delegating to the superclass.
     */
    @Override
    protected final void onLoadData() {
        Log.i("BackClick", "BackClick finish");
        finish();
        super.onLoadData();
    }
    @Override
    public final void onRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Does nothing while loadingMore is true or while pageIndex is 0, so the first page is
     * requested only by loadLive.
     */
    @Override
    public final void onLoadMore() {
        if (loadingMore) {
            return;
        }
        if (pageIndex > 0) {
            requestCards();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result code 1 with the list position is returned only when the card extra is true and
     * neither push flag is set. For example, card=true with both push flags false gives
     * setResult(1) with listPosition; every other combination goes to the superclass.
     */
    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra("push_dialog", false)
            && !getIntent().getBooleanExtra("push_notif", false)
            && getIntent().getBooleanExtra("card", false)) {
            Intent backIntent = new Intent();
            backIntent.putExtra("position", listPosition);
            setResult(1, backIntent);
            Log.i("BackClick", "BackClick finish + onBackPressed");
            finish();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_clock_detail);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pushId = getIntent().getIntExtra("pushId", 0);

        // The push path defers loadLive to ClockDetailLoadTask, so fields such as addButton and
        // cardAdapter may still be null after onCreate.
        if (pushId != 0) {
            loadingLayout = (LoadingControlLayout) findViewById(R.id.loading_control_layout);
            loadingLayout.showLoading();

            PushLiveManager pushLiveManager = PushLiveManager.getInstance(LiveClockDetailActivity.this);
            ClockDetailLoadTask task = new ClockDetailLoadTask(this, pushLiveManager);
            task.execute();
        } else {
            int index = getIntent().getIntExtra("com.torvonix.android.zdclock.PUSH_LIVE_INDEX", -1);
            loadLive(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean down = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
        } else {
            down = super.onKeyDown(keyCode, event);
        }
        return down;
    }

    /**
     * The null checks cover the push path, where onResume can run before loadLive has created
     * these views.
     */
    @Override
    protected void onResume() {
        if (addButton != null) {
            addButton.bindRemind(clockDetail);
        }
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
            cardAdapter.resetReportState();
        }
        super.onResume();
    }

    @Override
    protected final void initContent() {
    }

    /**
     * push_dialog is checked first and finishes with RESULT_OK. push_notif finishes with no result
     * set. Otherwise onBackPressed applies the card-list rule.
     */
    @SuppressLint("NewApi")
    @Override
    protected final void handleBackPress() {
        if (getIntent().getBooleanExtra("push_dialog", false)) {
            setResult(Activity.RESULT_OK);
            Log.i("BackClick", "BackClick finish + PUSH_TYPE_DIALOG");
            finish();
        } else if (getIntent().getBooleanExtra("push_notif", false)) {
            Log.i("BackClick", "BackClick finish + PUSH_TYPE_NOTIF");
            finish();
        } else {
            onBackPressed();
        }
    }
}
