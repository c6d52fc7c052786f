/*
 * Reports shows and clicks of an ad view; setObj must be called first to supply the slot id,
 * AdRequest and optional listener. Each report appends a dot and a signature of an identity to the
 * slot id, the identity being the first non-empty of getPrimaryId and getSecondaryId, or else the
 * view's toString, and passes the result to AdRequester.send. The dot makes send keep this id
 * rather than substitute a session id. reportShow also notifies the listener.
 */
package com.cn.valderel.request.click;

import android.view.View;

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.request.AdRequester;
import com.cn.valderel.manager.interf.AdsListener;
import com.cn.valderel.tools.StringUtil;
import com.cn.valderel.tools.UrlSigner;

/**
 * Click tracker
 */
public  abstract class ClickTracker 
{
    private String slotId     = null;
    private AdRequest adRequest = null;
    private AdsListener listener = null; // Ad show listener
    
    public final void setObj(String slotId, AdRequest adRequest, AdsListener listener) 
    {
        this.slotId = slotId;
        this.adRequest = adRequest;
        this.listener = listener;
    }
    
    private String getIdentity(View view) 
    {
		String identifiedId = StringUtil.isEmptyString(getPrimaryId()) ? null : getPrimaryId();
		if (identifiedId == null) 
		{
			
			identifiedId = StringUtil.isEmptyString(getSecondaryId()) ? null : getSecondaryId();
			
			if (identifiedId == null) 
			{
				// Falls back to the view's toString, which differs from one view instance to
				// another.
				identifiedId = view.toString();
			}
		}
		return identifiedId;
	}
    
    private String buildUrl(String url, View view) 
    {
		String callbackAd = url;
		// e.g. slot "s1" with an identity that signs to "ab" gives "s1.ab".
		callbackAd += ".";
		
		String identifiedId = null;
	
		identifiedId = getIdentity(view);
		callbackAd += UrlSigner.sign(identifiedId);
		
		return callbackAd;
	}
    
    /**
     * Report showing advertisement
     */
    public final void reportShow(View view) 
    {
		AdRequester.send(AdRequester.sendType, buildUrl(slotId, view), adRequest);
		
		if (listener != null) 
		{
			// The listener gets view.toString(), not the identity used in the report.
			listener.onAdShow(view.toString());
		}
	}
    
    /**
     * Report click action
     */
    public final void reportClick(View view) 
    {
		AdRequester.send(AdRequester.clickType, buildUrl(slotId, view), adRequest);
	}
    
    public abstract String getPrimaryId();
	
    public abstract String getSecondaryId(); 
	
    public abstract String getTertiaryId(); 
}
