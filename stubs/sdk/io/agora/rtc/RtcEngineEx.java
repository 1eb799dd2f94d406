/*
 * Stand-in for Agora's extended engine class: the app creates its engine through RtcEngineEx.create,
 * which is the in-process RtcEngine stand-in.
 */
package io.agora.rtc;

public class RtcEngineEx extends RtcEngine {
    RtcEngineEx(IRtcEngineEventHandler handler) {
        super(handler);
    }
}
