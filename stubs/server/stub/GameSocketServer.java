/*
 * Stand-in for the game server the socket client (com.netty.socket) talks to: a TCP server on
 * 127.0.0.1 on a free port. It reads frames in the client's format (4-byte head: two zero bytes and
 * the big-endian body length; body: two zero bytes, a two-byte version, the little-endian sequence
 * number, a module byte, a function byte and UTF-8 text), keeps each one for the tests and answers
 * with a frame echoing its sequence number, module, function and text. send() writes any bytes to
 * the connected client, each chunk flushed on its own (frames split across or packed into writes).
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameSocketServer {
    /** A frame as read off the wire. */
    public static class Frame {
        public final int length, version, seq, module, function;
        public final String text;

        Frame(byte[] body) {
            length = body.length;
            version = (body[2] & 0xff) | (body[3] & 0xff) << 8;
            seq = (body[4] & 0xff) | (body[5] & 0xff) << 8;
            module = body[6] & 0xff;
            function = body[7] & 0xff;
            text = new String(body, 8, body.length - 8, StandardCharsets.UTF_8);
        }
    }

    public final int port;
    public final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    private final ServerSocket server;
    private volatile Socket client;

    public GameSocketServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Thread thread = new Thread(this::serve, "game-socket-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setTcpNoDelay(true);
                client = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    byte[] body = new byte[(head[2] & 0xff) << 8 | (head[3] & 0xff)];
                    in.readFully(body);
                    Frame frame = new Frame(body);
                    received.add(frame);
                    send(frame(frame.seq, frame.module, frame.function, frame.text));
                }
            } catch (IOException e) {
                client = null;
            }
        }
    }

    /** Builds one frame in the client's format. */
    public static byte[] frame(int seq, int module, int function, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int length = 8 + data.length;
        byte[] frame = new byte[4 + length];
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[8] = (byte) seq;
        frame[9] = (byte) (seq >> 8);
        frame[10] = (byte) module;
        frame[11] = (byte) function;
        System.arraycopy(data, 0, frame, 12, data.length);
        return frame;
    }

    /** Writes each chunk to the connected client and flushes it. */
    public synchronized void send(byte[]... chunks) throws IOException {
        OutputStream out = client.getOutputStream();
        for (byte[] chunk : chunks) {
            out.write(chunk);
            out.flush();
        }
    }

    /** The next frame received, waiting up to the given seconds. */
    public Frame next(int seconds) throws InterruptedException {
        Frame frame = received.poll(seconds, TimeUnit.SECONDS);
        if (frame == null) {
            throw new AssertionError("no frame within " + seconds + " s");
        }
        return frame;
    }

    public void close() throws IOException {
        server.close();
        Socket socket = client;
        if (socket != null) {
            socket.close();
        }
    }
}
