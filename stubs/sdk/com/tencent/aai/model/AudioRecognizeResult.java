/*
 * Stand-in for Tencent speech recognition's slice result: the text AAIClient made from the audio
 * of the slice.
 */
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
