/*
 * Drives the life-account screens end to end under Robolectric against a stub server, signing in
 * as seeded users and clicking through the real activities. Each test seeds server data through
 * tally(), opens the tab with lifeTab and acts through App's click, type and await helpers. It
 * then checks both the local database managers and the records, budgets or messages the stub
 * server holds. Screens started for a result are opened from App.nextIntent and their result is
 * handed back with returnFrom, so each pick must be returned before the caller's next step.
 * Amounts are compared as fen strings on the data side and as two-decimal values on screen, for
 * example "3550" against 35.50.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import static com.daltalin.android_renter.testsupport.App.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.DBCalculater;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.common.tools.PayDialog;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.TallyApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** J46–J55: life accounting from the life-account tab (TabFragmentLifeAccount). */
@RunWith(RobolectricTestRunner.class)
public class TallyJobsTest {
	/**
	 * Being an instance field, JUnit builds a new rule for each test method; tally() reaches its
	 * tally area.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** J46: the tab syncs categories, money types, common categories and the budget; the sync button and the home upload unsynced records. */
	@Test
	public void openingTheTabSyncsBaseDataAndUnsyncedRecordsAreUploaded() throws Exception {
		// Seeds a 300000 fen budget for user 10002 under category "0" before sign-in, so the tab's
		// download shows it on text_budget as 3000.00.
		tally().putBudget("10002", "0", DateTools.getCurrentDateYYYYMM(), "300000");
		View tab = lifeTab("13800138001");
		Activity home = (Activity) tab.getContext();
		// The base-data sync runs asynchronously, so the test waits until both the seven money
		// types and the budget text have arrived.
		App.await(() -> new AccountingMoneyTypeDBManager(home).getItemCount() == 7
				&& ((TextView) tab.findViewById(R.id.text_budget)).getText().toString().endsWith("3000.00"));
		// Ten main categories are expected for inout type "02", and two common categories.
		assertEquals(1 + 9, new DBCalculater(home).getAllMainCategory("02").size());
		assertEquals(2, new AccountingCommonCategoryDBManager(home).selectAll().size());

		// Adds one unsynced local record. After the sync button, the server holds three records
		// for user 10002, the upload being the last (index 2), and all three are stored locally
		// with a remote id.
		insertLocal(home, "02", 2, 21, "1500", System.currentTimeMillis());
		tab.findViewById(R.id.img_sync_data).performClick();
		App.await(() -> tally().records("10002").size() == 3 && synced(home) == 3);
		assertEquals("1500", tally().records("10002").get(2).getString("recordAmt"));

		// A second unsynced record is uploaded just by opening the home activity again, without
		// the sync button, which raises the server count to four.
		insertLocal(home, "01", 11, 121, "300", System.currentTimeMillis());
		App.open(new Intent(home, LDMainFragmentTabActivity.class));
		App.await(() -> tally().records("10002").size() == 4);
	}

	/** J47: an expense (category and money type picked) and an income are kept; a zero amount is refused. */
	@Test
	public void keepsAnExpenseAndAnIncome() {
		View tab = lifeTab("13800138000");
		tab.findViewById(R.id.btn_accounting).performClick();
		KeepingAccountsActivity keep = App.next(KeepingAccountsActivity.class);
		App.click(keep, R.id.btn_save);
		// A save with no amount is refused with a toast before any record is written.
		assertEquals("请输入金额", App.toast());

		// Types 35.5 on the keypad. The saved expense is checked at the end as "3550" fen under
		// main 2, sub 21 and money type 2, the credit-card row.
		App.click(keep, R.id.tv_amount);
		keys("35.5");
		App.click(keep, R.id.layout_comsumetype);
		Intent pick = App.nextIntent();
		// The category and money-type screens are started for a result, so each is opened from its
		// captured intent and its result is returned to keep.
		ConsumeTypeActivity consume = App.open(pick);
		pickItem(consume, R.id.lv_main_cate, "交通");
		pickItem(consume, R.id.lv_sub_cate, "打车");
		returnFrom(keep, pick, consume);
		App.click(keep, R.id.layout_moneytype);
		pick = App.nextIntent();
		MoneyTypeActivity money = App.open(pick);
		App.click(money, R.id.moneytype_creditcard);
		returnFrom(keep, pick, money);
		assertEquals("交通-打车", text(keep, R.id.tv_comsumetype));
		// btn_save_record keeps the screen open and resets the amount to 0.00, unlike btn_save_in,
		// which finishes it.
		App.click(keep, R.id.btn_save_record);
		assertEquals("0.00", text(keep, R.id.tv_amount));

		// On the income tab, 8000 is stored as "800000" fen under main 10, sub 126 and money type
		// 3, as the final assertion expects.
		App.click(keep, R.id.tab_incoming);
		App.click(keep, R.id.tv_amount_in);
		keys("8000");
		App.click(keep, R.id.btn_save_in);
		assertTrue(keep.isFinishing());
		List<AccountItemEntity> rows = records(keep);
		assertEquals(2, rows.size());
		assertRecord(rows, "02", 2, 21, 2, "3550");
		assertRecord(rows, "01", 10, 126, 3, "800000");
	}

	/** J48: the statement's totals match the records; the filters and the month arrows narrow them. */
	@Test
	public void statementTotalsFollowTheFiltersAndTheMonthArrows() {
		View tab = lifeTab("13800138000");
		Activity home = (Activity) tab.getContext();
		long now = System.currentTimeMillis();
		// Subtracts one day (86400000 ms) from the first value getMonthString gives for today. The
		// left-arrow total of 30.00 below expects this time to fall in the previous month.
		long lastMonth = AppTools.getMonthString(AppTools.getDateString(now))[0] - 86400000L;
		// This month holds income of 500000 fen and expenses of 2000 + 8000 + 1500 = 11500 fen,
		// giving 5000.00/115.00/4885.00. The 3000 fen record from last month is left out, so four
		// rows show.
		insertLocal(home, "02", 1, 117, "2000", now);
		insertLocal(home, "02", 1, 116, "8000", now);
		insertLocal(home, "02", 2, 21, "1500", now);
		insertLocal(home, "01", 10, 126, "500000", now);
		insertLocal(home, "02", 1, 117, "3000", lastMonth);
		tab.findViewById(R.id.layout_statistics).performClick();
		PaymentDetailActivity detail = App.next(PaymentDetailActivity.class);
		App.await(() -> rows(detail) == 4);
		assertEquals("5000.00/115.00/4885.00", totals(detail));

		// The filter keeps outgoing records of the picked category, this month, with amounts from
		// 10 to 50. The 8000 fen record (80.00) is out of range and the 1500 fen one is in another
		// main category, so only 20.00 remains.
		App.click(detail, R.id.img_bar_right);
		Intent pick = App.nextIntent();
		PaymentDetailSelectorActivity selector = App.open(pick);
		selector.findViewById(R.id.rb_inout_out).performClick();
		App.click(selector, R.id.ll_filter_category);
		choose("饮食");
		App.click(selector, R.id.ll_filter_date_range);
		choose("本月");
		App.type(selector, R.id.et_filter_start_amt, "10");
		App.type(selector, R.id.et_filter_end_amt, "50");
		App.click(selector, R.id.btn_filter_confirm);
		returnFrom(detail, pick, selector);
		App.await(() -> rows(detail) == 1);
		assertEquals("0.00/20.00/-20.00", totals(detail));

		// The month arrows keep the filter. Last month's 3000 fen record gives 30.00, and moving
		// right restores this month's totals.
		App.click(detail, R.id.img_month_left);
		App.await(() -> totals(detail).equals("0.00/30.00/-30.00"));
		App.click(detail, R.id.img_month_right);
		App.await(() -> totals(detail).equals("0.00/20.00/-20.00") && rows(detail) == 1);
	}

	/** J49: a synced record is edited and deleted on the server too; an unsynced one only here. */
	@Test
	public void editsAndDeletesRecordsLocallyAndOnTheServer() throws Exception {
		View tab = lifeTab("13800138000");
		Activity home = (Activity) tab.getContext();
		insertLocal(home, "02", 1, 117, "2000", System.currentTimeMillis());
		tab.findViewById(R.id.img_sync_data).performClick();
		// the sync ends with the download, which stores the record again under its remote id
		App.await(() -> synced(home) == 1 && !progressShown());
		// Inserted after the sync, this record has no remote id, so deleting it touches only the
		// local table.
		insertLocal(home, "02", 2, 21, "1500", System.currentTimeMillis());
		tab.findViewById(R.id.layout_statistics).performClick();
		PaymentDetailActivity detail = App.next(PaymentDetailActivity.class);
		App.await(() -> rows(detail) == 2);

		// Editing the synced 2000 fen record to 45 changes both the server copy and the local row
		// to "4500".
		AccountsInfoActivity info = openRow(detail, "2000");
		App.click(info, R.id.text_amt);
		keys("45");
		App.click(info, R.id.btn_save);
		App.await(info::isFinishing);
		assertEquals("4500", tally().records("10001").get(0).getString("recordAmt"));
		assertRecord(records(home), "02", 1, 117, 1, "4500");

		// Deleting the unsynced record finishes the screen at once, and the server still holds its
		// one record.
		info = openRow(detail, "1500");
		App.click(info, R.id.btn_delete);
		assertTrue(info.isFinishing());
		assertEquals(1, tally().records("10001").size());
		// A fresh statement lists the remaining row. Deleting the synced record waits for the
		// server, after which both the server and the local table are empty.
		tab.findViewById(R.id.layout_statistics).performClick();
		PaymentDetailActivity again = App.next(PaymentDetailActivity.class);
		App.await(() -> rows(again) == 1);
		info = openRow(again, "4500");
		App.click(info, R.id.btn_delete);
		App.await(info::isFinishing);
		assertEquals(0, tally().records("10001").size());
		assertEquals(0, records(home).size());
	}

	/** J50: category and total budgets are kept here and on the server; a total below the categories is refused; clearing resets them. */
	@Test
	public void setsCategoryAndTotalBudgetsAndClearsThem() {
		View tab = lifeTab("13800138000");
		tab.findViewById(R.id.layout_budget).performClick();
		BudgetManagementActivity budget = App.next(BudgetManagementActivity.class);
		String month = DateTools.getCurrentDateYYYYMM();
		// Setting the food budget to 500 also sets the total (category "0") to 50000 fen, so both
		// server values are awaited.
		App.click(budget, R.id.layout_food);
		keys("500");
		App.await(() -> "50000".equals(tally().budgetAmt("10001", "1", month)) && "50000".equals(tally().budgetAmt("10001", "0", month)));
		assertEquals("500.00", text(budget, R.id.et_budget_total));

		// A total of 300 is below the 500 already given to categories and is refused with a
		// dialog; confirming it leaves the old total.
		App.click(budget, R.id.layout_head);
		keys("300");
		assertEquals(budget.getString(R.string.budget_error_amt_too_small), ((TextView) popup(R.id.text_message)).getText().toString());
		popup(R.id.btn_positive).performClick();
		// A total of 1000 is accepted and stored as 100000 fen, while the food budget's left
		// amount stays 500.00.
		App.click(budget, R.id.layout_head);
		keys("1000");
		App.await(() -> "100000".equals(tally().budgetAmt("10001", "0", month)));
		assertEquals("1000.00", text(budget, R.id.et_budget_total));
		assertEquals("500.00", text(budget, R.id.budget_left_food));

		// The right bar button asks for confirmation. Confirming removes both server budgets and
		// shows a zero total.
		App.click(budget, R.id.img_bar_right);
		popup(R.id.btn_positive).performClick();
		App.await(() -> tally().budgetAmt("10001", "0", month) == null && tally().budgetAmt("10001", "1", month) == null);
		assertEquals("0.00", text(budget, R.id.et_budget_total));
	}

	/** J51: with a budget the messages screen lists the server's messages; once the budget is cleared it leads to the budget screen. */
	@Test
	public void overspendingMessagesComeFromTheServerAndWithoutBudgetLeadToIt() throws Exception {
		// User 10003 has a total budget of 100000 fen. Waiting for the local budget row makes sure
		// the download finished before the message screen opens.
		tally().putBudget("10003", "0", DateTools.getCurrentDateYYYYMM(), "100000");
		View tab = lifeTab("13800138002");
		App.await(() -> new AccountBudgetDBManager(tab.getContext()).queryBudgetByUserAndCategory("0", "10003") != null);
		tab.findViewById(R.id.img_account_notice).performClick();
		BudgetOverspendingRemindActivity remind = App.next(BudgetOverspendingRemindActivity.class);
		ListView list = (ListView) remind.findViewById(R.id.lvMsg);
		App.await(() -> list.getVisibility() == View.VISIBLE);
		// One server message is expected, counted without header and footer rows. Its item sits
		// directly after the headers.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(1, ((AccountOverSpendingEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getMainCate());

		// Clearing the budget makes the next message screen show its empty view, and clicking that
		// view opens the budget screen.
		tab.findViewById(R.id.layout_budget).performClick();
		BudgetManagementActivity budget = App.next(BudgetManagementActivity.class);
		App.click(budget, R.id.img_bar_right);
		popup(R.id.btn_positive).performClick();
		tab.findViewById(R.id.img_account_notice).performClick();
		BudgetOverspendingRemindActivity again = App.next(BudgetOverspendingRemindActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.over_emptyview).getVisibility());
		App.click(again, R.id.over_emptyview);
		App.next(BudgetManagementActivity.class);
	}

	/** J52: daily, weekly, two-weekly and monthly settings book the reminder alarm; switching it off cancels it. */
	@Test
	public void reminderSettingsScheduleTheAlarmAndOffCancelsIt() {
		View tab = lifeTab("13800138000");
		tab.findViewById(R.id.text_set_accnotice).performClick();
		AccountNoticeActivity notice = App.next(AccountNoticeActivity.class);
		// Each setting replaces the previous alarm, since cycle() asserts that exactly one is
		// booked. 604800000 ms is seven days and 1209600000 ms is fourteen.
		ScheduledAlarm alarm = cycle(notice, R.id.layout_one_week, "周三");
		assertEquals(604800000L, alarm.getIntervalMs());
		assertEquals(Calendar.WEDNESDAY, at(alarm).get(Calendar.DAY_OF_WEEK));
		alarm = cycle(notice, R.id.layout_two_week, "周日");
		assertEquals(1209600000L, alarm.getIntervalMs());
		assertEquals(Calendar.SUNDAY, at(alarm).get(Calendar.DAY_OF_WEEK));
		// The monthly setting books a one-shot alarm (interval 0) on the 15th, and the reminder
		// receiver books the next month, as the broadcast test checks.
		alarm = cycle(notice, R.id.layout_one_month, "15");
		assertEquals(0L, alarm.getIntervalMs());
		assertEquals(15, at(alarm).get(Calendar.DAY_OF_MONTH));
		// The daily setting repeats every 86400000 ms, one day, at hour 20, with a trigger time
		// still in the future.
		alarm = cycle(notice, R.id.layout_one_day, null);
		assertEquals(86400000L, alarm.getIntervalMs());
		assertEquals(20, at(alarm).get(Calendar.HOUR_OF_DAY));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		// Switching the toggle off leaves no alarm booked.
		App.click(notice, R.id.my_toggleButton);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** J53: the ACCOUNT_ALARM broadcast posts the reminder that opens StartActivity; the monthly setting books next month's alarm. */
	@Test
	public void reminderBroadcastNotifiesAndBooksNextMonth() {
		Activity home = App.signIn("13800138000", "abc123");
		Calendar now = Calendar.getInstance();
		// Stores a monthly reminder (position 4) at 00:00. The expected next alarm is on today's
		// day of month, which pairs the stored cycle value of the day minus one with today.
		MyPreferences.getInstance().getSharedPrefrencesEditor(home).putInt(AccountNoticeActivity.ACC_NOTICE_POSITION, 4)
				.putInt(AccountNoticeActivity.ACC_NOTICE_CIRCLE, now.get(Calendar.DAY_OF_MONTH) - 1)
				.putInt(AccountNoticeActivity.ACC_NOTICE_HOUROFDAY, 0).putInt(AccountNoticeActivity.ACC_NOTICE_MINUTE, 0).commit();
		// Sends the broadcast directly instead of waiting for an alarm. The receiver posts one
		// notification and books the next alarm.
		home.sendBroadcast(new Intent("ACCOUNT_ALARM"));
		App.await(() -> notifications(home).getAllNotifications().size() == 1);

		Notification n = notifications(home).getAllNotifications().get(0);
		assertEquals(home.getString(R.string.account_alarm_title), n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// The notification's PendingIntent must start an activity, StartActivity, when tapped.
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals("com.daltalin.android_renter.controller.activity.StartActivity", tap.getComponent().getClassName());
		// The expected trigger is next month at 00:00:00 on today's day. Leftover milliseconds
		// from now are dropped by comparing whole seconds.
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.HOUR_OF_DAY, 0);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(next.getTimeInMillis() / 1000, alarms().getScheduledAlarms().get(0).getTriggerAtMs() / 1000);
	}

	/** J54: paying the electricity bill (PayTools) books a 生活-电费 expense that counts against the budget and is uploaded. */
	@Test
	public void aPaidBillIsBookedInTheLedgerAndUploaded() throws Exception {
		// A 10000 fen budget for category "4" is exceeded by the 12850 fen payment, which posts
		// the overspending notification.
		tally().putBudget("10001", "4", DateTools.getCurrentDateYYYYMM(), "10000");
		FragmentActivity home = (FragmentActivity) lifeTab("13800138000").getContext();
		App.await(() -> new AccountBudgetDBManager(home).queryBudgetByUserAndCategory("4", "10001") != null);
		LDUtilityBillListActivity bills = electricityBills(home);
		ListView list = (ListView) bills.findViewById(R.id.list_view);
		App.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// Of the two bills, only rows whose status is "00" are clicked.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
			if ("00".equals(((IntUtilityBillEntity) list.getItemAtPosition(i)).getBillStatus())) {
				list.performItemClick(null, i, 0);
			}
		}
		// Waits until the pay dialog is the latest dialog and no progress dialog shows.
		App.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && !progressShown());
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.layout_select_bankcard).performClick();
		Intent choose = App.nextIntent();
		LDCardChooseActivity chooser = App.open(choose);
		ListView cards = (ListView) chooser.findViewById(R.id.list_view);
		App.await(() -> cards.getCount() - cards.getHeaderViewsCount() - cards.getFooterViewsCount() == 2);
		cards.performItemClick(null, cards.getHeaderViewsCount(), 0);
		// The card chooser was started from the bills activity, so its result is returned there
		// rather than to the dialog.
		returnFrom(bills, choose, chooser);
		App.await(() -> !progressShown());
		((EditText) pay.findViewById(R.id.edt_pwd)).setText("123456");
		pay.findViewById(R.id.btn_confirm).performClick();

		App.next(LDUtilityBillPaySuccessActivity.class);
		// The payment writes an expense of 12850 fen under main 4, sub 50 and money type 3. The
		// sync from tab3 then uploads it with catalogId 50.
		assertRecord(records(home), "02", 4, 50, 3, "12850");
		App.await(() -> notifications(home).getAllNotifications().size() == 1);
		assertEquals("生活超支提醒", notifications(home).getAllNotifications().get(0).tickerText.toString());
		lifeTabOf(home, "tab3").findViewById(R.id.img_sync_data).performClick();
		App.await(() -> tally().records("10001").size() == 1);
		assertEquals(50, tally().records("10001").get(0).getInt("catalogId"));
		assertEquals("12850", tally().records("10001").get(0).getString("recordAmt"));
	}

	/** J55: spending past a category budget writes the message, posts the notification, and the home's sync sends addTallyMsg. */
	@Test
	public void spendingPastACategoryBudgetWarnsAndTheMessageIsUploaded() throws Exception {
		// Sets a food budget of 5000 fen. Saving 60 without picking a category stores 6000 fen,
		// which exceeds it, so one message is written and one notification posted.
		tally().putBudget("10001", "1", DateTools.getCurrentDateYYYYMM(), "5000");
		View tab = lifeTab("13800138000");
		Activity home = (Activity) tab.getContext();
		App.await(() -> new AccountBudgetDBManager(home).queryBudgetByUserAndCategory("1", "10001") != null);
		tab.findViewById(R.id.btn_accounting).performClick();
		KeepingAccountsActivity keep = App.next(KeepingAccountsActivity.class);
		App.click(keep, R.id.tv_amount);
		keys("60");
		App.click(keep, R.id.btn_save);
		App.await(() -> notifications(home).getAllNotifications().size() == 1);
		assertEquals("饮食超支提醒", notifications(home).getAllNotifications().get(0).tickerText.toString());
		List<AccountOverSpendingEntity> local = new AccountingOverSpendingDBManager(home).selectAll();
		assertEquals(1, local.size());

		// Reopening the home uploads the unsent message. Its content matches the local one and its
		// msgArg JSON carries mainCate 1.
		App.open(new Intent(home, LDMainFragmentTabActivity.class));
		App.await(() -> tally().msgs("10001").size() == 1);
		JSONObject msg = tally().msgs("10001").get(0);
		assertEquals(local.get(0).getContent(), msg.getString("msgContent"));
		assertEquals(1, new JSONObject(msg.getString("msgArg")).getInt("mainCate"));
	}

	// ---- helpers ----

	private static ShadowAlarmManager alarms() {
		// Uses the application's AlarmManager, so alarms booked from any activity are seen.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static ShadowNotificationManager notifications(Context c) {
		// Reads the posted notifications through the Robolectric shadow of the given context's
		// NotificationManager.
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Calendar at(ScheduledAlarm alarm) {
		// Turns the trigger time into a Calendar in the default time zone, so day and hour fields
		// can be checked.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.getTriggerAtMs());
		return c;
	}

	/** Picks the cycle (and its day) on AccountNoticeCircleActivity; returns the one booked alarm. */
	private static ScheduledAlarm cycle(AccountNoticeActivity notice, int row, String day) {
		// Opens the cycle screen for a result. Weekly and monthly rows then need a day from the
		// dialog; for the daily row, day is null and no dialog is used.
		App.click(notice, R.id.layout_date);
		Intent started = App.nextIntent();
		AccountNoticeCircleActivity circle = App.open(started);
		App.click(circle, row);
		if (day != null) {
			choose(day);
		}
		returnFrom(notice, started, circle);
		// Exactly one alarm must remain, so each new setting has replaced the last one.
		assertEquals(1, alarms().getScheduledAlarms().size());
		return alarms().getScheduledAlarms().get(0);
	}

	/** Clicks the statement row of that amount (fen) and opens the record screen. */
	private static AccountsInfoActivity openRow(PaymentDetailActivity detail, String fen) {
		ListView list = (ListView) detail.findViewById(R.id.list_view);
		// Starts at 1 to skip the header and matches the stored fen string exactly, for example
		// "2000" rather than the shown 20.00.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (((AccountItemEntity) list.getAdapter().getItem(i)).getAmount().equals(fen)) {
				list.performItemClick(null, i, i);
				return App.next(AccountsInfoActivity.class);
			}
		}
		throw new AssertionError("no row " + fen);
	}

	/** Picks the item of the shown single-choice AlertDialog. */
	private static void choose(String label) {
		// Expects the latest dialog to be an AlertDialog with a list; items are matched by their
		// string value.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).equals(label)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The statement's rows (without its header). */
	private static int rows(Activity detail) {
		// Assumes exactly one header item, so with four records the adapter holds five items.
		return ((ListView) detail.findViewById(R.id.list_view)).getAdapter().getCount() - 1;
	}

	/** "income/outgoing/difference" as the statement's header shows them. */
	private static String totals(Activity detail) {
		return text(detail, R.id.text_incoming_amt) + "/" + text(detail, R.id.text_outgoing_amt) + "/" + text(detail, R.id.text_inoutdif);
	}

	/** Types the amount on the shown NumberKeybord and confirms it. */
	private static void keys(String amount) {
		// ch - '0' maps each digit to its button, so "35.5" clicks three, five, point, five and
		// then OK. The amount may hold only digits and '.'.
		int[] digits = { R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
				R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine };
		for (char ch : amount.toCharArray()) {
			popup(ch == '.' ? R.id.btn_point : digits[ch - '0']).performClick();
		}
		popup(R.id.btn_ok).performClick();
	}


	/** Clicks the row of the list whose adapter item (or its name) is the text. */
	private static void pickItem(Activity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Category entities are matched by catalog name and any other item by its string
			// value; the first match is clicked.
			String label = item instanceof AccountCategoryEntity ? ((AccountCategoryEntity) item).getCatalogName() : String.valueOf(item);
			if (label.equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	/** Hands the finished child's result to the caller that started it for a result. */
	private static void returnFrom(Activity caller, Intent started, Activity child) {
		// The child must already be finishing. Its result code and data are then delivered to the
		// caller through the caller's shadow.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All local records of the signed-in user. */
	private static List<AccountItemEntity> records(Activity a) {
		// A null query result becomes an empty list, so callers can always iterate and count.
		List<AccountItemEntity> all = new AccountingItemDBManager(a).queryPayments("0", String.valueOf(Long.MAX_VALUE), "", "", "", "", "");
		return all == null ? new ArrayList<AccountItemEntity>() : all;
	}

	private static void assertRecord(List<AccountItemEntity> rows, String type, int main, int sub, int money, String fen) {
		// Passes as soon as any row matches all five fields; otherwise the error names the
		// expected values.
		for (AccountItemEntity e : rows) {
			if (e.getInoutType().equals(type) && e.getMainCate() == main && e.getSubCate() == sub
					&& e.getMoneyType() == money && e.getAmount().equals(fen)) {
				return;
			}
		}
		throw new AssertionError("no record " + type + " " + main + "/" + sub + " " + money + " " + fen);
	}

	private TallyApi tally() {
		return server.server().area(TallyApi.class);
	}

	/** Signs in and opens the life-account tab (tab 2 for role 02, tab 3 otherwise); returns its view. */
	private static View lifeTab(String mobile) {
		// Every user signs in with the same password. Mobile 13800138001 gets tab2 and every other
		// mobile gets tab3.
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		return lifeTabOf(home, mobile.equals("13800138001") ? "tab2" : "tab3");
	}

	/** Shows the home's tab of that tag once its loading is done; returns the view of its fragment. */
	private static View lifeTabOf(FragmentActivity home, String tag) {
		((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		// Waits until the fragment exists, has its view and no progress dialog shows, so a test
		// starts only after the tab's loading requests have been answered.
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null && !progressShown());
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** True while an action's progress dialog shows (its request is not answered yet). */
	private static boolean progressShown() {
		// Scans every dialog shown so far, because a newer dialog may sit over a progress dialog
		// that is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** From the rent-manager tab, the bills of the landlord's electricity account (seed class 300001). */
	private static LDUtilityBillListActivity electricityBills(FragmentActivity home) {
		ListView rows = (ListView) lifeTabOf(home, "tab2").findViewById(R.id.list_view);
		// The one-element array lets the awaited lambda keep the found index. The last matching
		// row wins, and the wait repeats until one is found.
		int[] at = { -1 };
		App.await(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				Object row = rows.getItemAtPosition(i);
				if (row instanceof Map && ((Map<?, ?>) row).get("classEntity") instanceof UtilityBillClassEntity
						&& "300001".equals(((UtilityBillClassEntity) ((Map<?, ?>) row).get("classEntity")).getClassId())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		rows.performItemClick(null, at[0], 0);
		return App.next(LDUtilityBillListActivity.class);
	}

	/** A record kept on this device and not yet uploaded. */
	private static void insertLocal(Activity a, String type, int main, int sub, String fen, long billTime) {
		long now = System.currentTimeMillis();
		AccountItemEntity e = new AccountItemEntity();
		// nanoTime gives each call a different id. No remote id is set, so synced() skips this
		// record until an upload or download fills one in.
		e.setPmkID(String.valueOf(System.nanoTime()));
		e.setInoutType(type);
		e.setMainCate(main);
		e.setSubCate(sub);
		e.setAmount(fen);
		e.setMoneyType(1);
		e.setBillTime(billTime);
		e.setNotes("");
		e.setAddTime(now);
		e.setUpdTime(now);
		// Money type is fixed at 1, and the record belongs to the signed-in user.
		e.setUserid(MyPreferences.getInstance().getUserId(a));
		new AccountingItemDBManager(a).insert(e);
	}

	/** The local records that carry a server id. */
	private static int synced(Activity a) {
		int n = 0;
		for (AccountItemEntity e : records(a)) {
			// Counts each local row whose remote id is not null.
			n += e.getRemoteID() != null ? 1 : 0;
		}
		return n;
	}
}
