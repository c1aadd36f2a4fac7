package com.brarenor.j8583;

public interface SerialNumGenerator {

    /**
     * Returns the current serial number.
     */
    String getSerialNum();

    /**
     * Sets the serial number.
     */
    void setSerialNum(String sn);

    /**
     * Batch and serial numbers are plain strings, so length and format rules rest with
     * implementations.
     */
    String getBatchNum();

    void setBatchNum(String batch);
}
