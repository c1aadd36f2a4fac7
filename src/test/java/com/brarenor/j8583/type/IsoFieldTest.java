/*
 * Tests IsoField's structured contents. Field 55 TLV tags go through a full message and are parsed
 * back. Tag lists keep repeated tags and skip an optional leading indicator byte. A download
 * response yields a flag and two differently chosen subsets of tags. Field 57 tag-length-value
 * entries are read back as text. Errors must be raised for a TLV value running past the end and
 * for values that do not fit a field's length.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.exception.IsoInputException;
import com.brarenor.j8583.util.HexCodec;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IsoFieldTest {

    /**
     * Concatenates count copies of s; here it builds the 130-byte value for tag DF02.
     */
    private static String repeat(String s, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        return HexCodec.hexEncode(bytes, 0, bytes.length);
    }

    @Test
    public void field55TagsSurviveSerializingAndParsing() throws Exception {
        Map<String, String> tags = new HashMap<String, String>();
        tags.put("9F26", "0102030405060708");
        tags.put("95", "0000000000");
        tags.put("4F", "A000000333");
        // 130 bytes is over 127, so the TLV length needs the two-byte form 81 82 checked below.
        tags.put("DF02", repeat("AB", 130));
        IsoField field55 = new IsoField(FormatType.FORMAT_TYPE_LLLVAR);
        field55.setTlvTags(tags);
        IsoMessage message = new IsoMessage("6000030000", "603100000000", "0200");
        message.setValue(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000000"));
        message.setValue(55, field55);

        String bytes = hex(message.getBytes());
        // 9F26 08 + 8, 95 05 + 5, 4F 05 + 5, DF02 81 82 + 130: 159 bytes after TPDU, header, type, bitmap and field 3
        assertEquals("0159", bytes.substring(48, 52));
        // Checked with contains rather than at an offset, because the tags come from a HashMap
        // with no fixed order.
        assertTrue(bytes.contains("DF028182" + repeat("AB", 130)));
        // 52 characters up to the end of the length, then 159 bytes at two characters each, so
        // nothing follows field 55.
        assertEquals(52 + 159 * 2, bytes.length());

        IsoField parsed = new MessageFactory().parseMessage(message.getBytes()).getValue(55);
        // Compared as maps, so the write order of the tags does not matter.
        assertEquals(tags, parsed.getTlvTags());
    }

    @Test
    public void tagListKeepsRepeatedTagsAndSkipsTheIndicator() {
        // Tag 9F02 appears twice, with values 11 and 22; the list form must keep both, in order.
        IsoField field = new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR,
                "9F020111" + "9F020122" + "950133");
        Map<String, List<String>> tags = field.getTlvTagsList();
        assertEquals(Arrays.asList("11", "22"), tags.get("9F02"));
        assertEquals(Arrays.asList("33"), tags.get("95"));

        // The single byte 01 before the first tag is expected as the indicator, not parsed as a
        // tag.
        IsoField indicated = new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR,
                "01" + "9F020111" + "950133");
        assertEquals("01", indicated.getIndicator());
        tags = indicated.getTlvTagsList();
        // Exactly two keys, so the indicator byte produced no entry of its own.
        assertEquals(2, tags.size());
        assertEquals(Arrays.asList("11"), tags.get("9F02"));
        assertEquals(Arrays.asList("33"), tags.get("95"));
    }

    @Test
    public void downloadResponseGivesFlagAndPickedTags() {
        IsoField field = new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR,
                "31"                                     // continue-download flag
                + "9F0605A000000333"
                + "DF050420301231"
                + "9F080102"                             // picked by neither
                + "4F0105"                               // one-byte tag, picked by neither
                + "DF020101"
                + "9F220103");
        // The flag is the first byte, returned as two hex characters.
        assertEquals("31", field.isContinueLoad());

        Map<String, ? extends List<String>> lists = field.getTlvTagList();
        // Only 9F06, 9F22 and DF05 are picked; DF02 is left out here, though getPosTlvTag below
        // keeps it.
        assertEquals(3, lists.size());
        assertEquals(Arrays.asList("A000000333"), lists.get("9F06"));
        assertEquals(Arrays.asList("03"), lists.get("9F22"));
        assertEquals(Arrays.asList("20301231"), lists.get("DF05"));
        // A second call gives the same value, so reading the list does not consume the field.
        assertEquals(Arrays.asList("03"), field.getTlvTagList().get("9F22"));

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("9F06", "A000000333");
        expected.put("DF05", "20301231");
        expected.put("DF02", "01");
        expected.put("9F22", "03");
        // This map form keeps DF02 as well, with one value per tag.
        assertEquals(expected, field.getPosTlvTag());
    }

    @Test
    public void fixedTagsOfAParsedFieldAreRead() throws Exception {
        String entries = "3031" + "303033" + "414243"       // "01", "003", "ABC"
                + "3032" + "303034" + "D6D0CEC4";            // "02", "004", GBK of two Chinese characters
        IsoMessage message = new IsoMessage("6000030000", "603100000000", "0210");
        // 17 is the byte count of the entries: 2 + 3 + 3, then 2 + 3 + 4.
        message.setValue(57, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, entries, 17));

        IsoField parsed = new MessageFactory().parseMessage(message.getBytes()).getValue(57);
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("01", "ABC");
        // The length 004 counts GBK bytes, two per character, so four bytes give back two
        // characters.
        expected.put("02", "\u4e2d\u6587");
        assertEquals(expected, parsed.getFixedTags());
    }

    @Test
    public void invalidInputThrows() {
        // 9F02 declares 5 value bytes, but only 2 follow, 11 and 22.
        IsoField overrun = new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR, "9F02051122");
        try {
            overrun.getTlvTagsList();
            fail("read a TLV value past the end");
        } catch (IsoInputException expected) {
            // expected
        }
        EncodingType[] encodings = {EncodingType.ENCODING_TYPE_ASCII, EncodingType.ENCODING_TYPE_BCD,
                EncodingType.ENCODING_TYPE_BINARY};
        // None of these fits length 3 the way passing fields do. ASCII "12" has 2 characters, BCD
        // "12" has 2 digits, and binary "123" is not the 6 hex characters that 3 bytes take.
        String[] values = {"12", "12", "123"};
        for (int i = 0; i < encodings.length; i++) {
            try {
                new IsoField(3, encodings[i], values[i]);
                fail(encodings[i] + " accepted " + values[i]);
            } catch (IsoInputException expected) {
                // expected
            }
        }
    }
}
