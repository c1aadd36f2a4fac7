/*
 * Pairs a parsed message with the bytes its MAC is checked against; parseEncrypMessage returns
 * this pair.
 */
package com.brarenor.j8583.type;

/**
 * 解析加密报文的结果：报文，及64域之前用于校验MAC的字节
 */
public class ParseElement {

    private byte[] mab;
    private IsoMessage message;

    public ParseElement(byte[] mab, IsoMessage message) {
        this.mab = mab;
        this.message = message;
    }

    public byte[] getMab() {
        return mab;
    }

    public IsoMessage getMessage() {
        return message;
    }
}
