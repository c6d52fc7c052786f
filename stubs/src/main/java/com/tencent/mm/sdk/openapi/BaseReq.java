package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in for the WeChat SDK's request base: a transaction id carried through the exchange. */
public abstract class BaseReq {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
    }
}
