/*
 * Stand-in for Tencent speech recognition's time-out listener: AAIClient tells it when the silence
 * time-out ends a run, before any voice (first) or after some (next).
 */
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeTimeoutListener {
    void onFirstVoiceFlowTimeout(AudioRecognizeRequest request);

    void onNextVoiceFlowTimeout(AudioRecognizeRequest request);
}
