/*
 * Tests PrintUtil.printMessage by sending standard output to a buffer and comparing the exact text
 * printed for a small message. Each header part and field gets its own line, tagged H or F with a
 * three-digit index, then D for data or L for a length. Standard error goes to a discarded buffer
 * during each test, and both streams are put back afterwards. Hex that cannot be parsed must print
 * nothing at all.
 */
package com.brarenor.j8583.util;

import com.brarenor.j8583.type.EncodingType;
import com.brarenor.j8583.type.FormatType;
import com.brarenor.j8583.type.IsoField;
import com.brarenor.j8583.type.IsoMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class PrintUtilTest {

    /**
     * Saved when the test object is built, before capture replaces them, so restore can put them
     * back.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capture() {
        System.setOut(new PrintStream(printed, true));
        // Error output goes to a throwaway buffer, so nothing written there is shown or checked.
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
    }

    @After
    public void restore() {
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    public void printsEachPartOfTheMessage() throws Exception {
        IsoMessage message = new IsoMessage("6000030000", "603100000000", "0200");
        message.setValue(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR, "6222021234567890123"));
        message.setValue(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000000"));
        message.setValue(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII, "12345678"));
        byte[] bytes = message.getBytes();

        PrintUtil.printMessage(HexCodec.hexEncode(bytes, 0, bytes.length));

        // Using the platform separator keeps the expected text correct on any system.
        String n = System.lineSeparator();
        // F001D is the bitmap 6000000000800000: byte 60 sets bits 2 and 3, and byte 80 sets bit
        // 41. Field 2 prints its LL length 19 on an L line before its D line. The output ends with
        // one empty line.
        assertEquals("[j8583]----------begin---------" + n
                + "[j8583]H000D: 6000030000" + n
                + "[j8583]H001D: 603100000000" + n
                + "[j8583]F000D: 0200" + n
                + "[j8583]F001D: 6000000000800000" + n
                + "[j8583]F002L: 19" + n
                + "[j8583]F002D: 6222021234567890123" + n
                + "[j8583]F003D: 000000" + n
                + "[j8583]F041D: 12345678" + n
                + "[j8583]----------end-----------" + n
                + n, printed.toString());
    }

    @Test
    public void unparsableHexPrintsNothing() {
        // The first input is only TPDU and header, with no type or bitmap; the second is not hex.
        // Neither may print even the begin line.
        PrintUtil.printMessage("6000030000603100000000");
        PrintUtil.printMessage("ZZ");
        assertEquals("", printed.toString());
    }
}
