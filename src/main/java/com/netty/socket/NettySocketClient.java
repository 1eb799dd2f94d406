/*
 * Keeps one TCP connection to a host, sends framed messages over it, and can repeat a heartbeat
 * message on a timer. connectSocket queues connectServer on a single-thread executor.
 * connectServer builds a pipeline of MessageDecoder, a byte-array encoder and
 * NettySocketClientHandler, then blocks under the client's lock until the channel closes, so a
 * later connect waits until the current connection ends. isConnect and channel, set by the connect
 * callback, gate every send, and heartbeats and direct sends share one sequence counter.
 */
package com.netty.socket;

import android.text.TextUtils;
import android.util.Log;

import com.netty.listener.NettySocketListener;
import com.utils.Base64;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NettySocketClient {

    private final String TAG = "SocketManager";
    private NettySocketListener listener;
    private ExecutorService mThreadPool;
    private TimerTask mTimerTask;


    private boolean isConnect = false;

    private EventLoopGroup group;
    private Channel channel;

    private String host;
    private int port;

    private int SequenceNum = 0; // socket 通讯发送的消息 序号（0-30000之间）
    private final Object sequenceLock = new Object();
    /**
     * Guards startThreadTime2 so that only one heartbeat task is scheduled until stopThreadTime
     * clears it.
     */
    private boolean isHeartbeatStarted = false; // 是否已开启心跳



    private Timer timer;
    private static NettySocketClient instance;

    public NettySocketClient() {
        mThreadPool = Executors.newSingleThreadExecutor();
        timer = new Timer();
    }

    /**
     * 单例模式,获取单例对象
     * @return
     */
    public static synchronized NettySocketClient getInstance() {
        if (instance == null) {
            synchronized (NettySocketClient.class) {
                instance = new NettySocketClient();
            }
        }
        return instance;
    }

    /**
     * 开启Socket
     */
    public void connectSocket(String host, int port, NettySocketListener listener) {
        try {
            // The listener, host and port are read later on the executor thread, by connectServer
            // and by each new pipeline.
            this.listener = listener;
            this.host = host;
            this.port = port;
            connect();
        } catch (Exception e) {
            Log.e(TAG, "connectSocket  Exception: " + e.getMessage());
        }
    }

    private void connect() {
        mThreadPool.execute(() -> connectServer());
    }

    private void connectServer() {
        synchronized (NettySocketClient.this) {
            // Closes any leftover channel and event loop group before new ones are built. Because
            // the executor runs one connect at a time, the earlier connectServer has already reset
            // isConnect in its finally block.
            stopSocket();
            ChannelFuture future = null;
            if (!isConnect) {
                group = new NioEventLoopGroup();
                // Socket配置
                Bootstrap bootstrap = new Bootstrap()
                        .group(group)
                        // 关闭 Nagle 算法
                        .option(ChannelOption.TCP_NODELAY, true)
                        // 连接超时时间
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                        .channel(NioSocketChannel.class)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            public void initChannel(SocketChannel c) throws Exception {
                                // service对实际业务类进行 配置
                                ChannelPipeline p = c.pipeline();
                                // 添加自定义分包解包解码器
                                p.addLast(new MessageDecoder());
                                // 字节数组编码器
                                p.addLast(new ByteArrayEncoder());
                                // 添加拦截器（自身业务类）
                                p.addLast(new NettySocketClientHandler(listener));
                            }
                        });

                try {
                    // 连接回调结果
                    future = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                Log.e(TAG, "\u8fde\u63a5\u6210\u529f");
                                isConnect = true;
                                // Each successful connection restarts numbering, so its first
                                // message carries sequence 1.
                                SequenceNum = 0;
                                channel = future.channel();
                            } else {
                                Log.e(TAG, "\u8fde\u63a5\u5931\u8d25");
                                isConnect = false;
                                if (future.cause() != null) {
                                    String failMsg = future.cause().getMessage();
                                    // Failures are reported through connectSuccess; the eventName
                                    // "socketConnectFail" tells them apart from the handler's
                                    // "socketIsConnect" events.
                                    listener.connectSuccess(DataUtil.socketConnectFail(failMsg));
                                }
                            }
                        }
                    }).sync();

                    // 阻塞直到连接关闭
                    future.channel().closeFuture().sync();
                    // This is reached only after the channel closes, through stopSocket, the peer
                    // or a network error; until then this thread holds the lock.
                    Log.e(TAG, "\u8fde\u63a5\u5df2\u7ecf\u65ad\u5f00");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing isConnect here stops the heartbeat and sendMsgToServer from
                    // writing, and the group is shut down so the next connect starts fresh.
                    isConnect = false;
                    if (future != null && future.channel() != null && future.channel().isOpen()) {
                        future.channel().close();
                    }
                    shutdownGracefully();// shutdownGracefully
                }
            }
        }
    }

    /**
     * 创建定时发送数据的任务
     */
    private TimerTask getTimerTask(int notifyNo, int fucNo, String jstr, int isAddMsg) {
        // A new TimerTask is made on each start because a cancelled TimerTask cannot be scheduled
        // again; mTimerTask keeps it for stopThreadTime.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                String strData = jstr;
                // With isAddMsg 1 the payload is parsed on every tick and clientRealSendTime is
                // set to the current epoch milliseconds. A payload that is not a JSON object is
                // sent as an empty string.
                if (isAddMsg == 1) {
                    long timenow = Calendar.getInstance().getTimeInMillis();
                    try {
                        JSONObject obj = new JSONObject(jstr);
                        obj.put("clientRealSendTime", timenow);
                        strData = obj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        strData = "";
                    }
                }

                try {
                    // While disconnected, the tick is skipped without error and the timer keeps
                    // running, so heartbeats resume once a new connection is up.
                    if (channel != null && channel.isActive()&& isConnect) {
                        // Each heartbeat takes a fresh sequence number.
                        byte[] message = DataUtil.getSendData(getSequenceNum(), notifyNo, fucNo, strData);
                        if (message == null) return;
                        channel.writeAndFlush(message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "writeAndFlush  Exception: " + e.getMessage());
                }

            }
        };
        return mTimerTask;
    }

    /**
     * 每次检查当前channel 是否存活再发送信息
     */
    public void startThreadTime(int notifyNo, int fucNo, String jstr, boolean isBase64) {
        try {
            startThreadTime2( notifyNo,  fucNo,  jstr, isBase64,1);
        }catch (Exception e){
            Log.e(TAG, "startThreadTime  Exception: " + e.getMessage());
        }
    }

    /**
     * isAddMsg 为1时自动添加发送时间
     */
    public void startThreadTime2(int notifyNo, int fucNo, String jstr, boolean isBase64, int isAddMsg) {
        try {
            // A second start is ignored until stopThreadTime, even with different ids or a
            // different payload.
            if (isHeartbeatStarted) {
                return;
            }
            isHeartbeatStarted = true;
            String inStr=jstr;
            if (isBase64) {
                // An empty decode result is replaced with "{}" so the JSON parse in the task has
                // an object to extend.
                inStr = Base64.decodeSendStr(jstr);
                if (TextUtils.isEmpty(inStr)){
                    inStr="{}";
                }
            }
            Log.i(TAG, inStr);
            //延迟40秒 每间隔40秒发送一次
            timer.schedule(getTimerTask(notifyNo, fucNo, inStr, isAddMsg), 40000, 40000);
        } catch (Exception e) {
            Log.e(TAG, "startThreadTime  Exception: " + e.getMessage());
        }
    }

    /**
     * 停止定时器发送信息
     */
    public void stopThreadTime() {
        try {
            if (mTimerTask != null) {
                // The Timer thread itself keeps running, so startThreadTime2 can schedule a new
                // task on it later.
                mTimerTask.cancel();
                mTimerTask = null;
            }
            isHeartbeatStarted = false;
        } catch (Exception e) {
            Log.e(TAG, "stopThreadTime  Exception: " + e.getMessage());
        }
    }

    /**
     * 关闭Socket链接
     */
    public void stopSocket() {
        try {
            // Closing the channel releases the closeFuture wait in connectServer, which then runs
            // its finally block; channel is nulled only when it was still open.
            if (channel != null) {
                if (channel.isOpen()) {
                    channel.close();
                    channel = null;
                }
            }
            shutdownGracefully();
        } catch (Exception e) {
            Log.e(TAG, "stopSocket  Exception: " + e.getMessage());
        }
    }

    /**
     * 取消绑定
     */
    public void shutdownGracefully() {
        if (group != null) {
            // The group is nulled after shutdown so repeated calls from stopSocket and
            // connectServer do nothing.
            group.shutdownGracefully();
            group = null;
        }
    }

    /**
     * 发送请求给服务器
     * 分段所以有个监听返回值
     *
     * @param notifyNo 请求code
     * @param fucNo    请求方法
     * @param lineStr  发送消息
     */
    public void sendMsgToServer(int notifyNo, int fucNo, String lineStr, ChannelFutureListener mListener) {
        try {
            // When not connected, the message is dropped and mListener is never called.
            if (channel != null && isConnect) {
                int recvNo = getSequenceNum();//0-30000
                byte[] message = DataUtil.getSendData(recvNo, notifyNo, fucNo, lineStr);
                // The write completes asynchronously, so mListener learns the result on the event
                // loop thread.
                ChannelFuture future = channel.writeAndFlush(message);
                future.addListener(mListener);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendMsgToServer  Exception: " + e.getMessage());
        }
    }


    /**
     * 获取顺序递增号 0-30000之间
     */
    private int getSequenceNum() {
        // The counter is incremented before it is returned. After a reset to 0 the first number is
        // 1, and after 30000 comes 0. The heartbeat timer and senders draw from it at once, so it
        // has a lock of its own (connectServer holds the client's lock for a whole connection).
        synchronized (sequenceLock) {
            SequenceNum++;
            if (SequenceNum > 30000) {
                SequenceNum = 0;
            }
            return SequenceNum;
        }
    }


    /**
     * This is true only between a successful connect callback and the end of that connection.
     */
    public boolean getConnectStatus() {
        return isConnect;
    }


}
