/*
 * Fixed action string and log tag for push tests.
 */
package com.sdk.XGPush;

public class MessageReceiver {

    public static final String TEST_ACTION = "push.TEST_ACTION";
    public static final String LogTag = "push.test";
}
