/*
 * Drives SocketManager over a real TCP connection to a local GameSocketServer and checks what
 * reaches Lua through handler 7, which is registered before each test. Outgoing frames are read
 * back from the server's queue. Incoming frames, including ones packed together or split across
 * writes, are pushed by the server and must surface as Lua events. MessageDecoder is also tested
 * alone in an EmbeddedChannel. After each test the heartbeat and the socket are stopped, and the
 * test waits for isConnecting to turn false before closing the server, so the next test starts
 * disconnected.
 */
package com.netty.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimerTask;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import stub.GameSocketServer;

public class SocketManagerTest extends GameTestBase {
    private GameSocketServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameSocketServer();
        SocketManager.registerHandler(7);
    }

    @After
    public void stop() throws Exception {
        SocketManager.stopThreadTime();
        SocketManager.stopSocket();
        awaitDisconnected();
        server.close();
    }

    /**
     * Waits for the connected event on handler 7 before asserting isConnecting, so a send that
     * follows does not race the connection.
     */
    private void connect() throws Exception {
        SocketManager.startSocket("127.0.0.1", server.port);
        awaitLua("7 {\"isConnect\":true,\"eventName\":\"socketIsConnect\"}");
        assertTrue(SocketManager.isConnecting());
    }

    private static void awaitDisconnected() throws InterruptedException {
        // Polls every 10 ms for at most 10 seconds and returns quietly on timeout, which leaves
        // any assertion to the caller.
        for (long end = System.currentTimeMillis() + 10000; SocketManager.isConnecting() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    @Test
    public void connectReportsToLuaAndIsConnectingFollows() throws Exception {
        connect();
    }

    @Test
    public void connectWithNothingListeningReportsTheReason() throws Exception {
        // Binding port 0 and then closing it yields a port with nothing listening, so the connect
        // attempt is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SocketManager.startSocket("127.0.0.1", closed.getLocalPort());
        // substring(2) drops the "7 " handler prefix and leaves the JSON body.
        JSONObject fail = new JSONObject(awaitLua("socketConnectFail").substring(2));
        assertTrue(fail.getString("failMsg"), fail.getString("failMsg").contains("refused"));
        assertFalse(SocketManager.isConnecting());
    }

    @Test
    public void sendPutsOneFrameOnTheWireWithTheNextSequenceNumber() throws Exception {
        connect();
        // 300 copies of é, each two bytes in UTF-8, make a 600-byte body.
        String longText = "{\"t\":\"" + new String(new char[300]).replace('\0', 'é') + "\"}";
        SocketManager.sendMsg(3, 4, "hello", false);
        // With the last argument true, the text goes in as Base64 and must arrive on the wire
        // decoded.
        SocketManager.sendMsg(3, 5, Base64.encodeToString(longText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
        GameSocketServer.Frame first = server.next(10);
        GameSocketServer.Frame second = server.next(10);
        assertEquals(1, first.seq);
        assertEquals(3, first.module);
        assertEquals(4, first.function);
        assertEquals(0, first.version);
        assertEquals("hello", first.text);
        assertEquals(2, second.seq);
        // The 600 is the UTF-8 body; the 16 fixed bytes come on top of it.
        assertEquals(8 + 8 + 600, second.length);
        assertEquals(longText, second.text);

        // Text that fails Base64 decoding puts nothing on the wire and reports decodeSendStrFail
        // with an empty msg.
        SocketManager.sendMsg(3, 6, "not base64!", true);
        assertEquals("7 {\"msgModuleId\":3,\"msgFunctionId\":6,\"msg\":\"\",\"eventName\":\"decodeSendStrFail\"}",
                awaitLua("decodeSendStrFail"));

        Field seq = NettySocketClient.class.getDeclaredField("SequenceNum");
        seq.setAccessible(true);
        // With the private counter forced to 30000, the next frame carries sequence 0, so the
        // counter wraps at that point.
        seq.setInt(NettySocketClient.getInstance(), 30000);
        SocketManager.sendMsg(3, 7, "wrap", false);
        GameSocketServer.Frame wrapped = server.next(10);
        assertEquals("wrap", wrapped.text);
        assertEquals(0, wrapped.seq);
    }

    @Test
    public void framesFromTheServerReachLua() throws Exception {
        connect();
        // The server sends this frame back, so the readMsgData event shows the receive path end to
        // end.
        SocketManager.sendMsg(9, 7, "echo", false);
        assertEquals("7 {\"msgModuleId\":9,\"msgFunctionId\":7,\"msg\":\"echo\",\"eventName\":\"readMsgData\"}",
                awaitLua("\"echo\""));

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.write(GameSocketServer.frame(1, 2, 201, "first"));
        packed.write(GameSocketServer.frame(2, 2, 200, "second"));
        byte[] third = GameSocketServer.frame(3, 2, 3, "third");
        // Only the first 6 bytes of the third frame go in the first write and the rest follow in a
        // second write, so the client must hold the partial frame until it is complete.
        packed.write(third, 0, 6);
        server.send(packed.toByteArray(), Arrays.copyOfRange(third, 6, third.length));
        // Function id 201 is expected to reach Lua as -55, while 200 passes through unchanged.
        assertTrue(awaitLua("\"first\"").contains("\"msgFunctionId\":-55"));
        assertTrue(awaitLua("\"second\"").contains("\"msgFunctionId\":200"));
        awaitLua("\"third\"");
    }

    @Test
    public void decoderJoinsSplitFramesAndSplitsPackedOnes() {
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        byte[] a = GameSocketServer.frame(1, 1, 1, new String(new char[260]).replace('\0', 'a'));
        byte[] b = GameSocketServer.frame(2, 1, 2, "b");
        byte[] c = GameSocketServer.frame(3, 1, 3, "c");
        // The first 2 bytes and then 100 more are not a whole frame, so nothing is emitted yet.
        channel.writeInbound(Unpooled.wrappedBuffer(a, 0, 2));
        channel.writeInbound(Unpooled.wrappedBuffer(a, 2, 100));
        assertNull(channel.readInbound());
        ByteBuf rest = Unpooled.buffer();
        rest.writeBytes(a, 102, a.length - 102).writeBytes(b).writeBytes(c, 0, 5);
        channel.writeInbound(rest);
        // Frame a is 268 bytes, its 260-byte body plus 8; frame b, with a one-byte body, is 9.
        assertEquals(268, ((ByteBuf) channel.readInbound()).readableBytes());
        assertEquals(9, ((ByteBuf) channel.readInbound()).readableBytes());
        assertNull(channel.readInbound());
        // The remainder of c completes it, and its body byte 'c' sits at index 8.
        channel.writeInbound(Unpooled.wrappedBuffer(c, 5, c.length - 5));
        ByteBuf last = channel.readInbound();
        assertEquals(9, last.readableBytes());
        assertEquals('c', last.getByte(8));
    }

    @Test
    public void heartbeatSendsEvery40sWithTheSendTimeUntilStopped() throws Exception {
        connect();
        long start = System.currentTimeMillis();
        // Starts the heartbeat with module 5, function 6 and a Base64 JSON body; the first beat
        // comes only after about 40 seconds, hence the 50-second wait.
        SocketManager.startThreadTime(5, 6, Base64.encodeToString("{\"uid\":8}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
        GameSocketServer.Frame beat = server.next(50);
        JSONObject text = new JSONObject(beat.text);
        assertEquals(5, beat.module);
        assertEquals(6, beat.function);
        assertEquals(8, text.getInt("uid"));
        // The client adds clientRealSendTime to the body when it sends, and that time must be at
        // least 40 seconds after start.
        assertTrue(text.getLong("clientRealSendTime") >= start + 40000);
        assertTrue(System.currentTimeMillis() - start >= 40000);

        Field field = NettySocketClient.class.getDeclaredField("mTimerTask");
        field.setAccessible(true);
        TimerTask task = (TimerTask) field.get(NettySocketClient.getInstance());
        SocketManager.stopThreadTime();
        // cancel returns false, which shows that no further run of the task was still pending
        // after stopThreadTime.
        assertFalse(task.cancel());
    }

    @Test
    public void stopSocketReportsClosedToLua() throws Exception {
        connect();
        SocketManager.stopSocket();
        assertEquals("7 {\"isConnect\":false,\"eventName\":\"socketIsConnect\"}", awaitLua("\"isConnect\":false"));
        awaitDisconnected();
        assertFalse(SocketManager.isConnecting());
    }
}
