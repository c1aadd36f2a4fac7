package com.brarenor.j8583.type;

import com.brarenor.j8583.MessageCalculator;
import com.brarenor.j8583.exception.IsoParseException;
import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.BcdCodec;
import com.brarenor.j8583.util.HexCodec;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;

public class MessageFactory {


    /**
     * parse input byte to IsoMessage entity.
     *
     * @throws IsoParseException if a field cannot be parsed.
     */
    public IsoMessage parseMessage(byte[] buf) throws IsoParseException {

        HashMap<Integer, IsoField> parseGuide = new HashMap<Integer, IsoField>();

        // init parse rules.
        parseGuide.put(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(6, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(10, new IsoField(8, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(12, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(13, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(14, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(15, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(22, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(23, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(25, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(26, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(32, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(35, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(37, new IsoField(12, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(38, new IsoField(6, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(39, new IsoField(2, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(44, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(46, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(48, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(49, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(51, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(52, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));
        parseGuide.put(53, new IsoField(16, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(54, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(55, new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(57, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        List<IsoField> isoFields60 = new ArrayList<IsoField>();
        isoFields60.add(new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(60, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields60));

        List<IsoField> isoFields61 = new ArrayList<IsoField>();
        isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields61.add(new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(61, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields61));

        parseGuide.put(62, new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));

        List<IsoField> isoFields63 = new ArrayList<IsoField>();
        isoFields63.add(new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(63, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields63));

        parseGuide.put(64, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));

        return this.parseMessage(buf, parseGuide);
    }

    public IsoMessage parseMessage(byte[] buf, HashMap<Integer, IsoField> parseGuide) throws IsoParseException {
        int pos = 0;

        // get TPDU
        String tpdu = BcdCodec.decodeToString(buf, pos, 10);
        pos += 5;

        // get header string.
        String isoHeader = BcdCodec.decodeToString(buf, pos, 12);
        pos += 6;

        // get iso type.
        String msgType = BcdCodec.decodeToString(buf, pos, 4);
        pos += 2;

        IsoMessage message = new IsoMessage(tpdu, isoHeader, msgType);

        // get bit map hex string.
        String bitmap = HexCodec.hexEncode(buf, pos, 8);
        message.setBitmap(bitmap);
        BitSet bs = new BitSet(64);
        for (int i = 0; i < 8; i++) {
            int bit = 0x80;
            for (int b = 0; b < 8; b++) {
                bs.set(b + i * 8, (buf[pos] & bit) != 0);
                bit >>= 1;
            }
            pos++;
        }

        for (int i = 1; i < 65; i++) {
            if (bs.get(i-1)) {
                IsoField isoField = parseGuide.get(i);
                if (isoField != null) {
                    isoField.parse(buf, pos, i);
                    message.setValue(i, isoField);
                    switch (isoField.formatType) {
                        case FORMAT_TYPE_LLVAR:
                            pos += 1;
                            break;
                        case FORMAT_TYPE_LLLVAR:
                            pos += 2;
                            break;
                        case FORMAT_TYPE_LLLLVAR:
                            pos += 2;
                            break;
                    }
                    switch (isoField.getEncodingType()) {
                        case ENCODING_TYPE_ASCII:
                            pos += isoField.getLength();
                            break;
                        case ENCODING_TYPE_BCD:
                            pos += isoField.getLength() / 2 + isoField.getLength() % 2;
                            break;
                        case ENCODING_TYPE_BINARY:
                            pos += isoField.getLength();
                            break;
                    }
                }
            }
        }

        return message;
    }

    public ParseElement parseMessage(byte[] buf, MessageCalculator messageCalculator) throws IsoParseException {

        HashMap<Integer, IsoField> parseGuide = new HashMap<Integer, IsoField>();

        // init parse rules.
        parseGuide.put(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(6, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(10, new IsoField(8, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(12, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(13, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(14, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(15, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(22, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(23, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(25, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(26, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(32, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(35, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(37, new IsoField(12, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(38, new IsoField(6, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(39, new IsoField(2, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(44, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLVAR));
        parseGuide.put(46, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(48, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(49, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(51, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(52, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));
        parseGuide.put(53, new IsoField(16, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(54, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(55, new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));
        parseGuide.put(57, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
        List<IsoField> isoFields60 = new ArrayList<IsoField>();
        isoFields60.add(new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));
        isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(60, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields60));

        List<IsoField> isoFields61 = new ArrayList<IsoField>();
        isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
        isoFields61.add(new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
        parseGuide.put(61, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields61));

        parseGuide.put(62, new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));

        List<IsoField> isoFields63 = new ArrayList<IsoField>();
        isoFields63.add(new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
        parseGuide.put(63, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields63));

        parseGuide.put(64, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));

        return this.parseEncrypMessage(buf, parseGuide, messageCalculator);
    }

    public ParseElement parseEncrypMessage(byte[] buf, HashMap<Integer, IsoField> parseGuide, MessageCalculator messageCalculator) throws IsoParseException {
        int pos = 0;

        byte[] result = new byte[0];

        // get TPDU
        String tpdu = BcdCodec.decodeToString(buf, pos, 10);
        pos += 5;

        // get header string.
        String isoHeader = BcdCodec.decodeToString(buf, pos, 12);
        pos += 6;

        String encryptFlag = HexCodec.hexEncode(buf, pos, 1);
        pos += 1;

        String encryptInfo = AsciiCodec.decodeToString(buf, pos, 39);
        pos += 39;

        byte[] dataMigration = dataMigration(buf, pos, buf.length);
        buf = messageCalculator.calcMessage(dataMigration);
        pos = 0;

        // get iso type.
        String msgType = BcdCodec.decodeToString(buf, pos, 4);
        pos += 2;

        IsoMessage message = new IsoMessage(tpdu, isoHeader, msgType, encryptFlag, encryptInfo);

        // get bit map hex string.
        String bitmap = HexCodec.hexEncode(buf, pos, 8);
        message.setBitmap(bitmap);
        BitSet bs = new BitSet(64);
        for (int i = 0; i < 8; i++) {
            int bit = 0x80;
            for (int b = 0; b < 8; b++) {
                bs.set(b + i * 8, (buf[pos] & bit) != 0);
                bit >>= 1;
            }
            pos++;
        }

        for (int i = 1; i < 65; i++) {
            if (bs.get(i-1)) {
                IsoField isoField = parseGuide.get(i);
                if (isoField == null) {
                    throw new IsoParseException("lack of field parse guide " + i);
                }
                isoField.parse(buf, pos, i);
                message.setValue(i, isoField);
                switch (isoField.formatType) {
                    case FORMAT_TYPE_LLVAR:
                        pos += 1;
                        break;
                    case FORMAT_TYPE_LLLVAR:
                        pos += 2;
                        break;
                    case FORMAT_TYPE_LLLLVAR:
                        pos += 2;
                        break;
                }

                if (i == 64) {
                    result = new byte[pos];
                    dataAdd(result, buf, 0, pos);
                }

                switch (isoField.getEncodingType()) {
                    case ENCODING_TYPE_ASCII:
                        pos += isoField.getLength();
                        break;
                    case ENCODING_TYPE_BCD:
                        pos += isoField.getLength() / 2 + isoField.getLength() % 2;
                        break;
                    case ENCODING_TYPE_BINARY:
                        pos += isoField.getLength();
                        break;
                }
            }
        }

        return new ParseElement(result, message);
    }

    public byte[] dataMigration(byte[] buf, int start, int end) {
        if (buf == null) {
            return buf;
        }

        if (start < 0 || start > end || end < 0) {
            return buf;
        }

        byte[] newBuf = new byte[end - start];
        for (int i = 0; i < end - start; i++) {
            newBuf[i] = buf[i + start];
        }
        return newBuf;
    }

    public void dataAdd(byte[] target, byte[] origin, int start, int end) {
        if (target == null || origin == null) {
            return;
        }

        if (start < 0 || end < start) {
            return;
        }

        for (int i = start; i < end; i++) {
            target[i] = origin[i];
        }
    }
}
