/*
 * Decides whether ad media files are already in device storage by comparing each file's length on
 * disk with the size the asset declares. getDownloadState builds the path from the storage
 * directory plus the asset's file name and maps the result to a DownloadState. isAllDownloaded
 * applies that check to every format in a MediaList and skips text assets.
 */
package com.elderix.sdk.util;

import android.content.Context;

import java.io.File;

import com.elderix.sdk.placement.AdAsset;
import com.elderix.sdk.placement.AdAsset.AssetType;
import com.elderix.sdk.placement.AdFormat;
import com.elderix.sdk.placement.ImageAsset;
import com.elderix.sdk.placement.MediaList;
import com.elderix.sdk.placement.VideoItem;

public final class DownloadChecker {
    public enum DownloadState {
        NOT_DOWNLOADED,
        PARTIAL_DOWNLOADED,
        CORRUPTED,
        DOWNLOADED
    }

    /**
     * Text assets, and any type not listed, yield 0.
     */
    public static long getExpectedSize(AdAsset adAsset) {
        long nSize = 0;
        switch (adAsset.getType()) {
            case VIDEO:
                nSize = ((VideoItem) adAsset).getSize();
                break;
            case IMAGE:
                nSize = ((ImageAsset) adAsset).getSize();
                break;
            case TEXT:
                break;
        }
        return nSize;
    }

    /**
     * Stops at the first non-text asset that is not DOWNLOADED; an empty format list gives true.
     */
    public static boolean isAllDownloaded(Context context, MediaList mediaList) {
        boolean allDowloaded = true;
        for (AdFormat format : mediaList.getFormats()) {
            AdAsset adAsset = mediaList.getAsset(format);
            if (adAsset.getType() != AssetType.TEXT && getDownloadState(context, adAsset) != DownloadState.DOWNLOADED) {
                allDowloaded = false;
                break;
            }
        }
        return allDowloaded;
    }

    public static DownloadState getDownloadState(Context context, AdAsset adAsset) {
        DownloadState state = DownloadState.NOT_DOWNLOADED;

        // Without ready storage, the asset counts as NOT_DOWNLOADED whether or not a file exists.
        if (!DeviceInfo2.isStorageReady()) {
            state = DownloadState.NOT_DOWNLOADED;
            return state;
        }

        // The file name is appended directly with no separator, so the storage path must already
        // end with one.
        StringBuilder assetFilePath = new StringBuilder(String.valueOf(DeviceInfo2.getStorageInfo(context).getPath()));

        String fileName = null;
        switch (adAsset.getType()) {
            case VIDEO:
                fileName = ((VideoItem) adAsset).getFileName();
                break;
            case IMAGE:
                fileName = ((ImageAsset) adAsset).getFileName();
                break;
            case TEXT:
                break;
        }
        assetFilePath.append(fileName);

        File assetFile = new File(assetFilePath.toString());
        if (!assetFile.exists()) {
            state = DownloadState.NOT_DOWNLOADED;
        }
        else {
            long nSize = assetFile.length();
            long nExpectedSize = getExpectedSize(adAsset);

            // Only an exact length match counts as downloaded. A 900-byte file against an expected
            // 1000 bytes is PARTIAL_DOWNLOADED, and so is a file larger than expected.
            if (nExpectedSize == nSize) {
                state = DownloadState.DOWNLOADED;
            }
            else {
                state = DownloadState.PARTIAL_DOWNLOADED;
            }
        }
        return state;
    }
}
