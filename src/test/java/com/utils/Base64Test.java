package com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {

    // Socket, IM and input-dialog text arrives as Base64; "" tells the callers the decode failed.
    @Test
    public void decodeSendStrGivesUtf8TextOrEmpty() {
        assertEquals("{\"msg\":\"你好\"}", Base64.decodeSendStr("eyJtc2ciOiLkvaDlpb0ifQ=="));
        assertEquals("", Base64.decodeSendStr("!!不是base64!!"));
        assertEquals("", Base64.decodeSendStr("abcde"));
        assertEquals("", Base64.decodeSendStr(""));
        assertEquals("", Base64.decodeSendStr(null));
    }
}
