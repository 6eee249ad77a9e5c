/*
 * Lists house tax bills, one row per HouseTaxBillEntity, showing the year, the total due and a pay
 * status. setData replaces the list, or empties it on null, and redraws. setNoData decides whether
 * an empty list shows a single centred message row instead of nothing. getCount and getView test
 * the same condition, an empty list plus noData, so the message row and bill rows never appear
 * together. Bill rows are recycled through a ViewHolder tag, while the message row is a bare
 * TextView with no tag.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.customize.ProgressRelativeLayout;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseTaxBillAdapter extends BaseAdapter {
	private List<HouseTaxBillEntity> sourceList;
	private Context context;
	/**
	 * Takes effect only on the next redraw, since setNoData does not call notifyDataSetChanged.
	 */
	private boolean noData = false;

	public HouseTaxBillAdapter(Context context) {
		super();
		this.context = context;
		sourceList = new ArrayList<HouseTaxBillEntity>();
	}

	public void setNoData(boolean noData) {
		this.noData = noData;
	}

	public void setData(List<HouseTaxBillEntity> sourceList) {
		if (sourceList != null) {
			this.sourceList = sourceList;
		} else {
			// A null argument keeps the current list object and just clears it, so sourceList is
			// never null.
			this.sourceList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 1 for the message row when there are no bills and noData is set; otherwise it
		// returns the bill count, which may be 0.
		return 0 == sourceList.size() && noData ? 1 : sourceList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < sourceList.size() && position >= 0) {
			return sourceList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (0 == sourceList.size() && noData) {
			TextView messageText = new TextView(context);
			convertView = messageText;
			messageText.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			messageText.setGravity(Gravity.CENTER);
			messageText.setText(R.string.search_bill_null);
			float density = context.getResources().getDisplayMetrics().density;
			// Converts 20 dp to pixels for the top and bottom padding, e.g. a density of 2.0 gives
			// 40 px.
			messageText.setPadding(0, (int) (20 * density), 0, (int) (20 * density));
		} else {
			// The tag check keeps the untagged message TextView from being reused as a bill row;
			// such a view is replaced by a fresh inflation.
			if (null != convertView && null != convertView.getTag()) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.house_tax_bill_list_item, null);
				vh = new ViewHolder();
				vh.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
				vh.tvAmt = (TextView) convertView.findViewById(R.id.tvAmt);
				vh.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
				vh.ivStatus = (ImageView) convertView.findViewById(R.id.img_bill_status);
				vh.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				vh.progressBar = (ProgressRelativeLayout) convertView.findViewById(R.id.layout_progress);
				vh.imgDivider = (ImageView) convertView.findViewById(R.id.img_divider);

				convertView.setTag(vh);
			}

			HouseTaxBillEntity po = sourceList.get(position);
			String amt = "0";
			if (null != po) {
				// Uses the first four characters of the tax start value as the year, so that value
				// must be at least four characters long.
				vh.tvYear.setText(po.getTaxBegin().subSequence(0, 4) + context.getString(R.string.year));
				// Hidden first because a recycled view may still show the bar from an earlier
				// part-paid row; only status "01" shows it again.
				vh.progressBar.setVisibility(View.GONE);
				// 滞纳金
				amt = String.valueOf(Double.parseDouble(TextUtils.isEmpty(po.getPayCurrent()) ? "0" : po.getPayCurrent())
						+ Double.parseDouble(TextUtils.isEmpty(po.getDelayAmt()) ? "0" : po.getDelayAmt()));
				// The total is the current payment plus the late fee, with empty values counting
				// as 0, e.g. "1500" and "50" give "1550.0", which AppTools.fenToYuan formats after
				// the currency sign.
				vh.tvAmt.setText(context.getString(R.string.rmb) + AppTools.fenToYuan(amt));

				String payStatus = po.getBillStatus();
				// Statuses "00" and "08" show the unpaid icon, the go-pay label and the arrow.
				if ("00".equals(payStatus) || "08".equals(payStatus)) {
					vh.ivStatus.setImageResource(R.drawable.unpayed_icon);
					vh.tvStatus.setText(R.string.go_pay);
					vh.tvStatus.setTextColor(context.getResources().getColor(R.color.yell_text));
					vh.ivArrow.setVisibility(View.VISIBLE);
				} else if (payStatus.equals("01")) {
					// 订单生成未付款待支付
					vh.ivStatus.setImageResource(R.drawable.unpayed_icon);
					vh.tvStatus.setText(R.string.go_pay);
					vh.tvStatus.setTextColor(context.getResources().getColor(R.color.yell_text));
					vh.ivArrow.setVisibility(View.VISIBLE);
					// 部分支付 显示进度条
					if (!TextUtils.isEmpty(po.getPaiedAmt()) && !"0".equals(po.getPaiedAmt())) {
						vh.progressBar.setVisibility(View.VISIBLE);
						String paiedAmt = po.getPaiedAmt();
						// The bar value is the paid amount over the total, e.g. "500" paid of
						// "1550.0" gives about 0.32.
						vh.progressBar.setProgress(Double.parseDouble(paiedAmt) / Double.parseDouble(amt));
					} else {
						// With nothing paid, the bar is still shown, at 0.
						vh.progressBar.setVisibility(View.VISIBLE);
						vh.progressBar.setProgress(0 / Double.parseDouble(amt));
					}
				} else if (payStatus.equals("04")) {
					// Status "04" marks the bill paid in green and hides the arrow, so the row
					// offers no pay action.
					vh.ivStatus.setImageResource(R.drawable.payed_icon);
					vh.tvStatus.setText(R.string.is_payed);
					vh.tvStatus.setTextColor(context.getResources().getColor(R.color.text_green));
					vh.ivArrow.setVisibility(View.GONE);

				} else if (payStatus.equals("02") || payStatus.equals("03") || payStatus.equals("07")) {
					// Statuses "02", "03" and "07" show the abnormal-payment icon and a
					// contact-service label.
					vh.ivStatus.setImageResource(R.drawable.pay_abnormal);
					vh.tvStatus.setText(R.string.contact_service);
					vh.tvStatus.setTextColor(context.getResources().getColor(
							R.color.pay_abnormal));
					vh.ivArrow.setVisibility(View.GONE);
				}
			}
			// Only the last row hides its divider; both states are set because views are recycled.
			if (position == sourceList.size() - 1) {
				vh.imgDivider.setVisibility(View.GONE);
			} else {
				vh.imgDivider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvYear;
		private TextView tvAmt;
		private TextView tvStatus;
		private ImageView ivStatus;
		private ImageView ivArrow;
		private ImageView imgDivider;
		private ProgressRelativeLayout progressBar;
	}

}
