/*
 * Stand-in for Tencent speech recognition's audio source error: a PCM source's start() may throw
 * it, and AAIClient then answers the request with onFailure.
 */
package com.tencent.aai.audio.exception;

public class AudioRecognizerException extends Exception {
}
