/*
 * Acts as the PCM source the speech SDK pulls audio from. writeByte appends samples to one static
 * queue shared by every instance, and read drains up to len of them into the SDK's buffer. Reads
 * wait briefly for data instead of blocking until it arrives.
 */
package com.sdk.speech;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.audio.exception.AudioRecognizerException;

import java.util.concurrent.ConcurrentLinkedDeque;

@SuppressLint("NewApi")
public class SpeechSource implements PcmAudioDataSource {
    /**
     * Static, so the one-second warm-up delay in read happens once per process, not once per
     * recognition.
     */
    private static boolean first = false;
    private static ConcurrentLinkedDeque<Short> shortList = new ConcurrentLinkedDeque<>();

    @Override
    public int read(short[] data, int len) {
        // Staging buffer; only its first len entries are copied to data, after len has been cut to
        // the number actually polled.
        short[] samples = new short[len];
        try {
            if(!first){
                first = true;
                SystemClock.sleep(1000);
            }
            // This waits once for more samples and does not loop. The read then takes at most len
            // shorts.
            if(getDataList().size() < len) {
                SystemClock.sleep(300);
            }
            ConcurrentLinkedDeque<Short> tempList = getDataList();
            for (int idx = 0; idx < samples.length; idx++) {
                // If fewer than len shorts are queued, the read ends early and returns what it took.
                Short sample = tempList.poll();
                if (sample == null) {
                    len = idx;
                    break;
                }
                samples[idx] = sample;
            }
            // Example: with len 640 and 200 queued, 200 samples are copied and 200 is returned;
            // with nothing queued, 0 is returned.
            System.arraycopy(samples, 0, data, 0, len);
            return len;
        } catch (Exception e) {
            return 0;
        }
    }
    

    public static void shortListClear() {
        if(shortList == null) return;
        shortList.clear();
    }
    
    /**
     * Producer side: each sample is boxed and appended in order, to be drained by read.
     */
    public static void writeByte(short[] data){
    	for (short sample : data) {
    		shortList.add(sample);
		}
    }

    private ConcurrentLinkedDeque<Short> getDataList() {
        return shortList;
    }

    @Override
    public void start() throws AudioRecognizerException {
    }

    @Override
    public void stop() {
    }

    @Override
    public void savePcmFileCallBack(String s) {
    }

    @Override
    public void saveWaveFileCallBack(String s) {
    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    @Override
    public int maxLengthOnceRead() {
        //决定每次读取多少数据的大小
        return 640;
    }

}
