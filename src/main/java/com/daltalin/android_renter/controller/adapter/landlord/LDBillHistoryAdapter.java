/*
 * Renders a payment history list in which each row is one sentence built from a BillHistoryEntity:
 * who paid, what was paid, to whom or with which card, the amount and any fee. The sentence is
 * assembled in a StringBuffer while two offsets are recorded, then wrapped in a
 * SpannableStringBuilder that colours text at those offsets. Whether the current user is the
 * payer, read from MyPreferences, changes the wording for payer, recipient and fee. Rows can be
 * replaced with refreshData or extended with addData, and each bind recycles views through a
 * ViewHolder tag.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.BillHistoryEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDBillHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BillHistoryEntity> sourceList;
	private Context context;

	public LDBillHistoryAdapter(Context context, List<BillHistoryEntity> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return null != sourceList && !sourceList.isEmpty() ? sourceList.size() : 0;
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

	public void refreshData(List<BillHistoryEntity> sourceList) {
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = sourceList;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place; with a null list nothing is added, but the list view
	 * is still told to redraw.
	 */
	public void addData(List<BillHistoryEntity> data) {
		if (data != null && sourceList != null) {
			for (int i = 0; i < data.size(); i++) {
				sourceList.add(data.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ld_layout_bill_history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
			viewHolder.tvWho = (TextView) convertView.findViewById(R.id.tvWho);
			viewHolder.tvBillType = (TextView) convertView.findViewById(R.id.tvBillType);
			viewHolder.tvAmt = (TextView) convertView.findViewById(R.id.tvAmt);
			viewHolder.tvFee = (TextView) convertView.findViewById(R.id.tvFee);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BillHistoryEntity billHistory = sourceList.get(position);
		if (null != billHistory) {
			viewHolder.tvTime.setText(AppTools.convertDateYear(billHistory.getAddTime()));
			// startIndex marks where the paid wording begins and endIndex marks where the "to"
			// wording begins; both feed the colour spans below.
			int startIndex = 0;
			int endIndex = 0;
			StringBuffer sb = new StringBuffer();
			if (MyPreferences.getInstance().getUserId(context).equals(billHistory.getPayerId())) {
				sb.append(getString(R.string.self));
			} else {
				sb.append(billHistory.getPayerNickname());
			}
			// A non-empty organisation id marks a utility payment: the paid wording, an optional
			// bill month, the fee kind from the catalog code, then the organisation name in
			// brackets.
			if (!TextUtils.isEmpty(billHistory.getOrgId())) {
				startIndex = sb.toString().length();
				sb.append(getString(R.string.payed));
				if (!TextUtils.isEmpty(billHistory.getBillMonth())) {
					sb.append(covertDate(billHistory.getBillMonth()));
				}
				sb.append(catalogString(billHistory.getCatalog()));
				sb.append("(");
				sb.append(billHistory.getOrgName());
				sb.append(")");
			} else if (!TextUtils.isEmpty(billHistory.getOrderId())) {
				sb.append(getString(R.string.use_card));
				sb.append("(");
				sb.append(AppTools.convertBankCard(billHistory.getPayCardNo()));
				sb.append(")");
				startIndex = sb.toString().length();
				sb.append(getString(R.string.payed));
				sb.append(getString(R.string.house_tax_mat));
			} else {
				// With neither id the row is a transfer: endIndex is taken before "to", and the
				// recipient reads as self when someone else paid, otherwise as the receiving
				// card's user name.
				endIndex = sb.toString().length();
				sb.append(getString(R.string.to));
				if (!MyPreferences.getInstance().getUserId(context).equals(billHistory.getPayerId())) {
					sb.append(getString(R.string.self));
				} else {
					sb.append(billHistory.getReceiveCardUsername());
				}
				sb.append("(");
				sb.append(AppTools.convertBankCard(billHistory.getReceiveCardNo()));
				sb.append(")");
				startIndex = sb.toString().length();
				sb.append(getString(R.string.payed));
				sb.append(billTypeString(billHistory.getBillType()));
			}
			// Order rows show the paid amount; all other rows show the bill amount.
			if (!TextUtils.isEmpty(billHistory.getOrderId())) {
				sb.append(AppTools.fenToYuan(billHistory.getPayAmt()) + getString(R.string.yuan));
			} else {
				sb.append(AppTools.fenToYuan(billHistory.getBillAmt()) + getString(R.string.yuan));
			}
			
			// The fee is added only when the current user paid and the fee is present and not
			// zero, e.g. a fee of "0" adds nothing.
			if (MyPreferences.getInstance().getUserId(context).equals(billHistory.getPayerId())
					&& !TextUtils.isEmpty(billHistory.getPayFee()) && 0 != Double.parseDouble(billHistory.getPayFee()) ) {
				sb.append("+");
				sb.append(AppTools.fenToYuan(billHistory.getPayFee()));
				sb.append(getString(R.string.yuan));
				sb.append(getString(R.string.poundage));
			}
			
			viewHolder.tvName.setText(sb.toString());
			SpannableStringBuilder style = new SpannableStringBuilder(viewHolder.tvName.getText().toString());

			int colorBlue = context.getResources().getColor(R.color.text_color);
			// Transfer rows colour one character at endIndex and three at startIndex; other rows
			// colour only the three at startIndex, e.g. with startIndex 6 the span covers indices
			// 6 to 8.
			if (TextUtils.isEmpty(billHistory.getOrgId()) && TextUtils.isEmpty(billHistory.getOrderId())) {
				style.setSpan(new ForegroundColorSpan(colorBlue), endIndex, endIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(colorBlue), startIndex, startIndex + 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(new ForegroundColorSpan(colorBlue), startIndex, startIndex + 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.tvName.setText(style);

		}
		return convertView;
	}

	/**
	 * Caches the row's text views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tvTime;
		TextView tvName;
		TextView tvTo;
		TextView tvWho;
		TextView tvBillType;
		TextView tvAmt;
		TextView tvFee;
	}

	private String getString(int id) {
		return context.getString(id);
	}

	/**
	 * Maps catalog codes "0000", "0001" and "0002" to the electricity, water and gas fee strings;
	 * any other code, null included, gives an empty string.
	 */
	private String catalogString(String catalog) {
		if ("0001".equals(catalog)) {
			return getString(R.string.water_fee);
		} else if ("0000".equals(catalog)) {
			return getString(R.string.electricity_fee);
		} else if ("0002".equals(catalog)) {
			return getString(R.string.gas_fee);
		}
		return "";
	}

	/**
	 * Code "01" maps to R.string.renter_amt and "02" to R.string.creadit; anything else gives an
	 * empty string.
	 */
	private String billTypeString(String billType) {
		if ("01".equals(billType)) {
			return getString(R.string.renter_amt);
		} else if ("02".equals(billType)) {
			return getString(R.string.creadit);
		}
		return "";
	}

	/**
	 * Six characters are read as four year digits then two month digits, e.g. "123456" becomes
	 * "1234", the year label, "56", the month label. Two to five characters keep only the last two
	 * as the month, e.g. "0312" gives "12" plus the month label. Any other length gives an empty
	 * string.
	 */
	private String covertDate(String date) {
		int length = date.length();
		if (length == 6) {
			return date.substring(date.length() - 6, date.length() - 2) + getString(R.string.year)
					+ date.substring(date.length() - 2, date.length()) + getString(R.string.month);
		} else if (length < 6 && length >= 2) {
			return date.substring(length - 2, length) + getString(R.string.month);
		}
		return "";
	}
}
