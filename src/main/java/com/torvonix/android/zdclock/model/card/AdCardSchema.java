/*
 * Adds ad state to CardSchema: the SDK id and source that subclasses fill while parsing, and flags
 * for loading, load success and third-party exposure reporting that are only stored and returned
 * here.
 */
package com.torvonix.android.zdclock.model.card;

public class AdCardSchema extends CardSchema {

    protected String sdkId;
    protected int sdkSrc;
    protected boolean isLoadSuccess;
    protected boolean isLoadingData;
    /**
     * A separate field from CardSchema.mExposureReportThird; setting one leaves the other
     * unchanged.
     */
    protected boolean isExposureReportThird;


    public String getSdkId() {
        return sdkId;
    }

    public int getSdkSrc() {
        return sdkSrc;
    }

    public boolean isExposureReportThird() {
        return isExposureReportThird;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public void setExposureReportThird(boolean exposureReportThird) {
        isExposureReportThird = exposureReportThird;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    public void setLoadingData(boolean loadingData) {
        isLoadingData = loadingData;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setSdkSrc(int sdkSrc) {
        this.sdkSrc = sdkSrc;
    }
}
