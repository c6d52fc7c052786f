/*
 * Plays alarm tones and hourly strikes through MediaPlayer, the vibrator and AudioManager.
 * startAlarm chooses between sound, vibration or a short silent-mode buzz. playAlarm then sets the
 * stream volume, opens the tone, fades it in, and swaps in a backup tone when opening fails.
 * Delayed handler messages end timed rings. The stop, completion and error paths put back the
 * volume saved in sysVolumeIndex through restoreVolume. The stop and completion paths also run
 * notifyCallbacks, whose PlaybackCallbacks let StrikeTask start a strike after a tone ends.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.logic.MediaLogic;
import com.torvonix.android.zdclock.logic.RingLogic;
import com.torvonix.android.zdclock.logic.Toggleable;
import com.torvonix.android.zdclock.logic.impl.error.StrikeSettingException;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.Strike;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.RingtoneUtils;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.android.zdclock.util.VolumeFader;
import com.torvonix.common.screen.Padding;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class AlarmRinger implements RingLogic {
	/**
	 * Created lazily by addCallback and null until the first callback, so every reader checks for
	 * null first.
	 */
	List<PlaybackCallback> callbacks;

	/**
	 * Stream volume index saved before the first tone overrides it, so restoreVolume can put it
	 * back; -1 means there is nothing to restore.
	 */
	private int sysVolumeIndex;
	/**
	 * Index the alarm stream was set to, also used as the fade-in target; -1 when the tone keeps
	 * the system volume.
	 */
	private int curVolumeIndex;

	private boolean running;

	private AppPreferences settings;
	private MediaLogic alarmLogic;
	private Context context;
	/**
	 * Package-visible because ErrorListener releases and clears it directly.
	 */
	MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	/**
	 * Tone currently playing; restoreVolume reads its stream type and restore flag from it, and it
	 * is cleared after a restore or a stop.
	 */
	private Ringtone2 alarm;
	private VolumeFader volumeFader;
	private Vibrator vibrator;
	/**
	 * Delayed messages 0 and 1 posted here end playback; stopPlayback removes both, so a stale
	 * timer cannot cut a later ring short.
	 */
	private Handler handler = new AlarmHandler(this);

	private AlarmRinger(final Context context) {
		this.context = context;
		settings = AppPreferences.getInstance(context);
		alarmLogic = AlarmStore.getInstance(context);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any call state other than idle (0) makes CallStateListener stop playback.
		manager.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
	}

	// Converts a percentage (clamped to 0-100) into an index of the stream's volume range.
	private int scaleVolume(int volume, int streamType) {
		if (volume < 0) {
			volume = 0;
		}
		if (volume > 100) {
			volume = 100;
		}

		// Example: 80 percent on a stream whose maximum index is 7 gives round(5.6) = 6.
		return Math.round((float) volume
				* (float) audioManager.getStreamMaxVolume(streamType) / 100.0f);
	}

	/**
	 * Every call builds a new ringer with its own player, handler and call listener; the
	 * application context keeps it from holding an Activity.
	 */
	static RingLogic create(Context context) {
		return new AlarmRinger(context.getApplicationContext());
	}

	/**
	 * Fetched once and then reused; on later calls any running vibration is cancelled first, so
	 * the new pattern replaces it.
	 */
	private Vibrator getVibrator() {
		if (null == vibrator) {
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		} else {
			vibrator.cancel();
		}
		return vibrator;
	}

	/**
	 * Loops over the tone and its backups, returning from inside the loop; it returns false only
	 * when given null and true after any attempt otherwise.
	 */
	private boolean playAlarm(final Ringtone2 ringtone) {

		// Play the ringtone, switching to the backup ringtone when playback fails.
		boolean isReady = false;
		// A duration of -1 means the tone plays through once (setLooping gets false below), and
		// the CompletionListener then releases the player when it ends.
		boolean looping = false;
		Ringtone2 tempAlarm = ringtone;
		while (null != tempAlarm) {

			try {
				// The previous player is stopped, which also restores the volume and notifies
				// callbacks, or is simply released; errors are only logged so the new attempt
				// still runs.
				if (null != mediaPlayer && mediaPlayer.isPlaying()) {
					stopPlayback();
				} else if (null != mediaPlayer) {
					mediaPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			looping = tempAlarm.getDuration() == -1;
			Log.i("ZDClock", "alarmStreamType="
					+ tempAlarm.getAudioStreamType());
			alarm = tempAlarm;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new CompletionListener(this,
					looping));

			int tempVolume = tempAlarm.getVolumeValue();
			int streamType = tempAlarm.getAudioStreamType();
			if (-1 != tempVolume) {
				// Only the first tone saves the system volume; a backup copy must not overwrite it
				// with the volume this loop has already set.
				if (tempAlarm == ringtone) {
					sysVolumeIndex = audioManager.getStreamVolume(streamType);
				}
				curVolumeIndex = scaleVolume(tempVolume, streamType);
				audioManager.setStreamVolume(streamType, curVolumeIndex, 0);
				Log.i("ZDClock", "mSysVolumeIndex=" + sysVolumeIndex
						+ ",mCurVolumeIndex=" + curVolumeIndex);
			} else {
				// With a volume of -1 the system volume is kept, and both indexes become -1 so
				// restoreVolume changes nothing.
				curVolumeIndex = sysVolumeIndex = -1;
			}
			// A fader left from an earlier ring is handed the new volume index.
			if (null != volumeFader) {
				volumeFader.setDuration(curVolumeIndex);
			}

			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(tempAlarm.getAudioStreamType());
			mediaPlayer.setOnErrorListener(new ErrorListener(this));

			try {
				String ringtonePath;
				ringtonePath = tempAlarm.getRingtonePath();
				if (StringUtils.isNotEmpty(ringtonePath)) {
					Log.i("ZDClock", ringtonePath);

					File file = new File(ringtonePath);
					// Local files are opened by descriptor and the stream is closed once
					// setDataSource has returned; any other path is parsed as a URI.
					if (file.exists()) {
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);
							mediaPlayer.setDataSource(fis.getFD());
						} finally {
							if (null != fis) {
								fis.close();
							}
						}
					} else {
						mediaPlayer.setDataSource(context, Uri
								.parse(ringtonePath));
					}
					if (null != mediaPlayer) {
						mediaPlayer.prepare();

						long duration = tempAlarm.getDuration();
						// A set duration makes the player loop until startAlarm's handler timer
						// stops it; -1 plays the tone once.
						mediaPlayer.setLooping(-1 != duration);

						// fade in
						if (null != tempAlarm) {
							long toneDuration = tempAlarm.getDuration();
							// For a play-once tone, the file's own length decides whether to fade
							// in.
							if (toneDuration == -1)
								toneDuration = mediaPlayer.getDuration();

							// Fades in only for tones of at least 7000 ms or of length 0, and only
							// with crescendo set; a 5000 ms tone starts at full volume.
							if ((toneDuration >= 7000 || toneDuration == 0)
									&& tempAlarm.isCresc()) {
								// Adjust volume in fade-in mode
								if (null == volumeFader) {
									volumeFader = new VolumeFader(
											audioManager, tempAlarm
													.getAudioStreamType());
								}
								volumeFader.start(curVolumeIndex);
							}
						}
						mediaPlayer.start();
						// The logged length is forced to 30000 ms for files whose base name ends
						// in zdclock_alarm, unless the tone's tid is 22.
						long recordDuration = mediaPlayer.getDuration();
						if (null != tempAlarm
								&& FileUtils.getBaseName(
										tempAlarm.getRingtonePath()).endsWith(
										"zdclock_alarm")
								&& tempAlarm.getTid() != 22) {
							recordDuration = 30000;
						}
						logDuration(recordDuration);
					}
					isReady = true; // 可以播放
				} else {
					isReady = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isReady = false;
			}

			if (isReady) { // 可以播放
				return true;
			} else if (tempAlarm.getWhenErrorToPlay() > 0) { // 无法播放且有备用铃声可以播放
				// The backup is tried on a copy, so the caller's ringtone keeps its own path.
				tempAlarm = tempAlarm.copy();
				tempAlarm.setRingtonePath(RingtoneUtils.getRingtonePath(context,
						tempAlarm.getWhenErrorToPlay()));
				tempAlarm.resetWhenErrorToPlay();
			} else { // 无法播放
				return true;
			}
		}
		return isReady;
	}

	/**
	 * Called from stopPlayback, CompletionListener and the silent-mode branch of startAlarm;
	 * callbacks are never removed, so each one can run more than once.
	 */
	final void notifyCallbacks() {
		if (callbacks == null) {
			return;
		}

		for (PlaybackCallback callback : callbacks) {
			callback.onDone();
		}
	}

	private void logDuration(long duration) {
		if (callbacks == null) {
			return;
		}

		Log.i("ZDClock", "duration is " + duration);
		for (PlaybackCallback callback : callbacks) {
		}
	}

	/**
	 * Synchronized because the completion, error and stop paths all call it. When the tone's
	 * restore flag is off, the saved index is dropped and alarm stays set.
	 */
	final synchronized void restoreVolume() {
		// 恢复音量
		if (null == alarm) {
			return;
		}
		Log.i("ZDClock", "reset audio info:" + alarm.toString());
		if (!alarm.isRestoreVolume()) {
			sysVolumeIndex = -1;
			return;
		}

		// Restores only once: the saved index returns to -1, so a second call from another path
		// does nothing.
		if (sysVolumeIndex >= 0) {
			Log.i("ZDClock", "reset volume=" + sysVolumeIndex + ", type="
					+ alarm.getAudioStreamType());
			audioManager.setStreamVolume(alarm.getAudioStreamType(),
					sysVolumeIndex, 0);
			sysVolumeIndex = -1;
		}

		alarm = null;
	}

	private boolean isRingerOn() {
		return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	/**
	 * Stops and releases the player only while it is playing. Once a vibrator has been fetched,
	 * every call cancels it and notifies callbacks.
	 */
	public final void stopPlayback() {
		// Both delayed stop messages are dropped so they cannot fire after a manual stop.
		handler.removeMessages(0);
		handler.removeMessages(1);

		boolean stopped = false;
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				restoreVolume();

				if (null != volumeFader) {
					volumeFader.cancel();
					volumeFader = null;
				}

				stopped = true;
			}
		} catch (IllegalStateException e) {
			// The player was not in a state that allows stopping.
		}

		if (null != vibrator) {
			vibrator.cancel();
			stopped = true;
		}

		if (stopped) {
			notifyCallbacks();
		}

		running = false;
		alarm = null;
	}

	/**
	 * At an exact hour (trigger minute 0), with strikes active and the app not in silent mode, a
	 * second ringer plays the fallback tone on the alarm stream. Its StrikeTask then runs the
	 * strike on this ringer when that tone is done.
	 */
	@Override
	public final void checkStrike(long triggerTime) {
		Toggleable strikeLogic = LogicFactory.getStrikeLogic(context);
		if (strikeLogic.isActive()) {
			AppPreferences.getInstance(context);
			if (!AppPreferences.isSilentMode(context)) {

				Calendar nowCalendar = Calendar.getInstance();
				nowCalendar.setTimeInMillis(triggerTime);

				int nowMinute = nowCalendar.get(Calendar.MINUTE);
				int nowHour = nowCalendar.get(Calendar.HOUR);
				if (nowMinute == 0) {
					Calendar sysCalendar = Calendar.getInstance();
					int sysMinute = sysCalendar.get(Calendar.MINUTE);
					int sysHour = sysCalendar.get(Calendar.HOUR);

					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wakeLock = pm.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP
									| PowerManager.ON_AFTER_RELEASE,
							"ZDClock");
					// The timeout releases the wake lock after 30 s, so no explicit release is
					// needed.
					wakeLock.acquire(30 * 1000);

					Ringtone2 tempAlarm = alarmLogic.getNextAlarm();
					Strike strike = StrikeRepositoryImpl.getInstance(context)
							.getStrike(tempAlarm.getRingtonePath());
					if (strike != null) {
						try {
							// A fresh ringer, so its callback list holds only this StrikeTask.
							RingLogic ring = create(context);
							// The strike is sent once this ringtone has finished
							ring.addCallback(new StrikeTask(this, tempAlarm,
									strike, triggerTime));

							// The strike was looked up by the stored path; the copy then switches
							// to the fallback tone, leaving the stored setting untouched.
							tempAlarm = tempAlarm.copy();
							Log.i("ZDClock", tempAlarm.toString());
							String backRingtonePath = RingtoneUtils
									.getRingtonePath(context,
											AppConstants.WhenErrorToPlay.FALLBACK);

							tempAlarm.setRingtonePath(backRingtonePath);
							tempAlarm
									.setAudioStreamType(AudioManager.STREAM_ALARM);
							ring.startAlarm(tempAlarm);
						} catch (StrikeSettingException e) {
							Log.i("ZDClock", "strike setting is no effect");
						}
					}
				}
			}
		}
	}

	/**
	 * Broadcasts the strike only when its package is installed. The volume sent is the stream's
	 * current index when the setting is -1, otherwise the scaled percentage. Strike version 3 gets
	 * its own intent type.
	 */
	public final void sendStrike(long triggerTime, Strike strike) {
		// 检查对应的报时包是否存在
		if (!StrikeFileUtils.isPackageInstalled(context, strike.getPath())) {
			return;
		}
		Ringtone2 tempAlarm = alarmLogic.getNextAlarm();
		int audioStreamType = tempAlarm.getAudioStreamType();
		int volume = tempAlarm.getVolumeValue();
		volume = -1 == volume ? audioManager.getStreamVolume(audioStreamType)
				: scaleVolume(volume, audioStreamType);
		// 启动报时
		Intent intent;
		if (AppInfo.getStrikeVersion() == 3) {
			Log.i("ZDClock", "send strike broadcast...");
			intent = new StrikeIntentV3(strike, volume, triggerTime);
		} else {
			intent = new StrikeIntent(strike, volume, triggerTime);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public final void addCallback(PlaybackCallback callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<PlaybackCallback>();
		}

		callbacks.add(callback);
	}

	/**
	 * A null tone falls back to the default alarm. For tid 22 with sound enabled, silent ringer
	 * mode, or vibrate mode on a tone without vibration, throws before anything plays.
	 */
	@Override
	public final void startAlarm(Ringtone2 tempAlarm)
			throws StrikeSettingException {
		if (null == tempAlarm) {
			tempAlarm = alarmLogic.getDefaultAlarm();
		}

		// Set on every start, so restoreVolume puts back the system volume after this ring.
		tempAlarm.enableRestoreVolume();

		if (!tempAlarm.isSilentRing() && tempAlarm.getTid() == 22) {

			int ringerMode = audioManager.getRingerMode();
			boolean bIsRingModeOn = true;
			if (AudioManager.RINGER_MODE_SILENT == ringerMode
					|| AudioManager.RINGER_MODE_VIBRATE == ringerMode) {
				bIsRingModeOn = false;
			}

			if (!bIsRingModeOn && !(isRingerOn() && tempAlarm.isVibrate()))
				throw new StrikeSettingException();

		}

		if (!AppPreferences.isSilentMode(context)) {
			long timeout = 0;
			boolean bVibrating = false;
			if (tempAlarm.isVibrate()) { // 都开启震动
				// Vibrates in a repeating 800 ms pattern (repeat index 0) when the tone is silent
				// or the ringer is not silenced, until cancelled.
				if (tempAlarm.isSilentRing() || isRingerOn()) {
					bVibrating = true;
					getVibrator().vibrate(new long[] { 800, 800, 800, 800, 800 }, 0);
				}
			}
			if (bVibrating) {
				// Vibration alone lasts the tone's duration, or 2 s when that is -1; a tone that
				// plays replaces this timeout below.
				timeout = tempAlarm.getDuration();
				if (timeout == -1) {
					timeout = 2 * 1000;
				}
			}

			// Keep the alarm stream out of the streams affected by the ringer mode.
			int ringerStreamsAffected = Settings.System.getInt(context
					.getContentResolver(),
					Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0);
			// Example: STREAM_ALARM is 4, so bit 16 is cleared; the change stays in the system
			// settings after the ring.
			ringerStreamsAffected &= ~(1 << AudioManager.STREAM_ALARM);

			Settings.System.putInt(context.getContentResolver(),
					Settings.System.MODE_RINGER_STREAMS_AFFECTED,
					ringerStreamsAffected);

			if (playAlarm(tempAlarm)) {
				timeout = tempAlarm.getDuration();
				if (null != mediaPlayer && timeout == -1) {
					timeout = mediaPlayer.getDuration();
				}
			}

			// Timers apply only to a set duration: a positive timeout posts message 0 after it,
			// and zero posts message 1 after one hour. A -1 tone plays once and ends through
			// CompletionListener.
			if (tempAlarm.getDuration() != -1) {
				if (timeout > 0)
					handler.sendEmptyMessageDelayed(0, timeout);
				if (timeout == 0)
					handler.sendEmptyMessageDelayed(1, 1 * 60 * 60 * 1000);
			}
		} else {
			// In silent mode nothing plays: a single 50 ms buzz runs if the flag is on, and
			// callbacks fire at once, so chained strikes still run.
			if (settings.isResourceFlagEnabled()) {
				long[] pattern = { 0, 50, 100 };
				getVibrator().vibrate(pattern, -1);
			}
			notifyCallbacks();
		}
	}

	/**
	 * For a type 2 strike, searches its directory for files whose name before the first dot ends
	 * in the hour and minute texts from Padding.padTwo, joined by an underscore. The hour is in
	 * 24-hour form. Each match is played on the alarm stream.
	 */
	public final void playStrikeFile(long triggerTime) {
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(triggerTime);
		final int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		final int minute = nowCalendar.get(Calendar.MINUTE);
		Ringtone2 tempAlarm = alarmLogic.getNextAlarm();
		Strike strike = Strike.parse(tempAlarm.getRingtonePath());
		if (strike != null && strike.getType() == 2) {
			String dirFileName = strike.getPath();
			final String hourText = Padding.padTwo(hour);
			final String minuteText = Padding.padTwo(minute);
			final String fileNameSuffix = hourText.concat("_").concat(
					minuteText);
			File file = new File(dirFileName);
			if (file.exists()) {
				String[] names = file.list();
				if (names != null) {
					for (String name : names) {
						// split takes a regex, so the dot is escaped; temps[0] is the text before
						// the first dot.
						String[] temps = name.split("\\.");
						if (temps[0].endsWith(fileNameSuffix)) {
							String strikePath = dirFileName + File.separator
									+ name;
							File strikeFile = new File(strikePath);
							if (strikeFile.isFile()) {
								// 启动报时
								tempAlarm = tempAlarm.copy();
								tempAlarm.setRingtonePath(strikeFile.getPath());
								tempAlarm
										.setAudioStreamType(AudioManager.STREAM_ALARM);
								try {
									// Every match restarts this ringer, so a later match stops the
									// earlier one inside playAlarm.
									startAlarm(tempAlarm);
								} catch (StrikeSettingException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

	}
	/**
	 * onDone runs when a ring is stopped, completes, or is skipped in silent mode.
	 */
	public static interface PlaybackCallback {
		void onDone();
	}

}
