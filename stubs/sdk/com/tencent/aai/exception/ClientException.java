/*
 * Stand-in for Tencent speech recognition's client-side error, handed to onFailure by AAIClient
 * (a source that would not start, too many recognitions at once).
 */
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
