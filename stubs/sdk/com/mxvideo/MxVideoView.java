/*
 * Stand-in for mxvideo's video view: a View with no player behind it that keeps the playback
 * position and looping flag the calls set; reset clears both.
 */
package com.mxvideo;

import android.content.Context;
import android.view.View;

public class MxVideoView extends View {
    private int position;
    private boolean looping;

    public MxVideoView(Context context) {
        super(context);
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void stop() {
    }

    public void reset() {
        position = 0;
        looping = false;
    }
}
