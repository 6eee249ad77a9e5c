/*
 * Shows one house's bill classes as a single list, with house-tax rows first, then utility rows,
 * then renter-paid rows, and a red dot on utility and renter-paid rows that have a matching unread
 * notification. setData swaps in the five lists that getCount, getItem and getView read by
 * position. Each row's edit icon opens a bottom dialog whose edit choice starts an editing
 * activity for result and whose delete choice runs a delete action. When a delete finishes,
 * initClassList reloads every list from the local database managers and passes them back through
 * setData, which redraws the list.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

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

public class LDHouseInfoAdapter extends BaseAdapter {
	private Activity context;
	//公用事业账单list
	private List<UtilityBillClassEntity> utilityList;
	//租客缴纳账单的list
	private List<CustomerBillClassEntity> customerList;
	/**
	 * Bill groups are not counted as rows; they are only searched by getClassBillGroup.
	 */
	private List<BillGroupEntity> billGroupList;
	
	private HouseInfoEntity houseInfoEntity;
	/**
	 * Starts null, unlike the other lists. While it is null, getView skips the unread-dot check.
	 */
	private List<NotifyEntity> notifyList;
	
	/**
	 * House-tax classes take the lowest positions, before utility and renter-paid rows.
	 */
	private List<HouseTaxClassEntity> houseTaxList;
	
	//删除一个公用事业账单
	private DeleteUtilityClassAction deleteUtilityClassAction;
	/**
	 * Created on first use by deleteCustomerBillClass and reused for later deletes.
	 */
	private DeleteCustomerClassAction deleteCustomerClassAction;
	
	/**
	 * Holds the views looked up once when a row is inflated. It is stored as the row's tag so a
	 * recycled row can skip findViewById.
	 */
	class ViewHolder{
		private ImageView imgLogo;
		
		private ImageView ivDot;
		private TextView textOrgName;

		private TextView textAmt;

		private ImageView imgEdit;

		private TextView textLineOne;
		private TextView textLineTwo;
		private TextView textLineThree;
		private ImageView imgProgress;
		
		/**
		 * getView sets this to GONE on every bind, and no code here makes it visible.
		 */
		private ProgressRelativeLayout progressBar;
		private ImageView imgArrow;
		private TextView textScanBarcode;//扫描条码
		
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
		/**
		 * 可以显示：  1、地址；2、账单号；
		 */
		public TextView getTextLineOne() {
			return textLineOne;
		}
		public void setTextLineOne(TextView textLineOne) {
			this.textLineOne = textLineOne;
		}
		/**
		 * 可以显示：  1、付款人；
		 */
		public TextView getTextLineTwo() {
			return textLineTwo;
		}
		public void setTextLineTwo(TextView textLineTwo) {
			this.textLineTwo = textLineTwo;
		}
		/**
		 * 可以显示：  1、等待租客接受账单；2、租客拒绝接受账单；
		 */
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
	
	/**
	 * The four lists start empty so that getCount and getView work before setData is called;
	 * notifyList stays null until setData supplies one.
	 */
	public LDHouseInfoAdapter(Activity context, HouseInfoEntity houseInfoEntity) {
		this.context = context;
		this.houseInfoEntity = houseInfoEntity;
		utilityList = new ArrayList<UtilityBillClassEntity>();
		customerList = new ArrayList<CustomerBillClassEntity>();
		billGroupList = new ArrayList<BillGroupEntity>();
		houseTaxList = new ArrayList<HouseTaxClassEntity>();
	}
	
	/**
	 * Keeps the references it is given rather than copying them. A null argument empties the list
	 * the adapter currently holds, which may be a list a caller passed in earlier, because that
	 * reference is shared.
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
		
		// Needs its own null check because notifyList may still be null from the constructor.
		if (notifys != null) {
			this.notifyList = notifys;
		} else if (this.notifyList != null) {
			this.notifyList.clear();
		}
		
		if(houseTaxList != null){
			this.houseTaxList = houseTaxList;
		}else{
			this.houseTaxList.clear();
		}
		// Asks the attached list to call getView again for the new contents.
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// Counts only the three kinds of bill rows. For example, 1 tax, 2 utility and 3
		// renter-paid classes give 6 rows.
		return utilityList.size() + customerList.size() + houseTaxList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Maps a position to its list by running offsets. With sizes tax 1, utility 2, renter-paid
		// 3: position 0 gives tax item 0, 1 to 2 give utility items 0 to 1, 3 to 5 give
		// renter-paid items 0 to 2, and 6 or any negative value gives null.
		return arg0 < houseTaxList.size() && arg0 >= 0 ? houseTaxList.get(arg0) : arg0 < houseTaxList.size() + utilityList.size() && arg0 >= 0 ? utilityList.get(arg0 - houseTaxList.size()) : arg0 < houseTaxList.size() + utilityList.size() + customerList.size() && arg0>= 0 ? customerList.get(arg0 - utilityList.size() - houseTaxList.size()) : null; 
	}
	
	/**
	 * 返回公用事业账单的list
	 * @return
	 */
	public List<UtilityBillClassEntity> getUtilityList() {
		// Returns the adapter's own list object, so changes made through it show on the next
		// redraw.
		return utilityList;
	}
	
	public List<CustomerBillClassEntity> getCustomerList() {
		return customerList;
	}
	
	public List<HouseTaxClassEntity> getHouseTaxList(){
		return houseTaxList;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it changes whenever rows shift.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		View view = convertView;
		// A recycled row already has its ViewHolder as a tag. A new row is inflated with no parent
		// and gets its views cached.
		if (convertView != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.bill_class_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.setImgLogo((ImageView)view.findViewById(R.id.img_logo));
			//有未读消息的显示红点
			viewHolder.setIvDot((ImageView)view.findViewById(R.id.ivDot));
			viewHolder.setTextOrgName((TextView)view.findViewById(R.id.text_org_name));
			viewHolder.setTextAmt((TextView)view.findViewById(R.id.text_amt));
			
			viewHolder.setImgEdit((ImageView)view.findViewById(R.id.img_edit));
			
			viewHolder.setTextLineOne((TextView)view.findViewById(R.id.text_line_one));
			viewHolder.setTextLineTwo((TextView)view.findViewById(R.id.text_line_two));
			viewHolder.setTextLineThree((TextView)view.findViewById(R.id.text_line_three));
			viewHolder.setProgressBar((ProgressRelativeLayout)view.findViewById(R.id.layout_progress));
			viewHolder.setImgProgress((ImageView)view.findViewById(R.id.img_progress));
			viewHolder.setImgArrow((ImageView)view.findViewById(R.id.img_arrow));
			viewHolder.setTextScanBarcode((TextView)view.findViewById(R.id.text_scan_barcode));
			view.setTag(viewHolder);
		}

		// Each field is reset here because a recycled row still shows whatever the previous row
		// set. The branches below only turn on what their row type needs.
		viewHolder.getProgressBar().setVisibility(View.GONE);
		viewHolder.getImgLogo().setImageDrawable(null);
		viewHolder.getTextOrgName().setText("");
		viewHolder.getTextAmt().setText("");
		viewHolder.getTextLineOne().setVisibility(View.GONE);
		viewHolder.getTextLineTwo().setVisibility(View.INVISIBLE);
		viewHolder.getTextLineThree().setVisibility(View.INVISIBLE);
		viewHolder.getImgArrow().setVisibility(View.GONE);
		viewHolder.getTextLineThree().setTextColor(context.getResources().getColor(R.color.text_black));
		viewHolder.getIvDot().setVisibility(View.INVISIBLE);
		viewHolder.getTextScanBarcode().setText("");
		
		// The house owner is fixed for the whole adapter, so every row gets the same result. The
		// icon is hidden when the current user does not own the house. getOwnerId must not be
		// null.
		if (!houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(context))) {
			viewHolder.getImgEdit().setVisibility(View.GONE);
		}
		
		//账单类型是 房屋税
		if(position < houseTaxList.size()){
			// Tax rows show a fixed icon and name, with the address on line one.
			final HouseTaxClassEntity housetaxEntity = houseTaxList.get(position); 
			viewHolder.getImgLogo().setImageResource(R.drawable.icon_tax_small);
			viewHolder.getTextOrgName().setText(R.string.house_tax);
			viewHolder.getTextLineOne().setVisibility(View.VISIBLE);
			viewHolder.getTextLineOne().setText(housetaxEntity.getAddress());
			viewHolder.getImgArrow().setVisibility(View.VISIBLE);
			
			viewHolder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showHouseTaxEditDialog(housetaxEntity);
				}
			});
		}else if (position < houseTaxList.size() + utilityList.size()) {
			// Subtracting the tax count turns the row position into a utility index. For example,
			// with 1 tax class, position 2 gives utility index 1.
			final UtilityBillClassEntity utilityEntity = utilityList.get(position - houseTaxList.size());
			
			// The catalog code picks the icon. Codes other than these three show no logo.
			if (utilityEntity.getCatalog().equals("0000")) {
				viewHolder.getImgLogo().setImageResource(R.drawable.icon_ele_small);
			} else if (utilityEntity.getCatalog().equals("0001")) {
				viewHolder.getImgLogo().setImageResource(R.drawable.icon_water_small);
			} else if (utilityEntity.getCatalog().equals("0002")) {
				viewHolder.getImgLogo().setImageResource(R.drawable.icon_gas_small);
			}
			
			viewHolder.getTextOrgName().setText(utilityEntity.getOrgName());
			
			viewHolder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showUtilityEditDialog(utilityEntity);
				}
			});
			//查询类型query_type=3 显示账单号
			if(utilityEntity.getQueryType().equals("3")){
				// Query type "3" shows the bill number on line one.
				viewHolder.getTextLineOne().setVisibility(View.VISIBLE);
				viewHolder.getTextLineOne().setText(utilityEntity.getBillNo());
				viewHolder.getImgArrow().setVisibility(View.VISIBLE);
				// The bind reset has already cleared this text.
				viewHolder.getTextScanBarcode().setText("");
			//如果账单类型是query_type=2  为扫描条码 
			}else if(utilityEntity.getQueryType().equals("2")){
				// Query type "2" shows the scan-barcode label; any other type adds nothing here.
				viewHolder.getImgArrow().setVisibility(View.VISIBLE);
				viewHolder.getTextScanBarcode().setText(R.string.scan_barcode);
			}
			
			// The payer label defaults to the "myself" string. If payer mobile and payer id are
			// both empty, the label becomes empty and line three shows the refusal text in red. If
			// a payer mobile is set and differs from the current user's mobile, the payer's
			// nickname is used, and an empty payer id adds the not-yet-accepted text.
			String payerNickname = context.getString(R.string.myself);
			if (TextUtils.isEmpty(utilityEntity.getPayerMobile()) && TextUtils.isEmpty(utilityEntity.getPayerId())) {
				payerNickname = "";
				viewHolder.getTextLineThree().setVisibility(View.VISIBLE);
				viewHolder.getTextLineThree().setText(R.string.renter_refuse);
				viewHolder.getTextLineThree().setTextColor(context.getResources().getColor(R.color.red));
			} else {
				//公用事业增加处理代缴公用事业的信息
				if (!TextUtils.isEmpty(utilityEntity.getPayerMobile()) 
						&& !utilityEntity.getPayerMobile().equals(MyPreferences.getInstance().getUserMobile(context))) {
					payerNickname = utilityEntity.getPayerNickName();
					if (TextUtils.isEmpty(utilityEntity.getPayerId())) {
						viewHolder.getTextLineThree().setText(R.string.renter_unaccept);
						viewHolder.getTextLineThree().setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Only the class owner sees the payer line. For a refused class this shows the payer
			// prefix followed by an empty name.
			if (utilityEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(context))) {
				viewHolder.getTextLineTwo().setVisibility(View.VISIBLE);
				viewHolder.getTextLineTwo().setText(context.getString(R.string.payer) + payerNickname);
			}
			//有未读消息的显示红点
			if (notifyList != null) {
				int count = notifyList.size();
				for (int i = 0; i < count; i++) {
					NotifyEntity notify = notifyList.get(i);
					//此条未读消息与此条公共账单匹配
					if (utilityEntity.getClassId().equals(notify.getClassId()) && "01".equals(notify.getClassType())) {
						viewHolder.getIvDot().setVisibility(View.VISIBLE);//有未读消息时需要显示小红点
						break;
					}
					viewHolder.getIvDot().setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Both earlier sections are subtracted. For example, with 1 tax and 2 utility classes,
			// position 4 gives renter-paid index 1.
			final CustomerBillClassEntity customerEntity = customerList.get(position - utilityList.size() - houseTaxList.size());
			
			String billType = customerEntity.getBillType();
			//编辑按钮
			viewHolder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showCustomerEditDialog(customerEntity);
				}
			});

			// Type "01" (rent) puts the amount in the amount column. Type "02" appends the amount
			// to the name instead. Any other type shows no logo or name.
			if (billType.equals("01")) {
				viewHolder.getImgLogo().setImageResource(R.drawable.icon_renter_small);
				viewHolder.getTextOrgName().setText(context.getString(R.string.rent));
				viewHolder.getTextAmt().setText(context.getString(R.string.rmb) + AppTools.fenToYuan(customerEntity.getBillAmt()));
				viewHolder.getImgArrow().setVisibility(View.VISIBLE);
			} else if (billType.equals("02")) {
				viewHolder.getImgLogo().setImageResource(R.drawable.icon_mortag_small);
				viewHolder.getTextOrgName().setText(context.getString(R.string.creadit)+context.getString(R.string.rmb)+AppTools.fenToYuan(customerEntity.getBillAmt()));
				viewHolder.getImgArrow().setVisibility(View.VISIBLE);
			}

			String payerNickname = context.getString(R.string.myself);
			// The payer handling matches the utility branch, except the refusal text keeps the
			// black color set by the reset.
			if (TextUtils.isEmpty(customerEntity.getPayerMobile()) && TextUtils.isEmpty(customerEntity.getPayerId())) {
				payerNickname = "";
				viewHolder.getTextLineThree().setVisibility(View.VISIBLE);
				viewHolder.getTextLineThree().setText(R.string.renter_refuse);
			} else {
				//由他人缴纳
				if (!TextUtils.isEmpty(customerEntity.getPayerMobile()) 
						&& !customerEntity.getPayerMobile().equals(MyPreferences.getInstance().getUserMobile(context))) {
					payerNickname = customerEntity.getPayerNickname();
					if (TextUtils.isEmpty(customerEntity.getPayerId())) {
						viewHolder.getTextLineThree().setText(R.string.renter_unaccept);
						viewHolder.getTextLineThree().setVisibility(View.VISIBLE);
					}
				}
			}
			
			// The payer line needs three things: the current user owns the class, the bill is
			// rent, and the nickname is not empty. So a refused rent bill shows no payer line.
			if (customerEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(context)) && billType.equals("01") && !TextUtils.isEmpty(payerNickname)) {
				viewHolder.getTextLineTwo().setVisibility(View.VISIBLE);
				viewHolder.getTextLineTwo().setText(context.getString(R.string.payer) + payerNickname);
			}
			//有未读消息的显示红点
			if (notifyList != null) {
				int count = notifyList.size();
				for (int i = 0; i < count; i++) {
					NotifyEntity notify = notifyList.get(i);
					//此条未读消息与此条租客缴纳账单匹配
					if (customerEntity.getClassId().equals(notify.getClassId()) && "02".equals(notify.getClassType())) {
						viewHolder.getIvDot().setVisibility(View.VISIBLE);//有未读消息时需要显示小红点
						break;
					}
					viewHolder.getIvDot().setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}
	
	/**
	 * 根据classId获取账单组
	 * @param classId
	 */
	public BillGroupEntity getClassBillGroup(String classId) {
		// Scans billGroupList in order and returns the first group whose classId equals the
		// argument, or null if none does. Each group's classId must not be null.
		BillGroupEntity entity = null;
		
		for (int i = 0; i < billGroupList.size(); i++) {
			if (billGroupList.get(i).getClassId().equals(classId)) {
				entity = billGroupList.get(i);
				break;
			}
		}
		return entity;
	}

	/********************房屋税账单的编辑********************/
	/**
	 * 房屋税账单编辑对话框
	 * @param houseTaxClassEntity
	 */
	private void showHouseTaxEditDialog(final HouseTaxClassEntity houseTaxClassEntity) {
		// Tax classes get only delete and cancel buttons, with no edit.
		MyDialog myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.style.buttom_dialog_anim);
		myDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteHouseTaxBillClass(houseTaxClassEntity);
			}
		});
		myDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 删除房屋税账单
	 * @param houseTaxClassEntity
	 */
	@SuppressWarnings("static-access")
	private void deleteHouseTaxBillClass(final HouseTaxClassEntity houseTaxClassEntity){
		// A null entity does nothing. A new action is built for each delete, and the finish
		// callback reloads every list without reading the Response.
		if(houseTaxClassEntity != null){
			RemoveHouseTaxBillClassAction deleteTaxAction = new RemoveHouseTaxBillClassAction(context);
			deleteTaxAction.excuteDeleteClass(houseTaxClassEntity.getClassId(), new RemoveHouseTaxBillClassAction.OnRemoveHouseTaxActionFinish() {
				@Override
				public void onRemoveHouseTaxActionFinish(Response rp) {
					//删除房屋税账单后，内存中【房屋下的所有账单】同时更新
					initClassList();
				}
			});
		}
	}
	/*****************************************************************/
	/**
	 * 显示或者修改或者删除一个公用事业账单
	 * @param utilityBillClassEntity
	 */
	public void showUtilityEditDialog(final UtilityBillClassEntity utilityBillClassEntity) {
		// Offers edit, delete and cancel. Each button dismisses the dialog before acting.
		MyDialog myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.style.buttom_dialog_anim);
		myDialog.setEditButton(R.string.edit, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				editUtilityBillClass(utilityBillClassEntity);
			}
		});
		myDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteUtilityBillClass(utilityBillClassEntity);
			}
		});
		myDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		myDialog.show();
	}

	private void editUtilityBillClass(UtilityBillClassEntity entity) {
		Intent intent = new Intent(context, LDEditUtilityBillClassActivity.class);
		intent.putExtra("entity", entity);
		
		// Request code 102 comes back to the hosting activity's onActivityResult. The adapter does
		// not refresh itself after an edit.
		context.startActivityForResult(intent, 102);
	}
	
	private void deleteUtilityBillClass(UtilityBillClassEntity entity) {
		// Created on the first delete and reused afterwards.
		if (deleteUtilityClassAction == null) {
			deleteUtilityClassAction = new DeleteUtilityClassAction(context);
		}
		
		deleteUtilityClassAction.excuteDeleteUtility(entity.getClassId() , new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {
			
			@Override
			public void onDeleteUtilityActionFinish() {
				//删除账单成功后，内存中【房屋下的所有账单】同时更新
				initClassList();
			}
		});
	}
	
//------------------------------------------------
	/**
	 * 租客缴纳账单编辑对话框
	 * @param customerBillClassEntity
	 */
	private void showCustomerEditDialog(final CustomerBillClassEntity customerBillClassEntity) {
		MyDialog myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.style.buttom_dialog_anim);
		//没有付款人的租金账单不显示编辑按钮
		if (!TextUtils.isEmpty(customerBillClassEntity.getPayerMobile()) 
				|| !TextUtils.isEmpty(customerBillClassEntity.getPayerId())
				|| !customerBillClassEntity.getBillType().equals("01")) {
			myDialog.setEditButton(R.string.edit, new MyDialog.OnClick() {
				public void onClick(MyDialog dialog) {
					dialog.dismiss();
					editCustomerBillClass(customerBillClassEntity);
				}
			});
		}
		
		myDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteCustomerBillClass(customerBillClassEntity);
			}
		});
		myDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		myDialog.show();
	}

	/**
	 * 编辑租客缴纳账单
	 * @param customerBillClassEntity
	 */
	private void editCustomerBillClass(CustomerBillClassEntity customerBillClassEntity) {
		// needGroup null or "0" opens LDEditCustomerBillClassActivity with the extra key
		// "customerBillClassEntity". "1" opens LDEditRenterBillClassActivity with the key
		// "entity". Any other value starts nothing. Both use request code 103.
		if (customerBillClassEntity.getNeedGroup() == null ||customerBillClassEntity.getNeedGroup().equals("0")) {
			Intent intent = new Intent(context, LDEditCustomerBillClassActivity.class);
			intent.putExtra("customerBillClassEntity", customerBillClassEntity);
			
			context.startActivityForResult(intent, 103);
		} else if (customerBillClassEntity.getNeedGroup().equals("1")){//小类
			Intent intent = new Intent(context, LDEditRenterBillClassActivity.class);
			intent.putExtra("entity", customerBillClassEntity);

			context.startActivityForResult(intent, 103);
		}
	}
	
	
	private void deleteCustomerBillClass(CustomerBillClassEntity customerBillClassEntity) {
		if (deleteCustomerClassAction == null) {
			deleteCustomerClassAction = new DeleteCustomerClassAction(context);
		}
		
		// The reload happens only when the action calls back on finish.
		deleteCustomerClassAction.excuteDeleteCustomerClass(customerBillClassEntity.getClassId() , new
				DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {
			
			@Override
			public void onDeleteCustomerClassActionFinish() {
				//删除账单成功后，内存中【房屋下的所有账单】同时更新
				initClassList();
			}
		});
	}

	//账单删除后重新加载账单列表
	private void initClassList() {
		// Does nothing without a house. Bill classes, groups and tax classes are queried by house
		// id and the current user id, while notifications are queried by house id only.
		if (houseInfoEntity != null) {
			UtilityBillClassDBManager utilityClassDBManager = new UtilityBillClassDBManager(context);
			List<UtilityBillClassEntity> utilityList = utilityClassDBManager.queryUtilityClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(context));
			
			CustomeBillClassDBManager customeBillClassDBManager = new CustomeBillClassDBManager(context);
			List<CustomerBillClassEntity> customerList = customeBillClassDBManager.queryClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(context));

			BillGroupDBManager billGroupDBManager = new BillGroupDBManager(context);
    		List<BillGroupEntity> billGroupList = billGroupDBManager.queryBillGroupById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(context));
			
			NotifyDBManager notifyDBManager = new NotifyDBManager(context);
			List<NotifyEntity> notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());
			
			//账单类型-房屋税
			HouseTaxBillClassDBManager housetaxClassDBManager = new HouseTaxBillClassDBManager(context);
			List<HouseTaxClassEntity> houseTaxList = housetaxClassDBManager.selectByHouseId(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(context));
			
			// Passing the fresh lists through setData replaces every list together and redraws the
			// rows.
			setData(utilityList, customerList, billGroupList, notifyList, houseTaxList);
		}
	}
//------------------------------------------------	
}
