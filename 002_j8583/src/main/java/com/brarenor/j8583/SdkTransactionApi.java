package com.brarenor.j8583;

import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.RecordMessage;
import com.brarenor.j8583.type.SocketResponse;

import java.util.Map;

public interface SdkTransactionApi {

    SocketResponse downloadRSA();

    SocketResponse downloadTMK(Map<String, String> map);

    SocketResponse startUseTMK();

    SocketResponse signIn(Map<String, String> map);

    SocketResponse signOff(Map<String, String> map);

    RecordMessage sale(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuth(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthComplete(Map<String, String> map, TransactionApiListener listener);

    RecordMessage saleCancel(Map<String, String> map, TransactionApiListener listener);

    IsoMessage refund(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthCompleteCancel(Map<String, String> map, TransactionApiListener listener);

    RecordMessage preAuthCancel(Map<String, String> map, TransactionApiListener listener);

    IsoMessage mDCCTransferEDC(Map<String, String> map, TransactionApiListener listener);

    void mBatchClear(Map<String, String> map, TransactionApiListener listener);

    RecordMessage sCanCodeOrder(Map<String, String> map, TransactionApiListener listener);

    IsoMessage sCanCodeOrderCancel(Map<String, String> map, TransactionApiListener listener);

    RecordMessage sCanCodeOrderRevoke(Map<String, String> map, TransactionApiListener listener);

    void sOrderQuery(Map<String, String> map, TransactionApiListener listener);

    SocketResponse uPLoadPosStatus(Map<String, String> map);

    SocketResponse mIcCardDownloaderOver(Map<String, String> map);

    SocketResponse mSendPosParamterParameter(Map<String, String> map);

    SocketResponse mSendPosPublicKeyParameter(Map<String, String> map);

    boolean validateMac(byte[] content, String key);

    IsoMessage sCanCodeOrderRefund(Map<String, String> map, TransactionApiListener listener);

    IsoMessage checkBalance(Map<String, String> map, TransactionApiListener listener);

    IsoMessage elecSignUpper(Map<String, String> map, TransactionApiListener listener);

    SocketResponse elecSignUpper(Map<String, String> map);

    SocketResponse partOfElecSignUpper(Map<String, String> map);

    IsoMessage tips(Map<String, String> map, TransactionApiListener listener);

    IsoMessage tipsCancels(Map<String, String> map, TransactionApiListener listener);

}
