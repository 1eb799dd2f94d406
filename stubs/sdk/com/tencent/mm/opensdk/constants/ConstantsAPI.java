/*
 * Stand-in for the WeChat OpenSDK's command types: what BaseReq/BaseResp.getType() answer. The app's
 * WXEntryActivity tells a login (1) from a share (2) by these values.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 3;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 4;
}
