/*
 * Removes ads whose cache timestamp has grown too old. It lists "<id>.time" files in the storage
 * directory, reads each as a number, and collects the ids whose age, measured against the
 * session's current time, exceeds a threshold. It then deletes every "<id>_..." file and each
 * collected id's .time file. For each .time file actually removed, it drops the ad from the
 * session and dispatches an AD_REMOVE event.
 */
package com.elderix.sdk.event.cache;

import android.os.Bundle;

import com.elderix.sdk.ad.EventBus;
import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

final class CacheExpiryTask implements Runnable {
    final CacheCleaner cleaner;
    private final SdkScheduler sdk;

    CacheExpiryTask(CacheCleaner cacheCleaner, SdkScheduler sdkScheduler) {
        this.cleaner = cacheCleaner;
        this.sdk = sdkScheduler;
    }

    @Override
    public final void run() {
        String path = DeviceInfo2.getStorage(this.sdk.getContext()).getPath();
        // The age threshold defaults to 21600000 and is replaced by the settings' getTags() value
        // when the session and its settings exist; it uses the same unit as getCurrentTime() minus
        // the stored stamp.
        long j = 21600000L;
        if (!(this.sdk == null || this.sdk.getConfig() == null || this.sdk.getConfig().getSettings() == null)) {
            j = this.sdk.getConfig().getSettings().getTags();
        }
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles(new TimeFileFilter(this));
            if (listFiles != null && listFiles.length != 0) {
                // Ids of ads whose ".time" stamp is older than the allowed age.
                Set<String> hashSet = new HashSet<>();
                for (File file2 : listFiles) {
                    try {
                        String readFileContent = FileUtils.readFileContent(file2.getAbsolutePath(), "utf-8");
                        if (!StringUtils.isEmpty(readFileContent)) {
                            long parseLong = Long.parseLong(readFileContent);
                            // Example: with a threshold of 100, a stamp of 1000 and a current time
                            // of 1101, the age is 101, so the id before ".time" is collected; an
                            // age of exactly 100 is kept. Unreadable or non-numeric files are
                            // skipped through the catch.
                            if (this.sdk.getConfig().getCurrentTime() - parseLong > j) {
                                hashSet.add(file2.getName().substring(0, file2.getName().indexOf(".time")));
                            }
                        }
                    } catch (Exception e) {
                        if (AdConfigUrls.developMode) {
                            Logger.error(e);
                        }
                    }
                }
                if (hashSet.size() > 0) {
                    listFiles = file.listFiles(new UnderscoreFileFilter(this));
                    if (listFiles != null && listFiles.length > 0) {
                        for (File file3 : listFiles) {
                            // The id is the text before the first underscore, so "42_img" and
                            // "42_video" are deleted for id 42, but "420_img" is not.
                            if (hashSet.contains(file3.getName().split("_")[0]) && file3.delete() && AdConfigUrls.developMode) {
                                Logger.debug("remove file [%s]", file3.getName());
                            }
                        }
                    }
                    for (String str : hashSet) {
                        // The path is joined to the id with no separator added, so the stamp is
                        // found only when getPath() already ends with one.
                        File file4 = new File(String.format("%s%s%s", new Object[]{path, str, ".time"}));
                        if (file4.exists()) {
                            // Session removal and the AD_REMOVE event happen only when the .time
                            // file was deleted here, so each id is reported once per stamp file.
                            if (file4.delete()) {
                                if (AdConfigUrls.developMode) {
                                    Logger.debug("remove file [%s]", file4.getName());
                                }
                                if (this.sdk != null) {
                                    // Ids come from file names, and a non-numeric id throws
                                    // NumberFormatException here, which is not caught inside
                                    // run().
                                    int parseInt = Integer.parseInt(str);
                                    if (this.sdk.getConfig() != null) {
                                        this.sdk.getConfig().removeAd(parseInt);
                                    }
                                    if (this.sdk.getEventBus() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", EventBus.EventType.AD_REMOVE.ordinal());
                                        bundle.putInt("adid", parseInt);
                                        this.sdk.getEventBus().dispatch(bundle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
