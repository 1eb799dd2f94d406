/*
 * Stand-in for Tencent speech recognition's state listener: AAIClient reports the run's start and
 * stop, each voice flow's start/end, the samples read and their volume (0-100).
 */
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceFlowStart(AudioRecognizeRequest request, int seq);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int seq);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int seq);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int seq);

    void onNextAudioData(short[] data, int readLength);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);
}
