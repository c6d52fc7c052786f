package com.cn.valderel.model;

import java.io.Serializable;

/**
 * The third-party tracking URLs of one ad slot, one for each report type (config/click,
 * download, server/show).
 */
public final class AdSlot implements Serializable
{
    private String configUrl;
    private String downloadUrl;
    private String serverUrl;

    public AdSlot(String configUrl, String downloadUrl, String serverUrl)
    {
        this.configUrl = configUrl;
        this.downloadUrl = downloadUrl;
        this.serverUrl = serverUrl;
    }

    public final String getConfigUrl()
    {
        return this.configUrl;
    }

    public final String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    public final String getServerUrl()
    {
        return this.serverUrl;
    }
}
