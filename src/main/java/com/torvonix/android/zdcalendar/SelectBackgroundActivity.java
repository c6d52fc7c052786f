/*
 * Lets the user choose a calendar background from built-in previews, a camera photo or a gallery
 * image. Some previews are locked unless the user is logged in. The calendar comes from the
 * intent; photo and gallery results are passed on to a clip step. A result carrying a
 * "user_bitmap" path is then stored through saveBackground. Depending on the "SaveWhenFinish"
 * extra, saveBackground either updates the calendar store and broadcasts CALENDAR_CHANGED, or only
 * broadcasts BACKGROUND_CHANGED. The account-change receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.user.RegisterOrLoginFragment2;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.image.ImageUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectBackgroundActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * MediaStore entry the camera writes into; set when taking a photo and read back for request
	 * code 2.
	 */
	private Uri imageUri;
	
	ZCalendar calendar;
	
	/**
	 * Values for the third and fourth columns of backgroundOptions.
	 */
	private static int TYPE_FREE = 0;
	private static int TYPE_VIP = 1;
	
	private static int HOT_FLAG = 0;
	private static int NOT_HOT_FLAG = 1;
	
	/**
	 * True when logged in; it hides the register row and unlocks every preview.
	 */
	private boolean registerHidden;
	
	private boolean saveOnFinish; // 是如果选择了背景后关闭，是否要更新日历
	
	private GridView gridView;

	BackgroundAdapter adapter;
	
	private LocalBroadcastManager localBroadcastManager;
	
	private BroadcastReceiver accountReceiver = new SelectBackgroundReceiver(this);
	
	/**
	 * Each row holds the preview drawable, the background id, free or VIP, and the hot flag; rows
	 * 101 to 103 are VIP and hot.
	 */
	private final Integer[][] backgroundOptions = {
		{R.drawable.calendar_bg_preview_default, 0, TYPE_FREE, NOT_HOT_FLAG},
		{R.drawable.calendar_bg_preview_1, 1, TYPE_FREE, NOT_HOT_FLAG},
		{R.drawable.calendar_bg_preview_101, 101, TYPE_VIP, HOT_FLAG},
		{R.drawable.calendar_bg_preview_102, 102, TYPE_VIP, HOT_FLAG},
		{R.drawable.calendar_bg_preview_103, 103, TYPE_VIP, HOT_FLAG},
		{R.drawable.calendar_bg_preview_2, 2, TYPE_FREE, NOT_HOT_FLAG},
		{R.drawable.calendar_bg_preview_3, 3, TYPE_FREE, NOT_HOT_FLAG}
	};
	
	/**
	 * Row of backgroundOptions chosen when the register button is tapped.
	 */
	int selectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar_background);
		registerHidden = LogicFactory.getAccountService(this).isLoggedIn(LogicFactory.getAccountService(this).current());
		Intent intent = getIntent();
		if(intent == null) {
			// finish only schedules closing; the rest of onCreate still runs.
			finish();
		} else {
			calendar = (ZCalendar) intent.getParcelableExtra("calendar");
			if(calendar == null) {
				finish();
			}
			
			// Defaults to true, so the calendar store is updated unless the caller says otherwise.
			saveOnFinish = intent.getBooleanExtra("SaveWhenFinish", true);
		}
		
		gridView = (GridView) findViewById(R.id.background_selector);
		TextView topbarTitle = (TextView) findViewById(R.id.topbarTitle);
		topbarTitle.setText(R.string.bg_setting);
		
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);
		findViewById(R.id.take_a_photo).setOnClickListener(this);
		findViewById(R.id.choose_in_sdcard).setOnClickListener(this);
		findViewById(R.id.register_for_free).setOnClickListener(this);
		if(registerHidden) {
			findViewById(R.id.register_layout).setVisibility(View.GONE);
		}
		
		adapter = new BackgroundAdapter(this, buildItems(registerHidden));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new SelectBackgroundItemClickListener(this));
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		localBroadcastManager.registerReceiver(accountReceiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and then clearing the field keeps the receiver from being removed twice.
		if(accountReceiver != null) {
			localBroadcastManager.unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request 1 is a gallery pick, 2 is a camera photo, and 19 returns a "user_bitmap"
			// path to store.
			switch (requestCode) {
			case 1: {
				// The gallery case checks only for data, not the result code; the picked uri is
				// clipped as a file path when it maps to a file, else directly from the uri.
				if (data != null) {
					Uri uri = data.getData();
					File originFile = FileUtils.uriToFile(uri, this);
					if (originFile != null) {
						String picPath = originFile.getPath();
						CalendarUtils.startClipPictureFromPath(this, picPath, 1);
					} else {
						CalendarUtils.startClipPictureFromUri(this, uri,
								1);
					}
				}
				break;
			}
			
			case 2: {
				if (RESULT_OK == resultCode) {
					// The photo path is resolved from imageUri, which was set in onClick before
					// the camera opened.
					String tempFileName = CalendarUtils.getPathFromUri(this, imageUri, data);
					if(StringUtils.isNotEmpty(tempFileName)) {
						CalendarUtils.startClipPictureFromPath(this, tempFileName, 1);
					}
				}
				break;
			}
			case 19: {
				if (RESULT_OK == resultCode) {
					String bitmapPath = data.getStringExtra("user_bitmap");
					if(!TextUtils.isEmpty(bitmapPath)) {
						// A local path (isOnline false) is turned into an image URL, a success
						// toast is shown, and the page closes.
						saveBackground(bitmapPath, false, true, true);
					}
				}
				break;
			}

			}
		} catch (Exception e) {
			ViewUtils.showToast(this, R.string.select_photo_error);
		}
	}

	private boolean checkSdCard() {
		// Returns whether storage is mounted, showing a toast when it is not.
		boolean mounted = StorageUtils.isMounted();
		if(!mounted) {
			ViewUtils.showToast(this, R.string.sdcard_not_found);
		}
		return mounted;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.topbarBackBtn:
			finish();
			break;
			
		case R.id.take_a_photo:
			if(checkSdCard()) {
				ContentValues values = new ContentValues();  
			       // Inserting empty values creates a new image entry whose uri is handed to the
			       // camera as its output.
			       imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
				ActivityLauncher.takePhoto(this, 2, imageUri );
			}
			break;
			
		case R.id.choose_in_sdcard:
			if(checkSdCard()) {
				ActivityLauncher.pickImage(this, 1);
			}
			break;
			
		case R.id.register_for_free:
			// Preselects row 2 (background id 101) and opens the register or login fragment with
			// that background's resource.
			selectedIndex = 2;
			getApplicationContext();
			showFragment(CalendarHelper.getBackgroundRes(backgroundOptions[selectedIndex][1]));
			break;
		}
	}
	
	/**
	 * Shows the container and adds the fragment with fade animations; adding it to the back stack
	 * lets Back pop it.
	 */
	final void showFragment(int type) {
		RegisterOrLoginFragment2 f = RegisterOrLoginFragment2.newInstance(type);
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.default_alpha_in, R.anim.default_alpha_out, 
				R.anim.default_alpha_in, R.anim.default_alpha_out);
		ft.add(R.id.container, f);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	final void saveBackground(String bgUrl, boolean isOnline, boolean shouldHandleResult, boolean shouldFinish) {
		
		// Local paths go through ImageUtils.buildImageUrl; online URLs are stored as given.
		if(!isOnline) {
			bgUrl = ImageUtils.buildImageUrl(bgUrl);
		}
		
		// The calendar object is changed in both branches below; only the first writes it to the
		// store.
		calendar.backgroundUrl = bgUrl;
		
		// 是背景实时更新数据库，还是只是修改calendar对象
		if(saveOnFinish) {
			// If updateWithSync returns false, no toast or broadcast is sent, but the page still
			// closes when shouldFinish is set.
			if(DataProviders.getCalendarStore(this).updateWithSync(calendar)) {
				if(shouldHandleResult) {
					ViewUtils.showToast(this, R.string.set_bg_success);
				}
				Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
				intent.putExtra("CalendarHandleAction", 2);
				intent.putExtra("calendar", calendar);
				localBroadcastManager.sendBroadcast(intent);
			}
		} else {
			// Without saving, the new URL and the calendar uid are broadcast for the receiver to
			// apply.
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED");
			intent.putExtra("BackgroundUrl", bgUrl);
			intent.putExtra("CalendarUid", this.calendar.uid);
			localBroadcastManager.sendBroadcast(intent);
		}
		
		if(shouldFinish) {
			finish();
		}
	}
	
	private List<BackgroundItem> buildItems(boolean registerHidden) {
		List<BackgroundItem> items = new ArrayList<BackgroundItem>();
		for(Integer[] optionItems : backgroundOptions) {
			BackgroundItem backgroundItem = new BackgroundItem();
			backgroundItem.imageRes = optionItems[0];
			backgroundItem.bgId = optionItems[1];
			// Logged-in users get every item unlocked; otherwise only free rows are, e.g. row 101
			// (VIP, hot) is locked and marked hot.
			backgroundItem.unlocked = registerHidden ? true : optionItems[2] == TYPE_FREE;
			backgroundItem.hot = optionItems[3] == HOT_FLAG;
			items.add(backgroundItem);
		}
		return items;
	}
	
	final class BackgroundAdapter extends BaseListAdapter<BackgroundItem> {
		private final class ViewHolder {
			ImageView previewView;
			View checkedView;
			View coverView;
			View lockView;
			View hotView;
		}

		public BackgroundAdapter(Context context, List<BackgroundItem> objects) {
			super(context, objects);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder viewHolder;
			BackgroundItem item = (BackgroundItem) getItem(position);
			
			// Item views are reused: a new view stores its child views in a ViewHolder tag, and a
			// recycled one reads them back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bg_selector_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.previewView = (ImageView) convertView.findViewById(R.id.preview);
				viewHolder.checkedView = convertView.findViewById(R.id.checked);
				viewHolder.coverView = convertView.findViewById(R.id.cover_bg);
				viewHolder.lockView = convertView.findViewById(R.id.lock);
				viewHolder.hotView = convertView.findViewById(R.id.hot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.previewView.setImageResource(item.imageRes);
			
			boolean checked = false;
			// backgroundUrl is read as a numeric background id, e.g. "3" checks the item with bgId
			// 3; a file URL fails to parse and leaves nothing checked.
			if(calendar.backgroundUrl != null) {
				try {
					int index = Integer.parseInt(calendar.backgroundUrl);
					checked = item.bgId == index;
				} catch (NumberFormatException e) {}
			}
			
			viewHolder.checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
			// Locked items show both the cover and the lock icon.
			viewHolder.coverView.setVisibility(item.unlocked ? View.INVISIBLE : View.VISIBLE);
			viewHolder.lockView.setVisibility(item.unlocked ? View.INVISIBLE : View.VISIBLE);
			viewHolder.hotView.setVisibility(item.hot ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
	
	/**
	 * One grid entry, built from a row of backgroundOptions by buildItems.
	 */
	public static final class BackgroundItem {
		public int imageRes;
		public int bgId;
		public boolean unlocked;
		public boolean hot;
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    	FlurryReporter.initFlurry(this);
    }
    
	@Override
	protected void onStop() {
		super.onStop();
		// The Flurry session opened in onStart is closed here.
		FlurryReporter.endFlurrySession(this);
	}
}
