/*
 * Builds a 0200 sale request field by field, computes a MAC and stores it in field 64, serializes
 * the message with a length header, then parses the body back and prints it. The calls run in a
 * fixed order: every other field is set before getMAB is read, and field 64 is set before
 * serialization. Fields 55 and 60 are composite, built from a tag map and a subfield list.
 */
import com.brarenor.j8583.MacCalculator;
import com.brarenor.j8583.type.EncodingType;
import com.brarenor.j8583.type.FormatType;
import com.brarenor.j8583.type.IsoField;
import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.MessageFactory;
import com.brarenor.j8583.util.AmountUtil;
import com.brarenor.j8583.util.HexCodec;
import com.brarenor.j8583.util.PrintUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a sale request, sets its MAC, serializes it, parses it back and prints it.
 * Run from the project's root after a build: java -cp target/classes example/SaleExample.java
 */
public class SaleExample {

    public static void main(String[] args) throws Exception {
        IsoMessage sale = new IsoMessage("6000030000", "603100000000", "0200");
        sale.setValue(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR, "6222021234567890123"));
        sale.setValue(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000000"));
        sale.setValue(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD, AmountUtil.formattedAmount("12.34")));
        sale.setValue(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000123"));
        sale.setValue(22, new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "051"));
        sale.setValue(23, new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "001"));
        sale.setValue(25, new IsoField(2, EncodingType.ENCODING_TYPE_BCD, "00"));
        sale.setValue(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII, "12345678"));
        sale.setValue(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII, "123456789012345"));
        sale.setValue(49, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII, "156"));

        // LinkedHashMap keeps the put order (9F26, 9F36, 95) for anything that iterates it.
        Map<String, String> icData = new LinkedHashMap<String, String>();
        icData.put("9F26", "1122334455667788");
        icData.put("9F36", "0001");
        icData.put("95", "0000000000");
        IsoField field55 = new IsoField(FormatType.FORMAT_TYPE_LLLVAR);
        field55.setTlvTags(icData);
        sale.setValue(55, field55);

        // The three subfields are added in list order, lengths 2, 6 and 3.
        List<IsoField> field60 = new ArrayList<IsoField>();
        field60.add(new IsoField(2, EncodingType.ENCODING_TYPE_BCD, "22"));
        field60.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD, "000001"));
        field60.add(new IsoField(3, EncodingType.ENCODING_TYPE_BCD, "000"));
        sale.setValue(60, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, field60));

        // The caller's MAC: here an XOR of the 8-byte blocks; a terminal uses its MAC key.
        MacCalculator macCalculator = new MacCalculator() {
            @Override
            public byte[] calcMac(byte[] data) {
                // Byte i is XORed into slot i % 8, so bytes 0, 8 and 16 all fold into mac[0].
                // Empty input yields eight zero bytes.
                byte[] mac = new byte[8];
                for (int i = 0; i < data.length; i++) {
                    mac[i % 8] ^= data[i];
                }
                return mac;
            }
        };
        // Field 64 is not yet set here, so the MAC is computed before the message holds a MAC
        // value.
        byte[] mac = macCalculator.calcMac(sale.getMAB());
        // Eight MAC bytes become 16 hex characters.
        sale.setValue(64, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY, HexCodec.hexEncode(mac, 0, mac.length)));

        byte[] packet = sale.getBytesWithLenHeader();
        System.out.println("request: " + HexCodec.hexEncode(packet, 0, packet.length));

        // Skips the first two bytes, the length header prepended by getBytesWithLenHeader.
        IsoMessage parsed = new MessageFactory().parseMessage(Arrays.copyOfRange(packet, 2, packet.length));
        PrintUtil.printMessage(parsed);
    }
}
