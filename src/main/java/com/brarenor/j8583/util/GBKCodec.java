/*
 * Decodes GBK byte ranges into strings, returning an empty string if the runtime lacks that
 * charset.
 */
package com.brarenor.j8583.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class GBKCodec {

    private GBKCodec() {}

    public static String decode(byte[] bytes, int pos, int length) {
        try {
            // copyOfRange pads with zero bytes if pos + length runs past the end of the array.
            return new String(Arrays.copyOfRange(bytes, pos, pos + length), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decode(byte[] bytes) {
        return decode(bytes, 0, bytes.length);
    }
}
