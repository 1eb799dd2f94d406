/*
 * Holds a stream id with stopped and muted flags; init sets all three together, setStop and
 * setMuted change one flag each, and nothing checks the values.
 */
package com.syroTix;

public class ZegoStreamInfo{
    public String streamId;
    public boolean isStop;
    public boolean isMuted;


    public ZegoStreamInfo(){
        streamId = "";
        isStop = false;
        isMuted = false;
    }

    public void init(String streamID, boolean stop, boolean muted) {
        streamId = streamID;
        isStop = stop;
        isMuted = muted;
    }

    public void setStop(boolean stop){
        isStop = stop;
    }

    public void setMuted(boolean  muted){
        isMuted = muted;
    }

}
