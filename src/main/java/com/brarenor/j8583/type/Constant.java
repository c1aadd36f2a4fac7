/*
 * Collects shared string constants in three styles. One group stores bare tag text such as DF01,
 * and a second stores values that repeat the constant name, TAG_ prefix included. The field-named
 * group mostly stores each constant's own name as its value, though a few values differ from their
 * names in case or wording. Because the styles differ, code comparing against these strings has to
 * use the constant itself rather than rebuild the text from the name.
 */
package com.brarenor.j8583.type;

/**
 * All members are public static final String literals, so they are compile-time constants inlined
 * into the classes that use them, and changing a value means recompiling those classes.
 */
public class Constant {

    /**
     * Each constant in this run holds only its tag text with no TAG_ prefix, unlike the TAG_9F26
     * group further down.
     */
    public final static String TAG_DF01 = "DF01";
    public final static String TAG_9F08 = "9F08";
    public final static String TAG_DF11 = "DF11";
    public final static String TAG_DF12 = "DF12";
    public final static String TAG_DF13 = "DF13";
    public final static String TAG_9F1B = "9F1B";
    public final static String TAG_DF15 = "DF15";
    public final static String TAG_DF16 = "DF16";
    public final static String TAG_DF17 = "DF17";
    public final static String TAG_DF14 = "DF14";
    public final static String TAG_DF18 = "DF18";
    public static final String TAG_DF02 = "DF02";
    public static final String TAG_DF04 = "DF04";
    public static final String TAG_DF23 = "DF23";
    public static final String TAG_DF24 = "DF24";
    public static final String TAG_DF21 = "DF21";
    public static final String TAG_DF22= "DF22";
    public static final String TAG_9F06 = "9F06";
    public static final String TAG_9F22 = "9F22";
    public static final String TAG_DF06 = "DF06";
    public static final String TAG_DF07 = "DF07";
    public static final String TAG_DF03 = "DF03";

     /**
     * 卡号
     */
    public static final String F2_CARD_NUM = "F2_CARD_NUM";

    /**
     * 交易金额
     */
    public static final String F4_AMOUNT = "F4_AMOUNT";

    /**
     * 交易处理代码
     */
    public static final String F3_PROCESSING_CODE = "F3_PROCESSING_CODE";

    /**
     * 二磁道数据
     */
    public static final String F35_TRACK2 = "F35_TRACK2";

    /**
     * 终端流水号
     */
    public static final String F11_SERIAL_NUM = "F11_SERIAL_NUM";

    /**
     * 卡有效期
     */
    public static final String F14_EXPIRATION_DATE = "F14_EXPIRATION_DATE";

    /**
     * 个人识别信息
     */
    public static final String F52_PIN = "F52_PIN";

    /**
     * 检索参考号
     */
    public static final String F37_REF_ID = "F37_REF_ID";

    /**
     * 【交易结束】批次号
     */
    public static final String F61_1_BATCH_NO = "F61_1_BATCH_NO";

    /**
     * 【交易结束】冲正流水号
     */
    public static final String F61_2_SERIAL_NO = "F61_2_SERIAL_NO";

    /**
     * 【交易结束】交易日期
     */
    public static final String F61_3_TRADE_DATE = "F61_3_TRADE_DATE";

    /**
     * 【交易返回报文】响应代码
     */
    public static final String F39_RESP_CODE = "F39_RESP_CODE";

    /**
     * 【交易返回报文】交易处理码
     */
    public static final String F3_TRADE_PROCESS_CODE = "F3_TRADE_PROCESS_CODE";

    /**
     * pos输入方式
     */
    public static final String F22_POS_INPUT_STYLE = "F22_POS_INPUT_STYLE";

    /**
     * pos条件码
     */
    public static final String F25_POS_COND_CODE = "F25_POS_COND_CODE";

    /**
     * 检索参考号
     */
    public static final String F37_RET_REF_NUM = "F37_RET_REF_NUM";

    /**
     * 授权号
     */
    public static final String F38_AUTH_CODE = "F38_AUTH_CODE";

    /**
     * 应答码
     */
    public static final String F39_AUTH_CODE = "F39_AUTH_CODE";

    /**
     * 扣账币种对应的金额
     */
    public static final String F6_CUT_AMOUNT = "F6_CUT_AMOUNT";

    /**
     * 操作员代码+密码
     */
    public static final String F63_1_OPER_CODE = "F63_1_OPER_CODE";

    /**
     * 卡片序列号
     */
    public static final String F23_CARD_SERIAL = "F23_CARD_SERIAL";

    /**
     * 附加数据
     */
    public static final String F48_ADDIO_DATA = "F48_ADDIO_DATA";

    /**
     * 原始交易批次号
     */
    public static final String F60_1_ORIGINAL_LOTNUM = "F60_1_ORIGINAL_LOTNUM";

    /**
     * 原始交易流水号
     */
    public static final String F60_2_ORIGINAL_POS_SERIAL_NUM = "F60_2_ORIGINAL_POS_SERIAL_NUM";

    /**
     * 交易批次号
     */
    public static final String F60_2_BATCH_NO = "F60_2_BATCH_NO";

    /**
     * 交易货币
     */
    public static final String F49_TRANSACTION_CURRENCY_CODE = "F49_TRANSACTION_CURRENCY_CODE";

    /**
     * 持卡人账户货币
     */
    public static final String F51_CARDHOLDER_CURRENCY_CODE = "F51_CARDHOLDER_CURRENCY_CODE";

    /**
     * 终端状态
     */
    public static final String F62_TERMINAL_STATUS = "F62_TERMINAL_STATUS";

    /**
     * 清算数据
     */
    public static final String F15_CLEAR_DATA = "F15_clear_data";

    /**
     * 签名
     */
    public static final String F55_ELECTRONIZE_ENTRY_SLIP = "F55_electronics_entry_slip";

    /**
     * 网络管理码
     */
    public static final String F60_3_NETWORK_MANAGE_CODE = "F60_3_NETWORK_MANAGE_CODE";

    /**
     * 终端读取能力
     */
    public static final String F60_4_TERMINAL_READ_ABILITY = "F60_4_TERMINAL_READ_ABILITY";

    /**
     * Holds bare tag text like the DF group above, not a TAG_-prefixed value.
     */
    public static final String TAG_DF05 = "DF05";

    /**
     * 交易金额
     */
    public static final String F4_TRADE_MONEY = "F4_TRADE_MONEY";

    /**
     * Its value differs from F60_2_BATCH_NO, so the two batch-number keys never match each other
     * in a string comparison.
     */
    public static final String F60_1_BATCH_NO = "F60_1_BATCH_NO";

    /**
     * From here through TAG_9F41 each value repeats the constant name with its TAG_ prefix, so it
     * never equals the bare tag text used by the DF group.
     */
    public static final String TAG_9F26 = "TAG_9F26";
    public static final String TAG_9F27 = "TAG_9F27";
    public static final String TAG_9F10 = "TAG_9F10";
    public static final String TAG_9F37 = "TAG_9F37";
    public static final String TAG_9F36 = "TAG_9F36";
    public static final String TAG_95 = "TAG_95";
    public static final String TAG_9A = "TAG_9A";
    public static final String TAG_9C = "TAG_9C";
    public static final String TAG_9F02 = "TAG_9F02";
    public static final String TAG_5F2A = "TAG_5F2A";
    public static final String TAG_82 = "TAG_82";
    public static final String TAG_9F1A = "TAG_9F1A";
    public static final String TAG_9F03 = "TAG_9F03";
    public static final String TAG_9F33 = "TAG_9F33";
    public static final String TAG_9F34 = "TAG_9F34";
    /**
     * Name and value use the mixed-case prefix Tag_, and String equality is case-sensitive, so
     * text built with an uppercase TAG_ prefix does not equal this value.
     */
    public static final String Tag_9F35 = "Tag_9F35";
    public static final String TAG_9F1E = "TAG_9F1E";
    public static final String TAG_84 = "TAG_84";
    public static final String TAG_9F09 = "TAG_9F09";
    public static final String TAG_9F41 = "TAG_9F41";
    /**
     * Value equals the name, keeping the F-prefixed style rather than the TAG_ style of the
     * constants just above.
     */
    public static final String F55_IC_CARD = "F55_IC_CARD";

    /**
     * From FF01 through C2 each value is exactly the constant's name, with no prefix.
     */
    public static final String FF01 = "FF01";
    public static final String FF03 = "FF03";
    public static final String FF04 = "FF04";
    public static final String FF05 = "FF05";
    public static final String FF06 = "FF06";
    public static final String FF07 = "FF07";
    public static final String FF0A = "FF0A";
    public static final String FF0C = "FF0C";
    public static final String FF40 = "FF40";
    public static final String C2 = "C2";

    public static final String UPLD = "UPLD";

}
