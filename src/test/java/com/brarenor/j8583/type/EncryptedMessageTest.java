/*
 * Tests the encrypted envelope built by IsoMessage and read by MessageFactory. The calculator XORs
 * each byte with 0x5A, so the same object both encrypts and decrypts. The expected wire form is
 * written out by hand: a clear head, then the calculator's output over the body. It is checked
 * against both builder methods and both parsers. Further cases cover the MAC block the parser
 * returns, and failures for a bodiless head, a null calculator and a field with no parse guide.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.MessageCalculator;
import com.brarenor.j8583.exception.IsoParseException;
import com.brarenor.j8583.util.HexCodec;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class EncryptedMessageTest {

    /** Byte-wise XOR with 0x5A: its own inverse. */
    private static final MessageCalculator XOR = new MessageCalculator() {
        @Override
        public byte[] calcMessage(byte[] data) {
            // Writes to a new array, so the input array is left unchanged.
            byte[] out = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                out[i] = (byte) (data[i] ^ 0x5A);
            }
            return out;
        }
    };

    /**
     * 90 hex characters, or 45 bytes, which is the "0045" body length in the head. Bitmap byte 30
     * sets bits 3 and 4, 20 sets bit 11 and C0 sets bits 41 and 42. Bit 1 is clear, so there is no
     * second bitmap.
     */
    private static final String BODY_HEX =
            "0200"                                       // message type
            + "3020000000C00000"                         // bitmap: 3 4 11 41 42
            + "000000" + "000000001234" + "000123"       // 3, 4, 11
            + "3132333435363738"                         // 41
            + "313233343536373839303132333435";          // 42

    /**
     * The lengths are 5 + 6 + 1 + 15 + 8 + 4 + 12 = 51 bytes. The last five parts are the 40-byte
     * encrypted header.
     */
    private static final String HEAD_HEX =
            "6000030000" + "603100000000"                // TPDU, header
            + "E6"                                       // flag
            + "313233343536373839303132333435"           // merchant id (42)
            + "3132333435363738"                         // terminal id (41)
            + "30303435"                                 // body length "0045"
            + "303030303030303030303030";                // reserved

    private static IsoMessage request() {
        IsoMessage message = new IsoMessage("6000030000", "603100000000", "0200");
        message.setValue(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000000"));
        message.setValue(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD, "000000001234"));
        message.setValue(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000123"));
        message.setValue(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII, "12345678"));
        message.setValue(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII, "123456789012345"));
        return message;
    }

    private static String hex(byte[] bytes) {
        return HexCodec.hexEncode(bytes, 0, bytes.length);
    }

    private static void assertRequest(IsoMessage parsed) {
        assertEquals("6000030000", parsed.getTpdu());
        assertEquals("603100000000", parsed.getIsoHeader());
        assertEquals("0200", parsed.getMsgType());
        assertEquals("000000", parsed.getValue(3).getValue());
        assertEquals("000000001234", parsed.getValue(4).getValue());
        assertEquals("000123", parsed.getValue(11).getValue());
        assertEquals("12345678", parsed.getValue(41).getValue());
        assertEquals("123456789012345", parsed.getValue(42).getValue());
    }

    @Test
    public void bothBuildersGiveTheEnvelopeWorkedOutByHand() throws Exception {
        // The head stays clear and only the body goes through the calculator, so the envelope is
        // 51 + 45 = 96 bytes.
        String expected = HEAD_HEX + hex(XOR.calcMessage(HexCodec.hexDecode(BODY_HEX)));
        assertEquals(expected, hex(request().getBytes(XOR)));
        assertEquals(expected, hex(request().getEncryBytes(XOR)));
        // The two-byte prefix 00 60 is 96 in binary: the envelope length, not counting the prefix
        // itself.
        assertEquals("0060" + expected, hex(request().getBytesWithLenHeader(XOR)));
        assertEquals("0060" + expected, hex(request().getExcryBytesWithLenHeader(XOR)));
    }

    @Test
    public void bothParsersReadTheEnvelopeBack() throws Exception {
        // One byte array, built once, is fed to both parsers, and each must recover every value
        // that request() set.
        byte[] bytes = request().getBytes(XOR);
        assertRequest(new MessageFactory().parseMessage(bytes, XOR));
        assertRequest(new MessageFactory().parseEncrypMessage(bytes, XOR).getMessage());
    }

    @Test
    public void macBlockOfTheRequestIsWhatTheParserChecks() throws Exception {
        IsoMessage request = request();
        byte[] mab = request.getMAB();
        // getMAB runs before field 64 exists, yet its bitmap already ends in 01, which sets bit
        // 64. substring(20) drops the 20 characters of type and bitmap, leaving only the fields.
        assertEquals("0200" + "3020000000C00001" + BODY_HEX.substring(20), hex(mab)); // bit 64 set

        // With the 8-byte MAC added, the parser's MAB must still equal the block computed without
        // it, and the MAC must parse back as hex.
        request.setValue(64, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY, "0102030405060708"));
        ParseElement element = new MessageFactory().parseEncrypMessage(request.getBytes(XOR), XOR);
        assertArrayEquals(mab, element.getMab());
        assertEquals("0102030405060708", element.getMessage().getValue(64).getValue());
    }

    @Test
    public void errorPaths() throws Exception {
        byte[] bytes = request().getBytes(XOR);
        try {
            // 51 bytes is exactly the clear head with no body after it, and the parser is expected
            // to reject it.
            new MessageFactory().parseMessage(new byte[51], XOR);
            fail("parsed 51 bytes");
        } catch (IsoParseException expected) {
            // expected
        }
        try {
            // The cast fixes which parseMessage overload the null argument binds to. The exact
            // exception text is asserted.
            new MessageFactory().parseMessage(bytes, (MessageCalculator) null);
            fail("parsed without a calculator");
        } catch (Exception expected) {
            assertEquals("messageCalculator should not be null", expected.getMessage());
        }
        try {
            // Building with a null calculator must throw IllegalArgumentException; parsing with
            // one is only caught as Exception.
            request().getBytes(null);
            fail("built without a calculator");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        IsoMessage unguided = request();
        // Field 7 is set only on this copy. Building succeeds, but the parser must refuse the
        // field and name number 7 in its message.
        unguided.setValue(7, new IsoField(10, EncodingType.ENCODING_TYPE_BCD, "1211063000"));
        try {
            new MessageFactory().parseEncrypMessage(unguided.getBytes(XOR), XOR);
            fail("parsed field 7 without a guide");
        } catch (IsoParseException expected) {
            assertEquals("lack of field parse guide 7", expected.getMessage());
        }
    }
}
