package com.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 decoding of the text and keys the game sends over.
 */
public class Base64 {

    /**
     * Base64 text to UTF-8 text; "" for null, empty or undecodable input, never throws. Characters
     * outside the Base64 alphabet make the input bad (android.util.Base64 alone would skip them).
     */
    public static String decodeSendStr(String str) {
        if (str == null || !str.matches("[A-Za-z0-9+/=\\s]+")) {
            return "";
        }
        try {
            return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] decodeBase64(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
