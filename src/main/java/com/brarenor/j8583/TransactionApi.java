/*
 * Declares the deprecated transaction API, in which every operation except validateMac takes a
 * TransactionApiListener named receiver, placed after the params map. Many operations that return
 * a SocketResponse in SdkTransactionApi return void here, so a migrating caller must handle a
 * returned value where this interface gives none. Return types also differ for
 * sCanCodeOrderCancel, sOrderQuery, sCanCodeOrderRefund and partOfElecSignUpper, so switching
 * interfaces is more than a rename. SdkTransactionApi also adds operations with no counterpart
 * here, such as getAID, getICPublicKey and posParameterExchange.
 */
package com.brarenor.j8583;

import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.RecordMessage;

import java.util.Map;

/**
 * Deprecated, use SdkTransactionApi instead.
 */
@Deprecated
public interface TransactionApi {

    /**
     * 下载公钥
     */
    void downloadRSA(TransactionApiListener receiver);

    /**
     * 下载TMK
     */
    void downloadTMK(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 启用TMK
     */
    void startUseTMK(TransactionApiListener receiver);

    /**
     * 签到
     */
    void signIn(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 签退
     */
    void signOff(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 消费
     */
    RecordMessage sale(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预授权交易
     */
    RecordMessage preAuth(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预授权完成
     */
    RecordMessage preAuthComplete(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 消费撤销
     */
    RecordMessage saleCancel(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 退货
     */
    IsoMessage refund(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预授权完成撤销
     */
    RecordMessage preAuthCompleteCancel(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预授权撤销
     */
    RecordMessage preAuthCancel(Map<String, String> params, TransactionApiListener receiver);


    /**
     * MDCC 转账交易
     */
    IsoMessage mDCCTransferEDC(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 批清算(结算)
     */
    void mBatchClear(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预下单
     */
    RecordMessage sCanCodeOrder(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预下单撤销
     */
    IsoMessage sCanCodeOrderCancel(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 预下单关闭订单
     */
    RecordMessage sCanCodeOrderRevoke(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 订单查询
     */
    void sOrderQuery(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 上传POS状态
     */
    void uPLoadPosStatus(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 上传IC卡下载结果
     */
    void mIcCardDownloaderOver(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 发送POS下载的参数
     */
    void mSendPosParamterParameter(Map<String, String> params, TransactionApiListener receiver);


    /**
     * 发送POS下载的公钥
     */
    void mSendPosPublicKeyParameter(Map<String, String> params, TransactionApiListener receiver);

    /**
     * The only method here without a receiver, it answers directly with a boolean and has the same
     * signature SdkTransactionApi declares.
     */
    boolean validateMac(byte[] response, String mackey);

    /**
     * 预下单退货
     */
    IsoMessage sCanCodeOrderRefund(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 查余额
     */
    IsoMessage checkBalance(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 电子签名上送
     */
    IsoMessage elecSignUpper(Map<String, String> params, TransactionApiListener receiver);
    /**
     * 部分电子签名上送
     */
    IsoMessage partOfElecSignUpper(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 消费追加小费
     */
    IsoMessage tips(Map<String, String> params, TransactionApiListener receiver);

    /**
     * 消费追加小费撤销
     */
    IsoMessage tipsCancels(Map<String, String> params, TransactionApiListener receiver);
}
