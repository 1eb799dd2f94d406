/*
 * Stand-in for the real-person verification result: here only "not completed" (code -1) occurs.
 */
package com.alibaba.security.realidentity;

public enum RPResult {
    NOT_COMPLETED(-1);

    public final int code;

    RPResult(int code) {
        this.code = code;
    }
}
