/*
 * Stand-in for the Zego Express media player (no decoder): loads a local file (an error code when it is
 * missing), keeps its play state, volumes, repeat and AUX switches, takes the duration from the file size
 * and the progress from the time played, and while playing with a video handler set delivers small solid
 * RGBA frames, coloured by the file's first bytes, on a daemon thread.
 */
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerVideoHandler;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ZegoMediaPlayer {
    // A file plays for its size at 128 kbit/s: 16 bytes a millisecond.
    private static final long BYTES_PER_MS = 16;
    private static final int FRAME_WIDTH = 16;
    private static final int FRAME_HEIGHT = 9;
    private static final long FRAME_MS = 66;

    private ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;
    private File resource;
    private long duration;
    private final byte[] colour = {0, 0, 0, (byte) 255};
    private long position;
    private long startedAt;
    private boolean repeat;
    private boolean aux;
    private int volume = 100;
    private int publishVolume = 100;
    private volatile IZegoMediaPlayerVideoHandler videoHandler;
    private volatile ZegoVideoFrameFormat videoFormat;
    private Thread frames;

    ZegoMediaPlayer() {
    }

    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        int error;
        synchronized (this) {
            stop();
            File file = new File(path);
            resource = file.isFile() ? file : null;
            // Unlike the real player, which takes the length from the decoded media, this stub
            // makes the duration from the file size alone, so a 160000-byte file counts as 10000
            // ms whatever it holds.
            duration = resource != null ? file.length() / BYTES_PER_MS : 0;
            error = resource != null ? 0 : ZegoExpressEngine.ERROR_FILE_NOT_FOUND;
            if (resource != null) {
                colour[0] = colour[1] = colour[2] = 0;
                try (InputStream in = new FileInputStream(file)) {
                    in.read(colour, 0, 3);
                } catch (IOException ignored) {
                    // stays black
                }
            }
        }
        ZegoExpressEngine.post(() -> callback.onLoadResourceCallback(error));
    }

    public synchronized void start() {
        if (resource == null) {
            return;
        }
        position = 0;
        startedAt = System.nanoTime();
        state = ZegoMediaPlayerState.PLAYING;
        updateFrames();
    }

    public synchronized void pause() {
        if (getCurrentState() == ZegoMediaPlayerState.PLAYING) {
            position = getCurrentProgress();
            state = ZegoMediaPlayerState.PAUSING;
            updateFrames();
        }
    }

    public synchronized void resume() {
        if (state == ZegoMediaPlayerState.PAUSING) {
            startedAt = System.nanoTime();
            state = ZegoMediaPlayerState.PLAYING;
            updateFrames();
        }
    }

    public synchronized void stop() {
        position = 0;
        state = ZegoMediaPlayerState.NO_PLAY;
        updateFrames();
    }

    public void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        int error;
        synchronized (this) {
            error = resource == null ? ZegoExpressEngine.ERROR_NO_RESOURCE
                    : millisecond < 0 || millisecond > duration ? ZegoExpressEngine.ERROR_SEEK_OUT_OF_RANGE : 0;
            if (error == 0) {
                position = millisecond;
                startedAt = System.nanoTime();
            }
        }
        ZegoExpressEngine.post(() -> callback.onSeekToTimeCallback(error));
    }

    // A play that reaches the end without repeat has ended.
    public synchronized ZegoMediaPlayerState getCurrentState() {
        if (state == ZegoMediaPlayerState.PLAYING && !repeat && played() >= duration) {
            position = duration;
            state = ZegoMediaPlayerState.PLAY_ENDED;
            updateFrames();
        }
        return state;
    }

    public synchronized long getCurrentProgress() {
        if (state != ZegoMediaPlayerState.PLAYING) {
            return position;
        }
        long played = played();
        return duration == 0 ? 0 : repeat ? played % duration : Math.min(played, duration);
    }

    private long played() {
        return position + (System.nanoTime() - startedAt) / 1000000L;
    }

    public synchronized void enableRepeat(boolean enable) {
        if (state == ZegoMediaPlayerState.PLAYING) {
            position = getCurrentProgress();
            startedAt = System.nanoTime();
        }
        repeat = enable;
    }

    public synchronized void enableAux(boolean enable) {
        aux = enable;
    }

    /**
     * The value is only stored here and changes no output, whereas the real player changes its
     * playback loudness with it.
     */
    public synchronized void setVolume(int volume) {
        this.volume = volume;
    }

    public synchronized void setPublishVolume(int volume) {
        publishVolume = volume;
    }

    // Sound level of what this player sends into the AUX channel.
    synchronized float auxLevel() {
        return aux && getCurrentState() == ZegoMediaPlayerState.PLAYING ? Math.min(100f, ZegoExpressEngine.TONE_LEVEL * publishVolume / 100) : 0f;
    }

    public synchronized void setVideoHandler(IZegoMediaPlayerVideoHandler handler, ZegoVideoFrameFormat format) {
        videoHandler = handler;
        videoFormat = format;
        updateFrames();
    }

    private void updateFrames() {
        boolean wanted = state == ZegoMediaPlayerState.PLAYING && videoHandler != null;
        if (wanted && frames == null) {
            frames = ZegoExpressEngine.startTicker("ZegoMediaPlayerVideo", FRAME_MS, this::deliverFrame);
        } else if (!wanted && frames != null) {
            frames.interrupt();
            frames = null;
        }
    }

    /**
     * The real player decodes the file's video track; this stub instead sends one solid 16x9 RGBA
     * frame about every 66 ms, filled with the colour taken from the file's first three bytes.
     */
    private void deliverFrame() {
        IZegoMediaPlayerVideoHandler handler = videoHandler;
        if (getCurrentState() != ZegoMediaPlayerState.PLAYING || handler == null) {
            return;
        }
        ByteBuffer frame = ByteBuffer.allocateDirect(FRAME_WIDTH * FRAME_HEIGHT * 4);
        synchronized (this) {
            while (frame.hasRemaining()) {
                frame.put(colour);
            }
        }
        frame.flip();
        ZegoVideoFrameParam param = new ZegoVideoFrameParam();
        param.width = FRAME_WIDTH;
        param.height = FRAME_HEIGHT;
        param.strides[0] = FRAME_WIDTH * 4;
        param.format = videoFormat;
        handler.onVideoFrame(this, new ByteBuffer[]{frame}, new int[]{frame.limit()}, param);
    }
}
