/*
 * Receives WeChat payment results, packs each one into a JSON object for PayUtils.callLuaHandler,
 * and then closes itself. onCreate creates the IWXAPI and dispatches the launching intent;
 * onNewIntent dispatches later ones. Both paths end in onResp.
 */
package com.renritec.lr.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sdk.pay.PayUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "wx_pay_entry";
    private IWXAPI api;

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        boolean success;
        Log.d("wx_pay_entry", "onPayFinish, errCode = " + baseResp.errCode);
        Log.v("wx_pay_entry", "the type is " + baseResp.getType());
        Log.e("WXPAY", "" + baseResp.errCode);
        String message = "";
        // success is true only for errCode 0; any other value, such as -2, gives false. pay_code
        // still carries the raw number either way.
        if (baseResp.errCode == 0) {
            success = true;
        } else {
            int errCode = baseResp.errCode;
            success = false;
        }
        // If any put throws JSONException, callLuaHandler is skipped because it sits after the
        // puts in the same try block.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("TYPE", "PAY");
            jSONObject.put("PAY_TYPE", "2");
            jSONObject.put("msg", message);
            jSONObject.put("pay_code", baseResp.errCode);
            jSONObject.put("success", success);
            PayUtils.callLuaHandler(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both the success and the exception path, so the activity always closes once a
        // response is handled.
        finish();
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Unlike onNewIntent, this dispatch needs no prior state beyond the api assigned just
        // above.
        this.api.handleIntent(getIntent(), this);
    }
}
