/*
 * Shows accounting entries in a list view, one row per entry with a category icon, a category name
 * looked up in the database, a colored amount, a date and notes. Callers supply data through
 * setEntityList, which also refreshes the list. getView then binds each entry into a row, reusing
 * recycled rows through a holder stored in each row's tag, so the child views are looked up only
 * when a row is first inflated.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailAdapter extends BaseAdapter{
	private Context context;
	private List<AccountItemEntity> entityList;
	
	public PaymentDetailAdapter(Context context){
		this.context = context;
		entityList = new ArrayList<AccountItemEntity>();
	}
	
	/**
	 * A null argument empties the current list instead of storing null, so getCount and getView
	 * always have a list to read. A non-null list is kept by reference, so later changes made by
	 * the caller show up here after the next refresh.
	 */
	public void setEntityList(List<AccountItemEntity> entityList){
		if(entityList != null){
			this.entityList = entityList;
		}else{
			this.entityList.clear();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id points to a different entry once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		// A recycled row already carries the holder that was attached to its tag when it was first
		// inflated below.
		if (convertView != null) {
			rowView = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			rowView = LayoutInflater.from(context).inflate(
	                R.layout.list_item_payment_detail, null);
			holder = new ViewHolder();
			holder.setImgIcon((ImageView) rowView.findViewById(R.id.img_icon));
			holder.setTextName((TextView) rowView.findViewById(R.id.text_name));
			holder.setTextFee((TextView) rowView.findViewById(R.id.text_fee));
			holder.setTextDate((TextView) rowView.findViewById(R.id.text_date));
			holder.setTextRemark((TextView) rowView.findViewById(R.id.text_remark));
			rowView.setTag(holder);
		}
		
		AccountItemEntity entity = entityList.get(position);
		// For a null entry the row is returned unchanged, still showing whatever the recycled view
		// last displayed.
		if(entity == null){
			return rowView;
		}
		
		int iconResId = AppTools.getIconByCategory(entity.getMainCate(), entity.getInoutType());
		holder.getImgIcon().setImageResource(iconResId);
		
		// A new database manager is created for every row bound. When no category matches the main
		// category, sub category and type, the name falls back to empty text.
		AccountingCategoryDBManager acdb = new AccountingCategoryDBManager(context);
		AccountCategoryEntity accountCategoryEntity = acdb.getByCategory(entity.getMainCate()+"", entity.getSubCate()+"", entity.getInoutType());
		
		if(accountCategoryEntity != null){
			holder.getTextName().setText(accountCategoryEntity.getCatalogName());
		}else{
			holder.getTextName().setText("");
		}

		// The color set below covers only types "01" and "02". Any other type keeps the fee color
		// from the recycled row.
		holder.getTextFee().setText(AppTools.fenToYuan(entity.getAmount()));
		// "01" is income, "02" is expense
		if(entity.getInoutType().equals("01")){
			holder.getTextFee().setTextColor(context.getResources().getColor(R.color.txt_account_in));
		}else if(entity.getInoutType().equals("02")){
			holder.getTextFee().setTextColor(context.getResources().getColor(R.color.txt_account_out));
		}
		
		holder.getTextDate().setText(AppTools.getDateString(entity.getBillTime()));
		holder.getTextRemark().setText(entity.getNotes());
		
		return rowView;
	}
	
	/**
	 * Caches the five child views of one row, so rebinding a row skips repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		private ImageView imgIcon;
		private TextView textName;
		private TextView textFee;
		private TextView textDate;
		private TextView textRemark;
		
		public ImageView getImgIcon() {
			return imgIcon;
		}
		public void setImgIcon(ImageView imgIcon) {
			this.imgIcon = imgIcon;
		}
		public TextView getTextName() {
			return textName;
		}
		public void setTextName(TextView textName) {
			this.textName = textName;
		}
		public TextView getTextFee() {
			return textFee;
		}
		public void setTextFee(TextView textFee) {
			this.textFee = textFee;
		}
		public TextView getTextDate() {
			return textDate;
		}
		public void setTextDate(TextView textDate) {
			this.textDate = textDate;
		}
		public TextView getTextRemark() {
			return textRemark;
		}
		public void setTextRemark(TextView textRemark) {
			this.textRemark = textRemark;
		}
	}
}
