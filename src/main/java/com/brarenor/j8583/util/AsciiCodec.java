/*
 * Converts between strings and single-byte ASCII arrays.
 */
package com.brarenor.j8583.util;

public class AsciiCodec {

    /**
     * 字符串转换为Ascii格式的字节数组<br/>
     * 注意本方法仅仅适用于美国ASCII，扩展ASCII将导致编码解码不一致问题
     */
    public static byte[] string2Bytes(String value) {
        try {
            // Characters outside US-ASCII become '?' in the output; null is returned only when
            // getBytes throws, as for a null value.
            return value.getBytes("US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Ascii字节解码为字符串
     */
    public static String decodeToString(byte[] buf, int pos, int length) {
        // Each byte is cast straight to a char, so a byte above 0x7F is sign-extended: 0xE9
        // becomes U+FFE9.
        StringBuilder sb = new StringBuilder();
        for (int i = pos; i < length + pos; i++) {
            sb.append(Character.toString((char) buf[i]));
        }
        return sb.toString();
    }
}
