/*
 * Declares a transaction API whose operations take maps of string parameters. Management calls
 * such as key download, sign-in, status upload and parameter download return a SocketResponse and
 * never take a listener. Card and scan-code transactions each take a TransactionApiListener and
 * return a RecordMessage, an IsoMessage or nothing. validateMac stands apart: it checks raw
 * response bytes against a key string and returns a boolean.
 */
package com.brarenor.j8583;

import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.RecordMessage;
import com.brarenor.j8583.type.SocketResponse;

import java.util.Map;

public interface SdkTransactionApi {


    /**
     * Takes no parameter map, like startUseTMK and posParameterExchange, so any input it needs has
     * to come from the implementation's own state.
     */
    SocketResponse downloadRSA();

    SocketResponse downloadTMK(Map<String,String> param);

    SocketResponse startUseTMK();

    SocketResponse signIn(Map<String,String> param);

    SocketResponse signOff(Map<String,String> param);

    RecordMessage sale(Map<String,String> param, TransactionApiListener listener);

    RecordMessage preAuth(Map<String,String> param,TransactionApiListener listener);

    RecordMessage preAuthComplete(Map<String,String> param, TransactionApiListener listener);

    RecordMessage saleCancel(Map<String,String> param,TransactionApiListener listener);

    IsoMessage refund(Map<String,String> param,TransactionApiListener listener);

    RecordMessage preAuthCompleteCancel(Map<String,String> param,TransactionApiListener listener);

    RecordMessage preAuthCancel(Map<String,String> param,TransactionApiListener listener);

    IsoMessage mDCCTransferEDC(Map<String,String> param,TransactionApiListener listener);

    /**
     * Returns void, so the listener is the only channel this signature leaves for handing a result
     * back.
     */
    void mBatchClear(Map<String,String> param,TransactionApiListener listener);

    RecordMessage sCanCodeOrder(Map<String, String> param,TransactionApiListener listener);

    RecordMessage sCanCodeOrderCancel(Map<String,String> param,TransactionApiListener listener);

    RecordMessage sCanCodeOrderRevoke(Map<String,String> param,TransactionApiListener listener);

    RecordMessage sOrderQuery(Map<String,String> param,TransactionApiListener listener);

    SocketResponse uPLoadPosStatus(Map<String, String> map);

    SocketResponse mIcCardDownloaderOver(Map<String, String> map);

    SocketResponse mSendPosParamterParameter(Map<String, String> map);

    SocketResponse mSendPosPublicKeyParameter(Map<String, String> map);

    SocketResponse getParameterIndexList(Map<String, String> param);

    SocketResponse completeDownloadParameters(Map<String,String> param);

    SocketResponse getAID(Map<String,String> param);

    SocketResponse getICPublicKey(Map<String,String> param);

    boolean validateMac(byte[] response, String mackey);

    RecordMessage sCanCodeOrderRefund(Map<String, String> param,TransactionApiListener listener);

    IsoMessage checkBalance(Map<String,String> param,TransactionApiListener listener);

    /**
     * Overloaded with the next declaration: a call that passes a listener resolves to this
     * IsoMessage form, and the one-argument call resolves to the SocketResponse form.
     */
    IsoMessage elecSignUpper(Map<String,String> param,TransactionApiListener listener);
    SocketResponse elecSignUpper(Map<String,String> param);

    SocketResponse partOfElecSignUpper(Map<String,String> param);

    IsoMessage tips(Map<String, String> param,TransactionApiListener listener);

    IsoMessage tipsCancels(Map<String, String> param,TransactionApiListener listener);

    SocketResponse posParameterExchange();

}
