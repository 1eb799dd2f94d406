/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and passes each result to the
 * WeChatAuth singleton before closing itself. onCreate builds the IWXAPI and feeds it the
 * launching intent. onNewIntent feeds it any later intent delivered to this same instance.
 * handleIntent then calls back into onReq or onResp on this activity, so api must be set in
 * onCreate before onNewIntent can run.
 */
package com.renritec.lr.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sdk.wechat.WeChatAuth;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private boolean iscallback = false;

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        Log.i("TAG", "" + baseResp.errCode);
        // An auth response reaches WeChatAuth only if it is also a SendAuth.Resp; if the cast
        // check fails, finish is not called.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                Log.i("TAG", "result=" + baseResp.errCode + "  " + resp.code);
                // Passes both the result code and the code carried by the response, so the
                // listener can tell success from failure.
                WeChatAuth.getInstance().onRspLogin(resp.errCode, resp.code);
                finish();
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.i("TAG", baseResp.errCode + " 分享到微信");
            // Shares report only errCode, since the base response has no code field.
            WeChatAuth.getInstance().onRspShare(baseResp.errCode);
            finish();
        } else {
            Log.i("TAG", "result=" + baseResp.errCode + "  null");
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the launching
        // one.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        try {
            // Errors from the first dispatch are printed instead of thrown, so a bad launch intent
            // leaves the activity open.
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        Log.i("TAG", "WXEntryActivity onResume");
    }
}
