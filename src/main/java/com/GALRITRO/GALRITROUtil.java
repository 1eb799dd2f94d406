/*
 * Runs a real-person identity check through RPVerify and reports the outcome to Lua. Both start
 * paths first call initializeGALRITRO, which initialises RPVerify once with the Cocos activity's
 * application context and records that activity. Each path then launches verification, with either
 * a certify id or native meta info. Each completion goes to handleResult, which posts an
 * RPK_RESULT JSON event through GameBridge.
 */
package com.GALRITRO;

import android.app.Activity;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.utils.GameBridge;
import com.utils.SystemUtils;

import org.json.JSONObject;

public class GALRITROUtil {
    public static boolean isInit = false;
    public static Activity sActivity;
    /**
     * Returns before setting isInit when no Cocos activity exists, so a later call retries. Once
     * isInit is true, further calls do nothing.
     */
    public static  void initializeGALRITRO() {
        Activity cocosActivity = SystemUtils.getCocosAppActivity();
        if(cocosActivity == null){
            return;
        }
        if(isInit) return;
        sActivity = cocosActivity;
        isInit = true;
        RPVerify.init(cocosActivity.getApplicationContext());
    }
    public  static void startByNative(String metaInfo) {
        initializeGALRITRO();
        RPVerify.startByNative(sActivity, metaInfo, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String msg) {
                handleResult(auditResult, code, msg);
            }
        });
    }
    public static  void handleResult(RPResult auditResult, String code, String msg) {
        try {
            int  audit = auditResult.code;
            JSONObject obj = new JSONObject();
            obj.put("event", "RPK_RESULT");
            // A result code of -1 is reported as audit 0, and other codes pass through, so 1 gives
            // audit 1. The raw code is always kept under code.
            obj.put("audit", (audit == -1 ? 0 : audit));
            obj.put("code", audit);
            obj.put("codeStr", code);
            obj.put("msg", msg);
            GameBridge.callLuaHandler(obj);
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.reportError(e);
        }
    }

    public static  void start(String certifyId) {
        initializeGALRITRO();
        RPVerify.start(sActivity, certifyId, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String msg) {
                handleResult(auditResult, code, msg);
            }
        });
    }
}
