/*
 * Stand-in for Tencent speech recognition's request: a PCM source, the punctuation filter and a
 * request id (from 1, one per build()).
 */
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builder.build() passes its fields to the private constructor, which takes the next id from a
 * static counter that every request shares.
 */
public class AudioRecognizeRequest {
    private static final AtomicInteger sLastRequestId = new AtomicInteger();

    private final int requestId;
    private final PcmAudioDataSource pcmAudioDataSource;
    private final int filterPunc;

    private AudioRecognizeRequest(PcmAudioDataSource pcmAudioDataSource, int filterPunc) {
        this.requestId = sLastRequestId.incrementAndGet();
        this.pcmAudioDataSource = pcmAudioDataSource;
        this.filterPunc = filterPunc;
    }

    public int getRequestId() {
        return requestId;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    /** 1: results carry no punctuation. */
    public int getFilterPunc() {
        return filterPunc;
    }

    public static class Builder {
        private PcmAudioDataSource pcmAudioDataSource;
        private int filterPunc;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            pcmAudioDataSource = source;
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            this.filterPunc = filterPunc;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(pcmAudioDataSource, filterPunc);
        }
    }
}
