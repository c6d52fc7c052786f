/*
 * Serializable holder of one update check's data and progress. UpdateManager fills the version
 * fields from the verified response properties and updates status, state and downloaded as a fetch
 * or download moves on. The same object is passed to every listener callback.
 */
package com.torvonix.android.common.update;

import java.io.Serializable;

public final class UpdateInfo implements Serializable {
    private int versionCode;
    /**
     * Outcome code set by UpdateManager: 3 at start, 0 or 1 from a version check, -2 on a failed
     * check, 4 when a store app is opened, -4 when storage is short, -1 on a failed download, and
     * 2 or 3 after a download.
     */
    private int status;
    /**
     * UpdateManager divides it by 1024 before comparing it with free SD space in MB.
     */
    private int size;
    private int downloaded;
    /**
     * Chooses the update route in UpdateManager.startUpdate, values 1 to 5.
     */
    private int mode;
    /**
     * Phase: 1 while version info is fetched, 2 while downloading, 0 when idle.
     */
    private int state;
    private String log;
    private String versionName;
    private String marketName;
    private String path;
    private String apkSha256;
    private String notifyTitle;
    private String notifyContent;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setApkSha256(String apkSha256) {
        this.apkSha256 = apkSha256;
    }

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}
}
