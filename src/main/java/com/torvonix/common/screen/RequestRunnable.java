/*
 * Runs one request on a background thread: it fetches the content with VolleyHelper using the
 * owner's config, lets the callback parse it on this thread, and posts the outcome to the owner's
 * handler. Message 0 carries the parsed value in obj; message 1 means there was no content or no
 * callback.
 */
package com.torvonix.common.screen;

import android.os.Message;

import java.io.Serializable;

final class RequestRunnable implements Runnable {

    final RequestConfig.Callback callback;

    final ResponseLoader owner;

    RequestRunnable(ResponseLoader owner, RequestConfig.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
	public final void run() {
        String content = null;
        if (owner.config.getMethod() == RequestConfig.METHOD_GET) {
            content = VolleyHelper.get(owner.context, owner.config
                    .getParams(), owner.config.getUrl());
        } else {
            content = VolleyHelper.post(owner.context, owner.config
                    .getParams(), owner.config.getUrl());
        }
        if (content != null && callback != null) {
            Serializable v = callback.parseResponse(content);
            // obtainMessage reuses a pooled Message bound to the handler, which ResultHandler then
            // reads on the main looper.
            Message m = owner.handler.obtainMessage(0);
            m.obj = v;
            owner.handler.sendMessage(m);
        } else {
            owner.handler.sendEmptyMessage(1);
        }
    }

}
