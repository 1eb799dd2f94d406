/*
 * Drives WeChatAuth, PayUtils and GameBridge through the WeChat SDK under Robolectric, and checks
 * both the requests sent and what Lua receives on handlers 71 and 72. Before each test, the
 * private api field of the WeChatAuth singleton is replaced with a proxy that records every
 * sendReq argument in sent and then forwards the call, so tests can inspect requests by their
 * order. Replies come back as Intents that start WXEntryActivity or WXPayEntryActivity. answer
 * finds that Intent and deliver runs the activity with it, which is the step that turns a reply
 * into a Lua message. After each test both handlers are detached and the project name is reset.
 */
package com.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.renritec.lr.app.wxapi.WXEntryActivity;
import com.renritec.lr.app.wxapi.WXPayEntryActivity;
import com.sdk.pay.PayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.utils.GameBridge;

import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeChatAuthTest extends GameTestBase {
    /**
     * The Lua message for a successful share, expected after each share reply is delivered.
     */
    private static final String SHARED = "71 {\"ret\":0,\"msg\":\"\",\"data\":{\"share_result\":0,\"event\":\"share\"}}";
    /**
     * Requests in the order sendReq received them, so index 0 is the first request of the test.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Before
    public void recordRequests() throws Exception {
        Field field = WeChatAuth.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI wechat = (IWXAPI) field.get(WeChatAuth.getInstance());
        field.set(WeChatAuth.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every call, sendReq included, still reaches the original api, so replies are
                    // produced as before.
                    return method.invoke(wechat, args);
                }));
        WeChatAuth.registerHandler(71);
        PayUtils.registerHandler(72);
    }

    @After
    public void restore() {
        WeChatAuth.registerHandler(-1);
        PayUtils.registerHandler(-1);
        ProjectConfig.setProjectName("");
    }

    /** The Intent the WeChat stand-in starts the app's entry activity with (10 s at most). */
    private static Intent answer(Class<? extends Activity> entry) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles the main looper on each round so that posted work runs and can start the entry
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Skips activities of any other class and throws once 10 seconds pass without a match.
            if (intent != null && intent.getComponent() != null && entry.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("WeChat did not answer " + entry.getSimpleName());
    }

    private static Activity deliver(Class<? extends Activity> entry, Intent intent) {
        // setup takes the activity through create, start and resume, so its intent handling runs.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    private static Bitmap png(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks again after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginGivesLuaTheAuthCodeOrTheRefusal() throws Exception {
        WeChatAuth.login("snsapi_userinfo", "s1");
        Intent intent = answer(WXEntryActivity.class);
        // The login entry finishes itself once it has handled the reply.
        assertTrue(deliver(WXEntryActivity.class, intent).isFinishing());
        JSONObject login = new JSONObject(awaitLua("eEventLogin").substring(3));
        assertEquals(0, login.getInt("ret"));
        assertEquals("登录成功", login.getString("msg"));
        // The login code sent to Lua is the wx_resp_code extra that the reply carried, and userID
        // is empty.
        assertEquals(intent.getStringExtra("wx_resp_code"), login.getJSONObject("data").getString("loginCode"));
        assertEquals("", login.getJSONObject("data").getString("userID"));

        // A hand-built SENDAUTH reply with error code -4 must reach Lua with ret -4 and empty
        // data.
        deliver(WXEntryActivity.class, new Intent().putExtra("wx_resp_type", ConstantsAPI.COMMAND_SENDAUTH).putExtra("wx_resp_errCode", -4));
        assertEquals("71 {\"type\":\"eEventLogin\",\"ret\":-4,\"msg\":\"登录异常\",\"data\":\"\"}", awaitLua("-4"));
    }

    @Test
    public void sharesWebPageWithIconThumbAndImageFile() throws Exception {
        WeChatAuth.share(0, "{\"url\":\"http://127.0.0.1/p\",\"title\":\"T\",\"text\":\"D\"}");
        Intent intent = answer(WXEntryActivity.class);
        SendMessageToWX.Req web = (SendMessageToWX.Req) sent.get(0);
        // The transaction prefix names the kind of share, and the reply carries the same
        // transaction back.
        assertTrue(web.transaction.startsWith("webpage"));
        assertEquals(web.transaction, intent.getStringExtra("wx_resp_transaction"));
        assertEquals("T", web.message.title);
        assertEquals("D", web.message.description);
        // The web page's thumbnail is a PNG 120 pixels wide.
        assertEquals(120, png(web.message.thumbData).getWidth());
        deliver(WXEntryActivity.class, intent);
        assertEquals(SHARED, awaitLua("share"));

        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Scene 1 with a pic path shares the image file, whose bytes keep the 64-pixel width.
        WeChatAuth.share(1, "{\"pic\":\"" + pic.getAbsolutePath() + "\"}");
        answer(WXEntryActivity.class);
        SendMessageToWX.Req img = (SendMessageToWX.Req) sent.get(1);
        assertTrue(img.transaction.startsWith("img"));
        assertEquals(1, img.scene);
        assertEquals(64, png(((WXImageObject) img.message.mediaObject).imageData).getWidth());
    }

    @Test
    public void miniProgramCardDefaultsAndSettings() throws Exception {
        WeChatAuth.shareMiniProgram(0, "{\"userName\":\"gh_1\",\"webpageUrl\":\"http://127.0.0.1/m\"}");
        Intent intent = answer(WXEntryActivity.class);
        SendMessageToWX.Req card = (SendMessageToWX.Req) sent.get(0);
        WXMiniProgramObject mini = (WXMiniProgramObject) card.message.mediaObject;
        assertTrue(card.transaction.startsWith("miniProgram"));
        // With no miniprogramType, path or title given, the card uses 0, empty strings and a 120
        // by 120 thumbnail.
        assertEquals(0, mini.miniprogramType);
        assertEquals("", mini.path);
        assertEquals("", card.message.title);
        Bitmap thumb = png(card.message.thumbData);
        assertEquals(120, thumb.getWidth());
        assertEquals(120, thumb.getHeight());
        deliver(WXEntryActivity.class, intent);
        assertEquals(SHARED, awaitLua("share"));

        // Supplied imageWidth and imageHeight set the thumbnail size, here 60 by 40.
        WeChatAuth.shareMiniProgram(1, "{\"userName\":\"gh_1\",\"path\":\"p?a=1\",\"miniprogramType\":2,\"imageWidth\":60,\"imageHeight\":40}");
        answer(WXEntryActivity.class);
        card = (SendMessageToWX.Req) sent.get(1);
        mini = (WXMiniProgramObject) card.message.mediaObject;
        assertEquals(2, mini.miniprogramType);
        assertEquals("p?a=1", mini.path);
        thumb = png(card.message.thumbData);
        assertEquals(60, thumb.getWidth());
        assertEquals(40, thumb.getHeight());
    }

    @Test
    public void gameImageWithTextIsSharedAndABrokenSegmentDropsTheShare() throws Exception {
        // The image path is resolved under the project root, which depends on the project name set
        // here.
        ProjectConfig.setProjectName("wxgame");
        File pic = new File(ProjectConfig.getProjectRoot(), "res/bg.png");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The segment holding 1.5 does not stop the share, and the shared image keeps the
        // background's 200 by 100 size.
        WeChatAuth.shareToWechat("res/bg.png", "Hi|10|40^skip|1.5|3^Go|10|80", 1);
        Intent intent = answer(WXEntryActivity.class);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.transaction.startsWith("img"));
        Bitmap shared = png(((WXImageObject) req.message.mediaObject).imageData);
        assertEquals(200, shared.getWidth());
        assertEquals(100, shared.getHeight());
        deliver(WXEntryActivity.class, intent);
        assertEquals(SHARED, awaitLua("share"));

        // A segment with only two fields makes shareToWechat log an exception, and no second
        // request is sent.
        WeChatAuth.shareToWechat("res/bg.png", "Hi|10", 1);
        await(() -> ShadowLog.getLogsForTag("wechat").stream().anyMatch(log -> log.msg.startsWith("shareToWechat Exception")));
        assertEquals(1, sent.size());
    }

    @Test
    public void launchMiniProgramSendsRequestAndEntryClosesSilently() throws Exception {
        // The install check must pass before the launch.
        assertTrue(GameBridge.checkWechatInstall());
        WeChatAuth.launchMiniProgram(1, "gh_2", "", "ext");
        Intent intent = answer(WXEntryActivity.class);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_2", req.userName);
        // An empty path is sent as null.
        assertNull(req.path);
        assertEquals(1, req.miniprogramType);
        assertEquals("ext", req.extData);
        assertTrue(deliver(WXEntryActivity.class, intent).isFinishing());
        // No 71-prefixed message means the entry closes without telling Lua.
        assertFalse(luaReceived().stream().anyMatch(value -> value.startsWith("71 ")));
    }

    @Test
    public void wechatPayAnswersUnpaidAndMapsResults() throws Exception {
        GameBridge.doWXPay("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        Intent intent = answer(WXPayEntryActivity.class);
        // The prepayid from the JSON becomes the request's prepayId.
        assertEquals("pp1", ((PayReq) sent.get(0)).prepayId);
        deliver(WXPayEntryActivity.class, intent);
        JSONObject pay = new JSONObject(awaitLua("PAY").substring(3));
        assertEquals("2", pay.getString("PAY_TYPE"));
        // The reply to the sent payment maps to PAY_TYPE 2, pay_code -2 and success false on
        // handler 72.
        assertEquals(-2, pay.getInt("pay_code"));
        assertFalse(pay.getBoolean("success"));

        // A hand-built reply of type 3 with errCode 0 must map to success true.
        deliver(WXPayEntryActivity.class, new Intent().putExtra("wx_resp_type", 3).putExtra("wx_resp_errCode", 0));
        assertTrue(awaitLua("\"pay_code\":0").contains("\"success\":true"));
    }

    @Test
    public void payJsonLackingAFieldShowsErrorToast() throws Exception {
        // JSON holding only prepayid lacks the other fields, so the error shows as a toast
        // starting with "error " and no request is sent.
        GameBridge.doWXPay("{\"prepayid\":\"pp1\"}");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error "));
        assertTrue(sent.isEmpty());
    }
}
