/*
 * Robolectric tests that seed the local database for user 10001 through the DB managers and then
 * check the bookkeeping rules on what the tools read back or write. signedInUser stores the user
 * id and works out the current month's bounds, which the expense helper and the statement query
 * share. The budget and expense helpers write rows in fen, and messages reads the over-spending
 * rows back. The alarm test waits for the checks that alarm starts off the test thread before it
 * counts messages.
 */
package com.daltalin.android_renter.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.testsupport.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the life-accounting jobs rest on: budget alarms, budget sums, statement ranges and amounts in fen. */
@RunWith(RobolectricTestRunner.class)
public class TallyRulesTest {
	private Application app;
	private long monthStart;
	private long nextMonthStart;

	@Before
	public void signedInUser() {
		app = RuntimeEnvironment.getApplication();
		// The id is saved both by saveUserId and under the "intUserid" preference key.
		MyPreferences.getInstance().saveUserId("10001", app);
		MyPreferences.getInstance().savePreferenceData(app, "intUserid", "10001");
		// month[0] is the first instant of this month and month[1] the first of the next, so
		// [monthStart, nextMonthStart) is the month's range.
		long[] month = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
		monthStart = month[0];
		nextMonthStart = month[1];
	}

	/** A warning is written only by the expense that crosses a budget line: once per category, once for the total. */
	@Test
	public void budgetAlarmFiresOnlyOnTheExpenseThatCrossesTheLine() throws Exception {
		// Budgets are in fen: category 1 gets 100.00 yuan and catalog "0", the total, gets 120.00
		// yuan.
		budget("1", "10000");
		budget("0", "12000");
		// 9500 + 800 = 10300 fen passes the category budget by 300 fen but stays under the
		// 12000-fen total, so only one message is expected.
		expense(1, "9500", monthStart);
		expense(1, "800", monthStart);
		new BudgetCalculater().alarm(app, 1, 800);
		// Waiting for the first message alone is not enough: awaitAlarms also lets any later check
		// finish, so a second message would be caught.
		App.await(() -> messages().size() == 1);
		awaitAlarms();
		assertEquals(1, messages().size());
		assertEquals(1, messages().get(0).getMainCate());
		// The message quotes the crossing expense (800 fen = 8.00) and the excess (10300 - 10000 =
		// 300 fen = 3.00).
		assertTrue(messages().get(0).getContent().endsWith("已支出8.00元，超出预算3.00元"));

		// The category is already over, so this 200 must add no second category message;
		// awaitAlarms makes sure its check has finished.
		expense(1, "200", monthStart);
		new BudgetCalculater().alarm(app, 1, 200);
		awaitAlarms();
		// The month's total becomes 10500 + 2000 = 12500 fen, 500 over the 12000 total, so a total
		// message (main category 0) is expected as the newest row.
		expense(2, "2000", monthStart + 1);
		new BudgetCalculater().alarm(app, 2, 2000);
		App.await(() -> messages().size() >= 2);
		awaitAlarms();
		assertEquals(2, messages().size());
		assertEquals(0, messages().get(0).getMainCate());
		assertTrue(messages().get(0).getContent().endsWith("总支出125.00元，超出总预算5.00元"));
	}

	/** The total budget may equal the sum of the category budgets (in fen, from yuan text), not fall below it. */
	@Test
	public void totalBudgetMustCoverTheCategoryBudgets() {
		// 300.5 + 199.50 + 0.00 yuan = 500.00 yuan, which is 50000 fen.
		List<TextView> categories = Arrays.asList(field("300.5"), field("199.50"), field("0.00"));
		BudgetCalculater calculater = new BudgetCalculater();
		assertEquals(50000, calculater.getSubItemTotalValue(categories));
		// 499.99 yuan is 49999 fen, one below the 50000-fen sum, so it counts as less; 500 equals
		// the sum and does not.
		assertTrue(calculater.isLessThanTotalSubBudget(categories, "499.99"));
		assertFalse(calculater.isLessThanTotalSubBudget(categories, "500"));
	}

	/** Statement queries: the month is half-open, amounts compare as numbers and both amount bounds are inclusive. */
	@Test
	public void statementRangeIsHalfOpenAndAmountBoundsAreNumeric() {
		expense(1, "900", monthStart);
		// One millisecond before the next month still falls inside this month; the row at
		// nextMonthStart falls outside.
		expense(1, "1000", nextMonthStart - 1);
		expense(1, "10000", nextMonthStart);
		// Empty bounds put no limit on the amount, and the later bill comes first.
		assertEquals(Arrays.asList("1000", "900"), amounts("", ""));
		assertEquals(Arrays.asList("1000"), amounts("1000", "1000"));
		// Compared as text "1000" would sort below "999" and pass this range; as numbers it is
		// left out.
		assertEquals(Arrays.asList("900"), amounts("0", "999"));
	}

	/** The picker's common list of expenses holds the user's used expense categories, not income ones. */
	@Test
	public void commonCategoriesOfExpensesLeaveOutIncomeOnes() {
		// Ids 2 and 21 are an expense ("02") parent and its child; 10 and 126 are an income ("01")
		// pair.
		new AccountingCategoryDBManager(app).replaceAccountCategory(Arrays.asList(category(2, "交通", "02", 0),
				category(21, "打车", "02", 2), category(10, "职业收入", "01", 0), category(126, "工资收入", "01", 10)));
		common(21, "02");
		common(126, "01");
		List<String> names = new ArrayList<String>();
		for (AccountCategoryEntity e : new DBCalculater(app).getCommonCategory("02")) {
			names.add(e.getCatalogName());
		}
		// The expense child is listed under its parent's name joined with a hyphen, and the income
		// child 126 is left out.
		assertEquals(Arrays.asList("交通-打车"), names);
	}

	private static AccountCategoryEntity category(int id, String name, String type, int parent) {
		AccountCategoryEntity c = new AccountCategoryEntity();
		c.setCatalogId(id);
		c.setCatalogName(name);
		c.setInoutType(type);
		c.setParentId(parent);
		c.setValid(1);
		return c;
	}

	private void common(int catalogId, String type) {
		CommonCategoryEntity c = new CommonCategoryEntity();
		c.setUserId(10001);
		c.setCatalogId(catalogId);
		c.setInoutType(type);
		c.setUseTimes(1);
		c.setValidFlag(1);
		new AccountingCommonCategoryDBManager(app).replaceCommonCategory(c);
	}

	/** Waits until no BudgetCalculater check thread runs any more. */
	private static void awaitAlarms() {
		App.await(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					// Nested and anonymous classes of BudgetCalculater have names that begin with
					// its name followed by "$", so any such frame means a check is still running.
					if (frame.getClassName().startsWith(BudgetCalculater.class.getName() + "$")) {
						return false;
					}
				}
			}
			return true;
		});
	}

	private List<String> amounts(String min, String max) {
		List<AccountItemEntity> rows = new AccountingItemDBManager(app).queryPayments(String.valueOf(monthStart),
				String.valueOf(nextMonthStart), "02", "1", min, max, "");
		String[] out = new String[rows.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = rows.get(i).getAmount();
		}
		return Arrays.asList(out);
	}

	private TextView field(String yuan) {
		TextView v = new TextView(app);
		v.setText(yuan);
		return v;
	}

	private void budget(String catalogId, String fen) {
		TallyBudgetEntity b = new TallyBudgetEntity();
		b.setUserid("10001");
		b.setCatalogid(catalogId);
		b.setBudgetAmt(fen);
		// The budget is for the current yyyyMM, which is the month the expenses are dated in.
		b.setBudgetMonth(DateTools.getCurrentDateYYYYMM());
		new AccountBudgetDBManager(app).replaceBudget(b.toContentValues());
	}

	private void expense(int main, String fen, long billTime) {
		AccountItemEntity e = new AccountItemEntity();
		// A fresh nanoTime key on each row keeps repeated expenses from sharing a primary key.
		e.setPmkID(String.valueOf(System.nanoTime()));
		e.setInoutType("02");
		e.setMainCate(main);
		// The sub-category is derived from the main one (1 gives 100) just to fill the field.
		e.setSubCate(main * 100);
		e.setAmount(fen);
		e.setMoneyType(1);
		e.setBillTime(billTime);
		e.setAddTime(System.currentTimeMillis());
		e.setUpdTime(System.currentTimeMillis());
		e.setUserid("10001");
		new AccountingItemDBManager(app).insert(e);
	}

	/** The stored over-spending messages, newest first. */
	private List<AccountOverSpendingEntity> messages() {
		return new AccountingOverSpendingDBManager(app).selectAll();
	}
}
