/*
 * Reacts to share results for ClockShareBaseActivity, branching on the type code and on whether
 * the provider is a SinaWeiboProvider. Failures show the activity's share-fail tip, except that
 * one Weibo error code is retried while the activity's retryCount allows it. A type 1 completion
 * from Weibo triggers the actual share of activity.shareInfo. A type 2 completion shows a success
 * toast and calls onShareSucceeded.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

final class ShareCallback implements ShareListener {
    final ClockShareBaseActivity activity;

    ShareCallback(ClockShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ShareManager shareProvider, int type, Throwable error) {
        // Type 2 errors are handled only from Weibo with a VolleyError; any other provider or
        // error class shows nothing.
        if (type == 2) {
            if (shareProvider instanceof SinaWeiboProvider) {
                if (error instanceof com.android.volley.VolleyError) {
                    try {
                        com.android.volley.VolleyError volleyError = (com.android.volley.VolleyError) error;
                        if (volleyError != null) {
                            com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
                            // The error body is parsed as JSON; a missing response, an unparsable
                            // body or any other exception falls through to the fail tip below.
                            String result = new String(networkResponse.data);
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.isNull("error_code")) {
                                String error_code = jsonObject.getString("error_code");
                                if (error_code.equals("21332")) {
                                    // Retries while retryCount is 3 or less, so counts 0 through 3
                                    // each allow one more retry before the tip is shown.
                                    if (((ClockShareBaseActivity)activity).retryCount <= 3) {
                                        shareProvider.retry();
                                        ((ClockShareBaseActivity)activity).retryCount++;
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                    activity.showShareFailTip();
                }
            }
        } else {
            if (type == 1) {
                if (shareProvider instanceof SinaWeiboProvider) {
                    activity.showShareFailTip();
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // A cancelled share is reported with the same tip as a failure.
        activity.showShareFailTip();
    }

    @Override
    public final void onComplete(ShareManager shareProvider, int type, Map<String, Object> result) {
        if (type == 1) {
            if (shareProvider instanceof SinaWeiboProvider) {
                if(activity.shareInfo != null) {
                	if(shareProvider != null) {
                		try {
							// If the follow-up share throws, the fail tip is shown instead.
							shareProvider.share(activity.shareInfo);
						} catch (Exception e) {
							 activity.showShareFailTip();
						}
                	}
                }
            }
        } else if(type == 2){
            ToastUtils.showCenteredToast(activity, R.string.wx_share_tip_success);
            
            ClockShareBaseActivity.onShareSucceeded(activity);
        }
    }
}
