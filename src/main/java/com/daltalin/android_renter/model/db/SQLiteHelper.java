/*
 * Defines and maintains the app's local SQLite schema: one file, android_renter.db, at version 46,
 * holding 22 tables. They cover organizations, contacts, cards, houses, bill definitions and
 * history, events, notifications and house tax, plus a bookkeeping group (categories, money types,
 * account items, overspending, alarm clock, budget, city). The framework calls onCreate when the
 * file is first opened and onUpgrade when the stored version is lower than database_version.
 * Upgrading does not migrate: it clears one preference value, drops every table and reruns
 * onCreate, so all local rows are lost. onDowngrade hands off to onUpgrade, whose version check
 * then skips all work.
 */
package com.daltalin.android_renter.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * Opened through getReadableDatabase or getWritableDatabase, which run onCreate and onUpgrade
 * inside one transaction. If any statement throws, the whole schema change rolls back and the
 * stored version stays as it was.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private final String CREATE_TABLE = "CREATE TABLE ";
	private final String TEXT_TYPE = " TEXT";
	private final String INTEGER_TYPE = " integer";
	private final String LONG_TYPE = " long";
	private final String PRIMARY_KEY = " PRIMARY KEY";
	private final String COMMA_SEP = ",";
	private final String LEFT_PARENTHESIS = " (";
	private final String RIGHT_PARENTHESIS = " )";
	private final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	private final String DELETE_FROM = "DELETE FROM ";
	/**
	 * Kept from the constructor so onUpgrade can reach MyPreferences; the helper holds whatever
	 * Context the caller passed for as long as the helper lives.
	 */
	private Context context;
	/** 机构表 **/
	public final String SQL_CREATE_TABLE_ORG = "CREATE TABLE t_org (org_id TEXT,org_name TEXT,catalog_code TEXT,area_code TEXT,is_pay TEXT,is_deduct TEXT,bill_no_type TEXT,hot integer )";
	/** 查询项表 **/
	public final String SQL_CREATE_TABLE_SEARCH_ITEM = "CREATE TABLE t_search_item (catalog_code TEXT,org_id TEXT,item_name TEXT,item_length TEXT,item_pattern TEXT,search_type TEXT,need_pwd TEXT )";

	/** 好友表 **/
	private final String SQL_CREATE_CONTACT = "CREATE TABLE t_contact (user_id TEXT,mobile TEXT,nickname TEXT,rid TEXT,add_time TEXT,upd_time TEXT,contacts_id TEXT,user_level TEXT )";

	/** 通知表 **/
	private final String SQL_CREATE_NOTIFY = "CREATE TABLE t_notify (user_id TEXT,notify_id TEXT,house_id TEXT,class_id TEXT,class_type TEXT,is_read TEXT,add_time TEXT,upd_time TEXT )";

	/**
	 * Neither card table declares a primary key, so nothing in the schema stops the same card from
	 * being stored twice. t_receive_card spells its time columns addTime and updTIme, unlike the
	 * add_time and upd_time used elsewhere, and queries must match those exact names.
	 */
	private final String SQL_CREATE_PAY_CARD = "CREATE TABLE t_pay_card (user_id TEXT,fft_id TEXT,acct_type TEXT,card_type TEXT,bank_name TEXT,realname TEXT,bank_code TEXT,card_no TEXT )";

	private final String SQL_CREATE_RECEIVE_CARD = "CREATE TABLE t_receive_card (owner_id TEXT,card_type TEXT,card_no TEXT,card_username TEXT,is_show TEXT,card_id TEXT,addTime TEXT,updTIme TEXT,bank_name TEXT,bank_code TEXT )";

	/** 房屋表 **/
	private final String SQL_CREATE_HOUSE = "CREATE TABLE t_house (house_id TEXT PRIMARY KEY,house_name TEXT,house_addr TEXT,owner_id TEXT,house_type TEXT,district_code TEXT,city_code TEXT,province_code TEXT,lng TEXT,lat TEXT,is_del TEXT,add_time TEXT,upd_time TEXT,user_id TEXT,building_no TEXT,house_no TEXT,c_community TEXT )";

	/** 水电燃气 **/
	private final String SQL_CREATE_UTILITY_BILL_CLASS = "CREATE TABLE t_utility_bill_class (class_id TEXT PRIMARY KEY,house_id TEXT,owner_id TEXT,catalog TEXT,org_id TEXT,org_name TEXT,query_type TEXT,bill_no TEXT,payer_id TEXT,pay_day TEXT,is_del TEXT,add_time TEXT,upd_time TEXT,payer_mobile TEXT,payer_nickname TEXT )";

	/** 客户化账单定义表 **/
	private final String SQL_CREATE_CUSTOME_BILL_CLASS = "CREATE TABLE t_customer_bill_class (class_id TEXT PRIMARY KEY,house_id TEXT,owner_id TEXT,bill_type TEXT,bill_amt TEXT,need_group TEXT,is_cycled TEXT,begin_day TEXT,pay_cycle TEXT,next_day TEXT,receive_card_no TEXT,receive_card_username TEXT,receive_card_type TEXT,payer_id TEXT,is_del TEXT,add_time TEXT,upd_time TEXT,payer_mobile TEXT,payer_nickname TEXT,payer_level TEXT,receiver_bank_code TEXT,receiver_bank_name TEXT )";

	/** 分期账单表 **/
	private final String SQL_CREATE_BILL_GROUP = "CREATE TABLE t_bill_group (bill_group_id TEXT PRIMARY KEY,class_id TEXT,house_id TEXT,owner_id TEXT,bill_type TEXT,bill_amt TEXT,paid_times TEXT,paid_amt TEXT,receive_card_no TEXT,receive_card_username TEXT,receive_card_type TEXT,payer_id TEXT,add_time TEXT,upd_time TEXT,receiver_card_bank TEXT,is_closed TEXT,receiver_card_bank_name TEXT )";

	/** 事件表 **/
	private final String SQL_CREATE_EVENT = "CREATE TABLE t_event (event_id TEXT PRIMARY KEY,event_type TEXT,event_title TEXT,event_content TEXT,event_args TEXT,creator_id TEXT,target_id TEXT,target_mobile TEXT,is_read TEXT,is_finished TEXT,add_time TEXT,creator_mobile TEXT,upd_time TEXT,order_id TEXT,from_role TEXT,to_role TEXT )";

	/** 账单历史表 **/
	private final String SQL_CREATE_BILL_HISTORY = "CREATE TABLE t_bill_history (bill_id TEXT,user_id TEXT,owner_id TEXT,class_id TEXT,house_id TEXT,catalog TEXT,org_id TEXT,org_name TEXT,bill_no TEXT,bill_barcode TEXT,bill_amt TEXT,bill_month TEXT,bill_proc TEXT,payer_id TEXT,payer_nickname TEXT,payer_mobile TEXT,ord_id TEXT,pay_seq_no TEXT,pay_fee TEXT,pay_amt TEXT,pay_tx_status TEXT,clear_seq_no TEXT,clear_batch_no TEXT,clear_tx_status TEXT,deliver_tx_status TEXT,is_deliver_notify TEXT,bill_type TEXT,receive_card_no TEXT,receive_card_username TEXT,order_id TEXT,pay_card_no TEXT,add_time TEXT,upd_time TEXT )";

	/** 房产税账单表 **/
	private final String SQL_CREATE_HOUSE_TAX_BILL = "CREATE TABLE t_house_tax_bill (house_no TEXT,connectionAddress TEXT,house_address TEXT,tax_seq TEXT,passport_no TEXT,passport_type TEXT,pay_current TEXT,pay_year TEXT,passport_date TEXT,tax_begin TEXT,tax_end TEXT,notify_no TEXT,delay_amt TEXT,paied_amt TEXT,impose_catalog TEXT,delay_days TEXT,billStatus TEXT,clearStatus TEXT,resv TEXT,bill_id TEXT,is_post TEXT )";

	/** 房产税定义表 **/
	private final String SQL_CREATE_HOUSE_TAX_BILL_CLASS = "CREATE TABLE t_house_tax_bill_class (class_id TEXT,house_id TEXT,owner_id TEXT,area TEXT,houseNo TEXT,passportType TEXT,passportNo TEXT,address TEXT,is_del TEXT,add_time TEXT,upd_time TEXT )";

	/** 账户分类表 **/
	private final String SQL_CREATE_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING = "CREATE TABLE t_cate_inoutcoming (category_id integer,cate_name TEXT,parent_id integer,inout_type TEXT,sort integer,user_id integer,valid integer,add_time TEXT,upd_time TEXT )";

	/** 支出账户经常使用表 **/
	private final String SQL_CREATE_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING_INCOMMON = "CREATE TABLE t_cate_inoutcoming_incommon (userid integer,cate_id integer,cate_name TEXT,inout_type TEXT,count integer,valid integer,lastUseTime TEXT,add_time TEXT,upd_time TEXT,sub_id integer,main_id integer )";

	/**
	 * pmk_id here is a plain integer column, not a primary key, so repeated ids are accepted and
	 * rows carry only SQLite's implicit rowid as a unique key.
	 */
	private final String SQL_CREATE_ACCOUNTING_MONEY_TYPE = "CREATE TABLE t_money_type (pmk_id integer,name TEXT,note TEXT,add_time TEXT,upd_time TEXT )";

	/** 账户数据表 **/
	private final String SQL_CREATE_ACCOUNTING_SERIAL_ITEM = "CREATE TABLE t_account_item (pmk_id TEXT,remote_id TEXT,inout_type TEXT,main_cate_id integer,sub_cate_id integer,amt long,money_type_id integer,bill_time long,note TEXT,add_time long,upd_time long,user_id TEXT )";

	/**
	 * Under SQLite's type-affinity rules, "long" contains none of INT, CHAR, TEXT, BLOB, REAL,
	 * FLOA or DOUB, so its columns get NUMERIC affinity. A text value such as "1500" is therefore
	 * stored as the number 1500.
	 */
	private final String SQL_CREATE_ACCOUNTING_OVERSPENDING = "CREATE TABLE t_overspending (pmk_id TEXT,remote_id TEXT,user_id TEXT,content TEXT,time long,msg_argc TEXT,main_cate integer )";

	/**
	 * time and interval are TEXT, so sorting or comparing them in SQL compares strings; for
	 * example "9" sorts after "10".
	 */
	private final String SQL_CREATE_ACCOUNTING_ALARMCLOCK = "CREATE TABLE t_alarmclock (pmk_id TEXT,user_id TEXT,time TEXT,interval TEXT,add_time TEXT,upd_time TEXT )";

	/** 账户预算表 **/
	private final String SQL_CREATE_ACCOUNT_BUDGET = "CREATE TABLE t_budget (c_remote_id TEXT,c_category_id TEXT,c_amt TEXT,c_user_id TEXT,c_month TEXT,c_addtime TEXT,c_updatetime TEXT )";

	/** 城市表 **/
	private final String SQL_CREATE_CITY = "CREATE TABLE t_city (c_addtime TEXT,c_area_name TEXT,c_city_id TEXT,c_city_name TEXT,c_default TEXT,c_province_name TEXT,c_updtime TEXT,c_spell TEXT )";

	/**
	 * IF EXISTS lets the upgrade run even when a table was never created in the old file, for
	 * example one added in a later version, instead of failing the whole transaction.
	 */
	private final String SQL_DROP_CONTACT = "DROP TABLE IF EXISTS t_contact";
	private final String SQL_DROP_PAY_CARD = "DROP TABLE IF EXISTS t_pay_card";
	private final String SQL_DROP_RECEIVE_CARD = "DROP TABLE IF EXISTS t_receive_card";
	private final String SQL_DROP_SEARCH_ITEM = "DROP TABLE IF EXISTS t_search_item";
	private final String SQL_DROP_TABLE_ORG = "DROP TABLE IF EXISTS t_org";
	private final String SQL_DROP_TABLE_HOUSE = "DROP TABLE IF EXISTS t_house";
	private final String SQL_DROP_TABLE_UTILITY_CLASS = "DROP TABLE IF EXISTS t_utility_bill_class";
	private final String SQL_DROP_EVENT = "DROP TABLE IF EXISTS t_event";
	private final String SQL_DROP_CUSTOMER_CLASS = "DROP TABLE IF EXISTS t_customer_bill_class";
	private final String SQL_DROP_BILL_GROUP = "DROP TABLE IF EXISTS t_bill_group";
	private final String SQL_DROP_BILL_HISTORY = "DROP TABLE IF EXISTS t_bill_history";
	private final String SQL_DROP_NOTIFY = "DROP TABLE IF EXISTS t_notify";
	private final String SQL_DROP_HOUSE_TAX_BILL = "DROP TABLE IF EXISTS t_house_tax_bill";
	private final String SQL_DROP_HOUSE_TAX_BILL_CLASS = "DROP TABLE IF EXISTS t_house_tax_bill_class";
	private final String SQL_DROP_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING = "DROP TABLE IF EXISTS t_cate_inoutcoming";// 支出收入账户分类表
	private final String SQL_DROP_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING_INCOMMON = "DROP TABLE IF EXISTS t_cate_inoutcoming_incommon";// 支出收入账户分类经常使用表
	private final String SQL_DROP_ACCOUNTING_MONEY_TYPE = "DROP TABLE IF EXISTS t_money_type";// 货币表
	private final String SQL_DROP_ACCOUNTING_SERIAL_ITEM = "DROP TABLE IF EXISTS t_account_item";// 账户数据表
	private final String SQL_DROP_ACCOUNTING_OVERSPENDING = "DROP TABLE IF EXISTS t_overspending";// 超支表
	private final String SQL_DROP_ACCOUNTING_ALARMCLOCK = "DROP TABLE IF EXISTS t_alarmclock";// 闹钟表
	private final String SQL_DROP_ACCOUNT_BUDGET = "DROP TABLE IF EXISTS t_budget";// 预算表
	private final String SQL_DROP_ACCOPUNTING_CITY = "DROP TABLE IF EXISTS t_city";// 城市表

	private final String SQL_DELETE_CONTACT = "DELETE FROM t_notify";
	private final String SQL_DELETE_PAY_CARD = "DELETE FROM t_pay_card";
	private final String SQL_DELETE_RECEIVE_CARD = "DELETE FROM t_receive_card";

	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, which wipes
	 * every table. Lowering it routes to onDowngrade.
	 */
	private final static int database_version = 46;

	public SQLiteHelper(Context context) {
		// The null cursor factory makes queries return the framework's default cursors.
		super(context, "android_renter.db", null, database_version);
		this.context = context;
	}

	/**
	 * Uses plain CREATE TABLE without IF NOT EXISTS, so it throws if any of these tables already
	 * exists. It runs safely only on a new file or after onUpgrade has dropped every one of them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("注意啦！------+++++++++++++++++++---------- 开始创建表 -------+++++++++++++++----------");
		// The tables declare no foreign keys, so the order of creation does not matter. Any table
		// added here needs a matching DROP in onUpgrade, or the rerun of onCreate during an
		// upgrade would fail on it.
		db.execSQL(SQL_CREATE_TABLE_ORG);// 机构表
		db.execSQL(SQL_CREATE_CONTACT);// 好友表
		db.execSQL(SQL_CREATE_PAY_CARD);// 付款卡表
		db.execSQL(SQL_CREATE_RECEIVE_CARD);// 收款卡表
		db.execSQL(SQL_CREATE_TABLE_SEARCH_ITEM);// 查询项表
		db.execSQL(SQL_CREATE_HOUSE);// 房屋表
		db.execSQL(SQL_CREATE_UTILITY_BILL_CLASS);// 水电燃气定义表
		db.execSQL(SQL_CREATE_EVENT);// 事件表
		db.execSQL(SQL_CREATE_CUSTOME_BILL_CLASS);// 客户化账单定义表
		db.execSQL(SQL_CREATE_BILL_GROUP);// 分期账单表
		db.execSQL(SQL_CREATE_BILL_HISTORY);// 账单历史表
		db.execSQL(SQL_CREATE_NOTIFY);// 缴费提醒通知表
		db.execSQL(SQL_CREATE_HOUSE_TAX_BILL);// 房产税账单提醒表
		db.execSQL(SQL_CREATE_HOUSE_TAX_BILL_CLASS);// 房产税定义表

		/** ******以下为财务版的表******* **/
		db.execSQL(SQL_CREATE_ACCOUNTING_ALARMCLOCK);// 闹钟表

		db.execSQL(SQL_CREATE_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING);// 支出收入账户分类表

		db.execSQL(SQL_CREATE_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING_INCOMMON);// 支出收入账户经常使用分类表

		db.execSQL(SQL_CREATE_ACCOUNTING_MONEY_TYPE);// 账户类型

		db.execSQL(SQL_CREATE_ACCOUNTING_OVERSPENDING);// 超支表

		db.execSQL(SQL_CREATE_ACCOUNTING_SERIAL_ITEM);// 账户数据表

		db.execSQL(SQL_CREATE_ACCOUNT_BUDGET);// 预算表

		// The last of the 22 creates; each one has a matching DROP statement in onUpgrade.
		db.execSQL(SQL_CREATE_CITY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: an install at version 45 opening with version 46 passes the check and is
		// rebuilt. When reached through onDowngrade, for example 47 to 46, the check fails and
		// nothing changes.
		if (newVersion > oldVersion) {
			// Writes an empty string to the "accountcategory" key through MyPreferences. This runs
			// before the drops, so the preference is reset even if a later statement fails and the
			// transaction rolls the tables back.
			MyPreferences.getInstance().savePreferenceData(context, "accountcategory", "");
			System.out.println("注意啦！------+++++++++++++++++++---------- 开始删除数据库表 -------+++++++++++++++----------");
			// Every table that onCreate builds is dropped here, so the onCreate call below meets
			// no existing table and its CREATE TABLE statements succeed.
			db.execSQL(SQL_DROP_TABLE_ORG);
			db.execSQL(SQL_DROP_TABLE_HOUSE);
			db.execSQL(SQL_DROP_CONTACT);
			db.execSQL(SQL_DROP_PAY_CARD);
			db.execSQL(SQL_DROP_RECEIVE_CARD);
			db.execSQL(SQL_DROP_SEARCH_ITEM);
			db.execSQL(SQL_DROP_TABLE_UTILITY_CLASS);
			db.execSQL(SQL_DROP_EVENT);
			db.execSQL(SQL_DROP_CUSTOMER_CLASS);
			db.execSQL(SQL_DROP_BILL_GROUP);
			db.execSQL(SQL_DROP_BILL_HISTORY);
			db.execSQL(SQL_DROP_NOTIFY);
			db.execSQL(SQL_DROP_HOUSE_TAX_BILL);
			db.execSQL(SQL_DROP_HOUSE_TAX_BILL_CLASS);
			db.execSQL(SQL_DROP_ACCOUNTING_ALARMCLOCK);
			db.execSQL(SQL_DROP_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING);// 支出收入账户分类表
			db.execSQL(SQL_DROP_ACCOUNTING_CATEGORY_INCOMING_OUTCOMING_INCOMMON);// 支出收入账户经常使用分类表
			db.execSQL(SQL_DROP_ACCOUNTING_MONEY_TYPE);// 账户类型
			db.execSQL(SQL_DROP_ACCOUNTING_OVERSPENDING);// 超支表
			db.execSQL(SQL_DROP_ACCOUNTING_SERIAL_ITEM);// 账户数据表
			db.execSQL(SQL_DROP_ACCOUNT_BUDGET);
			db.execSQL(SQL_DROP_ACCOPUNTING_CITY);
			// Rebuilds the full schema inside the same transaction; the framework then records
			// newVersion as the file's version.
			onCreate(db);
		}
	}

	/**
	 * Replaces the framework default, which throws on a downgrade. Because oldVersion is greater
	 * than newVersion here, the guard in onUpgrade skips everything: the old tables and data stay,
	 * and the framework still records the lower version.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
