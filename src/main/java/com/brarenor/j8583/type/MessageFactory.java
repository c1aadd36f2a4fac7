/*
 * Turns raw ISO 8583 style byte buffers into IsoMessage objects. Every layout starts with a 5-byte
 * TPDU and a 6-byte header. Plain messages then carry a 2-byte message type, an 8-byte bitmap and
 * the fields the bitmap flags. Encrypted ones instead carry a 1-byte flag and 39 bytes of info,
 * then a ciphertext that a MessageCalculator turns back into type, bitmap and fields. The
 * one-argument parseMessage and parseEncrypMessage build the same default field guide and hand it
 * to overloads that walk the bitmap, where each guide entry decides how a field is read and how
 * far the read position moves.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.MessageCalculator;
import com.brarenor.j8583.exception.IsoParseException;
import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.BcdCodec;
import com.brarenor.j8583.util.HexCodec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFactory {

  /**
   * 解析带密文的报文：保留前11字节（TPDU + 消息头），跳过其后的40字节，
   * 将剩余部分交给 messageCalculator 处理后拼接，再按标准格式解析。
   * 
   * @param buf
   * @param messageCalculator
   * @return IsoMessage
   * @throws Exception
   */
  public IsoMessage parseMessage(byte[] buf, MessageCalculator messageCalculator) throws Exception {
    // 51 is the 5 + 6 + 1 + 39 bytes of plain prefix, so at least one ciphertext byte must follow
    // them; a 60-byte buffer leaves 9.
    if (buf == null || buf.length <= 51) {
      throw new IsoParseException("buf size is not enough");
    }

    if (messageCalculator == null) {
      throw new Exception("messageCalculator should not be null");
    }

    // bout rebuilds a plain buffer: TPDU and header are copied through, the flag and info bytes
    // are dropped, and the decrypted body follows, giving the layout the guide-based parser reads.
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    int pos = 0;
    // 获取tpdu，这里不处理
    bout.write(buf, pos, 5);
    pos += 5;

    // 获取头，这里不处理
    bout.write(buf, pos, 6);
    pos += 6;

    // 加密标志，这里不使用
    pos += 1;

    // 加密信息（商户号、终端号、长度、保留域），这里不使用
    pos += 39;

    // 获取密文
    byte[] message = Arrays.copyOfRange(buf, pos, buf.length);

    // 解密
    byte[] messageDecrypted = messageCalculator.calcMessage(message);
    // The decrypted bytes land straight after the 11 header bytes, so they must begin with the
    // message type and bitmap to be parsed correctly.
    bout.write(messageDecrypted);

    // 重新解析解密后的报文
    return parseMessage(bout.toByteArray());

  }

  /**
   * 按默认的域定义解析报文
   * 
   * @param buf
   * @return
   * @throws IsoParseException
   */
  public IsoMessage parseMessage(byte[] buf) throws IsoParseException {
    // Empty input is refused here; anything shorter than 21 bytes is refused by the overload this
    // delegates to.
    if (buf == null || buf.length == 0) {
      throw new IsoParseException("input buf should not be empty");
    }
    // The guide is built anew on each call, so the IsoField objects that parse fills in are not
    // reused between calls. Keys are field numbers; fixed entries give a length in digits for BCD
    // or in bytes for ASCII and binary, and variable entries give the length-prefix type.
    Map<Integer, IsoField> parseGuide = new HashMap<Integer, IsoField>();
    // 银联卡号，卡信息 LLVAR BCD
    parseGuide.put(2, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
    // 处理码 FIXED BCD 6
    parseGuide.put(3, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 交易金额, 不带币种符号, FIXED, BCD, 12
    parseGuide.put(4, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
    // 持卡人扣帐金额, FIXED, BCD, 12,
    parseGuide.put(6, new IsoField(12, EncodingType.ENCODING_TYPE_BCD));
    // 持卡人扣帐汇率，8位，小数位8位, 第1位表示小数位数，接下7位为小数部分, 例如3.21表示为32100000
    parseGuide.put(10, new IsoField(8, EncodingType.ENCODING_TYPE_BCD));
    // 系统跟踪号(POS) FIXED, BCD, 6
    parseGuide.put(11, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 交易时间,FIXED, BCD, 6 hhmmss
    parseGuide.put(12, new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 交易日期, FIXED, BCD, 4, MMDD
    parseGuide.put(13, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
    // 卡失效日期, FIXED, BCD, 4, YYMM
    parseGuide.put(14, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
    // 清算日期, FIXED, BCD, 4
    parseGuide.put(15, new IsoField(4, EncodingType.ENCODING_TYPE_BCD));
    // 销售终端类型 FIXED, BCD, 3
    parseGuide.put(22, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
    // 卡序列号, FIXED, BCD, 3
    parseGuide.put(23, new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
    // 销售点条件代码 FIXED BCD 2
    parseGuide.put(25, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
    // 服务点PIN获取码 FIXED BCD 2
    parseGuide.put(26, new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
    // 受理方标识码, LLVAR, BCD
    parseGuide
        .put(32, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
    // 二磁道数据
    parseGuide
        .put(35, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLVAR));
    // 系统参考号, FIXED, ASCII, 12
    parseGuide.put(37, new IsoField(12, EncodingType.ENCODING_TYPE_ASCII));
    // 授权标识应答码, FIXED, ASCII, 6
    parseGuide.put(38, new IsoField(6, EncodingType.ENCODING_TYPE_ASCII));
    // 应答码, FIXED, ASCII, 2
    parseGuide.put(39, new IsoField(2, EncodingType.ENCODING_TYPE_ASCII));
    // 受卡终端标识码，终端号, FIXED, ASCII, 8
    parseGuide.put(41, new IsoField(8, EncodingType.ENCODING_TYPE_ASCII));
    // 受卡方标识码，商户号, FIXED，ASCII, 15
    parseGuide.put(42, new IsoField(15, EncodingType.ENCODING_TYPE_ASCII));
    // 附加响应数据, LLVAR，ASCII
    parseGuide.put(44, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLVAR));
    // LLLVAR ASCII
    parseGuide.put(46, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
    // LLLVAR BCD
    parseGuide
            .put(48, new IsoField(EncodingType.ENCODING_TYPE_BCD, FormatType.FORMAT_TYPE_LLLVAR));
    // 交易货币代码，FIXED, ASCII, 3
    parseGuide.put(49, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
    // 持卡人帐户货币代码，FIXED, ASCII，3
    parseGuide.put(51, new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
    // 个人标识码数据 PIN BINARY 8
    parseGuide.put(52, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));
    // 安全控制信息 BCD 16
    parseGuide.put(53, new IsoField(16, EncodingType.ENCODING_TYPE_BCD));
    // LLLVAR ASCII
    parseGuide.put(54,
        new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
    // 55域数据
    parseGuide.put(55,
        new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));
    // LLLVAR ASCII
    parseGuide
        .put(57, new IsoField(EncodingType.ENCODING_TYPE_ASCII, FormatType.FORMAT_TYPE_LLLVAR));
    // 自定义域60，LLLVAR，含5个BCD子域
    List<IsoField> isoFields60 = new ArrayList<IsoField>();
    // 自定义域60.1 BCD 2
    isoFields60.add(new IsoField(2, EncodingType.ENCODING_TYPE_BCD));
    // 批次号 BCD 6
    isoFields60.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 网络管理信息码 BCD 3
    isoFields60.add(new IsoField(3, EncodingType.ENCODING_TYPE_BCD));
    // BCD 1
    isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));
    // BCD 1
    isoFields60.add(new IsoField(1, EncodingType.ENCODING_TYPE_BCD));

    // Field 60 is an LLLVAR defined by the subfield list above, whose BCD widths sum to 2 + 6 + 3
    // + 1 + 1 = 13 digits.
    parseGuide.put(60, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields60));
    // 自定义域61
    List<IsoField> isoFields61 = new ArrayList<IsoField>();
    // 原交易信息 BCD 6
    isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 原交易信息 BCD 6
    isoFields61.add(new IsoField(6, EncodingType.ENCODING_TYPE_BCD));
    // 原交易信息 BCD 4
    isoFields61.add(new IsoField(4, EncodingType.ENCODING_TYPE_BCD));

    // Field 61's three BCD subfields sum to 6 + 6 + 4 = 16 digits.
    parseGuide.put(61, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields61));
    // LLLVAR BINARY
    parseGuide.put(62,
        new IsoField(EncodingType.ENCODING_TYPE_BINARY, FormatType.FORMAT_TYPE_LLLVAR));
    // 自定义域63
    List<IsoField> isoFields63 = new ArrayList<IsoField>();
    // ASCII 3
    isoFields63.add(new IsoField(3, EncodingType.ENCODING_TYPE_ASCII));
    // Field 63 lists a single ASCII subfield of 3 characters.
    parseGuide.put(63, new IsoField(FormatType.FORMAT_TYPE_LLLVAR, isoFields63));
    // MAC, BINARY, 8
    parseGuide.put(64, new IsoField(8, EncodingType.ENCODING_TYPE_BINARY));
    return parseMessage(buf, parseGuide);
  }

  /**
   * 按给定的域定义解析报文：TPDU、消息头、消息类型、位图，然后依位图解析各域
   * 
   * @param buf
   * @param parseGuide
   * @return
   * @throws IsoParseException
   */
  public IsoMessage parseMessage(byte[] buf, Map<Integer, IsoField> parseGuide)
      throws IsoParseException {
    // TPDU(5) + 消息头(6) + 消息类型(2) + 位图(8)
    if (buf == null || buf.length < 21) {
      // 21 is 5 TPDU + 6 header + 2 type + 8 bitmap bytes, the least a message with no fields can
      // take.
      throw new IsoParseException("buf size is not enough");
    }
    int pos = 0;
    // Each BCD byte holds two digits, so the 5 TPDU bytes decode to 10 digits, the 6 header bytes
    // to 12 and the 2 type bytes to 4; pos moves by the byte count, not the digit count.
    String tpdu = BcdCodec.decodeToString(buf, pos, 10);
    pos += 5;

    String isoHeader = BcdCodec.decodeToString(buf, pos, 12);
    pos += 6;

    String msgType = BcdCodec.decodeToString(buf, pos, 4);
    pos += 2;

    IsoMessage message = new IsoMessage(tpdu, isoHeader, msgType);
    // The bitmap is kept as 16 hex characters, and the same 8 bytes are then unpacked bit by bit.
    String bitmap = HexCodec.hexEncode(buf, pos, 8);
    message.setBitmap(bitmap);

    BitSet bs = new BitSet(64); // bit i-1 marks field i
    // Bits are read from high to low within each byte: a first byte of 0x60 sets indexes 1 and 2,
    // which mark fields 2 and 3, while index 0 marks field 1.
    for (int i = 0; i < 8; i++) {
      int bit = 0x80;
      for (int b = 0; b < 8; b++) {
        bs.set(b + i * 8, (buf[pos] & (bit)) != 0);
        bit >>= 1;
      }
      pos += 1;
    }

    // Fields are read in ascending number order, the order they sit in the buffer; a flagged field
    // with no guide entry, such as field 1, is skipped.
    for (int i = 1; i < 64 + 1; i++) {
      if (bs.get(i - 1)) {
        IsoField isoField = parseGuide.get(i);
        if (isoField != null) {
          // Checked before parse so that a flagged field with no bytes left is reported by number;
          // an IndexOutOfBoundsException from parse is turned into the same error.
          if (pos >= buf.length) {
            throw new IsoParseException("buf size is not enough for field " + i);
          }
          try {
            isoField.parse(buf, pos, i);
          } catch (IndexOutOfBoundsException e) {
            throw new IsoParseException("buf size is not enough for field " + i);
          }
          message.setValue(i, isoField);
          // pos is advanced here rather than by parse: first past the length prefix (1 byte for
          // LLVAR, 2 for LLLVAR and LLLLVAR, none for fixed), then past the body using the length
          // parse left in the field.
          int originalPos = pos;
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
            default:
              break;
          }

          // BCD packs two digits a byte and rounds up, so 19 digits take 19/2 + 19%2 = 10 bytes,
          // and an LLVAR field 2 of 19 digits spans 1 + 10 = 11 bytes. ASCII and binary lengths
          // count bytes directly.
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
            default:
              break;
          }

          // A negative length would move pos backwards and a length past the end would overrun the
          // buffer, so both stop the parse.
          if (pos < originalPos || pos > buf.length) {
            throw new IsoParseException("buf size is not enough for field " + i);
          }

          // The stored hex covers prefix and body together, e.g. 22 hex characters for the 11-byte
          // field 2 above.
          String hex = HexCodec.hexEncode(buf, originalPos, pos - originalPos);
          isoField.setHex(hex);
        }
      }
    }
    return message;
  }

  /**
   * Builds the same default guide as the one-argument parseMessage and parses an encrypted buffer
   * with it, returning the message together with the plaintext bytes that precede field 64.
   */
  public ParseElement parseEncrypMessage(byte[] buf, MessageCalculator messageCalculator) throws IsoParseException {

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

  /**
   * Reads the plain TPDU, header, 1-byte encryption flag and 39-byte info, decrypts the rest with
   * messageCalculator, then parses the plaintext, which starts at the message type. There is no
   * up-front length check here.
   */
  public ParseElement parseEncrypMessage(byte[] buf, HashMap<Integer, IsoField> parseGuide, MessageCalculator messageCalculator) throws IsoParseException {
    int pos = 0;

    // Stays empty unless field 64 is flagged in the bitmap.
    byte[] result = new byte[0];

    // get TPDU
    String tpdu = BcdCodec.decodeToString(buf, pos, 10);
    pos += 5;

    // get header string.
    String isoHeader = BcdCodec.decodeToString(buf, pos, 12);
    pos += 6;

    // The flag byte is kept as 2 hex characters and the info as 39 characters, one per byte.
    String encryptFlag = HexCodec.hexEncode(buf, pos, 1);
    pos += 1;

    String encryptInfo = AsciiCodec.decodeToString(buf, pos, 39);
    pos += 39;

    // Everything from byte 51 to the end is ciphertext; after decryption buf and pos refer to the
    // plaintext only, so every later offset counts from its first byte.
    byte[] encryptedBody = dataMigration(buf, pos, buf.length);
    buf = messageCalculator.calcMessage(encryptedBody);
    pos = 0;

    // get iso type.
    String msgType = BcdCodec.decodeToString(buf, pos, 4);
    pos += 2;

    // Unlike parseMessage, the message here also records the encryption flag and info.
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

    // Same walk as in parseMessage, except that a flagged field missing from the guide ends the
    // parse with an error.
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

        // When field 64 is reached, pos sits at the start of its body (with the default guide it
        // is fixed, so there is no prefix), and result gets a copy of every plaintext byte before
        // it: type, bitmap and all earlier fields. With pos at 40, result holds plaintext bytes 0
        // to 39.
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

  /**
   * Copies buf[start, end) into a new array of end - start bytes; start 51 and end 60 give 9
   * bytes. A null buffer or a bad range (negative, or start after end) returns buf itself rather
   * than a copy, and an end past buf.length ends in an ArrayIndexOutOfBoundsException.
   */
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

  /**
   * Copies origin[i] to target[i] for each i in [start, end), keeping the same index on both
   * sides, so both arrays must be at least end long. Null arrays, a negative start or a reversed
   * range are ignored without error.
   */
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
