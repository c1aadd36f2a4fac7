package com.brarenor.j8583.type;

import com.brarenor.j8583.MessageCalculator;
import com.brarenor.j8583.util.BcdCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.BitSet;

/**
 * $tpdu isoHeader msgType $bitmap $fields[] $encryptFlag
 *
 */
public class IsoMessage {
    
    public static final int PACKET_BYTE_LENGTH = 2; //字节
    
    public final static int FIELDS_NUM_MAX = 64;
    public final static int FIELDS_START_INDEX = 2;
    public final static int FIELDS_TPDU_LENGTH = 10;
    public final static int FIELDS_ISOHEADER_LENGTH = 12;
    public final static int FIELDS_ENCRYPTFLAG_LENGTH = 1;
    public final static int FILEDS_ENCRYPT_OPTION = 39;
    public final static int FIELDS_MSGTYPE_LENGTH = 4;
    public final static String DEFAULTRESERVED = "000000000000";
    
    private String tpdu;
    private String isoHeader;
    private EncryOptions encryOptions;
    private String msgType;
    private IsoField[] fields;
    private String bitmap;
    private String encryptFlag;
    
    public IsoMessage(String tpdu, String isoHeader, String msgType) {
        this.tpdu = tpdu;
        this.isoHeader = isoHeader;
        this.msgType  = msgType;
        fields = new IsoField[129];
    }
    
    public IsoMessage(String tpdu, String isoHeader, String msgType, String encryptFlag, String encryptInfo) {
        this.tpdu = tpdu;
        this.isoHeader = isoHeader;
        this.msgType  = msgType;
        this.encryptFlag = encryptFlag;
        fields = new IsoField[129];
    }
    
    
    public String getTpdu() {
        return tpdu;
    }

    public void setTpdu(String tpdu) {
        this.tpdu = tpdu;
    }

    public String getIsoHeader() {
        return isoHeader;
    }

    public void setIsoHeader(String isoHeader) {
        this.isoHeader = isoHeader;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getBitmap() {
        return bitmap;
    }
    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
    public IsoField getValue(int index){
        if(index < 1 || index > 128){
            return null;
        }
        return fields[index];
    }
    public void setValue(int index, IsoField isoField){
        if(index < 1 || index > 128){
            return;
        }
        fields[index] = isoField;
    }
    
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] tBytes = BcdCodec.string2Bytes(tpdu);
        bout.write(tBytes, 0, tBytes.length);
        byte[] hBytes = BcdCodec.string2Bytes(isoHeader);
        bout.write(hBytes, 0, hBytes.length);
        byte[] typeBytes = BcdCodec.string2Bytes(msgType);
        bout.write(typeBytes, 0, typeBytes.length);
        
        BitSet bs = createBitmapBitSet();
        int b = 0;
        int pos = 0x80;
        for (int i = 0; i < bs.size(); i++) {
            if (Boolean.TRUE.equals(bs.get(i))) {
                b |= pos;
            }
            pos >>= 1;
            if (pos == 0) {
                bout.write(b);
                pos = 0x80;
                b = 0;
            }
        }
        for (int i = FIELDS_START_INDEX; i < FIELDS_NUM_MAX+1; i++) {
            IsoField field = fields[i];
            if (field != null) {
                try {
                    field.write(bout, i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bout.toByteArray();
    }
    
    protected BitSet createBitmapBitSet() {
        BitSet bs = new BitSet(FIELDS_NUM_MAX);
        for (int i = FIELDS_START_INDEX; i < FIELDS_NUM_MAX+1; i++) {
            if (fields[i] != null) {
                bs.set(i-1);
            }
        }
        return bs;
    }
    
    // Same as createBitmapBitSet, but field 64 is always flagged
    protected BitSet createBitmapBitSet2() {
        BitSet bs = new BitSet(FIELDS_NUM_MAX);
        for (int i = FIELDS_START_INDEX; i < FIELDS_NUM_MAX+1; i++) {
            if (fields[i] != null) {
                bs.set(i-1);
            }
            if(i == FIELDS_NUM_MAX){
                bs.set(FIELDS_NUM_MAX - 1);
            }
        }
        return bs;
    }
    
    public byte[] getBytesWithLenHeader() {
        byte[] data = getBytes();
        int l = data.length;
        ByteBuffer buf = ByteBuffer.allocate(PACKET_BYTE_LENGTH+data.length);
        buf.put((byte) ((l & 0xFF00) >> 8)).put((byte) (l & 0x00FF));
        buf.put(data);
        buf.flip();
        return buf.array();
    }
    
    public byte[] getExcryBytesWithLenHeader(MessageCalculator messageCalculator) {
        byte[] data = getEncryBytes(messageCalculator);
        int l = data.length;
        ByteBuffer buf = ByteBuffer.allocate(PACKET_BYTE_LENGTH+data.length);
        buf.put((byte) ((l & 0xFF00) >> 8)).put((byte) (l & 0x00FF));
        buf.put(data);
        buf.flip();
        return buf.array();
    }
    
    public byte[] getMAB() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] typeBytes = BcdCodec.string2Bytes(msgType);
        bout.write(typeBytes, 0, typeBytes.length);
        
        BitSet bs = createBitmapBitSet2();
        int b = 0;
        int pos = 0x80;
        for (int i = 0; i < bs.size(); i++) {
            if (Boolean.TRUE.equals(bs.get(i))) {
                b |= pos;
            }
            pos >>= 1;
            if (pos == 0) {
                bout.write(b);
                pos = 0x80;
                b = 0;
            }
        }
        for (int i = FIELDS_START_INDEX; i < FIELDS_NUM_MAX+1; i++) {
            IsoField field = fields[i];
            if (field != null) {
                try {
                    field.write(bout, i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
       }
       return bout.toByteArray();
    }
    
    public BodyMessage getBodyMessage(){
        int length = 0;
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        byte[] typeBytes = BcdCodec.string2Bytes(msgType);
        byteArray.write(typeBytes, 0, typeBytes.length);
        
        BitSet bs = createBitmapBitSet();
        int b = 0;
        int pos = 0x80;
        for (int i = 0; i < bs.size(); i++) {
            if (Boolean.TRUE.equals(bs.get(i))) {
                b |= pos;
            }
            pos >>= 1;
            if (pos == 0) {
                byteArray.write(b);
                pos = 0x80;
                b = 0;
            }
        }
        for (int i = FIELDS_START_INDEX; i < FIELDS_NUM_MAX+1; i++) {
            IsoField field = fields[i];
            if (field != null) {
                try {
                    field.write(byteArray, i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String lengthFixed = makeLengthFixed(String.valueOf(byteArray.size()), FIELDS_MSGTYPE_LENGTH);
        BodyMessage bodyMessage = new BodyMessage(lengthFixed, byteArray.toByteArray());
        return bodyMessage;
    }
    
    
    public String makeLengthFixed(String num, int length) {
        if(num.length() >= length){
            return num;
        }
        StringBuilder targetNum = new StringBuilder(num);
        if (num != null) {
            for (int i = 0; i < length - num.length(); i++) {
                targetNum.insert(0, "0");    
            }
        }
        return targetNum.toString();
    }
    
    public byte[] getEncryBytes(MessageCalculator messageCalculator){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] tBytes = BcdCodec.string2Bytes(tpdu);
        bout.write(tBytes, 0, tBytes.length);
        byte[] hBytes = BcdCodec.string2Bytes(isoHeader);
        bout.write(hBytes, 0, hBytes.length);
        BodyMessage bodyMessage = getBodyMessage();
        encryOptions = new EncryOptions("E6", fields[41].getValue(), fields[42].getValue(), bodyMessage.getLength(), DEFAULTRESERVED);
        encryOptions.getBytes(bout);
        byte[] bodyForEncry = bodyMessage.getMessageBody();
        byte[] bodyMessageEncryed = messageCalculator.calcMessage(bodyForEncry);
        bout.write(bodyMessageEncryed, 0, bodyMessageEncryed.length);
        return bout.toByteArray();
    }
}
