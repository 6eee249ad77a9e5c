/*
 * Copies the current filter from the launching intent into fields and lets the user edit it
 * through the in/out radio group, three single-choice dialogs and two amount fields, then returns
 * every field on confirm. Each dialog click sets both the value field and its list position and
 * then calls the matching show method to update the row's label. Changing the in/out type rebuilds
 * the category list, so the category value and position are reset before the list is reloaded. The
 * amount fields are read only at confirm; text that cannot be converted marks that field and keeps
 * the screen open.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Filter form of PaymentDetailActivity. It receives the current filter and returns the edited one
 * with RESULT_OK under the same keys: inoutType ("" all, "01" income, "02" expense), category
 * (main category id, "" all), dateRange (name of the chosen range) with startDate/endDate (ms,
 * end exclusive), startAmt/endAmt (fen, "" open), amtType (money type id, "" all), and the list
 * positions categoryCheckedItem, dateRangeCheckedItem, amtTypeCheckedItem the dialogs reopen on.
 */
public class PaymentDetailSelectorActivity extends BaseParentActivity {

	/**
	 * "" puts no limit on in/out; the radio listener writes one of these three values into
	 * inoutType.
	 */
	private static final String IN_OUT_ALL = "";
	private static final String IN_OUT_INCOME = "01";
	private static final String IN_OUT_EXPENSE = "02";

	private String inoutType;
	private String category;
	private String dateRange;
	private long startDate;
	private long endDate;
	private String amtType;
	/**
	 * These positions are kept next to the ids, so a dialog reopens on the current choice and a
	 * label can be read straight from the list by index.
	 */
	private int categoryCheckedItem;
	private int dateRangeCheckedItem;
	private int amtTypeCheckedItem;

	/** Position 0 of each list is "all" (null). */
	private List<AccountCategoryEntity> categoryList;
	private List<MoneyTypeEntity> moneyTypeList;

	private RadioGroup rgInoutType;
	private TextView tvCategory;
	private TextView tvDateRange;
	private TextView tvAmtType;
	private EditText etStartAmt;
	private EditText etEndAmt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment_detail_selector);
		setupTitle(R.string.payment_filter, NO_RIGHT);

		Intent intent = getIntent();
		// Null extras become "", so the equals checks below and the returned extras treat a
		// missing value the same as "all".
		inoutType = emptyIfNull(intent.getStringExtra("inoutType"));
		category = emptyIfNull(intent.getStringExtra("category"));
		// dateRange may stay null here; showDateRange then shows the start and end dates instead
		// of a name.
		dateRange = intent.getStringExtra("dateRange");
		startDate = intent.getLongExtra("startDate", 0L);
		endDate = intent.getLongExtra("endDate", 0L);
		amtType = emptyIfNull(intent.getStringExtra("amtType"));
		categoryCheckedItem = intent.getIntExtra("categoryCheckedItem", 0);
		dateRangeCheckedItem = intent.getIntExtra("dateRangeCheckedItem", 0);
		amtTypeCheckedItem = intent.getIntExtra("amtTypeCheckedItem", 0);

		findView();
		// The lists must be filled before the show methods run, because they index the lists with
		// the checked positions; loadCategories also brings a stale position back to 0.
		loadCategories();
		moneyTypeList = new ArrayList<MoneyTypeEntity>();
		moneyTypeList.add(null);
		// The money types follow the null "all" entry, so position i in the dialog is element i of
		// this list.
		moneyTypeList.addAll(new AccountingMoneyTypeDBManager(this).selectAll());

		// The button is checked before the listener is attached, so restoring the incoming type
		// does not reset the incoming category.
		if (IN_OUT_INCOME.equals(inoutType)) {
			rgInoutType.check(R.id.rb_inout_in);
		} else if (IN_OUT_EXPENSE.equals(inoutType)) {
			rgInoutType.check(R.id.rb_inout_out);
		} else {
			rgInoutType.check(R.id.rb_inout_all);
		}
		rgInoutType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_inout_in) {
					inoutType = IN_OUT_INCOME;
				} else if (checkedId == R.id.rb_inout_out) {
					inoutType = IN_OUT_EXPENSE;
				} else {
					inoutType = IN_OUT_ALL;
				}
				// The category list depends on the in/out type, so the category starts over.
				category = "";
				categoryCheckedItem = 0;
				loadCategories();
				showCategory();
			}
		});

		// Amounts arrive in fen and are shown in yuan; an open bound leaves the field empty.
		etStartAmt.setText(yuanText(intent.getStringExtra("startAmt")));
		etEndAmt.setText(yuanText(intent.getStringExtra("endAmt")));
		showCategory();
		showDateRange();
		showAmtType();
	}

	private void findView() {
		rgInoutType = (RadioGroup) findViewById(R.id.rg_inout_type);
		tvCategory = (TextView) findViewById(R.id.tv_filter_category);
		tvDateRange = (TextView) findViewById(R.id.tv_filter_date_range);
		tvAmtType = (TextView) findViewById(R.id.tv_filter_amt_type);
		etStartAmt = (EditText) findViewById(R.id.et_filter_start_amt);
		etEndAmt = (EditText) findViewById(R.id.et_filter_end_amt);
		findViewById(R.id.ll_filter_category).setOnClickListener(this);
		findViewById(R.id.ll_filter_date_range).setOnClickListener(this);
		findViewById(R.id.ll_filter_amt_type).setOnClickListener(this);
		findViewById(R.id.btn_filter_confirm).setOnClickListener(this);
	}

	/**
	 * Main categories of the chosen in/out type, expense and income ones for "all".
	 */
	private void loadCategories() {
		categoryList = new ArrayList<AccountCategoryEntity>();
		categoryList.add(null);
		// With inoutType "" both conditions hold, so expense categories come first and income
		// categories follow them in one list.
		if (!IN_OUT_INCOME.equals(inoutType)) {
			categoryList.addAll(new AccountingCategoryDBManager(this)
					.getAllMainCategory(IN_OUT_EXPENSE));
		}
		if (!IN_OUT_EXPENSE.equals(inoutType)) {
			categoryList.addAll(new AccountingCategoryDBManager(this)
					.getAllMainCategory(IN_OUT_INCOME));
		}
		// A position past the end of the rebuilt list falls back to 0, so showCategory and the
		// dialog never index beyond it.
		if (categoryCheckedItem >= categoryList.size()) {
			categoryCheckedItem = 0;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_filter_category:
			showCategoryDialog();
			break;
		case R.id.ll_filter_date_range:
			showDateRangeDialog();
			break;
		case R.id.ll_filter_amt_type:
			showAmtTypeDialog();
			break;
		case R.id.btn_filter_confirm:
			confirm();
			break;
		default:
			break;
		}
	}

	private void showCategoryDialog() {
		// Index 0 gets the "all" label because its list entry is null; every other index takes the
		// catalog name at the same position.
		String[] items = new String[categoryList.size()];
		items[0] = getString(R.string.filter_all);
		for (int i = 1; i < items.length; i++) {
			items[i] = categoryList.get(i).getCatalogName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.filter_category)
				.setSingleChoiceItems(items, categoryCheckedItem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								categoryCheckedItem = which;
								AccountCategoryEntity entity = categoryList.get(which);
								// The catalog id is returned as a string, and "" stands for all
								// categories.
								category = entity == null ? "" : String.valueOf(entity
										.getCatalogId());
								showCategory();
								dialog.dismiss();
							}
						}).show();
	}

	private void showDateRangeDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.filter_date_range)
				.setSingleChoiceItems(R.array.filter_date_ranges, dateRangeCheckedItem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dateRangeCheckedItem = which;
								// The name comes from the same array the dialog shows, so the
								// label always matches the tapped row.
								dateRange = getResources().getStringArray(
										R.array.filter_date_ranges)[which];
								setDateRange(which);
								showDateRange();
								dialog.dismiss();
							}
						}).show();
	}

	private void showAmtTypeDialog() {
		String[] items = new String[moneyTypeList.size()];
		items[0] = getString(R.string.filter_all);
		for (int i = 1; i < items.length; i++) {
			items[i] = moneyTypeList.get(i).getName();
		}
		// A position carried over from an earlier list longer than this one would not fit, so it
		// falls back to "all".
		if (amtTypeCheckedItem >= items.length) {
			amtTypeCheckedItem = 0;
		}
		new AlertDialog.Builder(this).setTitle(R.string.filter_amt_type)
				.setSingleChoiceItems(items, amtTypeCheckedItem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								amtTypeCheckedItem = which;
								MoneyTypeEntity entity = moneyTypeList.get(which);
								amtType = entity == null ? "" : String.valueOf(entity
										.getMoneyTypeId());
								showAmtType();
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Start and end of range which of filter_date_ranges: today, yesterday, this week, last week,
	 * this month, last month, this year. The end is the first instant after the range.
	 */
	private void setDateRange(int which) {
		// Both bounds start at local midnight today, and end is cloned from start so each case
		// only moves what differs.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		switch (which) {
		case 0:// 今天
			// Today runs from today at 00:00 up to tomorrow at 00:00, excluded.
			end.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case 1:// 昨天
			// Yesterday moves only the start back one day; the end stays today at 00:00.
			start.add(Calendar.DAY_OF_MONTH, -1);
			break;
		case 2:// 本周, from Monday
		case 3:// 上周
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 and taking mod 7 gives
			// the days since Monday: Monday (2) gives 0, Wednesday (4) gives 2, Sunday (1) gives
			// 6.
			int daysFromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			start.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
			if (which == 3) {
				start.add(Calendar.DAY_OF_MONTH, -7);
			}
			end = (Calendar) start.clone();
			// Both week cases end seven days after their Monday.
			end.add(Calendar.DAY_OF_MONTH, 7);
			break;
		case 4:// 本月
		case 5:// 上月
			// The day is set to 1 before the month is moved back, so on 31 March "last month" runs
			// from 1 February to 1 March, with no clamping of the day.
			start.set(Calendar.DAY_OF_MONTH, 1);
			if (which == 5) {
				start.add(Calendar.MONTH, -1);
			}
			end = (Calendar) start.clone();
			end.add(Calendar.MONTH, 1);
			break;
		default:// 今年
			// Position 6 and any position above it both give the current year, from 1 January to 1
			// January of the next year.
			start.set(Calendar.DAY_OF_YEAR, 1);
			end = (Calendar) start.clone();
			end.add(Calendar.YEAR, 1);
			break;
		}
		startDate = start.getTimeInMillis();
		endDate = end.getTimeInMillis();
	}

	private void showCategory() {
		AccountCategoryEntity entity = categoryList.get(categoryCheckedItem);
		tvCategory.setText(entity == null ? getString(R.string.filter_all) : entity
				.getCatalogName());
	}

	private void showDateRange() {
		// When no range name is set, the row shows the two stored dates joined by the go_to
		// string.
		if (TextUtils.isEmpty(dateRange)) {
			// A range set elsewhere (e.g. by the month arrows) is shown by its dates.
			tvDateRange.setText(AppTools.getDateString(startDate) + getString(R.string.go_to)
					+ AppTools.getDateString(endDate));
		} else {
			tvDateRange.setText(dateRange);
		}
	}

	private void showAmtType() {
		// A position past the end of the list shows "all" instead of failing.
		MoneyTypeEntity entity = amtTypeCheckedItem < moneyTypeList.size() ? moneyTypeList
				.get(amtTypeCheckedItem) : null;
		tvAmtType.setText(entity == null ? getString(R.string.filter_all) : entity.getName());
	}

	private void confirm() {
		String startAmt;
		String endAmt;
		try {
			// Each field is converted in its own try, so the error mark and focus go to the field
			// whose text threw NumberFormatException, and no result is set.
			startAmt = fenText(etStartAmt);
		} catch (NumberFormatException e) {
			etStartAmt.setError(getString(R.string.filter_amt_error));
			etStartAmt.requestFocus();
			return;
		}
		try {
			endAmt = fenText(etEndAmt);
		} catch (NumberFormatException e) {
			etEndAmt.setError(getString(R.string.filter_amt_error));
			etEndAmt.requestFocus();
			return;
		}
		// Every key read in onCreate is written back, so the caller can pass this result unchanged
		// as the next launch intent.
		Intent data = new Intent();
		data.putExtra("inoutType", inoutType);
		data.putExtra("category", category);
		data.putExtra("dateRange", dateRange);
		data.putExtra("startDate", startDate);
		data.putExtra("endDate", endDate);
		data.putExtra("startAmt", startAmt);
		data.putExtra("endAmt", endAmt);
		data.putExtra("amtType", amtType);
		data.putExtra("categoryCheckedItem", categoryCheckedItem);
		data.putExtra("dateRangeCheckedItem", dateRangeCheckedItem);
		data.putExtra("amtTypeCheckedItem", amtTypeCheckedItem);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * The yuan amount typed in the field as fen, "" when the field is empty.
	 */
	private String fenText(EditText editText) {
		String yuan = editText.getText().toString().trim();
		// Text that is empty after trimming stays "" as an open bound; any other text goes through
		// AppTools.YuanToFen, which can throw NumberFormatException.
		return TextUtils.isEmpty(yuan) ? "" : AppTools.YuanToFen(yuan);
	}

	/**
	 * A fen bound as yuan for its field; an open bound ("" or "0") shows nothing.
	 */
	private String yuanText(String fen) {
		// Both "" and "0" count as an open bound, so a zero bound from the caller shows as an
		// empty field.
		return TextUtils.isEmpty(fen) || "0".equals(fen) ? "" : AppTools.fenToYuan(fen);
	}

	private String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
