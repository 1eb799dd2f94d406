/*
 * Bridges a phone-number authentication SDK to Lua scripts in a Cocos2d-x game. initializeSDK
 * creates one shared helper, and its token listener forwards SDK result strings to the Lua
 * function id stored by registerHandler. The pre-login listener in accelerateLoginPage forwards
 * its results the same way. initConfig parses a JSON string, and setLoginTokenUI turns it into the
 * login page's look. Calls that forward to the helper, apart from setLoginTokenUI, return early
 * while no helper exists, and some of them log an error first.
 */
package com.ralmeTia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.utils.SystemUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthUtil {
    /**
     * Shared SDK helper, set by initializeSDK. Once it is non-null, initializeSDK returns early,
     * so setup runs at most once per process.
     */
    private static PhoneNumberAuthHelper mAlicomAuthHelper;

    private static TokenResultListener mTokenListener;
    private static JSONObject mJsonConfig;
    /**
     * -1 means no Lua function is registered; while it holds -1, callLuaHandler drops every
     * result.
     */
    private static int mLuaHandler = -1;

    public static Activity sActivity;

    public static void checkEnvAvailable(int type) {
        if (null == mAlicomAuthHelper) {
            return;
        }
        mAlicomAuthHelper.checkEnvAvailable(type);
    }

    /**
     * Only a shortcut to the String overload: the data is serialised to text, and the same handler
     * and activity checks run again there.
     */
    private static void callLuaHandler(JSONObject data) {
        Activity currentActivity = Cocos2dxHelper.getActivity();
        if (mLuaHandler != -1 && currentActivity != null) {
            callLuaHandler(data.toString());
        }
    }

    /**
     * Lua must be called on the GL thread, so the call is posted there with runOnGLThread.
     * mLuaHandler is read when the Runnable runs, so a handler registered in between receives the
     * result. The current activity must be a Cocos2dxActivity, or the cast throws.
     */
    private static void callLuaHandler(String result) {
        Activity currentActivity = Cocos2dxHelper.getActivity();
        if (mLuaHandler != -1 && currentActivity != null && result != null) {
            ((Cocos2dxActivity) currentActivity)
                    .runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, result);
                        }
                    });
        }
    }

    /**
     * Call after initializeSDK. Before that, setLoginTokenUI throws on the null helper, the
     * exception is only printed and no UI config is applied. A parse failure keeps the previous
     * config, while a later failure (such as a bad colour) leaves the new config stored but
     * unapplied.
     */
    public static void initConfig(String config) {
        try {
            mJsonConfig = new JSONObject(config);
            setLoginTokenUI();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void registerHandler(int handler) {
        mLuaHandler = handler;
    }

    public static void quitLoginPage() {
        if (mAlicomAuthHelper == null) {
            Log.e("phoneAuth", "mAlicomAuthHelper is null");
            return;
        }
        mAlicomAuthHelper.quitLoginPage();
    }

    public static void getLoginToken(int timeout) {
        if (mAlicomAuthHelper == null) {
            Log.e("phoneAuth", "mAlicomAuthHelper is null");
            return;
        }
        try {
            Activity currentActivity = Cocos2dxHelper.getActivity();
            // The token or error arrives later through mTokenListener, not as a return value. An
            // exception here is only printed, and Lua is not told about it.
            mAlicomAuthHelper.getLoginToken(currentActivity, timeout);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void accelerateLoginPage(int timeout) {
        if (null == mAlicomAuthHelper) {
            return;
        }
        try {
            // On success Lua receives JSON such as {"vendor":"x","code":"1000"}, but on failure it
            // receives the raw errorMsg text, so the Lua side must accept both shapes.
            mAlicomAuthHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    Log.v("vendor", vendor);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("vendor", vendor);
                        data.put("code", "1000");
                        callLuaHandler(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String vendor, String errorMsg) {
                    Log.v("vendor failure ", vendor);
                    Log.v("vendor failure ", errorMsg);
                    callLuaHandler(errorMsg);
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void getVerifyToken(int timeout) {
        if (null == mAlicomAuthHelper) {
            return;
        }
        mAlicomAuthHelper.getVerifyToken(timeout);
    }

    /**
     * Builds the login page settings from mJsonConfig. If no config has been stored, only the
     * light colour, the bracket prefix and suffix, and the orientation are set. It dereferences
     * mAlicomAuthHelper without a check, so it throws before initializeSDK. A bad colour string
     * makes Color.parseColor throw before setAuthUIConfig is reached, and then nothing is applied.
     */
    public static void setLoginTokenUI() {
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        if (mJsonConfig != null) {
            String strPrivacyOne = mJsonConfig.optString("privacyOne", "");
            String strPrivacyOneUrl = SystemUtils.changeVivoPrivateUrl(mJsonConfig.optString("privacyOneUrl", ""));
            // A privacy entry is added only when both its name and its URL are non-empty. For
            // example, privacyOne "Terms" with an empty privacyOneUrl adds no first entry.
            if (!(strPrivacyOne.equals("") || strPrivacyOneUrl.equals(""))) {
                builder.setAppPrivacyOne(strPrivacyOne, strPrivacyOneUrl);
            }
            String strPrivacyTwo = mJsonConfig.optString("privacyTwo", "");
            String strPrivacyTwoUrl = SystemUtils.changeVivoPrivateUrl(mJsonConfig.optString("privacyTwoUrl", ""));
            if (!(strPrivacyTwo.equals("") || strPrivacyTwoUrl.equals(""))) {
                builder.setAppPrivacyTwo(strPrivacyTwo, strPrivacyTwoUrl);
            }
            builder.setPrivacyState(false);

            builder.setNavHidden(mJsonConfig.optBoolean("navHidden", false)) //导航栏是否隐藏
                    .setNavReturnHidden(false)
                    .setStatusBarHidden(mJsonConfig.optBoolean("statusBarHidden", false)) //状态栏是否隐藏
                    .setNavColor(Color.parseColor(mJsonConfig.optString("navColor", "#ffffff")))
                    .setNavText(mJsonConfig.optString("navText", "")) //导航栏标题
                    .setAppPrivacyColor(Color.parseColor(mJsonConfig.optString("privacyColor", "#ffffff")), Color.parseColor(mJsonConfig.optString("privacyColorString", "#ff0000")))
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("out_activity", "in_activity");
            String logoPath = mJsonConfig.optString("logImgPath", "");
            if (!logoPath.equals("")) {
                builder.setLogoImgPath(logoPath);
            }
            String sloganText = mJsonConfig.optString("sloganText", "");
            if (!sloganText.equals("")) {
                builder.setSloganText(sloganText);
            }
            String logBtnText = mJsonConfig.optString("logBtnText", "");
            if (!logBtnText.equals("")) {
                builder.setLogBtnText(logBtnText);
            }
            String switchText = mJsonConfig.optString("switchAccText", "");
            if (!switchText.equals("")) {
                builder.setSwitchAccText(switchText);
            }
            // Zero stands for unset here, so a size or offset of exactly 0 can never be requested
            // from the config.
            int sloganTextsize = mJsonConfig.optInt("sloganTextSize", 0);
            if (sloganTextsize != 0) {
                builder.setSloganTextSize(sloganTextsize);
            }
            int sloganOffsetY = mJsonConfig.optInt("sloganOffsetY", 0);
            if (sloganOffsetY != 0) {
                builder.setSloganOffsetY(sloganOffsetY);
            }
            builder.setSloganTextColor(Color.parseColor(mJsonConfig.optString("slogTextColor", "#000000")));
        }
        builder.setLightColor(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》");

        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND, which follows the activity beneath.
        // Every other level locks to portrait, allowing a sensor flip.
        builder.setScreenOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        AuthUIConfig config = builder.create();
        mAlicomAuthHelper.setAuthUIConfig(config);
    }

    public static void hideLoginLoading() {
        if (null == mAlicomAuthHelper) {
            return;
        }
        mAlicomAuthHelper.hideLoginLoading();
    }

    /**
     * info is handed to setAuthSDKInfo after the listener is registered. If a step after
     * getInstance throws, mAlicomAuthHelper is already set, so a later call returns early instead
     * of retrying.
     */
    public static void initializeSDK(String info) {
        if (mAlicomAuthHelper != null) {
            return;
        }
        try {
            mTokenListener = new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    callLuaHandler(s);
                }

                @Override
                public void onTokenFailed(String s) {
                    // The loading state is hidden before Lua hears of the failure, whereas success
                    // is forwarded without touching it.
                    mAlicomAuthHelper.hideLoginLoading();
                    callLuaHandler(s);
                }
            };
            mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(SystemUtils.getApplicationContext(), mTokenListener);

            mAlicomAuthHelper.setAuthListener(mTokenListener);
            // SDK logging is switched on for every build that is not marked as a product build.
            if (!ProjectConfig.isProduct) {
                mAlicomAuthHelper.getReporter().setLoggerEnable(true);
            }
            mAlicomAuthHelper.setAuthSDKInfo(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
