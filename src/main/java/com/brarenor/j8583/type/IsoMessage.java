/*
 * Holds one ISO 8583 message (TPDU, header, message type and fields numbered 1-128) and serializes
 * it. Every output path writes the message type, a 64-bit bitmap built from fields 2-64, then
 * those fields in order through IsoField.write; fields above 64 are stored but never written.
 * getBytes prefixes TPDU and header. The MessageCalculator variants put a clear header built from
 * fields 41 and 42 ahead of the calculator's output, and getMAB produces the MAC block.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.MessageCalculator;
import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.BcdCodec;
import com.brarenor.j8583.util.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.BitSet;

public class IsoMessage implements Serializable{
	
	/**
	 * Size of the big-endian length prefix that the WithLenHeader methods add.
	 */
	public static final int PACKET_BYTE_LENGTH = 2;
		
	public static final int FIELDS_NUM_MAX = 64;
	public static final int FIELDS_START_INDEX = 2;
	public static final int FIELDS_TPDU_LENGTH = 10;
	public static final int FIELDS_ISOHEADER_LENGTH = 12;
	public static final int FIELDS_ENCRYPTFLAG_LENGTH = 1;
	public static final int FILEDS_ENCRYPT_OPTION = 39;
	public static final int FIELDS_MSGTYPE_LENGTH = 4;
	public static final String ENCRYPTION_OPTION_RESERVED = "000000000000";
	public final static String DEFAULTRESERVED = "000000000000";
	
    private String tpdu;
    private String isoHeader;
    private String msgType;
    private String bitmap;
    private IsoField[] fields;
    private EncryOptions encryOptions;
    private String encryptFlag;
        
    public IsoMessage(String tpdu, String isoHeader, String msgType) {

    	this.tpdu = tpdu;
    	this.isoHeader = isoHeader;
    	this.msgType = msgType;
        // 129 slots so that indices map directly to field numbers 1-128; slot 0 stays unused.
        fields = new IsoField[FIELDS_NUM_MAX*2+1];
    }
    
    public IsoMessage(String tpdu, String isoHeader, String msgType, String encryptFlag,String encryptInfo) {

    	this.tpdu = tpdu;
    	this.isoHeader = isoHeader;
    	this.msgType = msgType;
    	this.encryptFlag = encryptFlag;
        fields = new IsoField[FIELDS_NUM_MAX*2+1];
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

	/**
	 * Out-of-range indices give null instead of an exception.
	 */
	public IsoField getValue(int index) {
		
		if(index < 1 || index > FIELDS_NUM_MAX*2)
			return null;
		return fields[index];
	}

	public void setValue(int index, IsoField isoField) {
		
		// Out-of-range indices are ignored without error.
		if(index < 1 || index > FIELDS_NUM_MAX*2)
			return;
		fields[index] = isoField;
	}

	public byte[] getBytes() throws IOException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// TPDU and header are BCD-packed as given, so their string lengths decide their byte
		// counts.
		byte[] tBytes = BcdCodec.string2Bytes(this.tpdu);
		bout.write(tBytes, 0, tBytes.length);
		byte[] hBytes = BcdCodec.string2Bytes(this.isoHeader);
		bout.write(hBytes, 0, hBytes.length);
		bout.write(getBytesOfFields());
		return bout.toByteArray();
	}
	
	private byte[] getBytesOfFields() throws IOException {
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] typeBytes = BcdCodec.string2Bytes(this.msgType);
		bout.write(typeBytes, 0, typeBytes.length);
		
		// Packs the bitset most significant bit first, 8 bits per byte: only bit 1 (field 2) set
		// gives 0x40 followed by seven zero bytes. BitSet(64).size() is 64, so exactly 8 bytes are
		// written.
		int b = 0;
		int pos = 128;
		BitSet bs = createBitmapBitSet();
		for(int i = 0; i < bs.size(); i++) {
			if(bs.get(i)) {
				b |= pos;
			}
			pos >>= 1;
			if(pos == 0) {
				bout.write(b);
				pos = 128;
				b = 0;
			}
		}
		// Fields go in ascending number, matching bitmap order; the number is passed so that write
		// can choose field-specific encodings.
		for(int i = 2; i < 65; i++) {
            IsoField isoField = fields[i];
            if (isoField != null) {
                isoField.write(bout, i);
            }
        }
		
		return bout.toByteArray();
	}

	protected BitSet createBitmapBitSet() {
		
		BitSet bs = new BitSet(64);
		for(int i = 2; i < 65; i++) {
			if(fields[i] != null){
				// Field i maps to bit i-1; bit 0 (field 1) is never set.
				bs.set(i-1);
			}
		}
		return bs;
	}
	
	/**
	 * Bitmap for the MAC block, with the bit of field 64 always set.
	 */
	protected BitSet createBitmapBitSet2() {
		BitSet bs = new BitSet(64);
		for (int i = 2; i < 65; i++) {
			if (fields[i] != null)
				bs.set(i-1);
			if (i == 64)
				bs.set(63);
		}
		return bs;
	}
	
	public byte[] getBytesWithLenHeader() throws IOException {
		
		// Length counts only data, not the two prefix bytes: 300 bytes gives 0x01 0x2C. Lengths
		// above 65535 lose their high bits.
		byte[] data = getBytes();
        int l = data.length;
        ByteBuffer buf = ByteBuffer.allocate(PACKET_BYTE_LENGTH + data.length);
        buf.put((byte) ((l & 0xFF00) >> 8));
        buf.put((byte) (l & 0x00FF));
        buf.put(data);
        buf.flip();
        return buf.array();
	}
	
	public byte[] getBytesWithLenHeader(MessageCalculator messageCalculator) throws IOException {

		byte[] data = getBytes(messageCalculator);
        int l = data.length;
        ByteBuffer buf = ByteBuffer.allocate(PACKET_BYTE_LENGTH + data.length);
        buf.put((byte) ((l & 0xFF00) >> 8));
        buf.put((byte) (l & 0x00FF));
        buf.put(data);
        buf.flip();
        return buf.array();
	
}
	
	public byte[] getExcryBytesWithLenHeader(MessageCalculator messageCalculator) {
		// Same framing as getBytesWithLenHeader, applied to getEncryBytes.
		byte[] data = getEncryBytes(messageCalculator);
		int l = data.length;
		ByteBuffer buf = ByteBuffer.allocate(PACKET_BYTE_LENGTH+data.length);
		buf.put((byte) ((l & 0xFF00) >> 8)).put((byte) (l & 0x00FF));
		buf.put(data);
		buf.flip();
		return buf.array();
	}
	
	/**
	 * message authentication bytes
	 */
	public byte[] getMAB() {
		// Unlike getBytesOfFields, this uses createBitmapBitSet2, prints IOExceptions rather than
		// throwing them, and writes no TPDU or header.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] typeBytes = BcdCodec.string2Bytes(this.msgType);
		bout.write(typeBytes, 0, typeBytes.length);
		
		int b = 0;
		int pos = 128;
		BitSet bs = createBitmapBitSet2();
		for(int i = 0; i < bs.size(); i++) {
			if(bs.get(i)) {
				b |= pos;
			}
			pos >>= 1;
			if(pos == 0) {
				bout.write(b);
				pos = 128;
				b = 0;
			}
		}
		for(int i = 2; i < 65; i++) {
            IsoField isoField = fields[i];
            if (isoField != null) { 
            	try {
					isoField.write(bout, i);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
		
		return bout.toByteArray();
	}
	
	/**
	 * Layout: TPDU, header, flag byte, fields 42 then 41 as ASCII, the plaintext body length as
	 * decimal digits, 12 ASCII zeros, then calcMessage output. Fields 41 and 42 must be set, or a
	 * NullPointerException results.
	 */
	public byte[] getBytes(MessageCalculator messageCalculator) throws IOException {
        if (messageCalculator == null)
            throw new IllegalArgumentException("messageCalculator is required");

        // The body is built first so its unencrypted length can go into the clear header.
        byte[] bytesOfFields = getBytesOfFields(); //message type, bitmap and fields
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] tBytes = BcdCodec.string2Bytes(this.tpdu);
		bout.write(tBytes, 0, tBytes.length);
		byte[] flag = HexCodec.hexDecode("E6");

		byte[] hBytes = BcdCodec.string2Bytes(this.isoHeader);
		bout.write(hBytes, 0, hBytes.length);
		
		bout.write(flag);
		bout.write(AsciiCodec.string2Bytes(fields[42].getValue()));
		bout.write(AsciiCodec.string2Bytes(fields[41].getValue()));
		// %04d pads to at least four digits (87 gives "0087"); bodies over 9999 bytes widen it to
		// five.
		bout.write(AsciiCodec.string2Bytes(String.format("%04d", bytesOfFields.length)));
		bout.write(AsciiCodec.string2Bytes(ENCRYPTION_OPTION_RESERVED));
        //encrypted data
        byte[] encryptedBytesOfFields = messageCalculator.calcMessage(bytesOfFields);
        bout.write(encryptedBytesOfFields, 0, encryptedBytesOfFields.length);
        return bout.toByteArray();
    }
	
	public BodyMessage getBodyMessage(){
		// Same body as getBytesOfFields, paired with its byte count as a zero-padded four-digit
		// string.
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		byte[] typeBytes = BcdCodec.string2Bytes(msgType);
		byteArray.write(typeBytes, 0, typeBytes.length);
		
		BitSet bs = createBitmapBitSet();
		int b = 0;
		int pos = 0x80;
		for (int i = 0; i < bs.size(); i++) {
			if (bs.get(i)) {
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
		// Left-pads with zeros: ("87", 4) gives "0087", and strings already that long or longer
		// are returned unchanged.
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
		// Like getBytes(MessageCalculator), but the clear header comes from EncryOptions built
		// from fields 41 and 42 and the padded body length; both fields must be set.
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
