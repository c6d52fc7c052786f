/*
 * Background task that resolves the share fragment's imageUrl into resolvedImageUrl. If the user
 * already pressed send, it then either shares to every checked target or shows a failure toast.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.HttpUtils;

// Resolves the actual image URL in the background before sharing.
final class ResolveImageUrlTask extends AsyncTask<Void, Void, Void> {
   final ShareDialogFragment owner;

   ResolveImageUrlTask(ShareDialogFragment fragment) {
      this.owner = fragment;
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.owner.resolvedImageUrl = HttpUtils.resolveUrl(this.owner.imageUrl);
      // An empty result is normalised to null, so callers need only a null check to tell that
      // resolution failed.
      if(TextUtils.isEmpty(this.owner.resolvedImageUrl)) {
         this.owner.resolvedImageUrl = null;
      }

      Log.d("ShareDialogFragment", "actual image url: " + this.owner.resolvedImageUrl);
      return null;
   }

   @Override
   protected void onPostExecute(Void unused) {
      // pendingImageShare is set by the send click; without it the resolved URL just waits for a
      // later send.
      if(this.owner.pendingImageShare) {
         if(this.owner.resolvedImageUrl != null) {
            this.owner.shareToAll();
         } else {
            this.owner.showToast(this.owner.context.getString(R.string.errcode_fail));
         }
      }

   }
}
