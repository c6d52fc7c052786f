package com.torvonix.android.common.share.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;

/**
 * Shares text through the system's send chooser ("ShareIntent"); no sign-in is needed.
 */
public final class PlainTextProvider extends ShareManager {

    public static final class PlainTextParams extends ShareManager.ShareContent {
    }

    public PlainTextProvider(Context context, ShareConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return "ShareIntent";
    }

    /** Opens the chooser with the text; the listener hears code 2 once it is open. */
    @Override
    public void share(ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content.text != null ? content.text : content.content);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShareListener listener = getListener();
        try {
            getContext().startActivity(chooser);
            if (listener != null) {
                listener.onComplete(this, 2, null);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, 2, e);
            }
        }
    }
}
