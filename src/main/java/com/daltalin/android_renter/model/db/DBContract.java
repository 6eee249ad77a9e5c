/*
 * Holds the table and column names of the app's local SQLite database as compile-time string
 * constants, one nested class per table, so that code building SQL can refer to names through
 * constants instead of repeating literals. Each nested class carries its table's TABLE_NAME plus
 * one constant per column, and through BaseColumns it also inherits the _ID and _COUNT names. No
 * column types, keys or constraints are defined here. Only the string values reach the database,
 * so renaming a constant is harmless but changing a value changes the name every query uses, and
 * tables already created under the old name will no longer match.
 */
package com.daltalin.android_renter.model.db;

import android.provider.BaseColumns;

/**
 * Every member is a static constant, so callers reach names as DBContract.HOUSE_COLUMNS.TABLE_NAME
 * and no instance is ever needed.
 */
public class DBContract {
	/**
	 * The constructor does nothing, and an instance gives access to nothing beyond the static
	 * members.
	 */
	public DBContract() {
	}

	/**
	 * Like every nested class here, this inherits BaseColumns._ID ("_id") and _COUNT ("_count");
	 * implementing the interface adds nothing to the schema, so _ID names a real column only if
	 * the table's create statement declares one.
	 */
	public static class RECEIVE_CARD_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_receive_card";
		public final static String COLUMNS_CARD_ID = "card_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		public final static String COLUMNS_BANK_NAME = "bank_name";
		public final static String COLUMNS_BANK_CODE = "bank_code";
		public final static String COLUMNS_CARD_TYPE = "card_type";
		public final static String COLUMNS_CARD_NO = "card_no";
		public final static String COLUMNS_CARD_USERNAME = "card_username";
		public final static String COLUMNS_IS_SHOW = "is_show";
		/**
		 * The strings here are updTIme and addTime, camel case with no underscore, while most
		 * tables in this file use upd_time and add_time; SQLite ignores case in column names, but
		 * the missing underscore means one time-column name cannot serve every table.
		 */
		public final static String COLUMNS_UPD_TIME = "updTIme";
		public final static String COLUMNS_ADD_TIME = "addTime";
	}

	/**
	 * Shares class_id, house_id, owner_id, org_id, org_name and the payer columns with other
	 * tables in this file, so any join across them must qualify each column with its TABLE_NAME or
	 * SQLite rejects the query as ambiguous.
	 */
	public static class UTILITY_BILL_CLASS_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_utility_bill_class";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		public final static String COLUMNS_CATALOG = "catalog";
		public final static String COLUMNS_ORG_ID = "org_id";
		public final static String COLUMNS_ORG_NAME = "org_name";
		public final static String COLUMNS_BILL_NO = "bill_no";
		public final static String COLUMNS_PAY_DAY = "pay_day";
		public final static String COLUMNS_IS_DEL = "is_del";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_PAYER_ID = "payer_id";
		public final static String COLUMNS_PAYER_NICKNAME = "payer_nickname";
		public final static String COLUMNS_PAYER_MOBILE = "payer_mobile";
		public final static String COLUMNS_QUERY_TYPE = "query_type";
	}

	/**
	 * Carries its own copy of the payer and receiving-card fields as plain columns, so a row keeps
	 * whatever values were written into it, independent of later changes to t_receive_card.
	 */
	public static class CUSTOMER_BILL_CLASS_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_customer_bill_class";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		public final static String COLUMNS_BILL_TYPE = "bill_type";
		public final static String COLUMNS_NEXT_DAY = "next_day";
		public final static String COLUMNS_BEGIN_DAY = "begin_day";
		public final static String COLUMNS_PAY_CYCLE = "pay_cycle";
		public final static String COLUMNS_IS_CYCLED = "is_cycled";
		public final static String COLUMNS_NEED_GROUP = "need_group";
		public final static String COLUMNS_BILL_AMT = "bill_amt";
		public final static String COLUMNS_IS_DEL = "is_del";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_PAYER_ID = "payer_id";
		public final static String COLUMNS_PAYER_NICKNAME = "payer_nickname";
		public final static String COLUMNS_PAYER_MOBILE = "payer_mobile";
		public final static String COLUMNS_PAYER_LEVEL = "payer_level";
		public final static String COLUMNS_RECEIVE_CARD_NO = "receive_card_no";
		public final static String COLUMNS_RECEIVE_CARD_TYPE = "receive_card_type";
		public final static String COLUMNS_RECEIVE_CARD_USERNAME = "receive_card_username";
		/**
		 * Bank columns here are receiver_bank_code and receiver_bank_name, while t_bill_group
		 * spells its pair receiver_card_bank and receiver_card_bank_name and t_receive_card uses
		 * bank_code and bank_name; moving card details between these tables has to map each name
		 * instead of reusing one constant.
		 */
		public final static String COLUMNS_RECEIVER_BANK_CODE = "receiver_bank_code";
		public final static String COLUMNS_RECEIVER_BANK_NAME = "receiver_bank_name";

	}

	/**
	 * Uses both bill_group_id and class_id, and class_id is also the string used by the two bill
	 * class tables, t_bill_history and t_notify, so a join on it needs table-qualified names.
	 */
	public static class BILL_GROUP_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_bill_group";
		public final static String COLUMNS_BILL_GROUP_ID = "bill_group_id";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		public final static String COLUMNS_BILL_AMT = "bill_amt";
		public final static String COLUMNS_IS_CLOSED = "is_closed";
		public final static String COLUMNS_BILL_TYPE = "bill_type";
		public final static String COLUMNS_PAID_TIMES = "paid_times";
		public final static String COLUMNS_PAID_AMT = "paid_amt";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_PAYER_ID = "payer_id";
		public final static String COLUMNS_RECEIVE_CARD_NO = "receive_card_no";
		public final static String COLUMNS_RECEIVE_CARD_TYPE = "receive_card_type";
		public final static String COLUMNS_RECEIVE_CARD_USERNAME = "receive_card_username";
		/**
		 * The constant names end in CARD_BANK and CARD_BANK_NAME, which differ from the
		 * RECEIVER_BANK_CODE and RECEIVER_BANK_NAME constants of the customer bill class table;
		 * look up each table's own constant before writing a column.
		 */
		public final static String COLUMNS_RECEIVER_CARD_BANK = "receiver_card_bank";
		public final static String COLUMNS_RECEIVER_CARD_BANK_NAME = "receiver_card_bank_name";
	}

	public static class BILL_HISTORY_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_bill_history";
		/**
		 * order_id and ord_id are two separate columns of this table; swapping the constants still
		 * names a valid column, so a mix-up reads or writes the wrong field with no SQL error.
		 */
		public final static String COLUMNS_ORDERID = "order_id";
		public final static String COLUMNS_ORD_ID = "ord_id";
		public final static String COLUMNS_BILL_ID = "bill_id";
		public final static String COLUMNS_BILL_NO = "bill_no";
		public final static String COLUMNS_BILL_AMT = "bill_amt";
		public final static String COLUMNS_PAY_AMT = "pay_amt";
		public final static String COLUMNS_PAY_FEE = "pay_fee";
		public final static String COLUMNS_PAY_TX_STATUS = "pay_tx_status";
		public final static String COLUMNS_PAY_SEQ_NO = "pay_seq_no";
		public final static String COLUMNS_BILL_MONTH = "bill_month";
		public final static String COLUMNS_BILL_PROC = "bill_proc";
		public final static String COLUMNS_BILL_BARCODE = "bill_barcode";
		public final static String COLUMNS_DELIVER_TX_STATUS = "deliver_tx_status";
		public final static String COLUMNS_IS_DELIVER_NOTIFY = "is_deliver_notify";
		public final static String COLUMNS_CLEAR_BATCH_NO = "clear_batch_no";
		public final static String COLUMNS_CLEAR_SEQ_NO = "clear_seq_no";
		public final static String COLUMNS_CLEAR_TX_STATUS = "clear_tx_status";
		public final static String COLUMNS_BILL_TYPE = "bill_type";
		public final static String COLUMNS_CATALOG = "catalog";
		public final static String COLUMNS_PAYER_ID = "payer_id";
		public final static String COLUMNS_PAYER_MOBILE = "payer_mobile";
		public final static String COLUMNS_PAYER_NICKNAME = "payer_nickname";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_ORG_ID = "org_id";
		public final static String COLUMNS_ORG_NAME = "org_name";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		/**
		 * Holds pay_card_no beside receive_card_no and receive_card_username, so a history row
		 * records both card numbers as plain text at the time it was written.
		 */
		public final static String COLUMNS_PAY_CARD_NO = "pay_card_no";
		public final static String COLUMNS_RECEIVE_CARD_USERNAME = "receive_card_username";
		public final static String COLUMNS_RECEIVE_CARD_NO = "receive_card_no";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_USER_ID = "user_id";
	}

	public static class SEARCH_ITEM_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_search_item";
		public final static String COLUMNS_SEARCH_TYPE = "search_type";
		public final static String COLUMNS_ITEM_NAME = "item_name";
		public final static String COLUMNS_ITEM_PATTERN = "item_pattern";
		public final static String COLUMNS_ITEM_LENGTH = "item_length";
		public final static String COLUMNS_NEED_PWD = "need_pwd";
		public final static String COLUMNS_CATALOG_CODE = "catalog_code";
		/**
		 * The constant is COLUMNS_ORGID, without the underscore used by COLUMNS_ORG_ID in t_org,
		 * though both hold the same string org_id.
		 */
		public final static String COLUMNS_ORGID = "org_id";
	}

	/**
	 * The catalog code column here is catalog_code, the same string as in t_search_item, whereas
	 * the bill tables name their column catalog; matching rows across them has to pair these two
	 * different names.
	 */
	public static class ORG_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_org";
		public final static String COLUMNS_ORG_ID = "org_id";
		public final static String COLUMNS_CATALOG_CODE = "catalog_code";
		public final static String COLUMNS_ORG_NAME = "org_name";
		public final static String COLUMNS_IS_PAY = "is_pay";
		public final static String COLUMNS_IS_DEDUCT = "is_deduct";
		public final static String COLUMNS_BILL_NO_TYPE = "bill_no_type";
		public final static String COLUMNS_HOT = "hot";
		public final static String COLUMNS_AREA_CODE = "area_code";
	}

	/**
	 * Records user_id and house_id together with class_id and class_type, and both is_read and the
	 * time pair use the same strings as t_event, so code shared between the two tables must still
	 * pick each table's constants.
	 */
	public static class NOTIFY_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_notify";
		public final static String COLUMNS_NOTIFY_ID = "notify_id";
		public final static String COLUMNS_USER_ID = "user_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_IS_READ = "is_read";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_CLASS_TYPE = "class_type";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	public static class HOUSE_TAX_BILL_CLASS_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_house_tax_bill_class";
		public final static String COLUMNS_CLASS_ID = "class_id";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		/**
		 * This table spells passportType, passportNo and houseNo in camel case, while
		 * t_house_tax_bill uses passport_type, passport_no and house_no; the two tables cannot
		 * share one set of column strings.
		 */
		public final static String COLUMNS_PASSPORTTYPE = "passportType";
		public final static String COLUMNS_PASSPORTNO = "passportNo";
		public final static String COLUMNS_ADDRESS = "address";
		public final static String COLUMNS_AREA = "area";
		public final static String COLUMNS_HOUSENO = "houseNo";
		public final static String COLUMNS_IS_DEL = "is_del";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	public static class HOUSE_TAX_BILL_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_house_tax_bill";
		public final static String COLUMNS_BILL_ID = "bill_id";
		public final static String COLUMNS_HOUSE_ADDRESS = "house_address";
		public final static String COLUMNS_HOUSENO = "house_no";
		public final static String COLUMNS_PASSPORT_DATE = "passport_date";
		public final static String COLUMNS_PASSPORT_TYPE = "passport_type";
		public final static String COLUMNS_PASSPORT_NO = "passport_no";
		/**
		 * The column string is paied_amt, so any raw SQL must use that exact spelling rather than
		 * one inferred from the constant's meaning.
		 */
		public final static String COLUMNS_PAIED_AMT = "paied_amt";
		public final static String COLUMNS_DELAY_AMT = "delay_amt";
		public final static String COLUMNS_DELAY_DAYS = "delay_days";
		/**
		 * billStatus, clearStatus and connectionAddress are camel case inside an otherwise
		 * underscored table, and those exact strings must be used in raw SQL.
		 */
		public final static String COLUMNS_BILLSTATUS = "billStatus";
		public final static String COLUMNS_CLEARSTATUS = "clearStatus";
		public final static String COLUMNS_TAX_BEGIN = "tax_begin";
		public final static String COLUMNS_TAX_SEQ = "tax_seq";
		public final static String COLUMNS_TAX_END = "tax_end";
		public final static String COLUMNS_PAY_YEAR = "pay_year";
		public final static String COLUMNS_CONNECTION_ADDRESS = "connectionAddress";
		public final static String COLUMNS_PAY_CURRENT = "pay_current";
		public final static String COLUMNS_RESV = "resv";
		public final static String COLUMNS_IMPOSE_CATALOG = "impose_catalog";
		public final static String COLUMNS_NOTIFY_NO = "notify_no";
		public final static String COLUMNS_IS_POST = "is_post";
	}

	/**
	 * COLUMNS_ORDER_ID holds order_id, the same string as COLUMNS_ORDERID in t_bill_history; the
	 * constant names differ by one underscore, so search for both when tracing that column.
	 */
	public static class EVENT_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_event";
		public final static String COLUMNS_EVENT_ID = "event_id";
		public final static String COLUMNS_ORDER_ID = "order_id";
		public final static String COLUMNS_EVENT_TYPE = "event_type";
		public final static String COLUMNS_CREATOR_ID = "creator_id";
		public final static String COLUMNS_CREATOR_MOBILE = "creator_mobile";
		public final static String COLUMNS_TARGET_ID = "target_id";
		public final static String COLUMNS_TARGET_MOBILE = "target_mobile";
		public final static String COLUMNS_IS_READ = "is_read";
		public final static String COLUMNS_IS_FINISHED = "is_finished";
		public final static String COLUMNS_EVENT_CONTENT = "event_content";
		public final static String COLUMNS_FROM_ROLE = "from_role";
		public final static String COLUMNS_TO_ROLE = "to_role";
		public final static String COLUMNS_EVENT_TITLE = "event_title";
		public final static String COLUMNS_EVENT_ARGS = "event_args";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	/**
	 * COLUMNS_BANKCODE holds bank_code, the same string t_receive_card keeps under
	 * COLUMNS_BANK_CODE; the constant names differ even where the column names match.
	 */
	public static class PAY_CARD_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_pay_card";
		public final static String COLUMNS_FFT_ID = "fft_id";
		public final static String COLUMNS_USER_ID = "user_id";
		public final static String COLUMNS_REALNAME = "realname";
		public final static String COLUMNS_BANK_NAME = "bank_name";
		public final static String COLUMNS_BANKCODE = "bank_code";
		public final static String COLUMNS_CARD_TYPE = "card_type";
		public final static String COLUMNS_ACCT_TYPE = "acct_type";
		public final static String COLUMNS_CARD_NO = "card_no";
	}

	/**
	 * Several constants differ from their strings: COLUMNS_IS_DELETE is is_del, COLUMNS_COMMUNITY
	 * is c_community and COLUMNS_HOUSE_ADDRESS is house_addr, so raw SQL and cursor lookups must
	 * use the strings, not names guessed from the constants.
	 */
	public static class HOUSE_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_house";
		public final static String COLUMNS_HOUSE_ID = "house_id";
		public final static String COLUMNS_OWNER_ID = "owner_id";
		public final static String COLUMNS_COMMUNITY = "c_community";
		public final static String COLUMNS_HOUSE_TYPE = "house_type";
		public final static String COLUMNS_BUILDINGNO = "building_no";
		public final static String COLUMNS_HOUSENO = "house_no";
		public final static String COLUMNS_IS_DELETE = "is_del";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_HOUSE_ADDRESS = "house_addr";
		public final static String COLUMNS_PROVINCE_CODE = "province_code";
		public final static String COLUMNS_CITY_CODE = "city_code";
		public final static String COLUMNS_DISTRICT_CODE = "district_code";
		public final static String COLUMNS_USER_ID = "user_id";
		public final static String COLUMNS_HOUSE_NAME = "house_name";
		/**
		 * lat and lng are kept as two separate columns, and no storage type for them is stated
		 * here.
		 */
		public final static String COLUMNS_LAT = "lat";
		public final static String COLUMNS_LNG = "lng";
	}

	public static class CONTACT_COLUMNS implements BaseColumns {
		public final static String TABLE_NAME = "t_contact";
		public final static String COLUMNS_CONTACTS_ID = "contacts_id";
		public final static String COLUMNS_USER_ID = "user_id";
		public final static String COLUMNS_USER_LEVEL = "user_level";
		public final static String COLUMNS_MOBILE = "mobile";
		public final static String COLUMNS_RID = "rid";
		public final static String COLUMNS_NICKNAME = "nickname";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	// 记账部分 --------------

	public static class ACCOUNTING_CITY implements BaseColumns {
		/**
		 * Unlike the bill tables above, every column here carries a c_ prefix, so the time columns
		 * are c_addtime and c_updtime rather than add_time and upd_time.
		 */
		public final static String TABLE_NAME = "t_city";
		public final static String COLUMNS_CITY_ID = "c_city_id";
		/**
		 * The constant is spelled COLUMNS_PROVICE_NAME while its string is c_province_name; code
		 * must use the constant exactly as spelled or it will not compile.
		 */
		public final static String COLUMNS_PROVICE_NAME = "c_province_name";
		public final static String COLUMNS_CITY_NAME = "c_city_name";
		public final static String COLUMNS_AREA_NAME = "c_area_name";
		public final static String COLUMNS_CITY_SPELL = "c_spell";
		public final static String COLUMNS_DEFAULT = "c_default";
		public final static String COLUMNS_ADDTIME = "c_addtime";
		public final static String COLUMNS_UPDTIME = "c_updtime";
	}

	public static class ACCOUNTING_CATEGORY_INOUTCOMING implements BaseColumns {
		public final static String TABLE_NAME = "t_cate_inoutcoming";
		public final static String COLUMNS_CATEGORY_ID = "category_id";
		/**
		 * inout_type is the same string in this table, the common-category table and
		 * t_account_item, so filtering across them by that column needs table-qualified names.
		 */
		public final static String COLUMNS_IN_OUT_TYPE = "inout_type";
		public final static String COLUMNS_PARENT_CATE_ID = "parent_id";
		public final static String COLUMNS_CATE_NAME = "cate_name";
		public final static String COLUMNS_VALID = "valid";
		public final static String COLUMNS_SORT = "sort";
		public final static String COLUMNS_USERID = "user_id";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	/**
	 * Keeps its own cate_name, valid and inout_type columns next to main_id and sub_id, so a row
	 * carries copies of those fields rather than reading them from another table.
	 */
	public static class ACCOUNTING_CATEGORY_INCOMING_OUTCOMING_INCOMMON
			implements BaseColumns {
		public final static String TABLE_NAME = "t_cate_inoutcoming_incommon";
		public final static String COLUMNS_CATE_ID = "cate_id";
		public final static String COLUMNS_CATE_NAME = "cate_name";
		public final static String COLUMNS_VALID = "valid";
		public final static String COLUMNS_COUNT = "count";
		public final static String COLUMNS_IN_OUT_TYPE = "inout_type";
		public final static String COLUMNS_MAINID = "main_id";
		public final static String COLUMNS_SUBID = "sub_id";
		public final static String COLUMNS_LASTUSE_TIME = "lastUseTime";
		/**
		 * The user column here is userid with no underscore, unlike user_id in the other
		 * accounting tables, so one shared constant cannot address all of them.
		 */
		public final static String COLUMNS_USER_ID = "userid";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	public static class ACCOUNTING_MONEY_TYPE implements BaseColumns {
		public final static String TABLE_NAME = "t_money_type";
		/**
		 * pmk_id is the string for the key-named column in four tables, t_money_type,
		 * t_account_item, t_alarmclock and t_overspending, so it is unambiguous only within a
		 * single table.
		 */
		public final static String COLUMNS_PRIMARYKEY_ID = "pmk_id";
		public final static String COLUMNS_NAME = "name";
		public final static String COLUMNS_NOTE = "note";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	public static class ACCOUNTING_SERIAL_ITEM implements BaseColumns {
		/**
		 * The table string t_account_item does not follow the class name, so code must go through
		 * TABLE_NAME instead of deriving a name from ACCOUNTING_SERIAL_ITEM.
		 */
		public final static String TABLE_NAME = "t_account_item";
		public final static String COLUMNS_PRIMARYKEY_ID = "pmk_id";
		public final static String COLUMNS_MONEY_TYPE_ID = "money_type_id";
		public final static String COLUMNS_MAIN_CATE_ID = "main_cate_id";
		/**
		 * remote_id is shared with t_overspending, while t_budget calls its matching column
		 * c_remote_id.
		 */
		public final static String COLUMNS_REMOTE_ID = "remote_id";
		public final static String COLUMNS_SUB_CATE_ID = "sub_cate_id";
		public final static String COLUMNS_BILL_TIME = "bill_time";
		public final static String COLUMNS_AMT = "amt";
		public final static String COLUMNS_NOTE = "note";
		public final static String COLUMNS_IN_OUT_TYPE = "inout_type";
		public final static String COLUMNS_USERID = "user_id";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
	}

	/**
	 * 闹钟表
	 */
	public static class ACCOUNTING_ALARMCLOCK implements BaseColumns {
		public final static String TABLE_NAME = "t_alarmclock";
		public final static String COLUMNS_PRIMARYKEY_ID = "pmk_id";
		public final static String COLUMNS_TIME = "time";
		/**
		 * The column string is interval; SQL built from it should use the constant rather than
		 * retyping the word.
		 */
		public final static String COLUMNS_INTERVAL = "interval";
		public final static String COLUMNS_ADD_TIME = "add_time";
		public final static String COLUMNS_UPD_TIME = "upd_time";
		public final static String COLUMNS_USERID = "user_id";
	}

	/**
	 * 超支提醒表
	 */
	public static class ACCOUNTING_OVERSPENDING implements BaseColumns {
		public final static String TABLE_NAME = "t_overspending";
		public final static String COLUMNS_PRIMARYKEY_ID = "pmk_id";
		public final static String COLUMNS_REMOTE_ID = "remote_id";
		public final static String COLUMNS_CONTENT = "content";
		public final static String COLUMNS_MAIN_CATE = "main_cate";
		public final static String COLUMNS_TIME = "time";
		/**
		 * The column string is msg_argc, which differs from the constant name COLUMNS_MSG_ARGS, so
		 * raw SQL must use msg_argc.
		 */
		public final static String COLUMNS_MSG_ARGS = "msg_argc";
		public final static String COLUMNS_USERID = "user_id";
	}

	public static class ACCOUNT_BUDGET implements BaseColumns {
		public final static String TABLE_NAME = "t_budget";
		/**
		 * Follows the c_ prefix of t_city, but its update column is c_updatetime where t_city uses
		 * c_updtime, so the two tables do not share that name either.
		 */
		public final static String COLUMNS_REMOTE_ID = "c_remote_id";
		public final static String COLUMNS_MONTH = "c_month";
		public final static String COLUMNS_AMT = "c_amt";
		public final static String COLUMNS_USER_ID = "c_user_id";
		public final static String COLUMNS_CATEGORY_ID = "c_category_id";
		public final static String COLUMNS_ADDTIME = "c_addtime";
		public final static String COLUMNS_UPDATETIME = "c_updatetime";
	}
}
