/*
 * Stand-in for Tencent speech recognition's global settings: AAIClient allows at most
 * maxAudioRecognizeConcurrentNumber recognitions at once; slices are recognised one after another,
 * so the slice limit is only kept.
 */
package com.tencent.aai.config;

public class ClientConfiguration {
    private static int maxAudioRecognizeConcurrentNumber = 2;
    private static int maxRecognizeSliceConcurrentNumber = 5;

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static int getMaxAudioRecognizeConcurrentNumber() {
        return maxAudioRecognizeConcurrentNumber;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
