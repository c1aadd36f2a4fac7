/*
 * Writes the clear header that comes before an encrypted body. The flag is hex-decoded to bytes,
 * and the merchant id, terminal id, length and reserved text are each converted with
 * AsciiCodec.string2Bytes.
 */
package com.brarenor.j8583.type;

import com.brarenor.j8583.util.AsciiCodec;
import com.brarenor.j8583.util.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 加密报文头：加密标志、商户号(42域)、终端号(41域)、报文体长度、保留域，共40字节
 */
public class EncryOptions implements Serializable {

    private String encryptFlag;
    private String terminalId;
    private String merchantId;
    private String length;
    private String reserved;

    public EncryOptions(String encryptFlag, String terminalId, String merchantId, String length, String reserved) {
        this.encryptFlag = encryptFlag;
        this.terminalId = terminalId;
        this.merchantId = merchantId;
        this.length = length;
        this.reserved = reserved;
    }

    /**
     * Appends to the caller's stream instead of returning bytes. In EncryptedMessageTest the
     * expected header is E6, then 15, 8, 4 and 12 bytes, which makes the 40 bytes.
     */
    public void getBytes(ByteArrayOutputStream bout) {
        byte[] flag = HexCodec.hexDecode(encryptFlag);
        bout.write(flag, 0, flag.length);
        // Merchant id is written before terminal id, the reverse of the constructor's parameter
        // order.
        for (String value : new String[] {merchantId, terminalId, length, reserved}) {
            byte[] bytes = AsciiCodec.string2Bytes(value);
            bout.write(bytes, 0, bytes.length);
        }
    }
}
