/*
 * Shows a house's bill classes as one list: house-tax classes first, then utility classes, then
 * customer classes, each row built from the same layout. setData swaps in the five lists and
 * refreshes the view; only three of them become rows, while bill groups are searched by class id
 * and notifications light a row's dot. A row's edit icon opens a bottom dialog. Deleting runs a
 * server action whose callback reloads all five lists from the local database through
 * initClassList and feeds them back into setData, so the list redraws after each deletion.
 */
package com.daltalin.android_renter.controller.adapter.primary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDEditCustomerBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditRenterBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditUtilityBillClassActivity;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.ProgressRelativeLayout;
import com.daltalin.android_renter.model.business.action.DeleteUtilityClassAction;
import com.daltalin.android_renter.model.business.action.RemoveHouseTaxBillClassAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class PMHouseInfoAdapter extends BaseAdapter {

	/**
	 * Held as an Activity rather than a plain Context because the edit paths call
	 * startActivityForResult, so results return to this screen.
	 */
	private Activity context;
	/**
	 * The house whose classes are listed; its owner id decides whether edit icons show, and its
	 * house id keys every reload query.
	 */
	private HouseInfoEntity houseInfoEntity;
	private List<UtilityBillClassEntity> utilityList;
	private List<CustomerBillClassEntity> customerList;
	/**
	 * Not shown as rows; read only by getClassBillGroup to find a class's group.
	 */
	private List<BillGroupEntity> billGroupList;
	/**
	 * Not shown as rows; getView scans it to decide whether a row's dot is visible.
	 */
	private List<NotifyEntity> notifyList;
	private List<HouseTaxClassEntity> houseTaxList;
	
	/**
	 * Built lazily on the first delete and then reused for later deletes.
	 */
	private DeleteUtilityClassAction deleteUtilityClassAction;
	private DeleteCustomerClassAction deleteCustomerClassAction;

	/**
	 * Starts every list empty so getCount and getView work before the first setData call.
	 */
	public PMHouseInfoAdapter(Activity context, HouseInfoEntity entity) {
		this.context = context;
		this.houseInfoEntity = entity;
		utilityList = new ArrayList<UtilityBillClassEntity>();
		customerList = new ArrayList<CustomerBillClassEntity>();
		billGroupList = new ArrayList<BillGroupEntity>();
		notifyList = new ArrayList<NotifyEntity>();
		houseTaxList = new ArrayList<HouseTaxClassEntity>();
	}

	public List<UtilityBillClassEntity> getUtilityList() {
		return utilityList;
	}

	public List<CustomerBillClassEntity> getCustomerList() {
		return customerList;
	}

	public List<BillGroupEntity> getBillGroupList() {
		return billGroupList;
	}
	
	public List<HouseTaxClassEntity> getHouseTaxList() {
		return houseTaxList;
	}

	/**
	 * Keeps the caller's list objects rather than copies, so later changes the caller makes to
	 * them show up here. A null argument clears the list already held, which after an earlier call
	 * is the caller's own earlier list. Each of the five lists is handled the same way, and the
	 * view is told to redraw once at the end.
	 */
	public void setData(List<UtilityBillClassEntity> utilityList,
			List<CustomerBillClassEntity> customerList,
			List<BillGroupEntity> billGroupList,
			List<NotifyEntity> notifys,
			List<HouseTaxClassEntity> houseTaxList) {
		if (utilityList != null) {
			this.utilityList = utilityList;
		} else {
			this.utilityList.clear();
		}
		if (customerList != null) {
			this.customerList = customerList;
		} else {
			this.customerList.clear();
		}
		if (billGroupList != null) {
			this.billGroupList = billGroupList;
		} else {
			this.billGroupList.clear();
		}
		if(notifys!=null){
			this.notifyList = notifys;
		}else{
			this.notifyList.clear();
		}
		if(houseTaxList!=null){
			this.houseTaxList = houseTaxList;
		}else{
			this.houseTaxList.clear();
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Bill groups and notifications add no rows, so only the three row lists are counted.
		return utilityList.size() + customerList.size() + houseTaxList.size();
	}

	@Override
	public Object getItem(int arg0) {
		if ( (arg0 >= 0) && ( arg0 < houseTaxList.size() ) ) {
			return houseTaxList.get(arg0);
		}else if( (arg0 >= 0) && ( arg0 < houseTaxList.size()+utilityList.size() ) ){
			return utilityList.get(arg0 - houseTaxList.size());
		}  else if ((arg0 >= 0) && ( arg0 < houseTaxList.size()+utilityList.size()+customerList.size() ) ) {
			return customerList.get(arg0 - utilityList.size() - houseTaxList.size());
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.pm_bill_class_item, null);
			holder = new ViewHolder();
			holder.setImgLogo((ImageView) view.findViewById(R.id.img_logo));
			holder.setIvDot((ImageView) view.findViewById(R.id.ivDot));
			holder.setTextOrgName((TextView) view.findViewById(R.id.text_org_name));
			holder.setTextAmt((TextView) view.findViewById(R.id.text_amt));
			holder.setImgEdit((ImageView) view.findViewById(R.id.img_edit));
			holder.setTextLineOne((TextView) view.findViewById(R.id.text_line_one));
			holder.setTextLineTwo((TextView) view.findViewById(R.id.text_line_two));
			holder.setTextLineThree((TextView) view.findViewById(R.id.text_line_three));
			holder.setProgressBar((ProgressRelativeLayout) view.findViewById(R.id.layout_progress));
			holder.setImgProgress((ImageView) view.findViewById(R.id.img_progress));
			holder.setImgArrow((ImageView)view.findViewById(R.id.img_arrow));
			holder.setTextScanBarcode((TextView)view.findViewById(R.id.text_scan_barcode));

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			view.setTag(holder);
		}

		// A recycled row still carries the previous entity's state, so every field a branch might
		// set is reset to empty, hidden or cleared before the branch fills it.
		holder.getProgressBar().setVisibility(View.GONE);
		holder.getImgLogo().setImageDrawable(null);
		holder.getIvDot().setVisibility(View.INVISIBLE);
		holder.getTextOrgName().setText("");
		holder.getTextAmt().setText("");
		holder.getTextLineOne().setVisibility(View.GONE);
		holder.getTextLineTwo().setVisibility(View.INVISIBLE);
		holder.getTextLineThree().setVisibility(View.INVISIBLE);
		holder.getImgArrow().setVisibility(View.GONE);
		holder.getTextScanBarcode().setText("");
		
		// The edit icon is hidden when the house's owner id differs from the logged-in user's id.
		if(!houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(context))){
			holder.getImgEdit().setVisibility(View.GONE);
		}

		// Tax rows show a fixed icon and label plus the address on line one; their dialog offers
		// only delete.
		if (position < houseTaxList.size()) {
			final HouseTaxClassEntity housetaxEntity;
			housetaxEntity = houseTaxList.get(position);
			holder.getImgLogo().setImageResource(R.drawable.icon_tax_small);
			holder.getTextOrgName().setText(R.string.house_tax);
			holder.getTextLineOne().setVisibility(View.VISIBLE);
			holder.getTextLineOne().setText(housetaxEntity.getAddress());
			
			holder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showHouseTaxEditDialog(housetaxEntity);
				}
			});
			
		}else if (position < houseTaxList.size() + utilityList.size()) {
			final UtilityBillClassEntity utilityEntity;
			// The tax rows come first, so their count is subtracted to index the utility list.
			utilityEntity = utilityList.get(position-houseTaxList.size());

			String catalog = utilityEntity.getCatalog();
			// Catalog "0000", "0001" and "0002" pick icon_ele_small, icon_water_small and
			// icon_gas_small; any other catalog leaves the logo cleared by the reset above.
			if (catalog.equals("0000")) {
				holder.getImgLogo().setImageResource(R.drawable.icon_ele_small);
			} else if (catalog.equals("0001")) {
				holder.getImgLogo().setImageResource(R.drawable.icon_water_small);
			} else if (catalog.equals("0002")) {
				holder.getImgLogo().setImageResource(R.drawable.icon_gas_small);
			}

			holder.getTextOrgName().setText(utilityEntity.getOrgName());
			
			holder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showUtilityEditDialog(utilityEntity);
				}
			});
			
			// Query type "3" puts the bill number on line one with an arrow; "2" shows the arrow
			// and the scan_barcode text; other types add neither.
			if (utilityEntity.getQueryType().equals("3")) {
				holder.getTextLineOne().setVisibility(View.VISIBLE);
				holder.getTextLineOne().setText(utilityEntity.getBillNo());
				holder.getImgArrow().setVisibility(View.VISIBLE);
			} else if (utilityEntity.getQueryType().equals("2")) {
				holder.getImgArrow().setVisibility(View.VISIBLE);
				holder.getTextScanBarcode().setText(R.string.scan_barcode);
			}

			String payer = context.getString(R.string.myself);
			
			//检查是否接受代缴
			if (!TextUtils.isEmpty(utilityEntity.getPayerMobile()) || !TextUtils.isEmpty(utilityEntity.getPayerId())) { //被代缴(被代缴的账单不需要处理，直接显示就可以，有payer_moible或payer_id就OK)
			} else { //未被代缴
				holder.getTextLineThree().setVisibility(View.VISIBLE);
				holder.getTextLineThree().setText(R.string.renter_refuse);
			}
			
			//判断被请求是否接受
			if (!TextUtils.isEmpty(utilityEntity.getPayerMobile()) && !utilityEntity.getPayerMobile().equals(MyPreferences.getInstance().getUserMobile(context))) { //被代缴了
				String payerName = utilityEntity.getPayerNickName();
				if (!TextUtils.isEmpty(utilityEntity.getPayerId())) { //被接受了
					
				} else { //还没被接受
					holder.getTextLineThree().setText(R.string.renter_unaccept);
					holder.getTextLineThree().setVisibility(View.VISIBLE);
				}
				
			}
			
			if(notifyList != null){
				// The dot is shown if any notification has this class id and class type "01" (the
				// utility type). The else branch only repeats the reset, and an empty list leaves
				// the dot invisible.
				for(int i=0,count=notifyList.size();i<count;i++){
					NotifyEntity notify = notifyList.get(i);
					if(utilityEntity.getClassId().equals(notify.getClassId()) && "01".equals(notify.getClassType())){
						holder.getIvDot().setVisibility(View.VISIBLE);
						break;
					}else{
						holder.getIvDot().setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			// Customer rows sit after both earlier segments, so both counts are subtracted. With 2
			// tax and 3 utility rows, position 6 maps to customer index 1.
			final CustomerBillClassEntity customerEntity = customerList.get(
						position - utilityList.size() - houseTaxList.size());

			String billType = customerEntity.getBillType();
			

			holder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showCustomerEditDialog(customerEntity);
				}
			});

			// Bill type "01" shows the rent label and the amount in the amount field. "02" appends
			// the amount to the name text instead. Both prefix the rmb string and convert through
			// AppTools.fenToYuan. Any other type leaves logo and name blank.
			if (billType.equals("01")) {
				holder.getImgLogo().setImageResource(R.drawable.icon_renter_small);
				holder.getTextOrgName().setText(context.getString(R.string.rent));
				holder.getTextAmt().setText(new StringBuilder(context.getString(R.string.rmb)).append(AppTools.fenToYuan(customerEntity.getBillAmt())));
				holder.getImgArrow().setVisibility(View.VISIBLE);
			} else if (billType.equals("02")) {
				holder.getImgLogo().setImageResource(R.drawable.icon_mortag_small);
				holder.getTextOrgName().setText(new StringBuilder(context.getString(R.string.creadit)).append(context.getString(R.string.rmb))
						.append(AppTools.fenToYuan(customerEntity.getBillAmt())));
				
				holder.getImgArrow().setVisibility(View.VISIBLE);
			}

			String payer = context.getString(R.string.myself);
			
			//检查是否接受代缴
			if (!TextUtils.isEmpty(customerEntity.getPayerMobile()) || !TextUtils.isEmpty(customerEntity.getPayerId())) { //被代缴(被代缴的账单不需要处理，直接显示就可以，有payer_moible或payer_id就OK)
			} else { //未被代缴
				holder.getTextLineThree().setVisibility(View.VISIBLE);
				holder.getTextLineThree().setText(R.string.renter_refuse);
			}
			
			//判断被请求是否接受
			if (!TextUtils.isEmpty(customerEntity.getPayerMobile()) && !customerEntity.getPayerMobile().equals(MyPreferences.getInstance().getUserMobile(context))) { //被代缴了
				String payerName = customerEntity.getPayerNickname();
				if (!TextUtils.isEmpty(customerEntity.getPayerId())) { //被接受了
					
				} else { //还没被接受
					holder.getTextLineThree().setText(R.string.renter_unaccept);
					holder.getTextLineThree().setVisibility(View.VISIBLE);
				}
				
			}
			
			if(notifyList != null){
				// Same dot rule as for utilities, but matched against notification class type
				// "02".
				for(int i=0,count=notifyList.size();i<count;i++){
					NotifyEntity notify = notifyList.get(i);
					if(customerEntity.getClassId().equals(notify.getClassId()) && "02".equals(notify.getClassType())){
						holder.getIvDot().setVisibility(View.VISIBLE);
						break;
					}else{
						holder.getIvDot().setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		return view;
	}

	/**
	 * Linear search that returns the first bill group whose class id equals the argument, or null
	 * when none matches or the list is empty.
	 */
	public BillGroupEntity getClassBillGroup(String classId) {
		BillGroupEntity entity = null;
		for (int i = 0; i < billGroupList.size(); i++) {
			if (billGroupList.get(i).getClassId().equals(classId)) {
				entity = billGroupList.get(i);
				break;
			}
		}
		return entity;
	}
	
	/**
	 * Bottom dialog with delete and cancel only. Each button dismisses the dialog first, so a
	 * delete never leaves it open.
	 */
	private void showHouseTaxEditDialog(final HouseTaxClassEntity houseTaxClassEntity){
		MyDialog dialog = new MyDialog(context,R.style.dialog);
		dialog.setBottomDialog();
		dialog.setAnimation(R.style.buttom_dialog_anim);
		dialog.setDeleteButton(R.string.delete,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteHouseTaxBillClass(houseTaxClassEntity);
			}
		});
		dialog.setCancelButton(R.string.cancel,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Does nothing for a null entity. Otherwise it sends the class id to
	 * RemoveHouseTaxBillClassAction and reloads from the database when it finishes, whatever the
	 * response holds.
	 */
	private void deleteHouseTaxBillClass(final HouseTaxClassEntity houseTaxClassEntity){
		if(houseTaxClassEntity!=null){
			RemoveHouseTaxBillClassAction action = new RemoveHouseTaxBillClassAction(context);
			action.excuteDeleteClass(houseTaxClassEntity.getClassId(), new RemoveHouseTaxBillClassAction.OnRemoveHouseTaxActionFinish() {
				@Override
				public void onRemoveHouseTaxActionFinish(Response response) {
					initClassList();
				}
			});
		}
	}
	
	/**
	 * Bottom dialog for a utility row with delete and cancel.
	 */
	public void showUtilityEditDialog(final UtilityBillClassEntity utilityBillClassEntity){
		MyDialog dialog = new MyDialog(context,R.style.dialog);
		dialog.setBottomDialog();
		
		dialog.setAnimation(R.style.buttom_dialog_anim);
		
		dialog.setDeleteButton(R.string.delete,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteUtilityBillClass(utilityBillClassEntity);
			}
		});
		
		dialog.setCancelButton(R.string.cancel,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Passes the entity under key "entity" and starts the edit screen with request code 102, so
	 * the result comes back to the hosting activity's onActivityResult.
	 */
	private void editUtilityBillClass(UtilityBillClassEntity entity){
		Intent intent = new Intent(context, LDEditUtilityBillClassActivity.class);
		intent.putExtra("entity", entity);

		context.startActivityForResult(intent, 102);
	}

	private void deleteUtilityBillClass(UtilityBillClassEntity entity){
		if(deleteUtilityClassAction == null){
			deleteUtilityClassAction = new DeleteUtilityClassAction(context);
		}
		
		// Reloads the lists from the database once the action reports it has finished.
		deleteUtilityClassAction.excuteDeleteUtility(entity.getClassId(), new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {
			@Override
			public void onDeleteUtilityActionFinish() {
				initClassList();
			}
		});
	}
	
	/**
	 * Customer rows are the only ones whose dialog also offers edit, which runs before delete in
	 * button order.
	 */
	private void showCustomerEditDialog(final CustomerBillClassEntity customerBillClassEntity){
		MyDialog dialog = new MyDialog(context,R.style.dialog);
		dialog.setBottomDialog();
		
		dialog.setAnimation(R.style.buttom_dialog_anim);
		
		dialog.setEditButton(R.string.edit,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				editCustomerBillClass(customerBillClassEntity);
			}
		});
		
		dialog.setDeleteButton(R.string.delete,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteCustomerBillClass(customerBillClassEntity);
			}
		});
		dialog.setCancelButton(R.string.cancel,new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void editCustomerBillClass(CustomerBillClassEntity entity){
		// needGroup null or "0" opens LDEditCustomerBillClassActivity with the extra key
		// "customerBillClassEntity"; "1" opens LDEditRenterBillClassActivity with key "entity".
		// Both use request code 103, and any other value opens nothing.
		if (entity.getNeedGroup() == null
				|| entity.getNeedGroup().equals("0")) {
			Intent intent = new Intent(context, LDEditCustomerBillClassActivity.class);
			intent.putExtra("customerBillClassEntity", entity);
			context.startActivityForResult(intent,
					103);
		} else if (entity.getNeedGroup().equals("1")) {
			Intent intent = new Intent(context, LDEditRenterBillClassActivity.class);
			intent.putExtra("entity", entity);

			context.startActivityForResult(intent, 103);
		}
	}

	/**
	 * Lazily creates one delete action and reuses it, then reloads the lists from the database
	 * once the action finishes.
	 */
	private void deleteCustomerBillClass(CustomerBillClassEntity entity){
		if(deleteCustomerClassAction == null){
			deleteCustomerClassAction = new DeleteCustomerClassAction(context);
		}
		deleteCustomerClassAction.excuteDeleteCustomerClass(entity.getClassId(), new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {
			@Override
			public void onDeleteCustomerClassActionFinish() {
				initClassList();
			}
		});
	}
	
	/**
	 * Rebuilds all five lists from the local database for this house and hands them to setData,
	 * which redraws the view. Notifications are selected by house id alone, while the other four
	 * queries also filter by the current user id. Nothing happens when the house entity is null.
	 */
	private void initClassList(){
		if (houseInfoEntity != null) {
			UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(
					context);
			List<UtilityBillClassEntity> utilityList = utilityDBManager
					.queryUtilityClassById(houseInfoEntity.getHouseId(),MyPreferences
							.getInstance().getUserId(context));

			CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(
					context);
			List<CustomerBillClassEntity> customerList = customerDBManager
					.queryClassById(houseInfoEntity.getHouseId(),MyPreferences
							.getInstance().getUserId(context));

			BillGroupDBManager billGroupDBManager = new BillGroupDBManager(
					context);
			List<BillGroupEntity> billGroupList = billGroupDBManager
					.queryBillGroupById(houseInfoEntity.getHouseId(),MyPreferences
							.getInstance().getUserId(context));
			
			NotifyDBManager notifyDBManager = new NotifyDBManager(context);
			List<NotifyEntity> notifyList = notifyDBManager
					.selectByHouseId(houseInfoEntity.getHouseId());
			
			HouseTaxBillClassDBManager housetaxDBManager = new HouseTaxBillClassDBManager(context);
			List<HouseTaxClassEntity> houseTaxList = housetaxDBManager.selectByHouseId(houseInfoEntity.getHouseId(), MyPreferences
							.getInstance().getUserId(context));

			setData(utilityList, customerList, billGroupList,notifyList,houseTaxList);
		}
	}

	/**
	 * Caches one inflated row's child views so that getView looks each one up only once per
	 * inflated row.
	 */
	class ViewHolder {
        private ImageView imgLogo;
        private ImageView ivDot;
        private TextView textOrgName;
        private TextView textAmt;
        private ImageView imgEdit;
        private TextView textLineOne;
        private TextView textLineTwo;
        private TextView textLineThree;
        private ImageView imgProgress;
        private ProgressRelativeLayout progressBar;
        private ImageView imgArrow;
        private TextView textScanBarcode;
        
		public ImageView getImgLogo() {
			return imgLogo;
		}
		public void setImgLogo(ImageView imgLogo) {
			this.imgLogo = imgLogo;
		}
		public ImageView getIvDot() {
			return ivDot;
		}
		public void setIvDot(ImageView ivDot) {
			this.ivDot = ivDot;
		}
		public TextView getTextOrgName() {
			return textOrgName;
		}
		public void setTextOrgName(TextView textOrgName) {
			this.textOrgName = textOrgName;
		}
		public TextView getTextAmt() {
			return textAmt;
		}
		public void setTextAmt(TextView textAmt) {
			this.textAmt = textAmt;
		}
		public ImageView getImgEdit() {
			return imgEdit;
		}
		public void setImgEdit(ImageView imgEdit) {
			this.imgEdit = imgEdit;
		}
		public TextView getTextLineOne() {
			return textLineOne;
		}
		public void setTextLineOne(TextView textLineOne) {
			this.textLineOne = textLineOne;
		}
		public TextView getTextLineTwo() {
			return textLineTwo;
		}
		public void setTextLineTwo(TextView textLineTwo) {
			this.textLineTwo = textLineTwo;
		}
		public TextView getTextLineThree() {
			return textLineThree;
		}
		public void setTextLineThree(TextView textLineThree) {
			this.textLineThree = textLineThree;
		}
		public ImageView getImgProgress() {
			return imgProgress;
		}
		public void setImgProgress(ImageView imgProgress) {
			this.imgProgress = imgProgress;
		}
		public ProgressRelativeLayout getProgressBar() {
			return progressBar;
		}
		public void setProgressBar(ProgressRelativeLayout progressBar) {
			this.progressBar = progressBar;
		}
		public ImageView getImgArrow() {
			return imgArrow;
		}
		public void setImgArrow(ImageView imgArrow) {
			this.imgArrow = imgArrow;
		}
		public TextView getTextScanBarcode() {
			return textScanBarcode;
		}
		public void setTextScanBarcode(TextView textScanBarcode) {
			this.textScanBarcode = textScanBarcode;
		}

	}
}
