/*
 * Tests BcdCodec padding in both directions: left alignment with a trailing pad nibble for general
 * fields, right alignment with a leading pad nibble for field 23, and length prefixes read as
 * decimal numbers.
 */
package com.brarenor.j8583.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class BcdCodecTest {

    @Test
    public void oddDigitCountIsLeftAlignedBothWays() {
        assertArrayEquals(new byte[] {0x12, 0x30}, BcdCodec.string2Bytes("123"));
        assertArrayEquals(new byte[] {0x12, 0x34}, BcdCodec.string2Bytes("1234"));
        // D passes through as a nibble because the encoding goes through hex.
        assertArrayEquals(new byte[] {0x62, 0x12, (byte) 0xD2, 0x50}, BcdCodec.string2Bytes("6212D25"));
        byte[] buf = {0x00, 0x12, 0x30};
        // Offset 1 skips the leading 00 byte; 3 digits read 2 bytes, 12 30.
        assertEquals("123", BcdCodec.decodeToString(buf, 1, 3));
        assertEquals("6212D25", BcdCodec.decodeToString(new byte[] {0x62, 0x12, (byte) 0xD2, 0x50}, 0, 7));
    }

    @Test
    public void field23IsRightAlignedBothWays() {
        assertArrayEquals(new byte[] {0x00, 0x01}, BcdCodec.string2Bytes23("001"));
        assertEquals("001", BcdCodec.decodeToString23(new byte[] {0x00, 0x01}, 0, 3));
    }

    @Test
    public void lengthsAreReadAsWritten() {
        assertEquals(19, BcdCodec.decodeToLong(new byte[] {0x19}, 0, 2));
        // Reading starts at offset 1, so the FF byte is never read; 3 digits still take the 2
        // bytes 01 23.
        assertEquals(123, BcdCodec.decodeToLong(new byte[] {(byte) 0xFF, 0x01, 0x23}, 1, 3));
        assertEquals(1234, BcdCodec.decodeToLong(new byte[] {0x12, 0x34}, 0, 4));
    }
}
