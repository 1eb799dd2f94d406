/*
 * Stand-in for Tencent speech recognition's client. No served package recognises speech offline, so each run reads 16 kHz
 * PCM from the request's source on its own "AAI" thread and answers text describing the audio read: a voice flow (reads of
 * level >= VOICE_LEVEL, ended by minAudioFlowSilenceTime ms below it) reads "voice <n>: <ms> ms, level <0-100>".
 */
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.audio.exception.AudioRecognizerException;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AAIClient {
    private static final int SAMPLES_PER_MS = 16;
    /** Level (RMS as a percentage of full scale) from which a read counts as voice. */
    private static final int VOICE_LEVEL = 3;

    private final Map<Integer, Run> runs = new HashMap<>();

    /** Recognition runs in process: the app id and credentials are not used. */
    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     LocalCredentialProvider credentialProvider) {
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        Run run = new Run(request, resultListener, stateListener, timeoutListener, configuration);
        int running;
        synchronized (runs) {
            running = runs.size();
            if (running < ClientConfiguration.getMaxAudioRecognizeConcurrentNumber())
                runs.put(request.getRequestId(), run);
        }
        if (running >= ClientConfiguration.getMaxAudioRecognizeConcurrentNumber()) {
            resultListener.onFailure(request, new ClientException(running + " recognitions already running"), null, null);
            return;
        }
        new Thread(run, "AAI").start();
    }

    /** Ends the run after the read in progress and answers what it recognised; false if no such run. */
    public boolean stopAudioRecognize(int requestId) {
        synchronized (runs) {
            Run run = runs.get(requestId);
            if (run == null)
                return false;
            run.stopped = true;
            return true;
        }
    }

    /** Ends the run without answering results; false if no such run. */
    public boolean cancelAudioRecognize(int requestId) {
        synchronized (runs) {
            Run run = runs.get(requestId);
            if (run == null)
                return false;
            run.cancelled = true;
            run.stopped = true;
            return true;
        }
    }

    private class Run implements Runnable {
        final AudioRecognizeRequest request;
        final AudioRecognizeResultListener resultListener;
        final AudioRecognizeStateListener stateListener;
        final AudioRecognizeTimeoutListener timeoutListener;
        final AudioRecognizeConfiguration configuration;
        volatile boolean stopped;
        volatile boolean cancelled;

        int flow;
        boolean inFlow;
        long flowSamples;
        double flowSquares;
        long silentSamples;
        double silentSquares;
        final StringBuilder text = new StringBuilder();

        Run(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener, AudioRecognizeStateListener stateListener,
            AudioRecognizeTimeoutListener timeoutListener, AudioRecognizeConfiguration configuration) {
            this.request = request;
            this.resultListener = resultListener;
            this.stateListener = stateListener;
            this.timeoutListener = timeoutListener;
            this.configuration = configuration;
        }

        @Override
        public void run() {
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            try {
                source.start();
            } catch (AudioRecognizerException e) {
                synchronized (runs) {
                    runs.remove(request.getRequestId());
                }
                resultListener.onFailure(request, new ClientException("audio source did not start: " + e.getMessage()), null, null);
                return;
            }
            stateListener.onStartRecord(request);
            short[] buffer = new short[source.maxLengthOnceRead()];
            long quietSamples = 0;
            long sinceVolume = 0;
            int slice = 0;
            while (!stopped) {
                int n = source.read(buffer, buffer.length);
                if (n <= 0)
                    continue;
                stateListener.onNextAudioData(Arrays.copyOf(buffer, n), n);
                double squares = 0;
                for (int i = 0; i < n; i++)
                    squares += (double) buffer[i] * buffer[i];
                sinceVolume += n;
                if (sinceVolume >= (long) configuration.getMinVolumeCallbackTime() * SAMPLES_PER_MS) {
                    stateListener.onVoiceVolume(request, level(squares, n));
                    sinceVolume = 0;
                }
                if (level(squares, n) >= VOICE_LEVEL) {
                    if (!inFlow) {
                        inFlow = true;
                        flow++;
                        flowSamples = 0;
                        flowSquares = 0;
                        stateListener.onVoiceFlowStart(request, flow);
                        stateListener.onVoiceFlowStartRecognize(request, flow);
                    }
                    // A pause shorter than minAudioFlowSilenceTime stays part of the flow.
                    flowSamples += silentSamples + n;
                    flowSquares += silentSquares + squares;
                    silentSamples = 0;
                    silentSquares = 0;
                    quietSamples = 0;
                    resultListener.onSliceSuccess(request, new AudioRecognizeResult(describe()), ++slice);
                } else {
                    quietSamples += n;
                    if (inFlow) {
                        silentSamples += n;
                        silentSquares += squares;
                        if (silentSamples >= (long) configuration.getMinAudioFlowSilenceTime() * SAMPLES_PER_MS)
                            endFlow();
                    }
                    if (configuration.isSilentDetectTimeOut()
                            && quietSamples >= (long) configuration.getAudioFlowSilenceTimeOut() * SAMPLES_PER_MS) {
                        if (flow == 0)
                            timeoutListener.onFirstVoiceFlowTimeout(request);
                        else
                            timeoutListener.onNextVoiceFlowTimeout(request);
                        break;
                    }
                }
            }
            if (inFlow && !cancelled)
                endFlow();
            source.stop();
            synchronized (runs) {
                runs.remove(request.getRequestId());
            }
            stateListener.onStopRecord(request);
            if (!cancelled)
                resultListener.onSuccess(request, text.toString());
        }

        private void endFlow() {
            inFlow = false;
            silentSamples = 0;
            silentSquares = 0;
            stateListener.onVoiceFlowFinish(request, flow);
            String segment = describe();
            text.append(text.length() > 0 ? " " : "").append(segment);
            resultListener.onSegmentSuccess(request, new AudioRecognizeResult(segment), flow);
            stateListener.onVoiceFlowFinishRecognize(request, flow);
        }

        /** The current flow as text; filterPunc 1 drops the punctuation. */
        private String describe() {
            String s = String.format(Locale.US, "voice %d: %d ms, level %d",
                    flow, flowSamples / SAMPLES_PER_MS, level(flowSquares, flowSamples));
            // In Tencent Cloud speech recognition, filterPunc 1 drops only the full stop that ends
            // a sentence and 2 drops all punctuation. This stub drops every punctuation mark for 1
            // and keeps all of it for 2.
            return request.getFilterPunc() == 1 ? s.replaceAll("\\p{P}", "") : s;
        }
    }

    /** RMS of the samples as a percentage of full scale. */
    private static int level(double squares, long samples) {
        return (int) Math.min(100, Math.round(Math.sqrt(squares / samples) * 100 / 32768));
    }
}
