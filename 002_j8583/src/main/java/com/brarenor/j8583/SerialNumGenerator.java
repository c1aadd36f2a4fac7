package com.brarenor.j8583;

public interface SerialNumGenerator {

    String getSerialNum();

    String getBatchNum();

    void setSerialNum(String seq);

    void setBatchNum(String batchNum);
}
