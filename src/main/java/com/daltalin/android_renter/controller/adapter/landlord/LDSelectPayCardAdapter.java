/*
 * Shows payment cards in the same row layout as the receiving-card list. The bank name goes in the
 * owner text view, and a card-type label followed by the result of AppTools.getBankLast4Digit goes
 * in the number view. The row whose card number equals the value given to the constructor gets the
 * selected mark.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.PayCardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款卡列表适配器
 */
public class LDSelectPayCardAdapter extends BaseAdapter {
	private Context context;
	private List<PayCardEntity> pList;
	/**
	 * Compared with each card's number in getView, not with a row index.
	 */
	private String selectedPosition="";

	public LDSelectPayCardAdapter(Context context, String selectedPosition) {
		this.context = context;
		this.selectedPosition = selectedPosition;
		pList = new ArrayList<PayCardEntity>();
	}

	/**
	 * A non-null list is kept as it is, not copied, so the adapter shows that same list object;
	 * null clears whatever list is currently held, which is the caller's list if one was passed
	 * before.
	 */
	public void setCardList(List<PayCardEntity> list) {
		if (list != null) {
			pList=list;
		} else {
			pList.clear();
		}
		LDSelectPayCardAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int position) {
		return (position < pList.size() && position >= 0) ? pList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.receiver_card_list_item, null);
			holder = new ViewHolder();
			// The layout's owner text view is reused here for the bank name.
			holder.setTextBankName((TextView) convertView.findViewById(R.id.text_card_owner));
			holder.setTextCardNo((TextView) convertView.findViewById(R.id.text_card_no));
			holder.setImgSelecte((ImageView) convertView
					.findViewById(R.id.img_selected));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayCardEntity entity = pList.get(position);
		holder.getTextBankName().setText(entity.getBankName());
		String cardType="";
		// Maps the type code to a label: "01" gives debit_card, "02" credit_card and "03"
		// zhun_credit_card, and any other code leaves the label empty. For example, type "02"
		// shows the credit_card text followed by the digits part.
		if(entity.getCardType().equals("01")){
			cardType=context.getString(R.string.debit_card);
		}else if(entity.getCardType().equals("02")){
			cardType=context.getString(R.string.credit_card);
		}else if(entity.getCardType().equals("03")){
			cardType=context.getString(R.string.zhun_credit_card);
		}
		holder.getTextCardNo().setText(cardType+AppTools.getBankLast4Digit(entity.getCardNo(), context));
		if (entity.getCardNo().equals(selectedPosition)) {
			holder.getImgSelecte().setVisibility(View.VISIBLE);
		} else {
			holder.getImgSelecte().setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the three row views found when the row is inflated.
	 */
	class ViewHolder {
		private TextView textBankName;
		private TextView textCardNo;
		private ImageView imgSelecte;

		public TextView getTextBankName() {
			return textBankName;
		}

		public void setTextBankName(TextView textBankName) {
			this.textBankName = textBankName;
		}

		public TextView getTextCardNo() {
			return textCardNo;
		}

		public void setTextCardNo(TextView textCardNo) {
			this.textCardNo = textCardNo;
		}

		public ImageView getImgSelecte() {
			return imgSelecte;
		}

		public void setImgSelecte(ImageView imgSelecte) {
			this.imgSelecte = imgSelecte;
		}
	}
}
