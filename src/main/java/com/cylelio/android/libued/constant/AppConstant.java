/*
 * Holds app-wide constants for other classes to read: string names for events, stored settings and
 * record fields, small int codes for types, events and states, and three boxed sentinel numbers.
 * The String and int fields are compile-time constants, so Java copies their values into each
 * class that uses them, and a changed value takes effect only after those classes are recompiled.
 * The Double fields are not compile-time constants and are read at run time.
 */
package com.cylelio.android.libued.constant;

public class AppConstant {

    // 广播事件
    public static final String WALLET_UPDATE_EVENT = "wallet_update_event";

    public static final String USER_NAME = "USER_NAME";
    public static final String LANGUAGE = "LANGUAGE";

    /**
     * Negative sentinel balances held as boxed Double objects. Compare them with equals or
     * doubleValue, because == between two Double objects tests identity, so a separately boxed
     * -1.0 would not match WALLET_WAITING.
     */
    public static final Double WALLET_WAITING = -1.0;
    public static final Double WALLET_MAINTAIN = -2.0;
    public static final Double WALLET_FAILURE = -3.0;
    public static final String BANK_PROP_LAST_NUM = "last_num";
    public static final String BANK_PROP_CODE = "code";
    public static final String BANK_PROP_BANK_NAME = "bank_name";
    public static final String BANK_PROP_ADDRESS = "address";
    public static final String BANK_PROP_FLAG = "flag";
    public static final String BANK_PROP_NAME = "name";
    public static final String BANK_PROP_BANKID = "bankid";
    public static final String BANK_PROP_BANK_NUM = "bank_num";

    public static final String ROLLING_MSG_COUNT = "msg_count";

    public static final String MSG_ID = "id";
    public static final String MSG_TITLE = "title";
    public static final String MSG_DATE = "date";
    public static final String MSG_CONTENT = "content";
    public static final String MSG_SEE_MARK = "see_mark";

    public static final String MGR_BANK_CARD_TYPE = "mgr_bank_card_type";

    /**
     * Read by position. Slot 0 holds no colour, and slots 1 to 4 each hold a hex colour whose
     * double-quote characters are part of the string, so the quotes travel into any text it is
     * inserted into. An index above 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] TradeStatusColors = {"","\"#51a0fe\"", "\"#fca610\"", "\"#f04343\"", "\"#0bc066\""};

    // 第一次打开应用
    public static final String FIRST_TIME_INSTAL = "first_time_instal";
    public static final String OpenTopupTime="";
    public static final String SevenLoopaccess="";
    public static final int TYPE_MONEY_MGR = 0;
    public static final int TYPE_USER_INFO = 1;
    public static final int TYPE_MSG = 2;
    public static final int TYPE_KEFU = 3;
    public static final String AMT_WAITING_TIME = "amt_waiting_time";
    public static final String QUICK_WAITING_TIME = "quick_waiting_time";
    public static final String THIRDPAY_WAITING_TIME = "thirdpay_waiting_time";
    public static final String SETTING_NOTIFY = "setting_notify";
    public static final String SETTING_SYSTEM_NOTIFY = "setting_system_notify";
    public static final String SETTING_SOUND = "setting_sound";
    public static final String SETTING_LOCK_PATTERN = "setting_lock_pattern";

    /**
     * Int event codes compared by value, separate from the string event names such as HTTP_EVENT.
     * A listener that switches on them can only tell them apart while their values differ.
     */
    public static final int EVENT_LOCKED = 1254364371;
    public static final String HTTP_EVENT = "http_event";
    public static final int EVENT_NEW_VERSION = 1000011254;
    public static final int EVENT_LOGOUT = 1343265436;
    public static final int EVENT_TOKEN_PASS = 1434653315;

    public static final String POPUP_EVENT = "popup_event";
    public static final String ERROR_EVENT = "error_event";
    public static final String MSG_NOTIFICATION_EVENT = "msg_notification_event";
    public static final String APP_EXCEPTION_EVENT = "app_exception_event";

    public static final String lastPromptAlipayKey = "lastPromptAlipay";
    public static final String lastPromptWithdrawKey = "lastPromptWithdrawKey";
    /**
     * Twelve hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000, computed in int arithmetic
     * and then widened to long. That product fits under Integer.MAX_VALUE, but a period of 25 days
     * (2,160,000,000) would overflow before widening unless one factor is written as a long
     * literal.
     */
    public static final long MoneyPromptPeriod = 12*60*60*1000;
    public static final int BACK_RESULT_CODE = 100;
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_COMBOL = "deal_history_first_item_id_combol";
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_RECHARGE = "deal_history_first_item_id_recharge";
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_DEPOSIT = "deal_history_first_item_id_deposit";
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_CHANGE = "deal_history_first_item_id_change";
    public static final String DEAL_HISTORY_FIRST_ITEM_ID_ALL = "deal_history_first_item_id_all";

    public static final int SIM_CARD_STATUS_GOOD = 1;
    public static final int SIM_CARD_STATUS_NO_CARD = 2;
    public static final int SIM_CARD_STATUS_WRONG = 3;

    public static final String DEAL_INFO = "deal_info";
    public static final String TYPE_CHOOSE_PARAM = "type_choose_param";
    public static final String TYPE_CHOOSE = "type_choose";
    public static final String PREFERENTIAL_ITEM_PIC = "pic";
    public static final String PREFERENTIAL_ITEM_INFO = "info";
    public static final String PREFERENTIAL_ITEM_TITLE = "title";
    public static final String PREFERENTIAL_ITEM_DATE = "date";
    public static final String PREFERENTIAL_ITEM_ISOPEN = "isopen";

    public static final String UEDMIDDlENURL = "UEDMIDDlENURL";
    public static final String IsOpenIntroduce = "yes";
    public static final String FORBIDDEN_AREA = "forbidden_area";
    public static final String FORBIDDEN_IP = "forbidden_ip";
}
