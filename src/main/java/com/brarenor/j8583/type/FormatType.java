/*
 * Lists a fixed-length format and three variable formats with two-, three- or four-digit length
 * prefixes.
 */
package com.brarenor.j8583.type;

public enum FormatType {
    FORMAT_TYPE_FIXED,
    FORMAT_TYPE_LLVAR,
    FORMAT_TYPE_LLLVAR,
    FORMAT_TYPE_LLLLVAR
}
