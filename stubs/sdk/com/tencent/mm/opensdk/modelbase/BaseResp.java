/*
 * Stand-in for the WeChat OpenSDK's response base: errCode/errStr/transaction and the command type,
 * carried in the Intent extras the stand-in WeChat app hands to the app's wxapi activity.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String EXTRA_TYPE = "wx_resp_type";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
        bundle.putInt("wx_resp_errCode", errCode);
        bundle.putString("wx_resp_errStr", errStr);
        bundle.putString("wx_resp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errCode");
        errStr = bundle.getString("wx_resp_errStr");
        transaction = bundle.getString("wx_resp_transaction");
    }
}
