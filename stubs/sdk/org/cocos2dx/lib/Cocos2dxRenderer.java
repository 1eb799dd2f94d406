/*
 * Stand-in for the engine's renderer side that ZegoVoice's native frame calls feed (libYuv, built from
 * stubs/native/yuv.c): lastFrame answers the last frame kept for a note ID as "<width>x<height> <bufLen> <sum>",
 * or null when none came. The library is loaded by ZegoVoice, so ZegoVoice must be loaded first.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    public static native String lastFrame(String noteId);
}
