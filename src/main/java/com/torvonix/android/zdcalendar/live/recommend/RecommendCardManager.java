/*
 * Shared singleton that supplies card lists for clock detail screens. It builds default cards for
 * a clock or detail content and trims them to one note-style card with its note and subtitle
 * filled in. It merges recommendation cards stored in the schedule DAO ahead of a caller's list
 * and fetches fresh recommendations over HTTP. fillEntry and fillEntryText build a query key and
 * hand a QueryTask to AsyncExecutor. The task calls fetchRecommendCard, stores the record through
 * recommendSource, and then parseRecommendItems turns its JSON note into cards, primary ones
 * first.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdcalendar.live.logic.ClockEntryLoader;
import com.torvonix.android.zdcalendar.live.data.AppCardInfo;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.data.ClockNoteInfo;
import com.torvonix.android.zdcalendar.live.data.MultiUrlInfo;
import com.torvonix.android.zdcalendar.live.data.TextCardInfo;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdclock.async.AsyncExecutor;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.ScheduleDao;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.LocationUtils;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCardManager implements ClockEntryLoader {
	private static volatile RecommendCardManager instance;
	private AppPreferences settings;
	/**
	 * Package-visible so QueryTask can persist fetched records.
	 */
	ScheduleDao recommendSource;
	/**
	 * Application context held for the singleton's lifetime; package-visible so RefreshHandler can
	 * send broadcasts with it.
	 */
	Context context;
	private String pendingKey = "";
	/**
	 * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
	 * first builds the singleton.
	 */
	private Handler handler = new RefreshHandler(this);

	private RecommendCardManager(Context context) {
		this.context = context.getApplicationContext();
		this.settings = AppPreferences.getInstance(context);
		recommendSource = DaoFactory.getScheduleDao(context);
	}

	/**
	 * Double-checked locking on a volatile field; only the first caller's context is used, and
	 * later contexts are ignored.
	 */
	public static RecommendCardManager getInstance(Context cxt) {
		if (instance == null) {
			synchronized (RecommendCardManager.class) {
				if (instance == null) {
					instance = new RecommendCardManager(cxt.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Returns "" for a null or empty note. The length test uses the untrimmed note, and the cut is
	 * taken from the trimmed note. For example "  Buy milk and eggs" (19 chars) trims to "Buy milk
	 * and eggs" and becomes "Buy milk a...". Notes of 10 chars or fewer come back untrimmed.
	 */
	private String shortenNote(String note) {
		if (!StringUtils.isNotEmpty(note)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		boolean isEmpty = !StringUtils.isNotEmpty(note);
		if (!isEmpty) {
			if (note.length() > 10) {
				sb.append(note.trim().substring(0, Math.min(10, note.trim().length())));
				sb.append("...");
			} else {
				sb.append(note);
			}
		}
		return isEmpty ? context.getResources().getString(R.string.toast_msg_no_note) : sb.toString();
	}

	/**
	 * Parses the stored record's note, a JSON array, into cards and returns them followed by
	 * cardInfoList. When the record or its note is null, only cardInfoList's items come back, in a
	 * new list.
	 */
	private static List<CardInfo> buildRecommendList(AlarmRecord record, List<CardInfo> cardInfoList) {
		List<CardInfo> primaryList = new ArrayList<CardInfo>();
		List<CardInfo> secondaryList = new ArrayList<CardInfo>();
		List<CardInfo> list;
		if (record == null) {
			list = mergeLists(secondaryList, cardInfoList);
		} else {
			String recommendDataJsonString = record.getNote();
			if (recommendDataJsonString == null) {
				list = mergeLists(secondaryList, cardInfoList);
			} else {
				try {
					JSONArray jsonArray = new JSONArray(recommendDataJsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// A missing or null "type" leaves -1, which matches no case, so that
						// element is skipped like any unknown type.
						int type = -1;
						if (!jsonObject.isNull("type")) {
							type = jsonObject.getInt("type");
						}
						Log.d("recommendJson", jsonObject.toString());
						CardInfo cardInfo = null;
						switch (type) {
						case 17:
							cardInfo = new TextCardInfo(jsonObject);
							break;
						case 18:
							cardInfo = new ClockNoteInfo(jsonObject);
							break;
						case 7:
							cardInfo = new MultiUrlInfo(jsonObject);
							break;
						case 9:
							cardInfo = new AppCardInfo(jsonObject);
							break;

						default:
							break;
						}
						if (cardInfo != null) {
							// Every parsed card is stamped with the record's time, not the time of
							// the current call.
							cardInfo.setTime(record.getTime());
							if (cardInfo.isPrimary()) {
								primaryList.add(cardInfo);
							} else {
								secondaryList.add(cardInfo);
							}
						}
					}
				} catch (JSONException e) {

				}
				// primary cards first, followed by the others
				for (CardInfo cardInfo : secondaryList) {
					primaryList.add(cardInfo);
				}
				list = mergeLists(primaryList, cardInfoList);
			}
		}
		return list;
	}

	/**
	 * Appends into the first list in place and returns that same list; the second list is not
	 * modified.
	 */
	private static List<CardInfo> mergeLists(List<CardInfo> primaryList, List<CardInfo> cardInfoList) {
		primaryList.addAll(cardInfoList);
		return primaryList;
	}

	/**
	 * Uses the same parsing and primary-first ordering as buildRecommendList, but merges nothing.
	 * It returns null when the record or its note is null, and a possibly empty list otherwise.
	 */
	static List<CardInfo> parseRecommendItems(AlarmRecord record) {
		List<CardInfo> primaryList = new ArrayList<CardInfo>();
		List<CardInfo> secondaryList = new ArrayList<CardInfo>();
		List<CardInfo> list = null;
		if (record != null) {
			String recommendDataJsonString = record.getNote();
			if (recommendDataJsonString != null) {
				try {
					JSONArray jsonArray = new JSONArray(recommendDataJsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int type = -1;
						if (!jsonObject.isNull("type")) {
							type = jsonObject.getInt("type");
						}
						CardInfo cardInfo = null;
						switch (type) {
						case 17:
							cardInfo = new TextCardInfo(jsonObject);
							break;
						case 18:
							cardInfo = new ClockNoteInfo(jsonObject);
							break;
						case 7:
							cardInfo = new MultiUrlInfo(jsonObject);
							break;
						case 9:
							cardInfo = new AppCardInfo(jsonObject);
							break;
						default:
							break;
						}
						if (cardInfo != null) {
							cardInfo.setTime(record.getTime());
							if (cardInfo.isPrimary()) {
								primaryList.add(cardInfo);
							} else {
								secondaryList.add(cardInfo);
							}
						}
					}
				} catch (JSONException e) {

				}
				for (CardInfo cardInfo : secondaryList) {
					primaryList.add(cardInfo);
				}
				list = primaryList;
			}
		}
		return list;
	}

	/**
	 * Returns null without any network call when no location is saved. Any non-null response body
	 * becomes a new, unsaved record with name, note set to the body, current time and flag set to
	 * showType. Saving it is left to the caller.
	 */
	public final AlarmRecord fetchRecommendCard(int quartType, String name,
			final int showType, String queryKey) {
		AlarmRecord record = null;
		if (settings.getLocation() != null) {
			LocationUtils.updateCity(context);
			Map<String, String> params = ReportParams.buildCommonParams(context);
			params.put("show_type", Integer.toString(showType));
			params.put("time", String.valueOf(System.currentTimeMillis()));
			// The saved location is comma-separated, with index 1 for province, 2 for city and 3
			// for district. "a,b,c,d" gives {"city":"c","province":"b","district":"d"}, and
			// "a,b,c" gives an empty district. No query is sent when the city is missing or
			// isRecommendNeedLocated is true.
			String city = AppPreferences.getInstance(context).isRecommendNeedLocated() ? null
					: AppPreferences.getInstance(context).getLocation().split(",").length > 2 ? AppPreferences
							.getInstance(context).getLocation().split(",")[2]
							: null;
			if (StringUtils.isNotEmpty(city)) {
				StringBuilder query = new StringBuilder("{\"city\":\"").append(city).append("\",");
				String province = AppPreferences.getInstance(context).isRecommendNeedLocated() ? ""
						: AppPreferences.getInstance(context).getLocation().split(",").length > 1 ? AppPreferences
								.getInstance(context).getLocation().split(",")[1]
								: "";
				query.append("\"province\":\"").append(province).append("\",");
				String district = AppPreferences.getInstance(context)
						.isRecommendNeedLocated() ? "" : AppPreferences.getInstance(context)
						.getLocation().split(",").length > 3 ? AppPreferences.getInstance(context)
						.getLocation().split(",")[3] : "";
				query.append("\"district\":\"").append(district).append("\"}");
				params.put("query", query.toString());
			}
			params.put("ver", AppInfo.getVersionName(context));
			// Only a key with exactly four colon-separated parts is used, as two name/value pairs.
			// "node_id:42:parent_id:5" adds node_id=42 and parent_id=5, while any other part count
			// adds nothing.
			if (StringUtils.isNotEmpty(queryKey)) {
				String[] arrays = queryKey.split(":");
				if (arrays.length == 4) {
					params.put(arrays[0], arrays[1]);
					params.put(arrays[2], arrays[3]);
				}
			}
			String content = HttpUtils
			.get("https://recommend.example/cards/" + quartType + "/" + name,
					params);
			Log.d("live_recommend", "content:" + content);
			if (content != null) {
				record = new AlarmRecord();
				record.setName(name);
				record.setNote(content);
				record.setTime(TimeUtils.now());
				record.setFlag(showType);
			}
		}
		return record;
	}

	@Override
	public final List<CardInfo> loadClockEntries(DetailContent detail) {
		ArrayList<CardInfo> list = new ArrayList<CardInfo>();
		list.add(new TextCardInfo(detail.getDetail()));
		return list;
	}

	/**
	 * The default list for a clock is a single note card built from the clock.
	 */
	@Override
	public final List<CardInfo> loadClockEntries(Clock clock) {
		ArrayList<CardInfo> list = new ArrayList<CardInfo>();
		list.add(new ClockNoteInfo(clock, context));
		return list;
	}

	/**
	 * Synchronized so merges run one at a time. The record stored under this uuid and type
	 * contributes its cards ahead of originList.
	 */
	@Override
	public final synchronized List<CardInfo> mergeEntries(String uuid, int quartType, List<CardInfo> originList) {
		return buildRecommendList(recommendSource.findByNameAndType(uuid, quartType), originList);
	}

	/**
	 * Keeps the first TextCardInfo and removes later ones through the iterator, which avoids a
	 * ConcurrentModificationException; the list must support removal. The kept card's own note
	 * wins, otherwise the detail text is copied into it. The subtitle is filled from shortenNote
	 * only when empty.
	 */
	@Override
	public final List<CardInfo> filterClockEntries(List<CardInfo> list, DetailContent detail) {
		boolean hasTextCard = false;
		for(Iterator<CardInfo> iterator = list.iterator(); iterator.hasNext();) {
			CardInfo cardInfo = iterator.next();
			if(hasTextCard && cardInfo instanceof TextCardInfo) {
				iterator.remove();
			} else {
				if(cardInfo instanceof TextCardInfo) {
					TextCardInfo textCardInfo = (TextCardInfo)cardInfo;
					String textCardContent = detail.getDetail();
					if(StringUtils.isNotEmpty(textCardInfo.getNote())) {
						textCardContent = textCardInfo.getNote();
					} else {
						textCardInfo.setNote(textCardContent);
					}
					if(StringUtils.isNotEmpty(textCardContent) && !StringUtils.isNotEmpty(textCardInfo.getSubtitle())) {
						textCardInfo.setSubtitle(shortenNote(textCardContent));
					}
					hasTextCard = true;
				}
			}
		}
		return list;
	}

	/**
	 * Same single-card rule as the DetailContent overload, applied to ClockNoteInfo cards, with
	 * the clock's label as the fallback note.
	 */
	@Override
	public final List<CardInfo> filterClockEntries(List<CardInfo> list, Clock clock) {
		boolean hasTextCard = false;
		for(Iterator<CardInfo> iterator = list.iterator(); iterator.hasNext();) {
			CardInfo cardInfo = iterator.next();
			if(hasTextCard && cardInfo instanceof ClockNoteInfo) {
				iterator.remove();
			} else {
				if(cardInfo instanceof ClockNoteInfo) {
					ClockNoteInfo clockNoteInfo = (ClockNoteInfo)cardInfo;
					String clockNoteInfoContent = clock.getLabel();
					if(StringUtils.isNotEmpty(clockNoteInfo.getNote())) {
						clockNoteInfoContent = clockNoteInfo.getNote();
					} else {
						clockNoteInfo.setNote(clockNoteInfoContent);
					}
					if(StringUtils.isNotEmpty(clockNoteInfoContent) && !StringUtils.isNotEmpty(clockNoteInfo.getSubtitle())) {
						clockNoteInfo.setSubtitle(shortenNote(clockNoteInfoContent));
					}
					hasTextCard = true;
				}
			}
		}
		return list;
	}

	/**
	 * Maps showType to the parent id and the content id to the node id, and always requests show
	 * type 3. For example, showType 5 and content id 42 give "node_id:42:parent_id:5".
	 */
	@Override
	public final void fillEntry(Clock clock, DetailContent content, DataCallback callback, int showType) {
		fillEntryText(clock, String.valueOf(showType), "" + content.getContentId(), 3, callback);
	}

	/**
	 * When offline, the callback gets -1 immediately on the calling thread. Otherwise the clock
	 * type becomes the first path segment and the uuid the second, and codes 1 or 2 arrive later
	 * from QueryTask.
	 */
	@Override
	public final void fillEntryText(Clock clock, String parentId, String nodeId, int showType, DataCallback callback) {
		if(!LiveUtils.isNetworkConnected(context)) {
			callback.onResult(-1, null);
		} else {
			int clockId = clock.getClockType();
			String uid = clock.getUuid();
			String queryKey = "node_id:" + nodeId + ":parent_id:" + parentId;
			AsyncExecutor.execute(new QueryTask(this, clockId, uid, showType, queryKey, callback));
		}
	}
}
