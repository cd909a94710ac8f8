/*
 * Converts a byte array to lower-case hex text, two digits per byte.
 */
package com.bytedance.sdk.openadsdk.api.plugin.as;

/**
 * Bytes to lower-case hex, two characters a byte.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the copied sign bits: byte 0xA5 gives index 10 then 5,
            // so "a5".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
