/*
 * Receives share provider results for the share dialog. Type 1 is labelled "authorize" and type 2
 * "share", and both produce a success or failure toast naming the target. On success, type 1 also
 * marks the item checked and logs it, type 2 logs the share, and type 3 clears the stored Sina
 * Weibo follow flag.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

import java.util.Map;

final class ShareCallbackListener implements ShareListener {
   final ShareDialogFragment owner;

   ShareCallbackListener(ShareDialogFragment fragment) {
      this.owner = fragment;
   }

   /**
    * Returns null for any type other than 1 or 2; both callers reach it only with those two.
    */
   private String getActionLabel(int type) {
      String actionLabel = null;
      if(type == 1) {
         actionLabel = this.owner.context.getString(R.string.authorize);
      } else if(type == 2) {
    	  actionLabel = this.owner.context.getString(R.string.share);
      }
      return actionLabel;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onError(ShareManager shareManager, int type, Throwable e) {
      if(type == 1 || type == 2) {
         ShareDialogFragment.ShareItem item = this.owner.findShareItem(shareManager.getType());
         String appName = null;
         if(item != null) {
            appName = this.owner.context.getString(item.labelResId);
         }
         this.owner.showToast(appName + this.getActionLabel(type) + this.owner.context.getString(R.string.failed));
      }
   }

   @Override
   public final void onComplete(ShareManager shareManager, int type, Map<String, Object> map) {
      if(type == 1 || type == 2) {
         ShareDialogFragment.ShareItem item = this.owner.findShareItem(shareManager.getType());
         String appName = null;
         if(item != null) {
            appName = this.owner.context.getString(item.labelResId);
         }
         this.owner.showToast(appName + this.getActionLabel(type) + this.owner.context.getString(R.string.success));
         // After a successful authorize or share, this may ask Sina Weibo to follow the app's
         // account, if the preference for that trigger has not been cleared.
         ShareDialogFragment.recordFollowSinaWeibo(this.owner.context, shareManager, type);
      }
      if(type == 1) {
         ShareDialogFragment.ShareItem item = this.owner.findShareItem(shareManager.getType());
         // Authorizing a target selects it, so the next send includes it, and its button switches
         // to the selected drawable.
         item.checked = true;
         ShareDialogFragment.updateItemBackground(item);
         if(shareManager instanceof SinaWeiboProvider) {
         }
         EventLogger.logKeyValue("", "", ShareDialogFragment.getShareTargetName(shareManager.getType()));
      } else if(type == 2) {
         EventLogger.logKeyValue("", this.owner.typeForLog, ShareDialogFragment.getShareTargetName(shareManager.getType()));
      } else if(type == 3) {
         // Clears whichever follow preference recordFollowSinaWeibo last stored as the current
         // trigger, so that recordFollowSinaWeibo no longer follows for it.
         ShareDialogFragment.recordFollowTrigger(this.owner.context);
      }

   }
}
