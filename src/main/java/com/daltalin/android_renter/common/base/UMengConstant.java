/*
 * Collects the string event keys for usage statistics in one block of static final fields, marked
 * off by start and end banners. The keys are grouped by screen or flow: registration, searching
 * and browsing rentals, utility bills, and house tax. Each value is a camelCase string that
 * mirrors its constant's name, and keys ending in OK, Code or Pick mark the outcome and choice
 * steps within a flow. The class has no methods, so any code that reports an event passes one of
 * these strings, and a renamed value counts as a different event from then on.
 */
package com.daltalin.android_renter.common.base;

public class UMengConstant {
    /*******************友盟统计相关开始********************/
    /**注册界面*/
    public static final String REGISTERROLE = "registerRole";
    public static final String UMENG = "umeng";
    public static final String REGISTER = "register";
    public static final String AUTHENROLE = "authenRole";
    public static final String QUICKREGISTER = "quickRegister";
    public static final String AUTHEN = "authen";
    public static final String WANTTORENTPAGE = "wantToRentPage";
    public static final String COMPLETEGROUPPAGE = "completeGroupPage";
    public static final String HOUSEDETAILPAGE = "houseDetailPage";
    public static final String OTHERHOUSESPAGE = "otherHousesPage";
    public static final String COMPLETEGROUPDIALOG = "completeGroupDialog";
    public static final String COMPLETEGROUPOK = "completeGroupOK";
    public static final String CHANGERENTPHONEOK = "changeRentPhoneOK";
    public static final String CHOOSERENTHOUSEOK = "chooseRentHouseOK";
    public static final String REFERENCEPRICE = "referencePrice";
    public static final String RENTBYMODE = "rentByMode";
    public static final String RENTBYREGION = "rentByRegion";
    public static final String RENTBYKEYWORD = "rentByKeyword";
    public static final String RENTBYROOM = "rentByRoom";
    public static final String RENTBYRENT = "rentByRent";
    public static final String RENTBYORDER = "rentByOrder";
    public static final String UTILBILLFILL = "utilBillFill";
    public static final String UTILBILLPAYOK = "utilBillPayOK";
    public static final String UTILBILLPAYCODE = "utilBillPayCode";
    public static final String UTILPAYCARDPICK = "utilPayCardPick";
    public static final String UTILBILLCREATE = "utilBillCreate";


    /**
     * The house-tax keys repeat the utility-bill pattern step by step: Fill, PayOK, PayCode,
     * PayCardPick and Create. This keeps the two payment flows comparable step for step.
     */
    public static final String HOUSETAXFILL = "houseTaxFill";
    public static final String HOUSETAXPAYOK = "houseTaxPayOK";
    public static final String HOUSETAXPAYCODE = "houseTaxPayCode";
    public static final String HOUSETAXPAYCARDPICK = "houseTaxPayCardPick";
    public static final String HOUSETAXCREATE = "houseTaxCreate";
    /*******************友盟统计相关结束********************/
}
