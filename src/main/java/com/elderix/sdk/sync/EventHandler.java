/*
 * Reacts to SDK lifecycle messages by decoding an event type from each Message and driving the
 * shared SdkScheduler through session start and end, background fetch ticks, targeting resets and
 * ad-mode changes. Session starts and background fetches go through runChecks, which either starts
 * the lifecycle or stops it and fires the settings, config and user-tag requests whose responses
 * arrive in the callback classes, then ends with fetchAdListIfNeeded. Every exception or Error
 * inside handle is logged rather than propagated.
 */
package com.elderix.sdk.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ad.EventDispatcher;
import com.elderix.sdk.ad.HttpClient2;
import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.ad.SdkScheduler.AppState;
import com.elderix.sdk.ad.SdkScheduler.MessageHandler;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.BackgroundFetchConfig;
import com.elderix.sdk.config.SdkEnvironment;
import com.elderix.sdk.util.DataStore;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.DisplayInfo;
import com.elderix.sdk.util.IdUtils;
import com.elderix.sdk.util.LocationHelper;
import com.elderix.sdk.util.LocationHelper.BatteryStatus;
import com.elderix.sdk.util.LocationHelper.PowerState;
import com.elderix.sdk.util.Logger;
import com.intowow.sdk.ScheduleReceiver;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventHandler implements MessageHandler {

    public EventHandler(SdkScheduler sdk) {
        this.sdk = sdk;
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the assignment there is not overwritten by null.
     */
    SdkScheduler sdk = null;

    /**
     * When needsSdkCheck holds, only the lifecycle is started and no network checks run; otherwise
     * the lifecycle is stopped and each remote check is issued independently, with responses
     * handled asynchronously by SettingsCheckCallback, ConfigCallback, UserTagsCallback and,
     * through fetchAdListIfNeeded, ServingConfigVerifier.
     */
    private void runChecks() {
        if (sdk.getConfig().needsSdkCheck()) {
            if (AdConfigUrls.developMode && sdk.getAdManager() != null) {
                sdk.getAdManager().log("start check SDK");
            }
            sdk.startLifecycle();
        } else {
            if (AdConfigUrls.developMode && sdk.getAdManager() != null) {
                sdk.getAdManager().log("start check updateAdList");
            }

            sdk.stopLifecycle();

            // check settings
            AdSession config = sdk.getConfig();
            // The settings check proceeds when there is no session, no serving config, or an
            // enabled one; only a present and disabled serving config blocks it.
            if (config == null || config.getServingConfig() == null || config.getServingConfig().isEnabled()) {
                if (sdk.getConfig().needsSettingsCheck()) {
                    final String k1 = IdUtils.getSettingsUrl(sdk, sdk.getConfig());
                    if (k1 != null) {
                        sdk.getTaskRunner().get(k1, new SettingsCheckCallback(this));
                    }
                }
            }

            HttpClient2 taskHttp = sdk.getTaskRunner();
            config = sdk.getConfig();
            // Unlike the settings check, the config and user-tag requests require a serving config
            // to be present and enabled, plus their own staleness test.
            if (config.getServingConfig() != null && config.getServingConfig().isEnabled()
                    && config.needsConfigUpdate()) {
                String configURL = config.getServingConfig().getConfigUrl();
                if (configURL != null) {
                    taskHttp.get(configURL, new ConfigCallback(this, config));
                }
            }

            HttpClient2 postHttp = sdk.getTaskRunner();
            config = sdk.getConfig();
            if (config.getServingConfig() != null && config.getServingConfig().isEnabled()
                    && config.needsUserTagUpdate()) {
                String userTagsUrl = config.getServingConfig().getUserTagsUrl();

                JSONObject body = new JSONObject();
                try {
                    String idfa = config.getIdfaMd5();
                    String androidId = config.getAndroidIdMd5();

                    body.put("device_id", config.getDeviceId());
                    // JSONObject.put with a null value removes the key, so missing hashes are sent
                    // as empty strings to keep both fields present in the body.
                    body.put("idfa_md5", idfa == null ? "" : idfa);
                    body.put("android_id_md5", androidId == null ? "" : androidId);
                    postHttp.post(userTagsUrl, body, new UserTagsCallback(this, config));
                } catch (JSONException e) {
                }
            }

            // check ad list
            this.fetchAdListIfNeeded();
        }
    }

    private void resetState() {
        if (sdk != null) {
            sdk.getConfig().resetTargeting();
        }
    }

    /**
     * When the ad list is fresh, pending dispatcher work is rechecked instead; otherwise the user
     * profile id, used directly as the request URL, is fetched and the verifier receives that same
     * id and the session.
     */
    final void fetchAdListIfNeeded() {
        AdSession config = this.sdk.getConfig();
        if (config == null || config.getServingConfig() == null || config.getServingConfig().isEnabled()) {
            if (!this.sdk.getConfig().needsAdListUpdate()) {
                this.sdk.getDispatcher().checkPending();
            } else {
                final String userProfileID = IdUtils.getUserProfileId(this.sdk);
                if (userProfileID != null) {
                    this.sdk.getTaskRunner().get(userProfileID,
                            new ServingConfigVerifier(this, userProfileID, config));
                }
            }
        }
    }

    /**
     * Does nothing when no background fetch config exists, so no alarm is armed and any earlier
     * one is left in place.
     */
    public final void scheduleBackgroundFetch() {
        AdSession config = this.sdk.getConfig();
        if (config.getServingConfig() != null && config.getServingConfig().getBackgroundFetchConfig() != null) {
            long fetchInterval = config.getServingConfig().getBackgroundFetchConfig().getInterval();

            Intent intent = new Intent(sdk.getContext(), ScheduleReceiver.class);
            // Request code 0 and no flags give the same PendingIntent on every call, so the cancel
            // below clears any alarm armed earlier and repeated calls leave a single repeating
            // alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(sdk.getContext(), 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) sdk.getContext().
                    getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(pIntent);

            // RTC_WAKEUP fires against wall-clock time and wakes the device; the first broadcast
            // is due immediately and then repeats every fetchInterval milliseconds, e.g. 3600000
            // for hourly.
            alarmMgr.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    Calendar.getInstance().getTimeInMillis(),
                    fetchInterval, pIntent);
        }
    }

    @Override
    public final void handle(Message msg) {
        try {
            Bundle data = msg.getData();
            // The raw int is used as an array index into the enum values, so a number outside
            // their range throws and ends up logged by the catch below.
            EventDispatcher.EventType type = EventDispatcher.EventType.values()[data.getInt("type")];
            switch (type) {
                case SESSION_START:
                    sdk.getAppState().setState(AppState.ForegroundState.FOREGROUND);
                    sdk.getRequestManager().startSession(
                            LocationHelper.getLastKnownLocation(sdk.getContext()),
                            DisplayInfo.getCurrent());

                    this.scheduleBackgroundFetch();
                    this.sdk.scheduleTriggerResponses();

                    this.runChecks();
                    if (AdConfigUrls.developMode && sdk.getAdManager() != null) {
                        sdk.getAdManager().log("session open, core version["+ SdkEnvironment.versionCode+"]");
                    }
                    break;
                case SESSION_END:
                    sdk.getAppState().setState(AppState.ForegroundState.BACKGROUND);
                    // Bundle.getInt returns 0 when the "duration" key is absent.
                    int duration = data.getInt("duration");
                    sdk.getRequestManager().endSession(duration);
                    sdk.getCache().flush();

                    sdk.getAppState().setTags(new String[0]);
                    sdk.getDispatcher().checkPending();
                    break;
                case TASK_BACKGROUND_FETCH:
                    sdk.getRegistryConfig().update(this.sdk);

                    final AppState adState = sdk.getAppState();
                    if (adState.getState() == AppState.ForegroundState.BACKGROUND) {
                        if (sdk != null && sdk.getRequestManager() != null) {
                            long freeMemoryBytes = DeviceInfo2.getFreeMemory(DeviceInfo2.getInstance(
                                    sdk.getContext()).getMemoryInfo());
                            // Free memory is converted from bytes to whole megabytes, e.g.
                            // 536870912 / 1024 / 1024 = 512, while -1 is kept as -1 rather than
                            // becoming 0.
                            int ramMegaByte = freeMemoryBytes == -1 ? -1 : (int) (freeMemoryBytes / 1024 / 1024);
                            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED
                            // broadcast just returns its last Intent without registering anything.
                            Intent batteryIntent = sdk.getContext().registerReceiver(null,
                                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                            final int chargingState = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                                    BatteryManager.BATTERY_STATUS_UNKNOWN);
                            PowerState ps;
                            // Both charging and full count as CHARGING; discharging, not charging
                            // and unknown all map to UNPLUGGED.
                            if (chargingState == BatteryManager.BATTERY_STATUS_CHARGING ||
                                    chargingState == BatteryManager.BATTERY_STATUS_FULL) {
                                ps = PowerState.CHARGING;
                            } else {
                                ps = PowerState.UNPLUGGED;
                            }

                            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                            // Level is a percentage of scale, floored and capped at 100, e.g.
                            // level 37 and scale 50 give floor(100 * 37 / 50) = 74; a zero or
                            // missing scale yields 0 instead of dividing by zero.
                            int batteryLevel = (scale == 0) ? 0 : Math.min((int) Math.floor(100.0F * level / scale), 100);
                            final BatteryStatus batteryStatus = new BatteryStatus(ps, batteryLevel);

                            sdk.getRequestManager().reportDeviceStatus(batteryStatus.state.toString(), batteryStatus.level, ramMegaByte);
                        }

                        AdSession config = this.sdk.getConfig();
                        if (config.getServingConfig() != null && config.getServingConfig().getBackgroundFetchConfig() != null) {
                            if (AdConfigUrls.developMode && sdk.getAdManager() != null) {
                                sdk.getAdManager().log("Start background fetch");
                            }

                            sdk.scheduleTriggerResponses();

                            BackgroundFetchConfig bgFetchConfig = config.getServingConfig().getBackgroundFetchConfig();
                            // Device status has already been reported even when this skips the
                            // fetch; shouldSkipFetch decides from the foreground state, scheduler
                            // and fetch config whether runChecks runs.
                            if (!DataStore.shouldSkipFetch(adState.getState(), sdk, bgFetchConfig)) {
                                this.runChecks();
                            }
                        }
                    }
                    break;
                case AUDIENCE_TARGETING_UPDATE:
                    this.resetState();
                    sdk.refreshPlacements();
                    break;
                case LIMIT_AD_TRACKING_CHANGED:
                    this.resetState();
                    break;
                case CHANGE_AD_MODE:
                    this.sdk.getConfig().invalidateAdList();
                    this.fetchAdListIfNeeded();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        } catch (Error e) {
            Logger.e(e);
        }
    }
}
