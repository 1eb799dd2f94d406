/*
 * Connects a Cocos2d-x Lua game to the WeChat Open SDK. Static entry points called from Lua
 * forward to a lazily created singleton that holds the IWXAPI handle, and that singleton builds
 * login, payment, mini-program and share requests and sends them through the handle. registerApp
 * must run first, because it stores the activity and creates the api that nearly every other
 * method uses directly. Results come back through onRspLogin and onRspShare, which wrap them as
 * JSON for executeCallBack; that method posts the string to the GL thread and calls the Lua
 * function stored by registerHandler. Image loading and scaling for shares run on background
 * threads before the request is sent.
 */
package com.sdk.wechat;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import com.renritec.lr.app.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAuth {
    /**
     * Event kinds that tag Lua callbacks; in this code only eEventLogin and eEventShare are passed
     * to executeCallBack, and only eEventLogin adds a "type" field to the JSON.
     */
    public enum EventTypeEnum {
        eEventLogin,
        eEventLogout,
        eEventToken,
        eEventBind,
        eWebPageClose,
        eEventBackKey,
        eEventUserInfo,         // 申请第三方用户信息
        eEventNearbyUserInfo,   // 附近的人
        eEventFriendList,       // 获取好友列表
        eEventAppPay,         // 第三方游戏或应用拉起应用支付界面
        eEventApplyFriend,      // 申请好友
        eEventShare,            // 分享
    }
    /**
     * Created on the first getInstance call; the static activity and Lua handler below are shared
     * by every caller.
     */
    private static WeChatAuth _instance = null;
    private static Cocos2dxActivity m_mainActivity = null;
    /**
     * -1 means no Lua handler is registered, and executeCallBack drops every result until
     * registerHandler stores a real handle.
     */
    private static int m_requestHandler = -1;
    /**
     * Stays null until registerApp runs; checkInstalledWX tests for null, but the other methods
     * call it without a check.
     */
    private IWXAPI api;

    public static WeChatAuth getInstance() {
        if (_instance == null) {
            _instance = new WeChatAuth();
        }
        return _instance;
    }

    public void registerApp(Cocos2dxActivity activity) {
        m_mainActivity = activity;
        // The same id string is used to create the api and to register it; the third argument asks
        // the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void login(String scope,String state) {
        getInstance().templogin(scope,state);
    }

    public static void launchMiniProgram(int miniprogramType, String userName, String path,String extData) {
        getInstance().startLaunchMiniProgram(miniprogramType, userName, path, extData);
    }

    public static void pay(String payJson) {
        getInstance().startPay(payJson);
    }

    /**
     * Maps the server's pay JSON onto a PayReq field by field. A payload without "prepayid" is
     * only logged. Any other missing key makes getString throw JSONException, which is caught
     * below, logged and shown as a toast. Lua gets no callback in either failure case.
     */
    public void startPay(String payJson){
        try{
            JSONObject json = new JSONObject(payJson);
            if (!json.has("prepayid")) {
                Log.e("PAY_GET", "can not get error msg");
                return;
            }
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            api.sendReq(req);
        } catch (Exception e){
            Log.e("PAY_GET", "error "+e.getMessage());
            // runOnUiThread moves the toast to the UI thread, whatever thread called startPay.
            m_mainActivity.runOnUiThread(() -> Toast.makeText(m_mainActivity, "error "+e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    public boolean checkInstalledWX() {
        if (api != null) {
            return api.isWXAppInstalled();
        }
        return false;
    }

    /**
     * Returns silently when WeChat is not installed, and any exception from building or sending
     * the request is printed and swallowed, so Lua never learns of a failure here.
     */
    public void startLaunchMiniProgram(int miniprogramType, String userName,String path, String extData) {

        try {
            boolean isWxInstalled = api.isWXAppInstalled();
            if (false == isWxInstalled) {
                return;
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            // An empty path leaves req.path unset, so the SDK default applies.
            if(! path.equals("")){
                req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }

            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
            req.extData =  extData;
            api.sendReq(req);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other entry points, a missing WeChat app is reported to Lua as ret 999. A real
     * login result arrives later, through onRspLogin.
     */
    public void templogin(String scope,String state) {
        // login
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled) {
            getInstance().executeCallBack(EventTypeEnum.eEventLogin, 999, "登录异常", null);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        api.sendReq(req);
    }

    /**
     * errCode 0 sends ret 0 with data {"loginCode": code, "userID": ""}. A JSON failure while
     * building that data becomes ret 1, and any other errCode is passed through unchanged as ret
     * with no data.
     */
    public void onRspLogin(int errCode, String code) {
        if (errCode == 0) {
            JSONObject result = new JSONObject();
            try {
                result.put("loginCode", code);
                result.put("userID", "");
                Log.v("cocos",result.toString());
                getInstance().executeCallBack(EventTypeEnum.eEventLogin, 0, "登录成功", result);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v("cocos","登录异常 success");
                getInstance().executeCallBack(EventTypeEnum.eEventLogin, 1, "登录异常", null);
            }

        }
        else {
            getInstance().executeCallBack(EventTypeEnum.eEventLogin, errCode, "登录异常", null);
        }
    }

    /**
     * Each call replaces the previous handle, so only the most recently registered Lua function
     * receives results.
     */
    public static void registerHandler(int handler) {
        m_requestHandler = handler;
    }


    // 把结果以 JSON 字符串在 GL 线程上回调给 Lua
    public void executeCallBack(EventTypeEnum eventType, int ret, String msg, JSONObject data) {
        if (m_requestHandler != -1) {
            JSONObject result = new JSONObject();
            try {
                // Only login results carry "type", e.g.
                // {"type":"eEventLogin","ret":0,"msg":"登录成功","data":{...}}. A share result has
                // just ret, msg and data.
                if (eventType == EventTypeEnum.eEventLogin) {
                    result.put("type", eventType.name());
                }
                result.put("ret", ret);
                result.put("msg", msg);
                if (data != null) {
                    result.put("data", data);
                }
                else {
                    // Null data becomes an empty string rather than a missing key, so Lua always
                    // finds a "data" field.
                    result.put("data", "");
                }
                // The JSON is serialized before posting, so the GL-thread runnable only captures
                // the final string.
                final String resultJson = result.toString();
                m_mainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("executeCallBack", resultJson);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_requestHandler, resultJson);
                        Log.v("executeCallBack", "executeCallBack end");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void share(int scene, String contentJson) {
        Log.d("wechat", "share");
        getInstance()._share(scene, contentJson);
    }
    public static void shareMiniProgram(int scene, String contentJson) {
        Log.d("wechat", "share");
        getInstance()._shareMiniProgram(scene, contentJson);
    }

    /**
     * Checks for WeChat on the caller's thread, then parses and loads images, possibly over the
     * network, on a new thread. A non-empty "url" sends a webpage with title, text and a thumbnail
     * taken from "pic" or the app icon. Without a url, "pic" is required and is sent as a full
     * image. Parse errors and missing images end the thread with no Lua callback.
     */
    private void _share(final int scene, final String contentJson) {
        Log.d("wechat", "share");
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(contentJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                String url = json.optString("url");
                Log.d("wechat", "url:" + url);
                if (!url.isEmpty()) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = json.optString("title");
                    msg.description = json.optString("text");
                    Bitmap image = null;
                    String pic = json.optString("pic");
                    if (!pic.isEmpty()) {
                        image = getImageFromFile(pic);
                    } else {
                        String packageName = SystemUtils.getPackageName();
                        image = SystemUtils.getAppIcon(packageName);
                    }
                    if (image == null) {
                        Log.d("wechat", "image err");
                        return;
                    }
                    // The thumbnail is always forced to a THUMB_SIZE square (120x120) whatever the
                    // source's aspect ratio; bmpToByteArray recycles the scaled copy after
                    // encoding it.
                    Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = bmpToByteArray(thumb, true);
                    try {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String pic = json.optString("pic");
                    if (pic.isEmpty()) {
                        Log.d("wechat", "image empty");
                        return;
                    }
                    Bitmap image = getImageFromFile(pic);
                    if (image == null) {
                        Log.d("wechat", "image err");
                        return;
                    }
                    WXImageObject imgObj = new WXImageObject(image);
                    // The source bitmap is recycled as soon as the image object is built from it,
                    // so no later line may touch image.
                    image.recycle();
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    try {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns PNG bytes of the image scaled to width x height, or null when no image could be
     * loaded. An empty path falls back to this app's icon, and the scaled bitmap is recycled.
     */
    private byte[] getImageThumbData(String imagePath,int width,int height) {
        Bitmap image = null;
        if (!imagePath.isEmpty()) {
            image = getImageFromFile(imagePath);
        } else {
            String packageName = SystemUtils.getPackageName();
            image = SystemUtils.getAppIcon(packageName);
        }
        if (image == null) {
            Log.d("wechat", "image err");
            return null;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(image, width, height, true);
        return bmpToByteArray(thumb, true);
    }

    /**
     * Builds a mini-program card from the JSON on a background thread. The thumbnail size defaults
     * to THUMB_SIZE per side, so {"imageWidth":200} yields a 200x120 thumbnail. A missing
     * thumbnail stops the send silently.
     */
    private void _shareMiniProgram(final int scene, final String contentJson){
        Log.d("wechat", "share");

        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled) {
            return;
        }

        new Thread(new Runnable(){
            @Override
            public void run(){

                JSONObject json;
                try {
                    json = new JSONObject(contentJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                String webpageUrl = json.optString("webpageUrl");
                String userName = json.optString("userName");
                String path = json.optString("path", "");
                String title = json.optString("title", "");
                String text = json.optString("text", "");

                int miniprogramType = json.optInt("miniprogramType", 0);
                int imageWidth = json.optInt("imageWidth", THUMB_SIZE);
                int imageHeight = json.optInt("imageHeight", THUMB_SIZE);

                WXMiniProgramObject object = new WXMiniProgramObject();
                object.webpageUrl = webpageUrl;
                object.miniprogramType = miniprogramType;
                object.userName = userName;
                object.path = path;

                WXMediaMessage msg = new WXMediaMessage(object);
                msg.title = title;
                msg.description = text;

                String pic = json.optString("pic");
                msg.thumbData = getImageThumbData(pic, imageWidth, imageHeight);

                Log.d("thumbData", "thumbData length is " + (msg.thumbData == null ? 0 : msg.thumbData.length));
                if (msg.thumbData == null) {
                    Log.d("wechat", "image err");
                    return;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        }).start();


    }

    // 微信分享
    private static String buildTransaction(final String type) {
        // Makes a transaction id from the type plus the current milliseconds; for example "img" at
        // 42 ms gives "img42", and a null type gives just "42".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Default thumbnail side length in pixels, used by both the webpage share and the mini-program
     * share.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * The share outcome is sent both as the callback's ret and inside data as share_result, tagged
     * with event "share".
     */
    public void onRspShare(int ret) {
        Log.v("onRspShare", "onRspShare" + ret);
        JSONObject result = new JSONObject();
        try {
            result.put("share_result", ret);
            result.put("event", "share");
            getInstance().executeCallBack(EventTypeEnum.eEventShare, ret, "", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Paint paint;
    /**
     * Worker threads for shareToWechat; a cached pool creates threads as tasks arrive and reuses
     * idle ones.
     */
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
    /**
     * pic is a path relative to ProjectConfig's project root. A null pic or a missing WeChat app
     * returns at once, and a missing file ends the pool task silently. When content is non-null,
     * the text segments are drawn onto a mutable copy of the image before it is shared.
     */
    public static void shareToWechat(String pic, String content, int scene){

        if (pic == null){
            return;
        }

        try {

            final WeChatAuth wechatAuth = getInstance();
            boolean isInstalled = wechatAuth.api.isWXAppInstalled();
            if (!isInstalled) {
                return;
            }

            wechatAuth.mThreadPool.execute(()-> {
                try {
                    String picAbsPath = ProjectConfig.getProjectRoot() + "/" + pic;
                    File picFile = new File(picAbsPath);
                    if (! picFile.exists()) {
                        return;
                    }

                    // decodeFile gives null for a file it cannot decode. With content, that makes
                    // getConfig throw, and the catch below logs it; without content, share logs
                    // "image err".
                    Bitmap image = BitmapFactory.decodeFile(picAbsPath);

                    if(content != null) synchronized (wechatAuth) {

                        // The paint is shared by every pool thread, so drawing passes take turns. It
                        // is created on first use and reset to null after each drawing pass, so the
                        // next call recreates it as white 20px text.
                        if (wechatAuth.paint == null) {
                            wechatAuth.paint = new Paint();
                            wechatAuth.paint.setColor(Color.WHITE);
                            wechatAuth.paint.setTextSize(20F);
                            wechatAuth.paint.setDither(true);
                            wechatAuth.paint.setFilterBitmap(true);
                        }

                        Rect bounds = new Rect();
                        Bitmap.Config bitmapConfig = image.getConfig();
                        if(bitmapConfig == null){
                            bitmapConfig = Bitmap.Config.ARGB_8888;
                        }
                        // Canvas needs a mutable bitmap and decoded bitmaps are immutable, so
                        // drawing goes onto a copy; a null config falls back to ARGB_8888.
                        image = image.copy(bitmapConfig, true);
                        // 每段文字格式为 "文字|x|y"，段与段之间用 ^ 分隔
                        String[] textParams = content.split("\\^");
                        Canvas canvas = new Canvas(image);
                        canvas.drawColor(m_mainActivity.getResources().getColor(R.color.transparent));
                        for (String textParam : textParams) {
                            // Every segment needs at least three parts, or the index access throws
                            // and the catch aborts the whole share. For example,
                            // "Hi|10|30^Score|5|60" draws "Hi" at (10,30) and "Score" at (5,60).
                            String[] parts = textParam.split("\\|");
                            String text = parts[0];
                            wechatAuth.paint.getTextBounds(text, 0, text.length(), bounds);

                            // Only plain digit strings pass, so a segment like "Hi|-5|30" or one
                            // with a decimal coordinate is skipped rather than drawn.
                            boolean containsNumX = parts[1].matches("\\d+");
                            boolean containsNumY = parts[2].matches("\\d+");
                            if(containsNumX && containsNumY){
                                canvas.drawText(text, Float.valueOf(parts[1]), Float.valueOf(parts[2]), wechatAuth.paint);
                            }

                        }

                        if (wechatAuth.paint != null) {
                            wechatAuth.paint = null;
                        }
                    }

                    // Sending happens on the pool thread after the lock is released, so only the
                    // drawing pass is serialized.
                    share(image, scene);
                }catch (Exception e){
                    Log.i("wechat", "shareToWechat Exception : " + e.getMessage());
                    e.printStackTrace();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Wraps the bitmap as an image message and sends it on the caller's thread. The bitmap is
     * recycled once the image object exists, and every exception is printed and swallowed.
     */
    private static void share(Bitmap image, int scene) {
        try {
            if (image == null) {
                Log.d("wechat", "image err");
                return;
            }
            WXImageObject imgObj = new WXImageObject(image);
            image.recycle();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene;
            getInstance().api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes as PNG, for which Android ignores the quality value. When needRecycle is true the
     * caller must not use bmp afterwards. The bytes are copied out before the stream is closed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Picks a source by prefix. Any name starting with "http", including "https", is downloaded; a
     * leading "/" is decoded as an absolute file path; anything else is read from assets. Returns
     * null when loading fails, and asset IOExceptions are printed.
     */
    private static Bitmap getImageFromFile(String filename) {
        if(filename.startsWith("http")) {
            return getImageFromUrl(filename);
        }

        Bitmap image = null;
        if(filename.startsWith("/")){
            image = BitmapFactory.decodeFile(filename);
        } else {
            // 去掉 7 个字符的前缀后按 assets 路径读取
            String assetPath = filename.substring(7);
            AssetManager assetManager = m_mainActivity.getAssets();
            try {
                InputStream isp = assetManager.open(assetPath);
                image = BitmapFactory.decodeStream(isp);
                isp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * A blocking network read, called here only from background threads. Any IOException gives
     * null, and a body that is not an image also gives null from decodeStream.
     */
    public static Bitmap getImageFromUrl(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            conn.disconnect();
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap;
    }
}
