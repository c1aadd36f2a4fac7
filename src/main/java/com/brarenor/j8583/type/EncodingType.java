/*
 * Lists three encodings: BCD, ASCII and raw binary.
 */
package com.brarenor.j8583.type;

public enum EncodingType {
    ENCODING_TYPE_BCD,
    ENCODING_TYPE_ASCII,
    ENCODING_TYPE_BINARY
}
