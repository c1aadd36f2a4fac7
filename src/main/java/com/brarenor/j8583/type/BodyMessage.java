/*
 * Holds a serialized message body and its length string, both set once in the constructor and
 * returned as stored by the getters.
 */
package com.brarenor.j8583.type;

/**
 * 待加密的报文体：消息类型、位图和各域，及其四位长度
 */
public class BodyMessage {

    private String length;
    private byte[] messageBody;

    public BodyMessage(String length, byte[] messageBody) {
        this.length = length;
        this.messageBody = messageBody;
    }

    public String getLength() {
        return length;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }
}
