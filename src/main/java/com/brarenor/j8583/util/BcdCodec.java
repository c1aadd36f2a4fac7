/*
 * Converts between digit strings and packed BCD at two digits per byte. HexCodec does the nibble
 * work, so a letter such as D passes through unchanged.
 */
package com.brarenor.j8583.util;

public class BcdCodec {

    private BcdCodec() {}

    /**
     * 字符串转换为BCD码，每个字符一个半字节，奇数位左对齐，右补0
     */
    public static byte[] string2Bytes(String value) {
        // Odd input gets a trailing 0, so "123" becomes 12 30.
        return HexCodec.hexDecode(value.length() % 2 == 0 ? value : value + "0");
    }

    /**
     * 23域(卡序列号)转换为BCD码，奇数位右对齐，左补0
     */
    public static byte[] string2Bytes23(String value) {
        // Odd input gets a leading 0, so "001" becomes 00 01.
        return HexCodec.hexDecode(value.length() % 2 == 0 ? value : "0" + value);
    }

    /**
     * 从pos开始读取(digits + 1) / 2个字节，取前digits位
     */
    public static String decodeToString(byte[] buf, int pos, int digits) {
        // Reads whole bytes and then cuts the pad nibble off the end: 3 digits read 2 bytes, and
        // "1230" becomes "123".
        return HexCodec.hexEncode(buf, pos, (digits + 1) / 2).substring(0, digits);
    }

    /**
     * 从pos开始读取(digits + 1) / 2个字节，取后digits位
     */
    public static String decodeToString23(byte[] buf, int pos, int digits) {
        String hex = HexCodec.hexEncode(buf, pos, (digits + 1) / 2);
        // Keeps the last digits, which drops a leading pad nibble: "0001" becomes "001".
        return hex.substring(hex.length() - digits);
    }

    /**
     * 读取BCD码表示的数值，如LL、LLL、LLLL长度
     */
    public static long decodeToLong(byte[] buf, int pos, int digits) {
        long value = 0;
        for (int i = pos; i < pos + (digits + 1) / 2; i++) {
            // Each byte adds two decimal digits. For 01 23 the steps are 0*100+1 = 1, then
            // 1*100+23 = 123.
            value = value * 100 + ((buf[i] >> 4) & 0x0F) * 10 + (buf[i] & 0x0F);
        }
        return value;
    }
}
