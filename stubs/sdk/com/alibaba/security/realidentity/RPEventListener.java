/*
 * Stand-in for the real-person verification listener: gets the result, its code and a message.
 */
package com.alibaba.security.realidentity;

public interface RPEventListener {
    void onFinish(RPResult result, String code, String msg);
}
