/*
 * Turns a byte array into MAC bytes, and implementations choose the algorithm.
 */
package com.brarenor.j8583;

public interface MacCalculator {

    byte[] calcMac(byte[] data);
}
