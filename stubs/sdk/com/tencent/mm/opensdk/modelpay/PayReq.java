/*
 * Stand-in for the WeChat OpenSDK's pay request: keeps the order fields; the stand-in WeChat app
 * answers it unpaid (errCode -2, the user left the payment).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public BaseResp answer() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.errStr = "payment not completed";
        resp.transaction = transaction;
        return resp;
    }
}
