/*
 * Models one ISO 8583 field: a fixed or BCD length-prefixed value that write serializes into a
 * stream and parse reads back from a buffer, with value held as text (hex pairs for binary).
 * Composite fields carry a subFields template whose lengths split the parsed value. Several
 * readers treat value as hex TLV or tagged data. getTlvTagsList and setTlvTags share the tlvTags
 * cache, which also makes write emit value as raw bytes, and getIndicator's cached first byte
 * shifts where getTlvTagsList starts. getTlvTagList and getPosTlvTag parse the same TLV format
 * leniently, stopping on truncation instead of throwing.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.exception.IsoInputException;
import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.BcdCodec;
import com.brarenor.j8583.util.GBKCodec;
import com.brarenor.j8583.util.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class IsoField implements Serializable{
	
	private static final String EX_MESSAGE_LENGTH_IS_NOT_MATCH = "Length is not match";
	
	/**
	 * Hex of the whole field; only getFixedTags reads it, and it expects any length prefix at the
	 * start.
	 */
	private String hex;
	/**
	 * Units follow encodingType, as the constructor checks show: characters for ASCII, digits for
	 * BCD, and bytes for BINARY, where value then holds twice as many hex characters.
	 */
	protected int length;
	protected EncodingType encodingType;
	protected List<IsoField> subFields;
	protected String value;
	protected FormatType formatType;
	
	/**
	 * Holds the first value byte as hex once getIndicator runs; when set, getTlvTagsList starts
	 * one byte later.
	 */
	private String indicator;		//parsed from the first byte of value
	/**
	 * Cache for getTlvTagsList; once non-null, write sends value as hex-decoded bytes whatever
	 * encodingType says.
	 */
	private Map<String,List<String>> tlvTags;	//try to have a stack of values for a same tag
	private HashMap<String, ArrayList<String>> tlvTagsList;
	private HashMap<String, String> PosTlvTag;
	
	public IsoField(FormatType formatType, String value, int length) {
		this.formatType = formatType;
		this.value = value;
		this.length = length;
	}
	
	/**
	 * Fixed-length field that throws IsoInputException unless the value length matches: length 3
	 * BINARY needs 6 hex characters, while length 3 ASCII or BCD needs 3.
	 */
	public IsoField(int length, EncodingType encodingType, String value) {
		
		this.length = length;
		this.encodingType = encodingType;
		this.value = value;
		this.formatType = FormatType.FORMAT_TYPE_FIXED;
		
		switch(encodingType){
		
		case ENCODING_TYPE_ASCII:
			if(value == null || value.length() != length){
				
				throw new IsoInputException(EX_MESSAGE_LENGTH_IS_NOT_MATCH);
			}
			break;
			
		case ENCODING_TYPE_BCD:
			if(value == null || value.length() != length){
				
				throw new IsoInputException(EX_MESSAGE_LENGTH_IS_NOT_MATCH);
			}
			break;
			
		case ENCODING_TYPE_BINARY:
			if(value == null || value.length() != length*2){
				
				throw new IsoInputException(EX_MESSAGE_LENGTH_IS_NOT_MATCH);
			}
			break;
			
		}
	}
	
	/**
	 * Derives length from value: 8 hex characters give length 4 for BINARY, and any other encoding
	 * uses the character count.
	 */
	public IsoField(EncodingType encodingType, FormatType formatType, String value){
		
		this.encodingType = encodingType;
		this.formatType = formatType;
		this.value = value;
		
		if(EncodingType.ENCODING_TYPE_BINARY.equals(encodingType)){
			
			this.length = this.value.length()/2;
		}
		else{
			
			this.length = this.value.length();
		}
	}
	
	/**
	 * Composite field: length sums the subfield lengths and encodingType ends as the last
	 * subfield's. Value is concatenated only when the first subfield has a value; otherwise it
	 * stays null and the list serves as a template for parse.
	 */
	public IsoField(FormatType formatType, List<IsoField> subFields){
		
		this.formatType = formatType;
		this.subFields = subFields;
		
		// Value must start as "" because += on a null String would prepend "null".
		if(isRequest(subFields))
			this.value = "";
		for(IsoField isoField : subFields){
			
			length += isoField.length;
			if(isRequest(subFields))
				value += isoField.value;
			encodingType = isoField.encodingType;
		}
	}
	
	public IsoField(FormatType formatType){
		this.formatType = formatType;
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
	
	/**
	 * True when the list is non-empty and its first subfield has a value; later subfields are not
	 * checked.
	 */
	private boolean isRequest(List<IsoField> isoFields){
		
		return isoFields != null && !isoFields.isEmpty() && isoFields.get(0).value != null;
	}

	public String getHex() {
		return hex;
	}

	public void setHex(String hex) {
		this.hex = hex;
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

	/**
	 * A sub field for composite field type.
	 * @param isoField
	 */
	public void addSubField(IsoField isoField){
		
		// Throws NullPointerException if subFields was never set, as with constructors that take
		// no list.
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

	/**
	 * Writes the BCD length prefix for variable formats, then the value; index is the field number
	 * and selects field-specific encodings.
	 */
	public void write(ByteArrayOutputStream bout, int index) throws IOException {

		switch(formatType){
		
		case FORMAT_TYPE_LLVAR:
			// LLVAR packs two length digits into one byte: 37 gives (3<<4)|7 = 0x37.
			bout.write((length/10)<<4|length%10);
			break;
			
		case FORMAT_TYPE_LLLVAR:
			// LLLVAR uses two bytes with the hundreds digit alone in the first: 123 gives 0x01
			// 0x23.
			bout.write(length/100);
			bout.write((length%100/10<<4|length%10));
			break;
			
		case FORMAT_TYPE_LLLLVAR:
			// LLLLVAR packs four digits into two bytes: 1234 gives 0x12 0x34. FIXED writes no
			// prefix.
			bout.write((length/100/10<<4)|(length/100%10));
			bout.write((length%100/10<<4|length%10));
			break;
		}
		// TLV fields and fields 55 and 57 are always written as the hex-decoded bytes of value.
		if (tlvTags != null) {  //写TLV数据
			bout.write(HexCodec.hexDecode(this.value));
		} else if (index == 55 || index == 57) {
			bout.write(HexCodec.hexDecode(this.value));
		} else {
			switch(encodingType){
		
			case ENCODING_TYPE_ASCII:
				bout.write(AsciiCodec.string2Bytes(value));
				break;
			
			case ENCODING_TYPE_BCD:
				// Field 23 uses its own BCD variants on both write and parse.
				if(index == 23){
				
					bout.write(BcdCodec.string2Bytes23(value));
				}
				else{
				
					bout.write(BcdCodec.string2Bytes(value));
				}
				break;
			
			case ENCODING_TYPE_BINARY:
				bout.write(HexCodec.hexDecode(value));
				break;
			}
		}
	}
	
	/**
	 * Reads the length prefix at pos, if any, into length, decodes that many units into value,
	 * then fills subFields from value. Returns this rather than a new field and doesn't report how
	 * many bytes it consumed.
	 */
	public IsoField parse(byte[] buf, int pos, int index){
		
		IsoField isoField = this;
		switch(isoField.formatType){

		case FORMAT_TYPE_LLVAR:
			// One byte holds two BCD digits, so LLVAR skips 1 byte and both LLLVAR and LLLLVAR
			// skip 2.
			isoField.setLength((int)BcdCodec.decodeToLong(buf, pos, 2));
			pos += 1;
			break;
			
		case FORMAT_TYPE_LLLVAR:
			isoField.setLength((int)BcdCodec.decodeToLong(buf, pos, 3));
			pos += 2;
			break;
			
		case FORMAT_TYPE_LLLLVAR:
			isoField.setLength((int)BcdCodec.decodeToLong(buf, pos, 4));
			pos += 2;
			break;
		}
		// FIXED fields rely on the length set at construction.
		switch(isoField.encodingType){
		
		case ENCODING_TYPE_ASCII:
			isoField.setValue(AsciiCodec.decodeToString(buf, pos, isoField.getLength()));
			break;
			
		case ENCODING_TYPE_BCD:
			if(index == 23){
				
				isoField.setValue(BcdCodec.decodeToString23(buf, pos, isoField.getLength()));
			}
			else{
				
				isoField.setValue(BcdCodec.decodeToString(buf, pos, isoField.getLength()));
			}
			break;
			
		case ENCODING_TYPE_BINARY:
			isoField.setValue(HexCodec.hexEncode(buf, pos, isoField.getLength()));
			break;
		}
		
		if(isoField.subFields != null){
			
			int i = 0;
			for(IsoField subField : subFields){
					
				// Subfields past the end of value keep their previous values. Each subfield
				// consumes its length in characters, or twice that for BINARY: value "ABCD12" with
				// ASCII subfields of 4 and 2 gives "ABCD" and "12".
				if(i < value.length()){
					
					switch(subField.getEncodingType()){
					
					case ENCODING_TYPE_ASCII:
						subField.setValue(value.substring(i, i+subField.getLength()));
						i += subField.getLength();
						break;
						
					case ENCODING_TYPE_BCD:
						subField.setValue(value.substring(i, i+subField.getLength()));
						i += subField.getLength();
						break;
						
					case ENCODING_TYPE_BINARY:
						subField.setValue(value.substring(i, i+subField.getLength()*2));
						i += subField.getLength()*2;
						break;
					}
				}
			}
		}
		
		return isoField;
	}
		
	/**	
	 * @return a hashmap with tag name as key and the list of tag values as value
	 */
	public Map<String,List<String>> getTlvTagsList(){
		
		// Parsed once, then cached; a later setValue doesn't refresh the result.
		if (tlvTags != null)
			return tlvTags;
		
		Map<String,List<String>> tags = new HashMap<>();
		int pos = 0;
		byte[] data = HexCodec.hexDecode(this.value);
		
		//if encountered indicator.. move to after indicator
		if (indicator != null && !indicator.equals(""))
			pos++;
		
		// Loops up to length bytes rather than data.length; requireBytes throws IsoInputException
		// on any read that would overrun.
		while (pos < this.length) {
			String mKey;
			int mLength;
			//find key
			requireBytes(data, pos, 1);
			// A first tag byte with its low five bits all set, such as 0x9F, makes a two-byte tag;
			// any other byte is a one-byte tag.
			if ((data[pos] & 0x1F) == 0x1F) {
				requireBytes(data, pos, 2);
				mKey = HexCodec.hexEncode(data, pos, 2);
				pos += 2;
			}
			else {
				mKey = HexCodec.hexEncode(data, pos, 1);
				pos++;
			}
			//find length
			requireBytes(data, pos, 1);
			// With the high bit clear, the byte itself is the length (0-127). Otherwise its low
			// seven bits count the big-endian length bytes that follow: 0x81 0x90 gives 144. A
			// running total above data.length fails fast.
			if ((data[pos] & 0x80) == 0x00) {
				mLength = data[pos];
				pos++;
			}
			else {
				int l = data[pos] & 0x7F;
				pos++;
				requireBytes(data, pos, l);
				long total = 0;
				for (int start = pos; pos < start + l; pos++) {
					total = (total * 256) + (data[pos] & 0xFF);
					if (total > data.length)
						throw new IsoInputException(EX_MESSAGE_LENGTH_IS_NOT_MATCH);
				}
				mLength = (int) total;
			}
			//find value
			requireBytes(data, pos, mLength);
			String mValue = HexCodec.hexEncode(data, pos, mLength);
			pos = pos + mLength;
			// A repeated tag appends to its list, keeping the order of appearance.
			List<String> list = tags.get(mKey);
			if (list == null)
				list = new ArrayList<String>();
			list.add(mValue);
			tags.put(mKey, list);
		}
		this.tlvTags = tags;
		return this.tlvTags;
	}
	
	private static void requireBytes(byte[] data, int pos, int count) {
		// Written as pos > data.length - count so that pos + count can't overflow int.
		if (data == null || count < 0 || pos < 0 || pos > data.length - count)
			throw new IsoInputException(EX_MESSAGE_LENGTH_IS_NOT_MATCH);
	}
	
	/**
	 * Keeps only the first value of each tag.
	 */
	public Map<String,String> getTlvTags() {
		Map<String,List<String>> tlvTags = this.getTlvTagsList();
		Map<String,String> newTlvTags = new HashMap<>();
		for (Map.Entry<String, List<String>> entry : tlvTags.entrySet()) {
			String mKey = entry.getKey();
			String mValue = entry.getValue().get(0);
			newTlvTags.put(mKey, mValue);
		}
		return newTlvTags;
	}

	/**
	 * Each tag becomes a one-element list before value is rebuilt from the map.
	 */
	public void setTlvTags(Map<String, String> tlvTags) {
		Map<String,List<String>> newTlvTags = new HashMap<>();
		for (Map.Entry<String, String> entry : tlvTags.entrySet()) {
			String mKey = entry.getKey();
			String mValue = entry.getValue();
			newTlvTags.put(mKey,  new ArrayList<>(Arrays.asList(mValue)));
		}
		this.setTlvTagsPrivate(newTlvTags);
	}
	
	/**
	 * Sets tlvTags directly, so getTlvTagsList returns this map as is. Rebuilds value as tag,
	 * length and value hex for each entry in HashMap order, which need not match insertion order.
	 * Only the first value of each list is written, and length becomes the byte count.
	 */
	private void setTlvTagsPrivate(Map<String, List<String>> tlvTags) {
		this.tlvTags = tlvTags;
		this.encodingType = EncodingType.ENCODING_TYPE_BINARY;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : tlvTags.entrySet()) {
			String mKey = entry.getKey();
			String mValue = entry.getValue().get(0);
			String mLength;
			// Rounds odd hex lengths up: "ABC" counts as 2 bytes.
			int l = (mValue.length()/2) + (mValue.length()%2); //length of mvalue in bytes(!)
			// Up to 127 bytes takes a single length byte: 5 gives "05".
			if (l <= 127) {
				byte[] bl = new byte[1];
				bl[0] = (byte)l;
				mLength = HexCodec.hexEncode(bl, 0, bl.length);
			}
			else {
				// Longer lengths push base-256 digits low first, so popping yields big-endian
				// order. For example, 300 gives 0x01 0x2C after the prefix 0x82, i.e. "82012C".
				Stack<Byte> byteStack = new Stack<Byte>();
				int tl = l;
				while (tl != 0) {
					byteStack.push((byte) (tl%256));
					tl = tl/256;
				}
				byte[] bl = new byte[1+byteStack.size()];
				int i = 0;
				bl[0] = (byte)(0x80 | byteStack.size());
				i++;
				while (!byteStack.isEmpty()){
					bl[i] = byteStack.pop();
					i++;
				}
				mLength = HexCodec.hexEncode(bl, 0, bl.length);
			}
			sb.append(mKey);
			sb.append(mLength);
			sb.append(mValue);
		}
		this.value = sb.toString();
		this.length = this.value.length()/2;
	}
	
	/**
	 * Cached after the first call. Once cached, getTlvTagsList skips the first byte, so calling
	 * this before the first getTlvTagsList changes that parse.
	 */
	public String getIndicator() {
		if (this.indicator != null && !this.indicator.equals(""))
			return indicator;
		byte[] data = HexCodec.hexDecode(this.value);
		this.indicator = HexCodec.hexEncode(data, 0, 1);
		return this.indicator;
	}
	
	/**
	 * Reads hex, not value. Skips the prefix (2 bytes for LLLVAR and LLLLVAR, 1 for LLVAR), then
	 * reads entries of 2 ASCII tag bytes, 3 ASCII length digits and that many GBK-decoded bytes:
	 * "01003xyz" gives tag "01" with content "xyz". A repeated tag keeps its last content, and
	 * non-digit lengths throw NumberFormatException.
	 */
	public Map<String,String> getFixedTags() {
		Map<String,String> map = new HashMap<>();
		byte[] buf = HexCodec.hexDecode(this.hex);
		int pos = 0;
		if (this.formatType == FormatType.FORMAT_TYPE_LLLLVAR || this.formatType == FormatType.FORMAT_TYPE_LLLVAR)
			pos += 2;
		else if( this.formatType == FormatType.FORMAT_TYPE_LLVAR) 
			pos++;
		// Stops when fewer than two bytes remain, so a trailing lone byte is ignored.
		while (pos < buf.length - 1) {
			requireBytes(buf, pos, 2);
			String tag = AsciiCodec.decodeToString(buf, pos, 2);
			pos += 2;
			requireBytes(buf, pos, 3);
			int length = Integer.parseInt(AsciiCodec.decodeToString(buf, pos, 3));
			pos += 3;
			requireBytes(buf, pos, length);
			String content = GBKCodec.decode(buf, pos, length);
			pos += length;
			
			map.put(tag, content);
		}
		return map;
	}

	/**
	 * 取出首字节作为是否继续下载的标志，并从value中去掉该字节
	 */
	public String isContinueLoad() {
		// Each call removes one more byte; length is left unchanged.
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
		// Lists for the three tags are created up front so each key is present even when absent
		// from value; the result is cached and later calls skip parsing.
		if (tlvTagsList == null) {
			tlvTagsList = new HashMap<>();
			tlvTagsList.put("9F06", new ArrayList<>());
			tlvTagsList.put("9F22", new ArrayList<>());
			tlvTagsList.put("DF05", new ArrayList<>());
		} else {
			return tlvTagsList;
		}

		int pos = 0;
		byte[] data = HexCodec.hexDecode(value);

		// Same TLV rules as getTlvTagsList, but it starts at byte 0 even when indicator is set,
		// and truncated input ends the loop instead of throwing.
		while (pos < length - 1 && pos < data.length) {
			String mKey, mValue;
			int mLength;
			//assume that tag will not be more than 2 bytes
			if ((data[pos] & 0x1F) == 0x1F) {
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
			// A negative or overrunning length ends parsing; tags already collected are kept.
			if (mLength < 0 || mLength > data.length - pos) {
				break;
			}
			// Exceptions here are printed, not thrown.
			try {
				mValue = HexCodec.hexEncode(data, pos, mLength);
				pos += mLength;

				// Other tags are read past and dropped.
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
		// The map persists across calls and is never cleared, so each call overwrites matching
		// tags and keeps entries left by earlier values; synchronized guards this shared map.
		if (PosTlvTag == null) {
			PosTlvTag = new HashMap<>();
		}

		int pos = 0;
		byte[] data = HexCodec.hexDecode(value);

		while (pos < length - 1 && pos < data.length) {
			String mKey, mValue;
			int mLength;
			//assume that tag will not be more than 2 bytes
			if ((data[pos] & 0x1F) == 0x1F) {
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

				// Only the listed tags are stored; a repeated tag keeps its last value.
				switch (mKey) {
					case "9F06":
						PosTlvTag.put("9F06", mValue);
						break;
					case "9F22":
						PosTlvTag.put("9F22", mValue);
						break;
					case "DF06":
						PosTlvTag.put("DF06", mValue);
						break;
					case "DF07":
						PosTlvTag.put("DF07", mValue);
						break;
					case "DF02":
						PosTlvTag.put("DF02", mValue);
						break;
					case "DF04":
						PosTlvTag.put("DF04", mValue);
						break;
					case "DF03":
						PosTlvTag.put("DF03", mValue);
						break;
					case "DF05":
						PosTlvTag.put("DF05", mValue);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return PosTlvTag;
	}
}
