/*
 * Shows a clock's details as a scrolling list of cards. onCreate resolves the Clock from the
 * intent, binds it, and seeds three local cards. It then builds the CardAdapter, whose view mode
 * and the scroll arrow's key both depend on IdUtil.isLegacyKeyRange for the clock's uuid. Finally
 * loadCards asks CardLogicImpl for more cards, with the results going to cardListener.
 * onHandleIntent with request code 3 refreshes the recommend cards already in the list.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.view.CardAdapter;
import com.torvonix.android.zdcalendar.util.AdLoader;
import com.torvonix.android.zdcalendar.view.RefreshLoadListView;
import com.torvonix.android.zdcalendar.view.ScrollArrow;
import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.AlarmLogicCardSchema;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.ClockRecommendCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.request.RequestUtils;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.common.screen.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地闹钟详情页
 */
public class LocalClockDetailActivity extends BaseDetailActivity implements RefreshLoadListView.OnRefreshListener{
	
	/**
	 * Receives the CardLayout produced by each loadCards request; it is built with this activity.
	 */
	RequestConfig.Callback<CardLayout> cardListener = new LocalClockCardLoadListener(this);
	
	/**
	 * 其实的loadid
	 */
	int startIndex = 0;
	
	List<CardSchema> cards;
	
	CardAdapter cardAdapter;
	
	/**
	 * 卡片列表
	 */
	RefreshLoadListView listView;
	
	private Clock clock2;
	
	boolean loading = false;
	
	boolean loaded;
	
	private ScrollArrow scrollArrow;
	
	@Override
	protected final void onHandleIntent(Intent intent, int requestCode) {
		super.onHandleIntent(intent, requestCode);
		// For request code 3 every card of type 24 is cast to ClockRecommendCardSchema, so type 24
		// must only be used by that class; the adapter is redrawn once after the loop.
		if(requestCode == 3){
			for(CardSchema schema : cards){
				if(schema.getType() == 24){
					((ClockRecommendCardSchema)schema).refreshClockState(getApplicationContext());
				}
			}
			cardAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onLoadData() {
		// On this page a data-load request just closes the activity.
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_clock_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setTitle(getResources().getString(R.string.title_my_clock));
		initTitleBar();
		
		// Only the month page hands on the clock; for the other callers it is found by the
		// instance's event, as the month page finds it. Without either, clock2 stays null.
		clock2 = (Clock)getIntent().getSerializableExtra("clock");
		currentInstance = (Instance)getIntent().getParcelableExtra("instance");
		if(clock2 == null && currentInstance != null){
			try {
				// The event id string is parsed as a long; a non-numeric id or a failed lookup is
				// swallowed by the catch, leaving clock2 null so the fallback below runs.
				clock2 = LogicFactory.getAlarmLogic(this).getClockById(Long.parseLong(currentInstance.event.id));
			} catch (Exception e) {
			}
			if(clock2 == null){
				// No stored clock matches the event, so one is built from the event itself.
				clock2 = RecurrenceManager.getInstance().createTask(currentInstance.event);
			}
		}
		if(clock2 != null){
			bindClock(this, clock2);
		}
		
		cards = new ArrayList<CardSchema>();
		
		listView = (RefreshLoadListView)findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.refresh();
		
		//日历时间提醒
		AlarmLogicCardSchema alarmLogc = new AlarmLogicCardSchema(2);
		// currentInstance may be null here when the intent carried only a clock.
		alarmLogc.setZCalendar(currentInstance);
		alarmLogc.setLocal(true);
		TitleNotesCardSchema titleNote = new TitleNotesCardSchema();
		titleNote.setLocal(true);
		ClockBgCardSchema bg = new ClockBgCardSchema(null, null);
		bg.setLocal(true);
		// The three local cards always come first, in this order: alarm, title and notes,
		// background; loaded cards are added after them.
		List<CardSchema> tempCards = new ArrayList<CardSchema>();
		tempCards.add(alarmLogc);
		tempCards.add(titleNote);
		tempCards.add(bg);
		cards.addAll(tempCards);
		cardAdapter = new CardAdapter(this, cards, clock2);
		// Legacy-range uuids get view mode 2, all others (including a null clock) mode 1; the same
		// test picks the scroll arrow key below.
		if(clock2 != null && IdUtil.isLegacyKeyRange(clock2.getUuid())){
			cardAdapter.setViewMode(2);
		}else{
			cardAdapter.setViewMode(1);
		}
		listView.setAdapter(cardAdapter);
		scrollArrow = (ScrollArrow)findViewById(R.id.scroll_arrow);
		scrollArrow.bindListView(listView);
		String key = (clock2 != null && IdUtil.isLegacyKeyRange(clock2.getUuid()))? "from_live_detail":"from_local_detail";
		scrollArrow.setKey(key);
		
		// First load, with startIndex still 0.
		loadCards();
	}
	
	private void loadCards(){
		getApplicationContext();
		CardRequest request = new CardRequest();
		Clock clock = clock2;
		// With no clock the request is sent with its default fields only.
		if(clock != null){
			request.setTid(clock.getClockType());
			Log.i("JM.D", "TID:" + clock.getClockType());
			request.setUid(clock.getUuid());
			// Parent type and parent id are parsed with Integer.parseInt, so both must be numeric
			// strings.
			request.setNodeId(Integer.parseInt(RequestUtils.getParentType(clock)));
			request.setParentId(Integer.parseInt(RequestUtils.getParentId(clock)));
			request.setShow_type(2);
			// Keywords are the name, then the label only if it is not null, e.g. name "Wake" and
			// label "Work" give ["Wake", "Work"].
			ArrayList<Object> keywords = new ArrayList<Object>();
			keywords.add(clock.getName());
			if(clock.getLabel() != null){
				keywords.add(clock.getLabel());
			}
			request.setKeywords(keywords);
		}
		
		CardLogicImpl.getInstance(getApplicationContext()).loadCardsByRequest(getApplicationContext(), request, cardListener,  startIndex);
	}
	
	/** Title bar with the back icon and the menu icon. */
	private void initTitleBar() {
		showLeftBackIcon();
		showRightMenuIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared AdLoader instance is dropped when this page is destroyed.
		AdLoader.getInstance();
		AdLoader.clearInstance();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first hides a visible title, and only a later press closes the page; the key is
		// consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTitleVisible()) {
				hideTitle();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		if(clock2 != null && IdUtil.isLegacyKeyRange(clock2.getUuid())) {
			
		}
		// Each resume redraws the cards and resets the adapter's report state.
		if(cardAdapter != null){
			cardAdapter.notifyDataSetChanged();
			cardAdapter.resetReportState();
		}
		super.onResume();
	}

	@Override
	public final void onRefresh() {
		// Pull-to-refresh only ends the refresh indicator; nothing is reloaded.
		listView.onRefreshComplete();
	}

	@Override
	public final void onLoadMore() {
		// More cards are requested only while no load is running and once startIndex is past 0;
		// the first page is loaded from onCreate.
		if(!loading && startIndex > 0){
			loadCards();
		}
	}
}
