package com.brarenor.j8583;

import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.RecordMessage;

import java.util.Map;

public interface TransactionApi {

    void downloadRSA(TransactionApiListener listener);

    void downloadTMK(Map<String, String> map, TransactionApiListener listener);

    void startUseTMK(TransactionApiListener listener);

    void signIn(Map<String, String> map, TransactionApiListener listener);

    void signOff(Map<String, String> map, TransactionApiListener listener);

    RecordMessage sale(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuth(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthComplete(Map<String, String> map, TransactionApiListener listener);

    RecordMessage saleCancel(Map<String, String> map, TransactionApiListener listener);

    IsoMessage refund(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthCompleteCancel(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthCancel(Map<String, String> map, TransactionApiListener listener);

    IsoMessage mDCCTransferEDC(Map<String, String> map, TransactionApiListener transactionApiListener);

    void mBatchClear(Map<String, String> map, TransactionApiListener listener);

    RecordMessage sCanCodeOrder(Map<String, String> map, TransactionApiListener listener);

    IsoMessage sCanCodeOrderCancel(Map<String, String> map, TransactionApiListener listener);

    RecordMessage sCanCodeOrderRevoke(Map<String, String> map, TransactionApiListener listener);

    void sOrderQuery(Map<String, String> map, TransactionApiListener transactionApiListener);

    void uPLoadPosStatus(Map<String, String> map, TransactionApiListener transactionApiListener);

    void mIcCardDownloaderOver(Map<String, String> map, TransactionApiListener transactionApiListener);

    void mSendPosParamterParameter(Map<String, String> map, TransactionApiListener transactionApiListener);

    void mSendPosPublicKeyParameter(Map<String, String> map, TransactionApiListener transactionApiListener);

    boolean validateMac(byte[] content, String key);

    IsoMessage sCanCodeOrderRefund(Map<String, String> map, TransactionApiListener listener);

    IsoMessage checkBalance(Map<String, String> map, TransactionApiListener listener);

    IsoMessage elecSignUpper(Map<String, String> map, TransactionApiListener listener);

    IsoMessage partOfElecSignUpper(Map<String, String> map, TransactionApiListener transactionApiListener);

    IsoMessage tips(Map<String, String> map, TransactionApiListener listener);

    IsoMessage tipsCancels(Map<String, String> map, TransactionApiListener listener);

}
