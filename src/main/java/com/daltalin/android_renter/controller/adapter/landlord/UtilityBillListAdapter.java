/*
 * Shows utility bills as list rows with an amount, a formatted month, a status icon and text, an
 * arrow and a divider. Callers hand in the bill list through setUtilityBillList, which replaces
 * the data and redraws. getView reuses rows through a ViewHolder stored in the view tag, and
 * rewrites every field on each bind so recycled rows carry nothing over.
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
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;

import java.util.ArrayList;
import java.util.List;

public class UtilityBillListAdapter extends BaseAdapter{
	
	private Context context;
	private List<IntUtilityBillEntity> iList;
	public UtilityBillListAdapter(Context context){
		this.context = context;
		iList = new ArrayList<IntUtilityBillEntity>();
	}
	
	/**
	 * A null argument empties the current list instead of storing null, so getCount and getView
	 * can read the list without a null check.
	 */
	public void setUtilityBillList(List<IntUtilityBillEntity> list){
		if(list!=null){
			iList = list;
		}else{
			iList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return iList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null instead of throwing.
		return (position<iList.size() && position>=0)?iList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 
		if (convertView != null) {
			viewHolder = (ViewHolder)convertView.getTag();
		}else {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_utility_bill_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.setTextBillMonth((TextView)convertView.findViewById(R.id.text_bill_month));
			viewHolder.setTextBillAmt((TextView)convertView.findViewById(R.id.text_amt));
			viewHolder.setTextBillStatus((TextView)convertView.findViewById(R.id.text_status));
			viewHolder.setImgBillStatus((ImageView)convertView.findViewById(R.id.img_bill_status));
			viewHolder.setImgRightArrow((ImageView)convertView.findViewById(R.id.img_right_arrow));
			viewHolder.setImgBottomLine((ImageView)convertView.findViewById(R.id.img_bottom_line));
			convertView.setTag(viewHolder);
		}
		IntUtilityBillEntity entity = iList.get(position);
		// This plain amount is set first and may be overwritten below with a premium suffix for
		// adjusted months.
		viewHolder.getTextBillAmt().setText(new StringBuilder(context.getString(R.string.rmb)).append(AppTools.fenToYuan(entity.getBillAmt())).toString());
		String monthStr = entity.getBillMonth();
		// Only six-character month strings are formatted; any other length of 2 or more leaves
		// billMonth as "", and shorter or null values also show an empty month.
		if(monthStr!=null && monthStr.length()>=2 ){
			String billMonth = "";
			if(monthStr.length() == 6){
				String mmStr = monthStr.substring(4, 6);
				// The last two characters must be digits, or parseInt throws. For "123445", 45 -
				// 40 = 5, which lies in 1..12, so the month shows as "1234/05" and the amount
				// gains the premium label.
				if(Integer.parseInt(mmStr)-40>0 && Integer.parseInt(mmStr)-40<13){
					int mm = Integer.parseInt(mmStr)-40;
					 // Pads single-digit months to two characters, so 5 becomes "05" while 12
					 // stays "12".
					 if (mm < 10) {
						 mmStr = "0"+mm;
			            } else {
			                mmStr = ""+mm;
			            }
					billMonth = new StringBuilder(monthStr.substring(0, 4)).append("/").append(mmStr).toString();
					viewHolder.getTextBillAmt().setText(new StringBuilder(context.getString(R.string.rmb)).append(AppTools.fenToYuan(entity.getBillAmt())).append("(").append(context.getString(R.string.premium)).append(")").toString());
				}else{
					// Months that do not fall in 41..52 keep their digits with a slash after the
					// fourth character, so "123405" becomes "1234/05".
					StringBuilder builder = new StringBuilder(monthStr);
					builder.insert(4, "/");
					billMonth = builder.toString();
				}

			}
			viewHolder.getTextBillMonth().setText(billMonth);
		}else{
			viewHolder.getTextBillMonth().setText("");
		}
		
		String status = entity.getBillStatus();
		// Codes "00", "03" and "02" each pick their own icon, text and colour; only "00" shows the
		// arrow, which is otherwise made INVISIBLE so it keeps its space.
		if(status.equals("00")){
			viewHolder.getImgBillStatus().setImageResource(R.drawable.unpayed_icon);
			viewHolder.getTextBillStatus().setText(R.string.go_pay);
			viewHolder.getTextBillStatus().setTextColor(context.getResources().getColor(R.color.yell_text));
			viewHolder.getImgRightArrow().setVisibility(View.VISIBLE);
		}else if(status.equals("03")){
			viewHolder.getImgBillStatus().setImageResource(R.drawable.expires_icon);
			viewHolder.getTextBillStatus().setText(R.string.is_expires);
			viewHolder.getTextBillStatus().setTextColor(context.getResources().getColor(R.color.text_black));
			viewHolder.getImgRightArrow().setVisibility(View.INVISIBLE);
		}else if(status.equals("02")){
			viewHolder.getImgBillStatus().setImageResource(R.drawable.payed_icon);
			viewHolder.getTextBillStatus().setText(R.string.is_payed);
			viewHolder.getTextBillStatus().setTextColor(context.getResources().getColor(R.color.text_green));
			viewHolder.getImgRightArrow().setVisibility(View.INVISIBLE);
		}else{
			viewHolder.getImgBillStatus().setImageResource(R.drawable.icon_msg_info);
			viewHolder.getTextBillStatus().setText(R.string.contact_service);
			viewHolder.getTextBillStatus().setTextColor(context.getResources().getColor(R.color.text_black));
			viewHolder.getImgRightArrow().setVisibility(View.INVISIBLE);
		}
		// The last row hides its divider; the else branch turns it back on for recycled rows that
		// were last in an earlier bind.
		if(position == iList.size()-1){
			viewHolder.getImgBottomLine().setVisibility(View.GONE);
		}else{
			viewHolder.getImgBottomLine().setVisibility(View.VISIBLE);
		}

		return convertView;
	}//end of getView()
	
	
	/**
	 * Caches the row's child views once per inflated row so binding only sets values.
	 */
	class ViewHolder {
	    private ImageView imgBillStatus,imgBottomLine,imgRightArrow;
		private TextView textBillMonth,textBillAmt,textBillStatus;
		public TextView getTextBillMonth() {
			return textBillMonth;
		}
		public void setTextBillMonth(TextView textBillMonth) {
			this.textBillMonth = textBillMonth;
		}
		public TextView getTextBillAmt() {
			return textBillAmt;
		}
		public void setTextBillAmt(TextView textBillAmt) {
			this.textBillAmt = textBillAmt;
		}
		public TextView getTextBillStatus() {
			return textBillStatus;
		}
		public void setTextBillStatus(TextView textBillStatus) {
			this.textBillStatus = textBillStatus;
		}
		public ImageView getImgBillStatus() {
			return imgBillStatus;
		}
		public void setImgBillStatus(ImageView imgBillStatus) {
			this.imgBillStatus = imgBillStatus;
		}
		public ImageView getImgRightArrow() {
			return imgRightArrow;
		}
		public void setImgRightArrow(ImageView imgRightArrow) {
			this.imgRightArrow = imgRightArrow;
		}
		public ImageView getImgBottomLine() {
			return imgBottomLine;
		}
		public void setImgBottomLine(ImageView imgBottomLine) {
			this.imgBottomLine = imgBottomLine;
		}
		
	}

}
