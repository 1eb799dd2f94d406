/*
 * Stand-in for mxvideo's full-screen video view: a platform VideoView (declared in layout XML) that
 * keeps the name of the video it was given.
 */
package com.mxvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoView extends VideoView {
    private String videoName;

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
