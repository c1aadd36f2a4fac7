/*
 * Tests IsoMessage serialization against a sale request worked out byte by byte. It has fixed BCD
 * fields, left- and right-aligned odd digit counts, ASCII and binary fields, an LLVAR card number,
 * an LLLVAR field built from subfields and an LLLVAR binary field. The same message is parsed back
 * through MessageFactory to check each value, the bitmap and the subfields. Truncated copies of
 * its bytes must be rejected.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.exception.IsoParseException;
import com.brarenor.j8583.util.HexCodec;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class IsoMessageTest {

    /**
     * 192 hex characters, or 96 bytes, hence the 0060 prefix below. In the last bitmap byte, 14
     * sets bits 60 and 62, counting from bit 57 at the top. The LLL length counts digits for BCD
     * (011) and bytes for binary (003).
     */
    private static final String EXPECTED_HEX =
            "6000030000"                                 // TPDU
            + "603100000000"                             // header
            + "0200"                                     // message type
            + "7020068000C09014"                         // bitmap: 2 3 4 11 22 23 25 41 42 49 52 60 62
            + "19" + "62220212345678901230"              // 2: LL 19, BCD left-aligned
            + "000000"                                   // 3
            + "000000001234"                             // 4
            + "000123"                                   // 11
            + "0510"                                     // 22: "051" left-aligned
            + "0001"                                     // 23: "001" right-aligned
            + "00"                                       // 25
            + "3132333435363738"                         // 41: ASCII
            + "313233343536373839303132333435"           // 42: ASCII
            + "313536"                                   // 49: ASCII
            + "0102030405060708"                         // 52: binary
            + "0011" + "220000010030"                    // 60: LLL 011, BCD "22000001003" left-aligned
            + "0003" + "A1B2C3";                         // 62: LLL 003, binary

    /**
     * Builds a new message on each call, so each test starts from the same values.
     */
    static IsoMessage sale() {
        IsoMessage message = new IsoMessage("6000030000", "603100000000", "0200");
        message.setValue(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR, "6222021234567890123"));
        message.setValue(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000000"));
        message.setValue(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD, "000000001234"));
        message.setValue(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000123"));
        message.setValue(22, new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "051"));
        message.setValue(23, new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "001"));
        message.setValue(25, new IsoField(2, EncodingType.ENCODING_TYPE_BCD, "00"));
        message.setValue(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII, "12345678"));
        message.setValue(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII, "123456789012345"));
        message.setValue(49, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII, "156"));
        message.setValue(52, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY, "0102030405060708"));
        // Three BCD subfields that serialize as one 11-digit value, 22 000001 003, padded to 6
        // bytes.
        List<IsoField> field60 = new ArrayList<IsoField>();
        field60.add(new IsoField(2, EncodingType.ENCODING_TYPE_BCD, "22"));
        field60.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000001"));
        field60.add(new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "003"));
        message.setValue(60, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, field60));
        message.setValue(62, new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR, "A1B2C3"));
        return message;
    }

    private static String hex(byte[] bytes) {
        return HexCodec.hexEncode(bytes, 0, bytes.length);
    }

    @Test
    public void serializesEachFieldByItsRule() throws Exception {
        assertEquals(EXPECTED_HEX, hex(sale().getBytes()));
        // The prefix 00 60 is 96, the byte length of EXPECTED_HEX.
        assertEquals("0060" + EXPECTED_HEX, hex(sale().getBytesWithLenHeader()));
    }

    @Test
    public void parsesSerializedBytesBackToTheSameValues() throws Exception {
        IsoMessage parsed = new MessageFactory().parseMessage(sale().getBytes());

        assertEquals("6000030000", parsed.getTpdu());
        assertEquals("603100000000", parsed.getIsoHeader());
        assertEquals("0200", parsed.getMsgType());
        assertEquals("7020068000C09014", parsed.getBitmap());
        // Field 60 is left out here because its subfields are checked separately below.
        int[] indexes = {2, 3, 4, 11, 22, 23, 25, 41, 42, 49, 52, 62};
        String[] values = {"6222021234567890123", "000000", "000000001234", "000123", "051", "001", "00",
                "12345678", "123456789012345", "156", "0102030405060708", "A1B2C3"};
        for (int i = 0; i < indexes.length; i++) {
            assertEquals("field " + indexes[i], values[i], parsed.getValue(indexes[i]).getValue());
        }
        IsoField field60 = parsed.getValue(60);
        // The joined value has 11 digits; the pad nibble is dropped.
        assertEquals("22000001003", field60.getValue());
        List<IsoField> subFields = field60.getSubFields();
        assertEquals("22", subFields.get(0).getValue());
        assertEquals("000001", subFields.get(1).getValue());
        assertEquals("003", subFields.get(2).getValue());
        // The parsed list has a fourth subfield with a null value, though only three were set when
        // building.
        assertNull(subFields.get(3).getValue());
    }

    @Test
    public void parserRejectsShortInput() {
        byte[] bytes = HexCodec.hexDecode(EXPECTED_HEX);
        // TPDU 5, header 6, type 2 and bitmap 8 make 21 bytes, one more than the 20-byte copy. The
        // last copy loses the final byte of field 62.
        byte[][] inputs = {
                new byte[0],                                // empty
                Arrays.copyOf(bytes, 20),                   // under TPDU + header + type + bitmap
                Arrays.copyOf(bytes, bytes.length - 1)      // field 62 cut short
        };
        for (byte[] input : inputs) {
            try {
                new MessageFactory().parseMessage(input);
                fail("parsed " + input.length + " bytes");
            } catch (IsoParseException expected) {
                // expected
            }
        }
    }
}
