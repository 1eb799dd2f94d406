/*
 * Stand-in for Tencent speech recognition's PCM source: what the app implements (SpeechSource) and
 * AAIClient reads 16-bit samples from, maxLengthOnceRead() at a time, between start() and stop().
 */
package com.tencent.aai.audio.data;

import com.tencent.aai.audio.exception.AudioRecognizerException;

public interface PcmAudioDataSource {
    void start() throws AudioRecognizerException;

    int read(short[] data, int len);

    void stop();

    void savePcmFileCallBack(String s);

    void saveWaveFileCallBack(String s);

    boolean isSetSaveAudioRecordFiles();

    int maxLengthOnceRead();
}
