/*
 * Converts between hex text and bytes. Decoding takes two characters per byte; encoding writes
 * uppercase characters from a lookup table.
 */
package com.brarenor.j8583.util;

public class HexCodec {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private HexCodec() {}

    /**
     * 将十六进制字符串解码为字节数组，两个字符一个字节，大小写均可
     */
    public static byte[] hexDecode(String hex) {
        // The integer division drops the last character of an odd-length string.
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            // Character.digit returns -1 for a non-hex character, which ends decoding with an
            // exception that quotes the whole input.
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid hex string: " + hex);
            }
            buf[i] = (byte) (high << 4 | low);
        }
        return buf;
    }

    /**
     * 将从pos开始的length个字节编码为大写十六进制字符串
     */
    public static String hexEncode(byte[] buf, int pos, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = pos; i < pos + length; i++) {
            // Masking after the shift removes sign extension, so byte 0xD2 gives D and then 2.
            sb.append(HEX_DIGITS[(buf[i] >> 4) & 0x0F]);
            sb.append(HEX_DIGITS[buf[i] & 0x0F]);
        }
        return sb.toString();
    }
}
