/*
 * Holds the app's fixed values as static final fields with no state or methods: the local database
 * name and version, the server base addresses, the names of the gateway endpoints, and the string
 * codes for roles, statuses, bill kinds, orientations and server replies. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it, and a change
 * takes effect there only once that class is rebuilt. Most codes are short zero-padded strings
 * compared by value, and the same string, such as "01", recurs across unrelated groups, so a code
 * has meaning only within its own group.
 */
package com.daltalin.android_renter.common.base;

public class AppConstant {

    public static final String DATABASE_NAME = "android_renter.db";

    public static final int DATABASE_VERSION = 46;

    public static final int runningMode = 1;

    /**
     * Forms the version segment of URL, so changing it moves every gateway call at once; with "v1"
     * the base path ends in "/gw/v1/".
     */
    public static final String SERVER_VERSION = "v1";

    /**
     * Unlike URL it carries no SERVER_VERSION segment, so changing the version leaves share
     * addresses as they are.
     */
    public static final String URL_SHARE = "https://service.renter.example/hobbit/share/";


    /**
     * Ends in a slash, and the endpoint names below start without one, so appending a name gives a
     * single separator; with URL_SIGNIN the result ends in "/gw/v1/signIn".
     */
    public static final String URL = "https://service.renter.example/hobbit/gw/" + SERVER_VERSION + "/";
    public static final String BANKLIST = "http://web.renter.example/supportBank.html";
    public static final String LEVELINFO = "http://web.renter.example/userLevel.html";
    public static final String WX_INDEX = "http://web.renter.example/wxfxIndex.html";
    public static final String USER_AGREEMENT_URL = "http://web.renter.example/agreement.html";
    public static final String IMAGE_URL = "https://service.renter.example/";
    /**
     * Is relative to the host root and already repeats the leading segment that URL holds after
     * the host, so it pairs with IMAGE_URL, which ends in a slash, and not with URL, where the
     * segment would appear twice.
     */
    public static final String URL_UPLOAD_FILE = "hobbit/images/uploadResource";

    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    //租房等级限制
    public final static int RENTER_VIP_LEVEL = 40;

    /**
     * Each value is a path name used exactly as written, and a constant's name does not always
     * match its value: URL_EDIT_HOUSE holds "modifyHouse" and URL_DELETE_HOUSE holds
     * "removeHouse". Always look up the value, not the name, when matching a server path.
     */
    public static final String URL_SIGNIN = "signIn";
    public static final String URL_COMPUTE_FEE = "computeFee";
    public static final String URL_REPORT = "report";
    public static final String URL_LIST_MYRENTAL = "listMyRentals";
    public static final String URL_SIGNUP = "signUp";
    public static final String URL_VERIFY_MOBILE = "verifyMobile";
    public static final String URL_APPLYVALCODE = "applyValcode";
    public static final String URL_SIGNOUT = "signOut";
    public static final String URL_CHECKAPPVERSION = "checkAppVersion";
    public static final String URL_LISTRENTALS = "listRentals";
    public static final String URL_LISTOTHERRENTALS = "listOtherRentals";
    public static final String URL_CITY_LIST = "listCity";
    public static final String URL_SETPAYPWD = "setPayPwd";
    public static final String URL_ISPAYPWDSET = "isPayPwdSet";
    public static final String URL_MODIFYPAYPWD = "modifyPayPwd";
    public static final String URL_VERIFYPAYPWD = "verifyPayPwd";
    public static final String URL_MODIFYPWD = "modifyPwd";
    public static final String URL_ADDPAYCARD = "addPayCard";
    public static final String URL_MODIFYCONTACTS = "modifyContacts";
    public static final String URL_ADDCONTACTS = "addContacts";
    public static final String URL_REMOVECONTACTS = "removeContacts";
    public static final String URL_LISTCONTACTS = "listContacts";
    public static final String URL_LISTPAYCARD = "listPayCard";
    public static final String URL_REMOVEPAYCARD = "removePayCard";
    public static final String URL_LISTFAVORS = "listFavors";
    public static final String URL_ADDFAVOR = "addFavor";
    public static final String URL_REMOVEFAVOR = "removeFavor";
    public static final String URL_ADD_UTILITY_BILL_CLASS = "addUtilityBillClass";
    public static final String URL_GET_UTILITY_BILL = "getUtilityBill";
    public static final String URL_MODIFY_UTILITY_BILL_CLASS = "modifyUtilityBillClass";
    public static final String URL_REMOVE_UTILITY_BILL_CLASS = "removeUtilityBillClass";
    public static final String URL_ADD_CUSTOM_BILL_CLASS = "addCustomBillClass";
    public static final String URL_GET_PAYING_CUSTOMER_BILL = "getPayingCustomBillForClass";
    public static final String URL_MODIFY_CUSTOM_BILL_CLASS = "modifyCustomBillClass";
    public static final String URL_REMOVE_CUSTOMER_BILL_CLASS = "removeCustomBillClass";
    public static final String URL_ADDFEEDBACK = "addFeedback";
    public static final String URL_LISTBILL = "listBill";
    public static final String URL_ADDRECEIVECARD = "addReceiveCard";
    public static final String URL_LISTRECEIVECARD = "listReceiveCard";
    public static final String URL_EDIT_HOUSE = "modifyHouse";
    public static final String URL_ADD_HOUSE = "addHouse";
    public static final String URL_LATEST_BILL_GROUP = "getLatestNBillGroup";
    public static final String URL_LIST_NEARBY_COMMUNITY = "listNearbyCommunity";
    public static final String URL_LIST_TALLY_MSG = "listTallyMsgByPage";
    public static final String URL_ADD_TALLY_RECORD = "addTallyRecord";
    public static final String URL_ADD_TALLY_MSG = "addTallyMsg";
    public static final String URL_MODIFY_TALLY_RECORD = "modifyTallyRecord";
    public static final String URL_SEARCH_COMMUNITY = "searchCommunity";
    public static final String URL_DELETE_HOUSE = "removeHouse";
    public static final String URL_GETRENTAL = "getRental";
    public static final String URL_SYNCCITYDATA = "syncCityData";
    public static final String URL_SYNCSEARCHITEM = "syncSearchItem";
    public static final String URL_NEED_SAFE_VERIFILED = "isFundSafeVerified";
    public static final String URL_VERIFY_FUN_SAVE = "verifyFundSafe";
    public static final String URL_CONFIGPUSHINFO = "configPushInfo";
    public static final String URL_GET_USERINFO = "getUserInfo";
    public static final String URL_GET_USER_HOUSE_RELATION = "getUserHouseRelationStatus";
    public static final String URL_VERIFYMOBILEFORSETRENTAL = "verifyMobileForSetRental";
    public static final String URL_LISTNOTIFICATION = "listNotification";
    public static final String URL_SETNOTIFICATIONREAD = "setNotificationRead";
    public static final String URL_LISTEVENTBYPAGE = "listEventByPage";
    public static final String URL_SYNCORG = "syncOrg";
    public static final String URL_LIST_HOUSE = "listHouse";
    public static final String URL_COLLECT = "collect";
    public static final String URL_RENTALPAGE = "rentalpage";
    public static final String URL_SETRENTAL = "setRental";
    public static final String URL_APPLYPAYSMS = "applyPaySms";
    public static final String URL_CARDBIN = "cardBin";
    public static final String URL_PAY = "pay";
    public static final String URL_PAY_TAX_ORDER = "payTaxOrder";
    public static final String URL_REPLYINVITATION = "replyInvitation";
    public static final String URL_REFRESH_RENTAL = "refreshRental";
    public static final String URL_PUBLISH_RENTAL = "publishRental";
    public static final String URL_RETREAT_RENTAL = "retreatRental";
    public static final String URL_REMOVE_RENTAL = "removeRental";
    public static final String URL_REMOVE_RECEIVER_CARD = "removeReceiveCard";
    public static final String URL_SET_TALLY_BUDGET = "setTallyBudget";
    public static final String URL_LIST_TALLY_BUDGET = "listTallyBudgetByMonth";
    public static final String URL_RESET_TALLY_BUDGET = "resetTallyBudget";
    public static final String URL_REMOVE_TALLY_RECORD = "removeTallyRecord";
    public static final String URL_ADD_CUSTOM_TALLY_CATE = "addCustomTallyCatalog";
    public static final String URL_DOWNLOAD_TALLY = "downloadTallyRecord";
    public static final String URL_DOWNLOAD_COMMON_CATETORY = "syncTallyCatalogCommon";
    public static final String URL_SYNC_TIPS = "syncTips";

    public static final String URL_DOWNLOAD_ACCOUNT_CATETORY = "syncTallyCatalog";
    public static final String URL_DOWNLOAD_MONEY_TYPE = "listTallyFundCatalog";
    /**
     * 我租房的接口
     */
    public static final String URL_IS_USER_EXISTS = "isUserExists";
    public static final String URL_LIST_HOUSE_TAX_ORDER = "listHouseTaxOrder";
    public static final String URL_REFUND_HOUSE_TAX = "refundHouseTax";
    public static final String URL_ADDHOUSETAXBILLCLASS = "addHouseTaxBillClass";
    public static final String URL_GETCOMMUNITY = "getCommunity";
    public static final String URL_REMOVE_HOUSETAX_CLASS = "removeHouseTaxBillClass";
    public static final String URL_SET_ROLE = "setRole";
    public static final String URL_CREATE_BILL_AND_ORDER = "createBillAndOrder";
    public static final String URL_LIST_BILL_CLASS_AND_BILL_GROUP = "listAllBillClassAndLatestBillGroup";
    public static final String URL_CREATEHOUSETAXBILL = "createHouseTaxBill";
    public static final String URL_GETHOUSETAXBILL = "getHouseTaxBill";
    public static final String URL_QUERY_HOUSE_TAX_BILL = "queryHouseTaxBill";
    public static final String URL_CREATE_HOUSE_TAX_ORDER = "createHouseTaxOrder";
    public static final String URL_MODIFY_HOUSE_REMARK = "modifyHouseRemark";

    /**
     * 租房用户通知
     */
    public static final String NOTICE_ADD_RENTER = "0006";
    public static final String NOTICE_MORTGAGE = "0007";
    public static final String NOTICE_PAY_RENTER = "0008";
    public static final String NOTICE_RENTER = "0009";

    /**
     * The tip codes "0001" to "0005", "0010" and "0011" and the notice codes "0006" to "0009" form
     * one four-digit series in which no value repeats, so a new code in either group should take a
     * number that is still free.
     */
    public static final String TIPS_ADD_RENTER = "0001";
    public static final String TIPS_MORTGAGE = "0002";
    public static final String TIPS_PAY_RENTER = "0003";
    public static final String TIPS_RENTER = "0004";
    public static final String TIPS_SELECT_CARD = "0005";
    public static final String TIP_CARDBIND = "0010";
    public static final String TIP_SAFE_VERIFY = "0011";

    /**
     * "0" means the password is set and "1" means it is not, so a check must compare against these
     * constants and must not treat "0" as a false flag.
     */
    public static final String PWD_SET_STATUS_SETTED = "0";
    public static final String PWD_SET_STATUS_NOT = "1";
    public static final String PWD_SET_STATUS_VALID = "2";

    public static final String RELATION_UNREGISTER = "0";
    public static final String RELATION_NOT_RENTER = "1";
    public static final String RELATION_UNCONFIRM = "2";
    /**
     * 其他
     */
    public static final String CATALOG_ELECTRICITY = "0000";
    /**
     * The catalog codes start at "0000" and reuse "0001" and "0002", which are also tip codes, so
     * a catalog code and a tip code must never be compared with each other.
     */
    public static final String CATALOG_WATER = "0001";
    public static final String CATALOG_GAS = "0002";

    public final static String DECORATION_lVL1 = "01";
    public final static String DECORATION_lVL2 = "02";
    public final static String DECORATION_lVL3 = "03";
    public final static String DECORATION_lVL4 = "04";

    public final static String ROLE_LANDLORD = "01";
    public final static String ROLE_PRIMARY = "02";
    public final static String ROLE_RENTER = "03";

    public final static String BILL_TYPE_RENTER = "01";
    public final static String BILL_TYPE_MORTGAGE = "02";
    /**
     * These are one-digit codes, unlike the two-digit BILL_TYPE_RENTER and BILL_TYPE_MORTGAGE, so
     * "2" and "02" are different strings and never equal under equals.
     */
    public final static String BILL_TYPE_SERIAL_CODE = "2";
    public final static String BILL_TYPE_BILL_NO = "3";

    public final static String CARD_TYPE_DEBIT = "01";
    public final static String CARD_TYPE_CREDIT = "02";
    public final static String CARD_TYPE_ZHUN_CREDIT = "03";

    //缴费清单的状态
    public final static String BILL_STATUS_UNPAYED = "00";
    /**
     * Together with the unpaid code "00", these codes rise from "00" to "03" through unpaid,
     * paying, paid and expired; since the strings all have the same length, string order matches
     * that sequence.
     */
    public final static String BILL_STATUS_PAYING = "01";
    public final static String BILL_STATUS_PAYEd = "02";
    public final static String BILL_STATUS_EXPIRES = "03";
    /**
     * 我要缴费的分类
     */
    public static final String BILL_CLASS_TYPE_UTILITY = "01";
    /**
     * Bill class kinds use their own "01" to "03" series, the same strings as the ROLE_ and
     * RENTALROOM_ groups, so a class type is meaningful only when checked against these three
     * constants.
     */
    public static final String BILL_CLASS_TYPE_CUSTOMER = "02";
    public static final String BILL_CLASS_TYPE_GROUP = "03";

    //出租房间类型
    public final static String RENTALROOM_MAIN = "01";
    public final static String RENTALROOM_SUB = "02";
    public final static String RENTALROOM_BED = "03";
    public final static String RENTALROOM_SEP = "04";//单间

    public final static String RENTALTYPE_FULL = "01";
    public final static String RENTALTYPE_JOIN = "02";

    //收藏类型
    public final static String COLLECT_TYPE_PLAY = "00";
    /**
     * Collect types count from "00", while most other two-digit groups here start at "01".
     */
    public final static String COLLECT_TYPE_SHARE = "01";
    public final static String COLLECT_TYPE_DOWN = "02";

    /**
     * Ten two-digit codes run from "01" to "10"; the zero padding keeps them the same length, so
     * string order matches numeric order. The last two stand for opposite pairs of directions
     * rather than for a single direction.
     */
    public final static String ORIENTATION_E = "01";//东
    public final static String ORIENTATION_SE = "02";//东南
    public final static String ORIENTATION_S = "03";//南
    public final static String ORIENTATION_SW = "04";//西南
    public final static String ORIENTATION_W = "05";//西
    public final static String ORIENTATION_NW = "06";//西北
    public final static String ORIENTATION_N = "07";//北
    public final static String ORIENTATION_NE = "08";//东北
    public final static String ORIENTATION_EW = "09";//东西
    public final static String ORIENTATION_SN = "10";//南北

    public final static String MEDIA_TYPE_PICTURE = "01";
    public final static String MEDIA_TYPE_VOICE = "02";
    public final static String MEDIA_TYPE_VIDIO = "03";

    /**
     * These codes are not listed in numeric order: WRITING "03" sits between UNPAYING "01" and
     * PAYED "02". The series also jumps from "04" to "07", and no constant here maps "05" or "06",
     * so test each status against its named constant rather than by a numeric range.
     */
    public static final String HOUSE_TAX_BILLS_STATUS_UNPAYED = "00";
    public static final String HOUSE_TAX_BILLS_STATUS_UNPAYING = "01";
    public static final String HOUSE_TAX_BILLS_STATUS_WRITING = "03";
    public static final String HOUSE_TAX_BILLS_STATUS_PAYED = "02";
    public static final String HOUSE_TAX_BILLS_STATUS_WRITED = "04";
    public static final String HOUSE_TAX_BILLS_STATUS_REFUNDING = "07";
    public static final String HOUSE_TAX_BILLS_STATUS_REFUNDED = "08";

    public static final String ACCOUNTS_TYPE_IN = "01";
    public static final String ACCOUNTS_TYPE_OUT = "02";

    //服务器返回码
    public static final String RESULT_CODE_STRING = "returnCode";
    /**
     * RESULT_CODE_STRING and RESULT_MSG_STRING are the key names to read from a reply, while the
     * values that follow are what the code key may hold: "000" is success, and "122", "121" and
     * "998" are three distinct codes other than success.
     */
    public static final String RESULT_MSG_STRING = "returnMsg";
    public static final String RESULT_CODE_SUCCESS = "000";
    public static final String RESULT_CODE_TOKEN = "122";
    public static final String RESULT_CODE_EXPIRE = "121";
    public static final String RESULT_CODE_SERVER_MTN = "998";
    //XML 文档声明头
    public final static String XMLSIGN = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * Holds the same 20 as RENT_HOUSE_PAGE_COUNT, but as a String; the two are separate literals,
     * so changing one leaves the other at 20.
     */
    public static final String pageCount = "20";
    //首页分页加载的每页数量
    public static final int RENT_HOUSE_PAGE_COUNT = 20;
    //上拉刷新时，参与计算的距离
    public static final int SLIDE_DISTANCE = 50;


}
