/*
 * Maps an input byte array to output bytes, and implementations define how.
 */
package com.brarenor.j8583;

public interface MessageCalculator {

    byte[] calcMessage(byte[] data);
}
