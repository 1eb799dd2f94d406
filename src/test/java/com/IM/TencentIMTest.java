/*
 * Tests TencentIM's events as Lua receives them: each arrives as the handler id, a space and a
 * JSON object whose eventName names the event. on() is the usual step: it lets the GL thread
 * finish delivering, clears ShadowLog so awaitLua and luaReceived see only later output, runs the
 * call and returns the first matching event. Each test logs in as its own users, and end() logs
 * out and resets the handler to -1.
 */
package com.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TencentIMTest extends GameTestBase {
    /**
     * Events sent to this handler start with "9 ", which json() checks.
     */
    private static final int HANDLER = 9;

    @Before
    public void register() {
        TencentIM.registerHandler(HANDLER);
    }

    @After
    public void end() {
        // Ends any session the test left open.
        TencentIM.logout(-1);
        TencentIM.registerHandler(-1);
    }

    private static JSONObject json(String received) throws Exception {
        // The received text is the assertion message, so a failure shows what arrived.
        assertTrue(received, received.startsWith(HANDLER + " "));
        // Everything after the first space is the JSON, e.g. "9 {...}" gives "{...}".
        return new JSONObject(received.substring(received.indexOf(' ') + 1));
    }

    /** Waits until the GL thread has handed Lua all it was given. */
    private static void drain() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        // Runs after everything queued on the GL thread before it, so the count down proves those
        // deliveries are done.
        TencentIM.mActivity.runOnGLThread(drained::countDown);
        // Fails instead of hanging when the GL thread does not get there in 10 seconds.
        assertTrue(drained.await(10, TimeUnit.SECONDS));
    }

    /** Forgets what Lua got so far, runs call and returns the first event named event. */
    private static JSONObject on(String event, Runnable call) throws Exception {
        // Draining first keeps a late event from an earlier call from landing after the clear and
        // being matched.
        drain();
        ShadowLog.clear();
        call.run();
        // Quoting both ends matches the whole event name, not a longer name that starts with it.
        return json(awaitLua("\"eventName\":\"" + event + "\""));
    }

    private static void as(String user) throws Exception {
        // Logging out first lets each call switch users.
        TencentIM.logout(-1);
        on("onLoginSuccess", () -> TencentIM.login(user, "sig"));
    }

    private static List<String> contents(JSONObject page) throws Exception {
        List<String> texts = new ArrayList<>();
        JSONArray list = page.getJSONArray("list");
        for (int i = 0; i < list.length(); i++)
            texts.add(list.getJSONObject(i).getString("msgcontent"));
        return texts;
    }

    private static int count(String text) {
        int n = 0;
        for (String value : luaReceived())
            n += value.contains(text) ? 1 : 0;
        return n;
    }

    @Test
    public void logsInAndOut() throws Exception {
        // An empty user id fails login, with a desc field.
        assertTrue(on("onLoginFail", () -> TencentIM.login("", "sig")).has("desc"));
        ShadowLog.clear();
        // Logout reports to the handler passed in, here 41, not to HANDLER, and fails with no
        // session.
        TencentIM.logout(41);
        assertTrue(awaitLua("onLogoutFail").startsWith("41 "));
        // Sending with no session fails.
        on("onSendFail", () -> TencentIM.sendMessage("im1b", "x", false));

        as("im1a");
        ShadowLog.clear();
        TencentIM.logout(42);
        assertTrue(awaitLua("onLogoutSuccess").startsWith("42 "));
    }

    @Test
    public void sendsToUser() throws Exception {
        as("im2a");
        // sendMessage with false sends text and echoes recipient and content.
        JSONObject sent = on("onSendC2CTextSuccess", () -> TencentIM.sendMessage("im2b", "hi", false));
        assertEquals("im2b", sent.getString("UserID"));
        assertEquals("hi", sent.getString("msgcontent"));
        // Third argument true makes it a custom message; the content comes back as given.
        sent = on("onSendC2CCustomSuccess", () -> TencentIM.sendMessageNew("im2b", "{\"k\":1}", true, false));
        assertEquals("{\"k\":1}", sent.getString("msgcontent"));
    }

    @Test
    public void sendsToGroup() throws Exception {
        as("im3a");
        JSONObject sent = on("onSendGroupTextSuccess", () -> TencentIM.sendGroupMessage("im3g", "hi", false));
        assertEquals("im3g", sent.getString("GroupID"));
        assertEquals("im3a", sent.getString("UserID"));
        assertEquals("hi", sent.getString("msgcontent"));
        sent = on("onSendGroupCustomSuccess", () -> TencentIM.sendGroupMessageNew("im3g", "{}", true, false));
        assertEquals("{}", sent.getString("msgcontent"));
    }

    @Test
    public void decodesBase64AndDropsWhatItCannotDecode() throws Exception {
        as("im4a");
        // Encoded without line breaks so the text is one Base64 line.
        String encoded = Base64.encodeToString("你好 ok".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The fourth argument true decodes the content first, for both one-to-one and group sends.
        assertEquals("你好 ok", on("onSendC2CTextSuccess",
                () -> TencentIM.sendMessageNew("im4b", encoded, false, true)).getString("msgcontent"));
        assertEquals("你好 ok", on("onSendGroupCustomSuccess",
                () -> TencentIM.sendGroupMessageNew("im4g", encoded, true, true)).getString("msgcontent"));

        // "%%" is not Base64, so both encoded sends are dropped; waiting for the text success of
        // "after" leaves them time to show up.
        on("onSendC2CTextSuccess", () -> {
            TencentIM.sendMessageNew("im4b", "%%", false, true);
            TencentIM.sendGroupMessageNew("im4g", "%%", false, true);
            TencentIM.sendMessage("im4b", "after", false);
        });
        // Only "after" reported anything: the dropped sends gave neither success nor failure.
        assertEquals(1, count("onSend"));
        // History holds just "after", so nothing was sent for the dropped ones.
        assertEquals("[after]", contents(on("getC2CHistoryMessageSuccess",
                () -> TencentIM.getC2CHistoryMessageList("im4b", 1, true))).toString());
    }

    @Test
    public void receivesFromUserAndGroup() throws Exception {
        as("im5a");
        // im5a posts in im5g before going offline; im5b's group message is then expected on its
        // next login.
        on("onSendGroupTextSuccess", () -> TencentIM.sendGroupMessage("im5g", "join", false));
        as("im5b");
        on("onSendC2CTextSuccess", () -> TencentIM.sendMessage("im5a", "hi a", false));
        on("onSendGroupTextSuccess", () -> TencentIM.sendGroupMessage("im5g", "hi g", false));

        // Logging back in as im5a delivers both messages sent while it was away; as() cleared the
        // log before login, so awaitLua finds them.
        as("im5a");
        JSONObject c2c = json(awaitLua("onRecvC2CTextMessage"));
        assertEquals("im5b", c2c.getString("UserID"));
        assertEquals("hi a", c2c.getString("msgcontent"));
        JSONObject group = json(awaitLua("onRecvGroupTextSuccess"));
        assertEquals("im5b", group.getString("UserID"));
        assertEquals("im5g", group.getString("GroupID"));
        assertEquals("hi g", group.getString("msgcontent"));
    }

    @Test
    public void listsConversationsInPages() throws Exception {
        as("im6b");
        on("onSendC2CTextSuccess", () -> TencentIM.sendMessage("im6a", "from b", false));
        as("im6c");
        on("onSendC2CTextSuccess", () -> TencentIM.sendMessage("im6a", "from c", false));
        // Time of the last send, compared with the conversation's last-message timestamp below.
        long sent = System.currentTimeMillis();
        as("im6a");
        // Login announces both conversations at once.
        assertEquals(2, json(awaitLua("onNewConversation")).getJSONArray("list").length());

        // "0" starts from the top with one per page; the newest conversation, from im6c, comes
        // first.
        JSONObject page = on("getConversationListSuccess", () -> TencentIM.getConversationList("0", 1));
        assertFalse(page.getBoolean("isFinished"));
        JSONObject conv = page.getJSONArray("list").getJSONObject(0);
        assertEquals("c2c_im6c", conv.getString("ConversationID"));
        assertEquals(1, conv.getInt("Type"));
        assertEquals("im6c", conv.getString("UserID"));
        assertEquals(1, conv.getInt("UnreadCount"));
        JSONObject last = conv.getJSONObject("LastMessage");
        assertEquals("from c", last.getString("content"));
        assertEquals("im6c", last.getString("fromUserID"));
        assertTrue(Math.abs(last.getLong("Timestamp") - sent) < 5000);

        // nextSeq comes back as a number but goes in as a string.
        String next = String.valueOf(page.getLong("nextSeq"));
        page = on("getConversationListSuccess", () -> TencentIM.getConversationList(next, 1));
        assertTrue(page.getBoolean("isFinished"));
        assertEquals("c2c_im6b", page.getJSONArray("list").getJSONObject(0).getString("ConversationID"));
    }

    @Test
    public void readsGetsAndDeletesConversations() throws Exception {
        as("im7b");
        on("onSendC2CTextSuccess", () -> TencentIM.sendMessage("im7a", "from b", false));
        as("im7a");
        on("onSendGroupTextSuccess", () -> TencentIM.sendGroupMessage("im7g", "mine", false));
        // Only im7b's message is unread; the group message sent by im7a itself is not counted.
        assertEquals(1, on("getTotalUnreadMessageCountSuccess", TencentIM::getTotalUnreadMessageCount).getLong("msgCount"));

        // Marking read emits onConversationChanged with the new count, then setReadMessageSuccess.
        JSONObject changed = on("onConversationChanged", () -> TencentIM.markMessageAsRead("im7b", 1));
        assertEquals(0, changed.getJSONArray("list").getJSONObject(0).getInt("UnreadCount"));
        assertEquals("im7b", json(awaitLua("setReadMessageSuccess")).getString("targetId"));
        assertEquals(0, on("getTotalUnreadMessageCountSuccess", TencentIM::getTotalUnreadMessageCount).getLong("msgCount"));

        // Conversation ids are "c2c_" plus the user id.
        JSONObject conv = on("getConversationSuccess", () -> TencentIM.getConversation("c2c_im7b"));
        assertEquals("from b", conv.getJSONObject("LastMessage").getString("content"));
        assertEquals("c2c_im7b", on("deleteConversationSuccess",
                () -> TencentIM.deleteConversation("c2c_im7b")).getString("conversationID"));
        // With the one-to-one conversation deleted, the group conversation is first.
        assertEquals("im7g", on("getConversationListSuccess", () -> TencentIM.getConversationList("0", 10))
                .getJSONArray("list").getJSONObject(0).getString("GroupID"));
        // The page after the clear held exactly one conversation.
        assertEquals(1, count("\"ConversationID\""));

        // A deleted conversation has no last message to convert: only the failure goes to Lua.
        on("getConversationListFail", () -> TencentIM.getConversation("c2c_im7b"));
        // Drained so a late success would already be counted.
        drain();
        assertEquals(0, count("getConversationSuccess"));
        // Failures of getConversation come back as getConversationListFail.
        assertTrue(on("getConversationListFail", () -> TencentIM.getConversation("c2c_nobody")).has("desc"));
        on("deleteConversationFail", () -> TencentIM.deleteConversation("c2c_nobody"));
    }

    @Test
    public void pagesHistoryFromTheLastMessageHandedOn() throws Exception {
        as("im8a");
        on("onSendGroupTextSuccess", () -> {
            for (int i = 1; i <= 3; i++) {
                TencentIM.sendMessage("im8b", "m" + i, false);
                TencentIM.sendGroupMessage("im8g", "g" + i, false);
            }
        });
        // true starts at the newest message; the page is newest first, and next stays positive
        // while more remain.
        JSONObject page = on("getC2CHistoryMessageSuccess", () -> TencentIM.getC2CHistoryMessageList("im8b", 2, true));
        assertEquals("[m3, m2]", contents(page).toString());
        assertFalse(page.getBoolean("isFinished"));
        assertEquals(1, page.getInt("next"));
        JSONObject msg = page.getJSONArray("list").getJSONObject(0);
        assertEquals("im8a", msg.getString("UserID"));
        assertTrue(msg.getBoolean("isSelf"));
        assertTrue(Math.abs(msg.getLong("time") - System.currentTimeMillis()) < 5000);

        // false continues after the last message handed on, giving the remaining m1, next -1 and
        // isFinished.
        page = on("getC2CHistoryMessageSuccess", () -> TencentIM.getC2CHistoryMessageList("im8b", 2, false));
        assertEquals("[m1]", contents(page).toString());
        assertTrue(page.getBoolean("isFinished"));
        assertEquals(-1, page.getInt("next"));
        // true starts over from the newest.
        page = on("getC2CHistoryMessageSuccess", () -> TencentIM.getC2CHistoryMessageList("im8b", 2, true));
        assertEquals("[m3, m2]", contents(page).toString());

        page = on("getGroupHistoryMessageSuccess", () -> TencentIM.getGroupHistoryMessageList("im8g", 2, true));
        assertEquals("[g3, g2]", contents(page).toString());
        assertEquals("im8g", page.getJSONArray("list").getJSONObject(0).getString("GroupID"));
        page = on("getGroupHistoryMessageSuccess", () -> TencentIM.getGroupHistoryMessageList("im8g", 2, false));
        assertEquals("[g1]", contents(page).toString());
        assertTrue(page.getBoolean("isFinished"));
    }

    @Test
    public void curTimeIsSeventeenDigitLocalTime() throws Exception {
        long before = System.currentTimeMillis();
        String time = TencentIM.getCurTime();
        // 17 digits: yyyyMMddHHmmssSSS, four for the year, two each for month to second, three for
        // milliseconds.
        assertTrue(time, time.matches("\\d{17}"));
        // Parsed in the default time zone, so it lands between the two clock readings only if it
        // is local time.
        long at = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(time).getTime();
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }
}
