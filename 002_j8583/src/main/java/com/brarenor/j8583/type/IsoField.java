package com.brarenor.j8583.type;

import com.brarenor.j8583.exception.IsoInputException;
import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.BcdCodec;
import com.brarenor.j8583.util.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class IsoField {

    private HashMap<String, String> tlvTags;
    private HashMap<String, ArrayList<String>> tlvTagsList;
    private HashMap<String, String> PosTlvTag;

    protected int length;

    protected EncodingType encodingType;

    protected List<IsoField> subFields;

    protected String value;

    protected FormatType formatType;

    public IsoField(FormatType formatType, String value, int length) {
        this.formatType = formatType;
        this.value = value;
        this.length = length;
    }

    /**
     * 定长域构造器，校验value长度与length是否一致
     *
     * @param length       value's length
     * @param encodingType ascii or Binary or Bcd
     */
    public IsoField(int length, EncodingType encodingType, String value) {
        this.length = length;
        this.encodingType = encodingType;
        this.value = value;
        this.formatType = FormatType.FORMAT_TYPE_FIXED;

        switch (encodingType) {
            case ENCODING_TYPE_ASCII:
                if (value == null || value.length() != length) {
                    throw new IsoInputException("Length is not match");
                }
                break;
            case ENCODING_TYPE_BCD:
                if (value == null || value.length() != length) {
                    throw new IsoInputException("Length is not match");
                }
                break;
            case ENCODING_TYPE_BINARY:
                if (value == null || value.length() != length * 2) {
                    throw new IsoInputException("Length is not match");
                }
                break;
        }
    }

    public IsoField(EncodingType encStr, FormatType formatType, String value) {
        this.encodingType = encStr;
        this.formatType = formatType;
        this.value = value;
        if (EncodingType.ENCODING_TYPE_BINARY.equals(encStr)) {
            this.length = this.value.length() / 2;
        } else {
            this.length = this.value.length();
        }
    }


    public IsoField(FormatType formatType, List<IsoField> fields) {
        this.formatType = formatType;
        this.subFields = fields;
        if (this.isRequest(fields)) {
            this.value = "";
        }
        for (IsoField isoField : fields) {
            this.length += isoField.length;
            if (this.isRequest(fields)) {
                this.value += isoField.value;
            }

            this.encodingType = isoField.encodingType;
        }
    }

    public IsoField(FormatType formatType) {
        this.formatType = formatType;
    }

    /**
     * 判断交易是请求还是响应
     */
    private boolean isRequest(List<IsoField> fields) {
        return (fields != null && !fields.isEmpty() && fields.get(0).value != null);
    }

    public IsoField(EncodingType encodingType, FormatType formatType) {
        this.encodingType = encodingType;
        this.formatType = formatType;
    }

    public IsoField(int length, EncodingType encodingType) {
        this.length = length;
        this.encodingType = encodingType;
        this.formatType = FormatType.FORMAT_TYPE_FIXED;

    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public EncodingType getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(EncodingType encodingType) {
        this.encodingType = encodingType;
    }

    public List<IsoField> getSubFields() {
        return subFields;
    }

    public void setSubFields(List<IsoField> subFields) {
        this.subFields = subFields;
    }

    public void addSubField(IsoField isoField) {
        subFields.add(isoField);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormatType getFormatType() {
        return formatType;
    }

    public void setFormatType(FormatType formatType) {
        this.formatType = formatType;
    }

    public void write(ByteArrayOutputStream ba, int type) throws IOException {
        switch (this.formatType) {
            case FORMAT_TYPE_LLVAR:
                ba.write(((this.length / 10) << 4 | (this.length % 10)));
                break;
            case FORMAT_TYPE_LLLVAR:
                ba.write(this.length / 100);
                ba.write((this.length % 100 / 10 << 4 | (this.length % 10)));
                break;
            case FORMAT_TYPE_LLLLVAR:
                ba.write(((this.length / 100 / 10) << 4 | (this.length / 100 % 10)));
                ba.write((this.length % 100 / 10 << 4 | (this.length % 10)));
                break;
        }


        if (tlvTags != null) {  //写TLV数据
            ba.write(HexCodec.hexDecode(this.value));
        } else if (type == 55 || type == 57) {
            ba.write(HexCodec.hexDecode(this.value));
        } else {

            switch (this.encodingType) {
                case ENCODING_TYPE_ASCII:
                    ba.write(AsciiCodec.string2Bytes(this.value));
                    break;
                case ENCODING_TYPE_BCD:
                    if (type == 23) {
                        ba.write(BcdCodec.string2Bytes23(this.value));
                    } else {
                        ba.write(BcdCodec.string2Bytes(this.value));
                    }
                    break;
                case ENCODING_TYPE_BINARY:
                    ba.write(HexCodec.hexDecode(this.value));
                    break;
            }


        }
    }

    public IsoField parse(byte[] buf, int pos, int type) {
        switch (this.formatType) {
            case FORMAT_TYPE_LLVAR:
                this.setLength((int) BcdCodec.decodeToLong(buf, pos, 2));
                pos += 1;
                break;
            case FORMAT_TYPE_LLLVAR:
                this.setLength((int) BcdCodec.decodeToLong(buf, pos, 3));
                pos += 2;
                break;
            case FORMAT_TYPE_LLLLVAR:
                this.setLength((int) BcdCodec.decodeToLong(buf, pos, 4));
                pos += 2;
                break;
        }


        switch (this.encodingType) {
            case ENCODING_TYPE_ASCII:
                this.setValue(AsciiCodec.decodeToString(buf, pos, this.getLength()));
                break;
            case ENCODING_TYPE_BCD:
                if (type == 23) {
                    this.setValue(BcdCodec.decodeToString23(buf, pos, this.getLength()));
                } else {
                    this.setValue(BcdCodec.decodeToString(buf, pos, this.getLength()));
                }
                break;
            case ENCODING_TYPE_BINARY:
                this.setValue(HexCodec.hexEncode(buf, pos, this.getLength()));
                break;
        }

        if (this.subFields != null) {
            int spos = 0;
            for (IsoField des : this.subFields) {

                if (spos >= this.value.length()) {
                    break;
                }

                switch (des.getEncodingType()) {
                    case ENCODING_TYPE_ASCII:
                        des.setValue(this.value.substring(spos, spos + des.getLength()));
                        spos += des.getLength();
                        break;
                    case ENCODING_TYPE_BCD:
                        des.setValue(this.value.substring(spos, spos + des.getLength()));
                        spos += des.getLength();
                        break;
                    case ENCODING_TYPE_BINARY:
                        des.setValue(this.value.substring(spos, spos + des.getLength() * 2));
                        spos += des.getLength() * 2;
                        break;
                    default:
                        break;
                }
            }
        }


        return this;
    }
    /**
     * 获取55域 所有TAG 包括没解析到的自定义TAG
     *
     * @return key:Tag, value:Tag Value
     */
    public HashMap<String, String> getTlvTags() {
        if (tlvTags != null) {
            return tlvTags;
        }

        tlvTags = new HashMap<>();
        int pos = 0;
        byte[] data = HexCodec.hexDecode(value);

        while (pos < length && pos < data.length) {
            String mKey, mValue;
            int mLength;
            //assume that tag will not be more than 2 bytes
            if (((data[pos]) & 0x0F) == 0x0F) {
                if (pos + 2 > data.length) {
                    break;
                }
                mKey = HexCodec.hexEncode(data, pos, 2);
                pos += 2;
            } else {
                mKey = HexCodec.hexEncode(data, pos, 1);
                pos += 1;
            }

            if (pos >= data.length) {
                break;
            }
            if ((data[pos] & 0x80) == 0) { //one byte length value
                mLength = data[pos];
                pos += 1;
            } else { //multi-byte length value
                int l = data[pos] & 0x7F;
                pos += 1;
                if (l > data.length - pos) {
                    break;
                }
                mLength = 0;
                int start = pos;
                while (pos < start + l) {
                    if (mLength > data.length) {
                        break;
                    }
                    mLength = mLength * 256 + (data[pos] & 0xFF);
                    pos += 1;
                }
            }

            if (mLength < 0 || mLength > data.length - pos) {
                break;
            }

            mValue = HexCodec.hexEncode(data, pos, mLength);
            pos += mLength;

            tlvTags.put(mKey, mValue);
        }

        return tlvTags;
    }

    /**
     * 封装55域的入口方法，用来组IC卡55域
     */
    public void setTlvTags(HashMap<String, String> tlvTags) {
        this.tlvTags = tlvTags;

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : tlvTags.entrySet()) {
            String mKey = entry.getKey();
            String mValue = entry.getValue();

            String mLength;
            int l = (mValue.length() / 2) + mValue.length() % 2;
            if (l <= 0x7F) {
                byte[] bl = new byte[1];
                bl[0] = (byte) l;
                mLength = HexCodec.hexEncode(bl, 0, bl.length);
            } else {
                Stack<Byte> byteStack = new Stack<>();
                int tl = l;
                while (tl != 0) {
                    byteStack.push((byte) (tl % 256));
                    tl /= 256;
                }

                byte[] bl = new byte[1 + byteStack.size()];
                bl[0] = (byte) (0x80 | byteStack.size());
                int i = 1;
                while (!byteStack.isEmpty()) {
                    bl[i] = byteStack.pop();
                    i += 1;
                }
                mLength = HexCodec.hexEncode(bl, 0, bl.length);
            }

            sb.append(mKey).append(mLength).append(mValue);
        }

        value = sb.toString();
        length = value.length() / 2;
    }
    /**
     * 取出首字节作为是否继续下载的标志，并从value中去掉该字节
     */
    public String isContinueLoad() {
        byte[] data = HexCodec.hexDecode(value);

        String flag = HexCodec.hexEncode(data, 0, 1);
        this.value = HexCodec.hexEncode(data, 1, data.length - 1);

        return flag;
    }
    /**
     * 获取TLV数据中所有的9F06、9F22、DF05
     *
     * @return key:Tag, value:该Tag的所有Value
     */
    public HashMap<String, ArrayList<String>> getTlvTagList() {
        if (tlvTagsList == null) {
            tlvTagsList = new HashMap<>();
            tlvTagsList.put(("9F06"), new ArrayList<>());
            tlvTagsList.put(("9F22"), new ArrayList<>());
            tlvTagsList.put(("DF05"), new ArrayList<>());
        }

        int pos = 0;
        byte[] data = HexCodec.hexDecode(value);

        while (pos < length - 1 && pos < data.length) {
            String mKey, mValue;
            int mLength;
            //assume that tag will not be more than 2 bytes
            if (((data[pos]) & 0x0F) == 0x0F) {
                if (pos + 2 > data.length) {
                    break;
                }
                mKey = HexCodec.hexEncode(data, pos, 2);
                pos += 2;
            } else {
                mKey = HexCodec.hexEncode(data, pos, 1);
                pos += 1;
            }

            if (pos >= data.length) {
                break;
            }
            if ((data[pos] & 0x80) == 0) { //one byte length value
                mLength = data[pos];
                pos += 1;
            } else { //multi-byte length value
                int l = data[pos] & 0x7F;
                pos += 1;
                if (l > data.length - pos) {
                    break;
                }
                mLength = 0;
                int start = pos;
                while (pos < start + l) {
                    if (mLength > data.length) {
                        break;
                    }
                    mLength = mLength * 256 + (data[pos] & 0xFF);
                    pos += 1;
                }
            }
            if (mLength < 0 || mLength > data.length - pos) {
                break;
            }
            try {
                mValue = HexCodec.hexEncode(data, pos, mLength);
                pos += mLength;

                switch (mKey) {
                    case "9F06":
                        tlvTagsList.get("9F06").add(mValue);
                        break;
                    case "9F22":
                        tlvTagsList.get("9F22").add(mValue);
                        break;
                    case "DF05":
                        tlvTagsList.get("DF05").add(mValue);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return tlvTagsList;
    }

    /**
     * 获取TLV数据中的9F06、9F22、DF02~DF07
     *
     * @return key:Tag, value:Tag Value
     */
    public synchronized HashMap<String, String> getPosTlvTag() {
        if (PosTlvTag == null) {
            PosTlvTag = new HashMap<>();
        }

        int pos = 0;
        byte[] data = HexCodec.hexDecode(value);

        while (pos < length - 1 && pos < data.length) {
            String mKey, mValue;
            int mLength;
            //assume that tag will not be more than 2 bytes
            if (((data[pos]) & 0x0F) == 0x0F) {
                if (pos + 2 > data.length) {
                    break;
                }
                mKey = HexCodec.hexEncode(data, pos, 2);
                pos += 2;
            } else {
                mKey = HexCodec.hexEncode(data, pos, 1);
                pos += 1;
            }

            if (pos >= data.length) {
                break;
            }
            if ((data[pos] & 0x80) == 0) { //one byte length value
                mLength = data[pos];
                pos += 1;
            } else { //multi-byte length value
                int l = data[pos] & 0x7F;
                pos += 1;
                if (l > data.length - pos) {
                    break;
                }
                mLength = 0;
                int start = pos;
                while (pos < start + l) {
                    if (mLength > data.length) {
                        break;
                    }
                    mLength = mLength * 256 + (data[pos] & 0xFF);
                    pos += 1;
                }
            }
            if (mLength < 0 || mLength > data.length - pos) {
                break;
            }
            try {
                mValue = HexCodec.hexEncode(data, pos, mLength);
                pos += mLength;

                switch (mKey) {
                    case "9F06":
                        PosTlvTag.put(("9F06"), mValue);
                        break;
                    case "9F22":
                        PosTlvTag.put(("9F22"), mValue);
                        break;
                    case "DF06":
                        PosTlvTag.put(("DF06"), mValue);
                        break;
                    case "DF07":
                        PosTlvTag.put(("DF07"), mValue);
                        break;
                    case "DF02":
                        PosTlvTag.put(("DF02"), mValue);
                        break;
                    case "DF04":
                        PosTlvTag.put(("DF04"), mValue);
                        break;
                    case "DF03":
                        PosTlvTag.put(("DF03"), mValue);
                        break;
                    case "DF05":
                        PosTlvTag.put(("DF05"), mValue);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return PosTlvTag;
    }

}
