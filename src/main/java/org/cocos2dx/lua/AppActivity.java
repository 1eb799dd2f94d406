package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.IM.TencentIM;
import com.sdk.MomoUtils.MomoUtils;
import com.sdk.OSSClient.OSSClientUtils;
import com.sdk.pay.PayUtils;
import com.sdk.wechat.WeChatAuth;
import com.syroTix.AgoraVoice;
import com.syroTix.ZegoVoice;
import com.utils.GameBridge;
import com.utils.LocationManager;
import com.utils.PortraitManager;
import com.utils.SystemUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: the engine runs the Lua game in it, and it sets up the SDK wrappers the game
 * calls.
 */
public class AppActivity extends Cocos2dxActivity {

    private static boolean sIsInitialized = false;

    public static boolean getIsInitialized() {
        return sIsInitialized;
    }

    public static void initTencentIm() {
        TencentIM.getInstance().initIMSdk((Cocos2dxActivity) getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsInitialized = true;
        SystemUtils.initAppActivity(this);
        GameBridge.init(this, mFrameLayout);
        PayUtils.initializePayUtils(this);
        WeChatAuth.getInstance().registerApp(this);
        MomoUtils.getInstance().registerApp(this);
        AgoraVoice.initializeAgoraEngine(this);
        ZegoVoice.initializeAgoraEngine(this);
        LocationManager.getInstance().init(this);
        OSSClientUtils.init(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PortraitManager.onActivityResult(requestCode, resultCode, data);
    }
}
