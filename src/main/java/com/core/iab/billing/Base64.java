package com.core.iab.billing;

/**
 * Base64 as the billing code needs it: encode without line breaks, and decode for the public key
 * and the purchase signatures. Decode throws IllegalArgumentException on bad input.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
