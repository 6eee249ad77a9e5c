/*
 * Lists account entries for a date range and filter set, with incoming, outgoing and difference
 * totals in a list header. Every query goes through initView, which saves the filter into the show
 * fields, labels the range and asks PaymentDetailAction for data. Its callback fills the totals
 * and hands the entries to the adapter. onCreate starts on the range AppTools.getMonthString gives
 * for today, and the arrows move that range by a month while keeping the other filters. The
 * selector's result replaces the whole filter, and onResume re-runs the query from the saved
 * fields on every return.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.PaymentDetailAdapter;
import com.daltalin.android_renter.model.business.action.PaymentDetailAction;
import com.daltalin.android_renter.model.entity.AccountItemEntity;

import java.util.Calendar;
import java.util.List;

public class PaymentDetailActivity extends BaseParentActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Request code for the filter selector; onActivityResult applies extras only when a result
	 * arrives with this code and RESULT_OK.
	 */
	public static final int REQUEST_CODE_SEARCH = 0X00000065;

	private PaymentDetailAdapter pdAdapter;

	private TextView textDate, textInOutDif, textInComing, textOutGoing;

	/**
	 * Checked-row indices for the selector's lists, sent out and received back so it reopens with
	 * the same rows checked; a result lacking them resets each to 0, so the date-range index can
	 * go from its starting 4 to 0.
	 */
	private int categoryCheckedItem = 0;
	private int dateRangeCheckedItem = 4;
	private int amtTypeCheckedItem = 0;

	/**
	 * Null until the first selector result; it is only carried back to the selector, never passed
	 * to the query.
	 */
	private String dateRange;

	/**
	 * Bounds of the range currently queried and shown; both month arrows step from showStartTime.
	 */
	private long showStartTime, showEndTime;

	/**
	 * These filters start as empty strings from onCreate and, after a selector result, hold
	 * whatever extras came back, null for any that were absent.
	 */
	private String showPaymentType;

	private String showCategory;

	private String showMaxAmt;

	private String showMinAmt;

	private String showFundsType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment_detail);

		setupTitle(R.string.payment_detail, R.drawable.icon_screening);

		findView();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// Formats now as a date string and takes the first two values AppTools.getMonthString
		// returns as start and end; the other filters start empty.
		long[] month = AppTools.getMonthString(AppTools.getDateString(System
				.currentTimeMillis()));
		initView(month[0], month[1], "", "", "", "", "");
	}

	private void findView() {
		textDate = (TextView) findViewById(R.id.text_date);

		// The totals live in this inflated header, not the main layout, so their views are looked
		// up on headView before it is added to the list.
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.headview_payment_detail, null);
		textInOutDif = (TextView) headView.findViewById(R.id.text_inoutdif);
		textInComing = (TextView) headView.findViewById(R.id.text_incoming_amt);
		textOutGoing = (TextView) headView.findViewById(R.id.text_outgoing_amt);

		Button btnAccounts = (Button) findViewById(R.id.btn_accounts);
		btnAccounts.setOnClickListener(this);
		
		ImageView imgArrowLeft = (ImageView) findViewById(R.id.img_month_left);
		imgArrowLeft.setOnClickListener(this);
		ImageView imgArrowRight = (ImageView) findViewById(R.id.img_month_right);
		imgArrowRight.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.list_view);
		// Adding the header as not selectable shifts adapter rows down one list position, which
		// onItemClick undoes.
		listView.addHeaderView(headView, null, false);

		pdAdapter = new PaymentDetailAdapter(this);
		listView.setAdapter(pdAdapter);
		listView.setOnItemClickListener(this);
	}

	private void initView(long startTime, long endTime, String paymentType,
			String category, String minAmt, String maxAmt, String fundsType) {
		
		LogUtil.d("startTime-->"+startTime+",endTime-->"+endTime
				+",paymentType-->"+paymentType+",category-->"+category
				+",minAmt-->"+minAmt+",maxAmt-->"+maxAmt+",fundsType-->"+fundsType);

		// Saving the filter here is what lets onResume, the month arrows and the selector reuse
		// it; the fields change before the request completes.
		showStartTime = startTime;
		showEndTime = endTime;
		showPaymentType = paymentType;
		showCategory = category;
		showMinAmt = minAmt;
		showMaxAmt = maxAmt;
		showFundsType = fundsType;
		
		String start = AppTools.getDateString(startTime);
		String end = AppTools.getDateString(endTime);

		textDate.setText(new StringBuilder(String.valueOf(start)).append(getString(R.string.go_to)).append(end).toString());

		PaymentDetailAction paymentDetailAction = new PaymentDetailAction(this);
		paymentDetailAction.getPaymentDetail(startTime, endTime, paymentType,
				category, minAmt, maxAmt, fundsType,
				new PaymentDetailAction.OnPaymentActionListener() {

					@Override
					public void onPaymentActionFinish(String[] result,
							List<AccountItemEntity> entityList) {
						// result holds the incoming total at index 0 and the outgoing total at
						// index 1, both as numeric strings passed to AppTools.fenToYuan.
						textInComing.setText(AppTools.fenToYuan(result[0]));
						textOutGoing.setText(AppTools.fenToYuan(result[1]));
						// The difference is found by parsing both as long, e.g. "5000" and "1200"
						// give "3800", then formatted the same way; if either fails to parse the
						// exception is dropped and the difference view keeps its previous text.
						try {
							textInOutDif
									.setText(AppTools.fenToYuan(new StringBuilder(
											String.valueOf(Long
													.parseLong(result[0])
													- Long.parseLong(result[1])))
											.toString()));
						} catch (Exception e) {
						}

						pdAdapter.setEntityList(entityList);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		initView(showStartTime, showEndTime, showPaymentType, showCategory, showMinAmt
				, showMaxAmt, showFundsType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Intent intent;
		switch (v.getId()) {
		// The title bar's right image opens the selector with the current filter and checked rows;
		// these extra keys must match the ones read back in onActivityResult.
		case R.id.img_bar_right:
			Intent intentSelector = new Intent(this,
					PaymentDetailSelectorActivity.class);
			intentSelector.putExtra("inoutType", showPaymentType);
			intentSelector.putExtra("category", showCategory);
			intentSelector.putExtra("dateRange", dateRange);
			intentSelector.putExtra("startDate", showStartTime);
			intentSelector.putExtra("endDate", showEndTime);
			intentSelector.putExtra("startAmt", showMinAmt);
			intentSelector.putExtra("endAmt", showMaxAmt);
			intentSelector.putExtra("amtType", showFundsType);

			intentSelector.putExtra("categoryCheckedItem", categoryCheckedItem);
			intentSelector
					.putExtra("dateRangeCheckedItem", dateRangeCheckedItem);
			intentSelector.putExtra("amtTypeCheckedItem", amtTypeCheckedItem);
			startActivityForResult(intentSelector, REQUEST_CODE_SEARCH);
			break;
		// Calendar.add clamps the day, so a start of 31 March becomes 28 or 29 February, still
		// inside the previous month, and getMonthString of that date gives the new range.
		case R.id.img_month_left:
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(showStartTime);
			calendar.add(Calendar.MONTH, -1);
			
			long result = calendar.getTimeInMillis();
			String dateString = AppTools.getDateString(result);
			long[] searchRect = AppTools.getMonthString(dateString);
			initView(searchRect[0], searchRect[1], showPaymentType
					, showCategory, showMinAmt, showMaxAmt, showFundsType);
			
			break;
		case R.id.img_month_right:
			calendar = Calendar.getInstance();
			// Steps forward one month from the start time, as the left arrow steps back from it
			// (the end time is already the first instant after the range).
			calendar.setTimeInMillis(showStartTime);
			calendar.add(Calendar.MONTH, 1);
			
			result = calendar.getTimeInMillis();
			dateString = AppTools.getDateString(result);
			searchRect = AppTools.getMonthString(dateString);
			initView(searchRect[0], searchRect[1], showPaymentType
					, showCategory, showMinAmt, showMaxAmt, showFundsType);
			break;
		case R.id.btn_accounts:
			intent = new Intent(this, KeepingAccountsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed because any result lands here; on a match every filter field is
		// overwritten and the list reloads.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_SEARCH) {
			showPaymentType = data.getStringExtra("inoutType");
			showCategory = data.getStringExtra("category");
			dateRange = data.getStringExtra("dateRange");
			showStartTime = data.getLongExtra("startDate", 0L);
			showEndTime = data.getLongExtra("endDate", 0L);
			showMinAmt = data.getStringExtra("startAmt");
			showMaxAmt = data.getStringExtra("endAmt");
			showFundsType = data.getStringExtra("amtType");

			categoryCheckedItem = data.getIntExtra("categoryCheckedItem", 0);
			dateRangeCheckedItem = data.getIntExtra("dateRangeCheckedItem", 0);
			amtTypeCheckedItem = data.getIntExtra("amtTypeCheckedItem", 0);

			initView(showStartTime, showEndTime, showPaymentType, showCategory
					, showMinAmt, showMaxAmt, showFundsType);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		AccountItemEntity accountItemEntity = (AccountItemEntity) pdAdapter.getItem(position-1);
		
		Intent intent = new Intent(this, AccountsInfoActivity.class);
		intent.putExtra("accountItemEntity", accountItemEntity);
		startActivity(intent);
	}
}
