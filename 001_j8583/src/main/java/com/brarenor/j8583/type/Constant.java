package com.brarenor.j8583.type;

public class Constant {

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
    public final static String TAG_DF02 = "DF02";
    public final static String TAG_DF04 = "DF04";
    public final static String TAG_DF23 = "DF23";
    public final static String TAG_DF24 = "DF24";
    public final static String TAG_DF21 = "DF21";
    public final static String TAG_DF22 = "DF22";
    public final static String TAG_9F06 = "9F06";
    public final static String TAG_9F22 = "9F22";
    public final static String TAG_DF06 = "DF06";
    public final static String TAG_DF07 = "DF07";
    public final static String TAG_DF03 = "DF03";


    public static final String F2_CARD_NUM = "F2_CARD_NUM";
    public static final String F4_AMOUNT = "F4_AMOUNT";
    public static final String F3_PROCESSING_CODE = "F3_PROCESSING_CODE";
    public static final String F35_TRACK2 = "F35_TRACK2";
    public static final String F11_SERIAL_NUM = "F11_SERIAL_NUM";

    public static final String F14_EXPIRATION_DATE = "F14_EXPIRATION_DATE";
    public static final String F52_PIN = "F52_PIN";

    public static final String F37_REF_ID = "F37_REF_ID";
    public static final String F61_1_BATCH_NO = "F61_1_BATCH_NO";
    public static final String F61_2_SERIAL_NO = "F61_2_SERIAL_NO";
    public static final String F61_3_TRADE_DATE = "F61_3_TRADE_DATE";

    public static final String F39_RESP_CODE = "F39_RESP_CODE";
    public static final String F3_TRADE_PROCESS_CODE = "F3_TRADE_PROCESS_CODE";
    public static final String F22_POS_INPUT_STYLE = "F22_POS_INPUT_STYLE";
    public static final String F25_POS_COND_CODE = "F25_POS_COND_CODE";
    public static final String F37_RET_REF_NUM = "F37_RET_REF_NUM";

    public static final String F38_AUTH_CODE = "F38_AUTH_CODE";
    public static final String F39_AUTH_CODE = "F39_AUTH_CODE";
    public static final String F6_CUT_AMOUNT = "F6_CUT_AMOUNT";
    public static final String F63_1_OPER_CODE = "F63_1_OPER_CODE";
    public static final String F23_CARD_SERIAL = "F23_CARD_SERIAL";
    public static final String F48_ADDIO_DATA = "F48_ADDIO_DATA";
    public static final String F60_1_ORIGINAL_LOTNUM = "F60_1_ORIGINAL_LOTNUM";
    public static final String F60_2_ORIGINAL_POS_SERIAL_NUM = "F60_2_ORIGINAL_POS_SERIAL_NUM";
    public static final String F60_2_BATCH_NO = "F60_2_BATCH_NO";
    public static final String F49_TRANSACTION_CURRENCY_CODE = "F49_TRANSACTION_CURRENCY_CODE";
    public static final String F51_CARDHOLDER_CURRENCY_CODE = "F51_CARDHOLDER_CURRENCY_CODE";
    public static final String F62_TERMINAL_STATUS = "F62_TERMINAL_STATUS";

    public static final String F15_CLEAR_DATA = "F15_clear_data";

    public static final String F55_ELECTRONIZE_ENTRY_SLIP = "F55_electronics_entry_slip";

    public static final String F60_3_NETWORK_MANAGE_CODE = "F60_3_NETWORK_MANAGE_CODE";
    public static final String F60_4_TERMINAL_READ_ABILITY = "F60_4_TERMINAL_READ_ABILITY";

    public static final String TAG_DF05 = "DF05";

    public static final String F4_TRADE_MONEY = "F4_TRADE_MONEY";

    public static final String F60_1_BATCH_NO = "F60_1_BATCH_NO";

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
    public static final String Tag_9F35 = "Tag_9F35";
    public static final String TAG_9F1E = "TAG_9F1E";
    public static final String TAG_84 = "TAG_84";
    public static final String TAG_9F09 = "TAG_9F09";
    public static final String TAG_9F41 = "TAG_9F41";

    public static final String F55_IC_CARD = "F55_IC_CARD";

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
