package com.cn.valderel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An app offered by a download ad: where to fetch its APK, the file name it is saved under, and
 * the third-party trackers of its slots. DownUtil takes it as the "AL" extra and keys its tasks by
 * the download URL.
 */
public final class DownloadInfo implements Serializable
{
    String adId;
    String adKey;
    int type;
    private String url;
    private String fileName;
    private String extra;
    private ArrayList<AdSlot> slots;
    private boolean downloaded;

    public DownloadInfo(String adId, String adKey, int type, String url, String fileName, String extra, ArrayList<AdSlot> slots)
    {
        this.adId = adId;
        this.adKey = adKey;
        this.type = type;
        this.url = url;
        this.fileName = fileName;
        this.extra = extra;
        this.slots = slots;
    }

    public final String getKey()
    {
        return this.url;
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final String getFileName()
    {
        return this.fileName;
    }

    public final int getType()
    {
        return this.type;
    }

    public final String getExtra()
    {
        return this.extra;
    }

    public final ArrayList<AdSlot> getSlots()
    {
        return this.slots;
    }

    public final void recordDownload()
    {
        this.downloaded = true;
    }
}
