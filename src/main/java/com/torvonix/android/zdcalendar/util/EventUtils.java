package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;

import com.torvonix.android.common.utils.BitmapCache;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.IconPickerFragment;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.template.BirthdayEventEditorActivity;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public final class EventUtils {
	
	/**
	 * Cached corner radius in pixels for event icons. -1 means it has not been read yet;
	 * createEventIcon fills it on first use from whatever Context it receives.
	 */
	private static int iconRadius = -1;
	
	/**
	 * Maps a stored icon number (1 to 11) to its drawable. Any other value, including the "0" that
	 * null icons become, maps to the default icon.
	 */
	public static int getIconResource(int icon) {
		int resId;
		switch (icon) {
		case 1:
			resId = R.drawable.event_icon_meeting;
			break;
		case 2:
			resId = R.drawable.event_icon_trip;
			break;
		case 3:
			resId = R.drawable.event_icon_dinner;
			break;
		case 4:
			resId = R.drawable.event_icon_shopping;
			break;
		case 5:
			resId = R.drawable.event_icon_film;
			break;
		case 6:
			resId = R.drawable.event_icon_birthday;
			break;
		case 7:
			resId = R.drawable.event_icon_memory;
			break;
		case 8:
			resId = R.drawable.event_icon_credit;
			break;
		case 9:
			resId = R.drawable.event_icon_rent;
			break;
		case 10:
			resId = R.drawable.event_icon_tel;
			break;
		case 11:
			resId = R.drawable.note_info_mc;
			break;
		default:
			resId = R.drawable.event_icon_default;
			break;
		}
		return resId;
	}
	
	/** Stands for the name in a birthday text until the text is split at its "--" age marker. */
	public static final String NAME_SLOT = "\u0000";

	/**
	 * Splits a birthday text at its "--" age marker, then puts the name in where NAME_SLOT stands,
	 * so a "--" inside the name is not taken for the marker.
	 */
	public static String[] splitAtAgeMarker(String text, String name) {
		String[] parts = text.split("--");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].replace(NAME_SLOT, name);
		}
		return parts;
	}

	/**
	 * 得到年龄
	 */
	public static int getAge(Instance instance) {
		// Only solar birthday events get an age. createBirthdayEvent stores lunar birthdays as
		// lunar, so those return -1.
		if (EventUtils.isBirthdayEvent(instance.event) && !instance.event.lunar) {
			Time time = new Time();
			time.set(instance.time);
			// Age is the occurrence year minus the event's own year: an instance in year Y+30 of
			// an event dated in year Y gives 30.
			int eventYear = time.year;
			time.set(instance.event.startDate.getTime());
			return eventYear - time.year;
		}
		// -1 means no age; the title helpers then leave the age text out.
		return -1;
	}
	
	/**
	 * An icon starting with "http" is read from the file cache; anything else must parse as an
	 * icon number. The default icon is used if no bitmap results.
	 */
	public static Bitmap loadIconBitmap(Context context, String icon) {
		Bitmap bitmap;
		if (icon == null) {
			icon = "0";
		}
		if (icon.startsWith("http")) {
			bitmap = FileCache.CacheManager.getInstance(context).getBitmap(icon);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					getIconResource(Integer.parseInt(icon)));
		}

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.event_icon_default);
		}
		return bitmap;
	}
	
	/**
	 * 创建 Event 的icon 对应的图片
	 */
	public static RoundedBitmapDrawable createEventIcon(Context context, String icon,
			int color, int type) {
		// Read once and reused, so later calls keep the radius from the first Context's resources.
		if (iconRadius < 0) {
			iconRadius = context.getResources().getDimensionPixelSize(R.dimen.event_icon_radius);
		}
		return createEventIconSized(context, icon, color, type, iconRadius);
	}

	/**
	 * Bitmap lookup order: memory cache, then file cache (http icons only), then a type
	 * placeholder, then the numbered built-in icon, then the default icon. isUser picks the
	 * drawable form: user images are drawn alone, built-in icons over the given color.
	 */
	public static RoundedBitmapDrawable createEventIconSized(Context context, 
			String icon, int color, int type, int iconRadius) {
		boolean isUser = false;
		if (icon == null) {
			icon = "0";
		}
		Bitmap bitmap = null;
		if (icon.startsWith("http")) {
			isUser = true;
			final BitmapCache cache = BitmapCache.getInstance(context);
			bitmap = cache.get(icon);
			if (bitmap == null) {
				bitmap = FileCache.CacheManager.getInstance(context).getBitmap(icon);
				if (bitmap != null) {
					// File-cache hits go into the memory cache so the next call skips the file
					// read.
					cache.put(icon, bitmap);
				}
			}
		}
		if (bitmap == null) {
			int resId = -1;
			// Only type 6 has a placeholder, and it keeps the user-image form. Every other type
			// falls back to the numbered icon.
			switch (type) {
			case 6:
				resId = R.drawable.default_user_icon;
				break;
			default:
				resId = -1;
				break;
			}
			if (resId <= 0) {
				isUser = false;
				resId = R.drawable.event_icon_default;
				// A non-numeric icon, such as an http URL that failed to load, keeps the default
				// icon instead of throwing.
				try {
					resId = getIconResource(Integer.parseInt(icon));
				} catch (Exception e) {}
			} else {
				isUser = true;
			}
			bitmap = BitmapUtils.decodeResource(context, resId);
		}
		// If decoding gave nothing, retry with the default icon; null is returned only when that
		// also fails.
		if (bitmap == null) {
			bitmap = BitmapUtils.decodeResource(context, R.drawable.event_icon_default);
			isUser = false;
		}
		
		return bitmap != null ? isUser ? new RoundedBitmapDrawable(bitmap, iconRadius)
				: new RoundedBitmapDrawable(color, bitmap, iconRadius) : null;
	}
	
	/**
	 * 创建生日事件
	 */
	public static Event createBirthdayEvent(Context context, long datetime,
			boolean dot, boolean isLunar, int bid) {
		// 生成每年提醒
		final RecurrenceRule rr = new RecurrenceRule();
		// Uses the same rule text that isBirthdayEvent matches as a prefix, so events built here
		// pass that check.
		rr.frequency = "YEARLY";
		String rrule = rr.toString();
		
		Event e = new Event();
		
		e.type = 0;
		e.startDate = new Date(datetime);
		e.allDay = 0;
		e.calendarUid = "000000000000000000000000000000c04";
		e.rrule = rrule;
		e.willRemind = dot;
		
		String person = context.getString(R.string.me);
		e.title = person + context.getString(R.string.ping_birthday);
		e.personName = person;
		e.externId = bid;
		e.lunar = isLunar;
		// eventType 6 is the value isBirthdayEvent and the title helpers test for.
		e.eventType = 6;
		ZCalendar birthdayCalendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c04");
		String calId = birthdayCalendar == null ? null : birthdayCalendar.uid;
		// Falls back to the fixed calendar id "6" when the birthday calendar has no id.
		if (calId == null) {
			calId = "6";
		}
		e.calendarUid = calId;
		return e;
	}
	
	/**
	 * 获取摘要
	 */
	public static String getEventSubtitle(Context context, Event event) {
		// Unparseable recurrence text is logged and treated as no rule; fromEvent still builds a
		// description.
		RecurrenceRule rr = null;
		if (event.rrule != null) {
			try {
				rr = RecurrenceRule.parse(event.rrule);
			} catch (RecurrenceRule.RecurrenceParseException e) {
				e.printStackTrace();
			}
		}
		RecurrenceListPanel.RecurrenceSetting setting = RecurrenceListPanel.RecurrenceSetting.fromEvent(context, event, rr);
		// Result is the recurrence description, a space, then either HH:mm or the all-day label.
		StringBuilder builder = new StringBuilder(setting.description + " ");
		if (event.allDay == 1) {
			builder.append(context.getString(R.string.all_day_event));
		} else {
			builder.append(TimeUtils.format(event.startDate.getTime(), "HH:mm"));
		}
		return builder.toString();
	}
		
	/**
	 * Events with eventType 6 show the person name shortened to ellipsizeSize, plus the age when
	 * getAge gives one. Other events return the raw title, which may be empty or null.
	 */
	public static String getInstanceTitle(Context context, Instance instance, int ellipsizeSize) {
		final Event event = instance.event;
		switch (event.eventType) {
		case 6:
			String name = ViewUtils.ellipsizeTextBySize(event.personName, ellipsizeSize, 10);
			int age = getAge(instance);
			return context.getString(R.string.x_x_year_birthday, name, 
					age >= 0 ? context.getString(R.string.x_age, age) : "");
		default:
			return event.title;
		}
	}
	
	public static String getInstanceTitleOrDefault(Context context, Instance instance, int ellipsizeSize) {
		final String title = getInstanceTitle(context, instance, ellipsizeSize); 
		return !TextUtils.isEmpty(title) ? title : context.getString(R.string.no_title_event);
	}
	
	/**
	 * Same as getInstanceTitle, but fits the name to the paint and substitutes the no-title text
	 * for an empty result.
	 */
	public static String getFittedInstanceTitle(Context context, Instance instance, 
			TextPaint paint) {
		final Event event = instance.event;
		String r = "";
		switch (event.eventType) {
		case 6:
			String name = ViewUtils.ellipsizeTextByPaint(event.personName, paint, 10);
			int age = getAge(instance);
			r = context.getString(R.string.x_x_year_birthday, name, 
					age >= 0 ? context.getString(R.string.x_age, age) : "");
			break;
		default:
			r = event.title;
			break;
		}
		return !TextUtils.isEmpty(r) ? r : context.getString(R.string.no_title_event);
	}
	
	/**
	 * 获得默认事件图标
	 */
	public static List<IconPickerFragment.IconItem> getDefaultEventIcons(Context context) {
		
		// The two arrays are read by the same index. def_event_icon_id needs at least as many
		// entries as def_event_icon_name, or the loop throws.
		String[] names = context.getResources().getStringArray(R.array.def_event_icon_name);
		int[] iconIds = context.getResources().getIntArray(R.array.def_event_icon_id);
		
		final int size = names.length;
		List<IconPickerFragment.IconItem> t = new ArrayList<IconPickerFragment.IconItem>(size);
		for (int i = 0; i < size; i++) {
			IconPickerFragment.IconItem iconItem = new IconPickerFragment.IconItem();
			iconItem.label = names[i];
			iconItem.iconId = iconIds[i];
			t.add(iconItem);
		}
		return t;
	}
	
	/**
	 * Returns null when the recurrence manager creates no task; otherwise the instance time is
	 * that task's next alarm time.
	 */
	public static Instance toInstance(Event event) {
		Clock clock = RecurrenceManager.getInstance().createTask(event);
		if (clock != null) {
			Instance instance = new Instance();
			instance.event = event;
			instance.time = clock.getNextAlarmTime();
			return instance;
		}
		return null;
	}
	
	/**
	 * icon must not be null. Anything that is not a loadable http image shows the default user
	 * icon.
	 */
	public static Drawable loadUserIconDrawable(Context context, String icon) {
		Bitmap b = null;
		if (icon.startsWith("http")) {
			final BitmapCache cache = BitmapCache.getInstance(context);
			b = cache.get(icon);
			if (b == null) {
				b = FileCache.CacheManager.getInstance(context).getBitmap(icon);
				if (b != null) {
					cache.put(icon, b);
				}
			}
		}
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_user_icon);
		}
		return new CircleBitmapDrawable(b, 0);
	}
	
	/**
	 * Needs eventType 6 and an rrule that starts with the plain yearly rule text; extra rule
	 * parts after that prefix still match.
	 */
	public static boolean isBirthdayEvent(Event event) {
		if (event.eventType == 6) {
			RecurrenceRule rule = new RecurrenceRule();
			rule.frequency = "YEARLY";
			String sRule = rule.toString();
			if (event.rrule != null && event.rrule.startsWith(sRule)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The result is only the time of day or the all-day label; the recurrence description is not
	 * part of it.
	 */
	public static String getEventTimeText(Context c, Event e) {
		RecurrenceRule rr = null;
		if (e.rrule != null) {
			try {
				rr = RecurrenceRule.parse(e.rrule);
			} catch (RecurrenceRule.RecurrenceParseException e1) {
				e1.printStackTrace();
			}
		}
		RecurrenceListPanel.RecurrenceSetting setting = RecurrenceListPanel.RecurrenceSetting.fromEvent(c, e, rr);
		new StringBuilder().append(setting.description).append(" ");
		if (e.allDay == 1) {
			return c.getString(R.string.all_day_event);
		}
		return TimeUtils.format(e.startDate.getTime(), "HH:mm");
	}
	
	/**
	 * Exact string comparison, so a null calendarUid gives false.
	 */
	public static boolean isCustomTypeEvent(Event event) {
		return "000000000000000000000000000000c07".equals(event.calendarUid);
	}

    /**
     * Only Google calendars are changed. The event gets type 3 and its stored CaldavTag, whose
     * event id becomes its uid (the event is on the server, or waits for the sync), or an
     * empty tag if none exists. It also gets a syncId and its CalDAV calendar: the known one holding
     * the tag's ics path, else the one last chosen. calendar.uid must split into an account type and
     * an account name.
     */
    public static void syncCaldavEvent(Context c, Event event, ZCalendar calendar) {
        if (CalendarHelper.isGoogleCalendar(calendar)) {
            event.type = 3;
            CaldavTag tag = DataProviders.getCaldavTagStore(c).findByEventId(event.id);
            if (tag == null) {
                tag = new CaldavTag();
            } else {
                event.uid = tag.eventId;
            }
            event.caldavTag = tag;

            String[] args = CalendarShareUtils.splitKey(calendar.uid);
            String accountType = args[0];
            String accountName = args[1];
            CaldavCalendar cc = CaldavManager.getInstance(c).getCalendar(accountType, accountName, tag.href);
            if (cc != null) {
                event.syncId = cc.getSyncId(accountType, accountName);
                event.calendar = cc.toMCalendar(accountType, accountName);
            }
        }
    }

    public static void broadcastEventChanged(Context context) {
        // The intent carries no extras; receivers learn only that some event changed.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 打开事件编辑界面
     * @param activity 当前的activity, 用于开启编辑界面
     * @param calendar 日历
     * @param date 日期
     */
    public static boolean openEventEditor(Activity activity, ZCalendar calendar, Date date) {

        // The application context serves CaldavManager; the activity is kept for toasts and for
        // starting the editor.
        Context context = activity.getApplicationContext();
        // For category 2 calendars bound to exactly one uid, that uid must split into two parts
        // that name an existing account. Otherwise a toast is shown and nothing opens. Zero or
        // several bound uids skip this check.
        if (calendar.category == 2) {
            List<String> uids = calendar.getBindUids();
            if (uids.size() == 1) {
                String[] args = CalendarShareUtils.splitKey(uids.get(0));
                if (args.length != 2) {
                    ViewUtils.showToast(activity, R.string.fail_to_add_event_tip);
                    return false;
                }
                if (CaldavManager.getInstance(context).getAccount(args[0], args[1]) == null) {
                    ViewUtils.showToast(activity, R.string.fail_to_add_event_tip);
                    return false;
                }
            }
        }

        Intent i;
        // 生日日历特殊处理
        if (CalendarHelper.isBirthdayCalendar(calendar)) {
            i = BirthdayEventEditorActivity.newBirthdayIntent(activity, date, calendar);
        } else {
            i = EventEditorActivity.createNewEventIntent(activity, date, calendar);
        }
        // A null intent from the factories means nothing starts and false is returned.
        if (i != null) {
            activity.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Parse failures are logged, and a description is still built from a null rule.
     */
    public static String getRecurrenceText(Context context, Event event) {
        RecurrenceRule rule = null;
        if (event.rrule != null) {
            try {
                rule = RecurrenceRule.parse(event.rrule);
            } catch (RecurrenceRule.RecurrenceParseException e1) {
                e1.printStackTrace();
            }
        }
        return RecurrenceListPanel.RecurrenceSetting.fromEvent(context, event, rule).description;
    }
}
