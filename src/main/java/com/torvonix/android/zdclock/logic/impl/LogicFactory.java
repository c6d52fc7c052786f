/*
 * Static access point for the clock's logic services. Each getter hands back an implementation
 * behind an interface, mostly through that class's getInstance. Every getter is synchronized on
 * the class, so calls made through here never run concurrently. getRingLogic and getAdvertLogic
 * call create instead, and for AlarmRinger that gives a new ringer on each call.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.location.LocationFetcher;
import com.torvonix.android.zdclock.location.LocationRequester;
import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.logic.AlarmFilter;
import com.torvonix.android.zdclock.logic.AlarmVerifier;
import com.torvonix.android.zdclock.logic.BirthdayLogic;
import com.torvonix.android.zdclock.logic.ChangeListener;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.ClockShareService;
import com.torvonix.android.zdclock.logic.CurrentStrike;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.MediaLogic;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.Refreshable;
import com.torvonix.android.zdclock.logic.Resettable;
import com.torvonix.android.zdclock.logic.RingLogic;
import com.torvonix.android.zdclock.logic.ScheduleLogic;
import com.torvonix.android.zdclock.logic.StrikeProvider;
import com.torvonix.android.zdclock.logic.StrikeRepository;
import com.torvonix.android.zdclock.logic.Toggleable;

public final class LogicFactory {

	/**
	 * Default ClockLogic; getAlarmLogicWithMode below asks obtainInstance for mode 1 instead.
	 */
	public static synchronized ClockLogic getAlarmLogic(final Context context) {
		return ClockLogicImpl.getInstance(context);
	}

	public static synchronized ClockLogic getAlarmLogicWithMode(
			final Context context) {
		return ClockLogicImpl.obtainInstance(context, 1);
	}

	public static synchronized AlarmVerifier getClockCheckService(
			final Context context) {
		return ClockCheckService.getInstance(context);
	}

	/**
	 * Not shared: every call returns a fresh AlarmRinger with its own player, handler and
	 * call-state listener, so stopping one ringer leaves any other playing.
	 */
	public static synchronized RingLogic getRingLogic(final Context context) {
		return AlarmRinger.create(context);
	}

	/**
	 * Keeps one AlarmStore bound to the application context, whatever context later callers pass.
	 */
	public static synchronized MediaLogic getAlarmStore(final Context context) {
		return AlarmStore.getInstance(context);
	}

	/**
	 * AlarmRinger.checkStrike asks this for isActive to decide whether the hourly strike runs.
	 */
	public static synchronized Toggleable getStrikeLogic(final Context context) {
		return StrikeLogicImpl.getInstance(context);
	}

	public static synchronized StrikeRepository getStrikeRepository(final Context context) {
		return StrikeRepositoryImpl.getInstance(context);
	}

	public static synchronized RecordManager getAccountService(final Context context) {
		return AccountServiceImpl.getInstance(context);
	}

	public static synchronized RecordManager getAccountServiceWithMode(
			final Context context) {
		// Same as getAccountService but passes mode 1 to the two-argument getInstance.
		return AccountServiceImpl.getInstance(context, 1);
	}

	/**
	 * Returns the single DailyReminder; calling reset on it replaces any pending reminder alarm.
	 */
	public static synchronized Resettable getDailyReminder(final Context context) {
		return DailyReminder.getInstance(context);
	}

	public static synchronized ScheduleLogic getScheduleLogic(
            final Context context) {
		return StrikeTypeListImpl.getInstance(context);
	}

	public static synchronized ChangeListener getBackupManager(
			final Context context) {
		return BackupManager.getInstance(context);
	}

	public static synchronized LiveRecommendLogic getLiveRecommendLogic(
            final Context context) {
		return LiveRecommendManager.getInstance(context);
	}

	public static synchronized LocationRequester getLocationRequester(
			final Context context) {
		return LocationFetcher.getInstance(context);
	}

	public static synchronized AlarmFilter getClockUpdateLogic(
            final Context context) {
		return ClockAutoUpdateLogicImpl.getInstance(context);
	}

	public static synchronized StrikeProvider getStrikeProvider(
			Context context) {
		return StrikeProviderImpl.getInstance(context);
	}

	public static synchronized BirthdayLogic getBirthdayLogic(
			final Context context) {
		return BirthdayLogicImpl.getInstance(context);
	}

	public static synchronized ClockShareService getClockShareService(
			final Context context) {
		return ClockShareRegistrar.getInstance(context);
	}

	public static synchronized CurrentStrike getCurrentStrike(
			final Context context) {
		return CurrentStrikeImpl.getInstance(context);
	}

	/**
	 * Its refresh fetches remote parameters into AppPreferences, keyed by locale.
	 */
	public static synchronized Refreshable getOnlineParamsLogic(
			Context context) {
		return OnlineParams.getInstance(context);
	}

	/**
	 * Uses create rather than getInstance, like getRingLogic.
	 */
	public static synchronized AdvertLogic getAdvertLogic(
			Context context) {
		return AdvertManager.create(context);
	}
}
