package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in for the WeChat SDK's message: title, description, thumbnail and one media object. */
public final class WXMediaMessage {

    /** What a message carries (text, web page, ...). */
    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
