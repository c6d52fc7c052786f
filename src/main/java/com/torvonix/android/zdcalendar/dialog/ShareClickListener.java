/*
 * Handles clicks in the share dialog. Back cancels, and a target button either shares directly
 * (action items) or toggles selection. Send shares to all selected targets when the network is
 * available.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.util.Iterator;

final class ShareClickListener implements View.OnClickListener {
   final ShareDialogFragment owner;

   ShareClickListener(ShareDialogFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onClick(View v) {
      switch(v.getId()) {
      case R.id.send:
         if(NetworkUtils.isNetworkAvailable(this.owner.context)) {
            // Counts the selected non-action targets.
            int checked = 0;
            Iterator iterator = this.owner.shareItems.iterator();

            ShareDialogFragment.ShareItem item;
            while(iterator.hasNext()) {
               item = (ShareDialogFragment.ShareItem)iterator.next();
               if(!item.action && item.checked) {
                  ++checked;
               }
            }

            // With nothing selected, the first action item of type Weixin is shared to directly.
            // Failing that, the first non-action item is toggled, which may start authorization.
            // With no candidate at all, the click does nothing.
            if(checked == 0) {
               Iterator it = this.owner.shareItems.iterator();

               do {
                  if(!it.hasNext()) {
                     it = this.owner.shareItems.iterator();

                     do {
                        if(!it.hasNext()) {
                           return;
                        }

                        item = (ShareDialogFragment.ShareItem)it.next();
                     } while(item.action);

                     this.owner.toggleShareInternal(item);
                     return;
                  }

                  item = (ShareDialogFragment.ShareItem)it.next();
               } while(!item.action || !"Weixin".equals(item.type));

               this.owner.shareToTarget(item);
               return;
            }

            // Marks a pending send, so ResolveImageUrlTask shares on its own if the image URL is
            // still resolving.
            this.owner.pendingImageShare = true;
            // Shares now when the URL is resolved or there is no image. If resolution already
            // finished with no result, it shows a failure toast. If the task is still running,
            // sharing is left to its onPostExecute.
            if(this.owner.resolvedImageUrl != null || this.owner.imageUrl == null) {
               this.owner.shareToAll();
            } else if(this.owner.imageUrlTask != null && this.owner.imageUrlTask.getStatus() == AsyncTask.Status.FINISHED) {
               this.owner.showToast(this.owner.context.getString(R.string.errcode_fail));
            }

            // The activity finishes with RESULT_OK in all three of these cases, even while the URL
            // is still resolving.
            this.owner.finishWithResult(Activity.RESULT_OK);
            return;
         }

         // Without a network the dialog stays open and only a toast is shown.
         ViewUtils.showToast(this.owner.context, this.owner.context.getString(R.string.network_error));
         break;
      case R.id.back:
         this.owner.finishWithResult(Activity.RESULT_CANCELED);
         break;
      case R.id.share_button:
         // The tag is the ShareItem attached in ShareDialogFragment.onCreateView.
         ShareDialogFragment.ShareItem item = (ShareDialogFragment.ShareItem)v.getTag();
         if(item.action) {
            this.owner.shareToTarget(item);
            return;
         }

         this.owner.toggleShareInternal(item);
         return;
      }

   }
}
