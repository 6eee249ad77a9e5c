/*
 * Feeds a list view with one row per bill class. It flattens each house's customer bill, house tax
 * and utility bill lists into a single run of positions, and shows one placeholder image when
 * there are no entries. To build a row, getView first calls getPositionHouseInfo, which stores the
 * owning house in the shared currentHouseInfo field and returns that house's starting position;
 * the row's local index then picks a customer, house tax or utility entry, in that order. Rows
 * owned by the signed-in user get an edit icon that opens a MyDialog, whose delete button runs a
 * delete action and, once it reports finish, removes the entry locally and refreshes. Customer
 * rows can also open an edit screen that reads currentHouseInfo, so that field must be set just
 * before.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDEditRenterBillClassActivity;
import com.daltalin.android_renter.controller.activity.renter.RTEditUtilityBillClassActivity;
import com.daltalin.android_renter.controller.activity.renter.RTRenterAmtActivity;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.model.business.action.DeleteUtilityClassAction;
import com.daltalin.android_renter.model.business.action.RemoveHouseTaxBillClassAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTRentManagerAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag so that reused
	 * rows skip findViewById.
	 */
	class ViewHolder {
		/**
		 * 条目布局
		 */
		private LinearLayout layoutItem;
		/**
		 * 房屋项目:房租、信用卡、物业费、电费...
		 */
		private ImageView imgTag;
		/**
		 * 新消息提示
		 */
		private ImageView imgDot;
		/**
		 * 项目名称
		 */
		private TextView textOrgName;
		/**
		 * 编辑按钮
		 */
		private ImageView imgEdit;
		/**
		 * 条码或者房租编号
		 */
		private TextView textBillNo;
		/**
		 * 提示信息
		 */
		private TextView textTips;

		public LinearLayout getLayoutItem() {
			return layoutItem;
		}

		public void setLayoutItem(LinearLayout layoutItem) {
			this.layoutItem = layoutItem;
		}

		public ImageView getImgTag() {
			return imgTag;
		}

		public void setImgTag(ImageView imgTag) {
			this.imgTag = imgTag;
		}

		public ImageView getImgDot() {
			return imgDot;
		}

		public void setImgDot(ImageView imgDot) {
			this.imgDot = imgDot;
		}

		public TextView getTextOrgName() {
			return textOrgName;
		}

		public void setTextOrgName(TextView textOrgName) {
			this.textOrgName = textOrgName;
		}

		public ImageView getImgEdit() {
			return imgEdit;
		}

		public void setImgEdit(ImageView imgEdit) {
			this.imgEdit = imgEdit;
		}

		public TextView getTextBillNo() {
			return textBillNo;
		}

		public void setTextBillNo(TextView textBillNo) {
			this.textBillNo = textBillNo;
		}

		public TextView getTextTips() {
			return textTips;
		}

		public void setTextTips(TextView textTips) {
			this.textTips = textTips;
		}
	}

	/**
	 * Used to inflate rows, read strings and preferences, build dialogs and start activities.
	 */
	private Context context;

	/**
	 * 房源信息列表
	 */
	private List<HouseInfoEntity> houseInfoList;
	/**
	 * 消息列表
	 */
	private List<NotifyEntity> notifyList;

	/**
	 * House that owns the row being built or edited. getPositionHouseInfo overwrites it on each
	 * getView call, and the customer edit button sets it again right before editCustomerBillClass
	 * reads it, so any new reader must set it first.
	 */
	private HouseInfoEntity currentHouseInfo;

	public RTRentManagerAdapter(Context mContext) {
		this.context = mContext;
		this.houseInfoList = new ArrayList<HouseInfoEntity>();
		this.notifyList = new ArrayList<NotifyEntity>();
	}

	/**
	 * Copies the given elements into the adapter's own list, so later adds or removes on the
	 * caller's list do not change the rows; null just empties the list. Either way the view is
	 * told to redraw.
	 */
	public void setHouseInfoList(List<HouseInfoEntity> list) {
		houseInfoList.clear();
		if (list != null)
			houseInfoList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Same copy-and-refresh rule for the notifications that drive the new-message dot; null leaves
	 * no notifications, so every dot stays hidden.
	 */
	public void setNotifyList(List<NotifyEntity> list) {
		notifyList.clear();
		if (list != null)
			notifyList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// When there is no content, one row is still reported so the list can show the placeholder
		// built by getFooterView.
		int count = getContentSize();
		count = count == 0 ? 1 : count;
		return count;

	}

	/**
	 * Totals the three bill lists of every non-null house, counting a null list as empty. For
	 * example, a house with 2 customer, 1 house tax and 3 utility entries adds 6.
	 */
	private int getContentSize() {
		int count = 0;
		for (int i = 0; i < houseInfoList.size(); i++) {
			HouseInfoEntity houseInfo = houseInfoList.get(i);
			if (houseInfo != null) {
				List<UtilityBillClassEntity> utilityBillList = houseInfo
						.getUtilityBillClassList();
				List<CustomerBillClassEntity> customerBillList = houseInfo
						.getCustomerBillClassList();
				List<HouseTaxClassEntity> houseTaxList = houseInfo
						.getHouseTaxClassList();
				if (customerBillList != null)
					count += customerBillList.size();
				if (utilityBillList != null)
					count += utilityBillList.size();
				if (houseTaxList != null)
					count += houseTaxList.size();
			}
		}
		return count;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// Items are maps rather than entities; getItemInfo sets the keys.
		Map<String, Object> map = getItemInfo(position);
		return map;
	}

	/**
	 * Walks the houses in the same order getView uses (customer, house tax, utility) and returns a
	 * map with keys houseInfoEntity and classEntity for the entry at the given position. A
	 * position beyond the content, such as the placeholder row, yields an empty map.
	 */
	private Map<String, Object> getItemInfo(int position) {
		int count = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < houseInfoList.size(); i++) {
			HouseInfoEntity houseInfo = houseInfoList.get(i);
			List<UtilityBillClassEntity> utilityBillList = houseInfo
					.getUtilityBillClassList();
			List<CustomerBillClassEntity> customerBillList = houseInfo
					.getCustomerBillClassList();
			List<HouseTaxClassEntity> houseTaxList = houseInfo
					.getHouseTaxClassList();
			if (customerBillList != null) {
				for (int j = 0; j < customerBillList.size(); j++) {
					count++;
					if (count - 1 == position) {
						map.put("houseInfoEntity", houseInfo);
						map.put("classEntity", customerBillList.get(j));
						// break leaves only the inner loop; later loops cannot match again because
						// count already exceeds position, so only one entry is ever put.
						break;
					}

				}
			}
			if (houseTaxList != null) {
				for (int j = 0; j < houseTaxList.size(); j++) {
					count++;
					if (count - 1 == position) {
						map.put("houseInfoEntity", houseInfo);
						map.put("classEntity", houseTaxList.get(j));
						break;
					}
				}
			}
			if (utilityBillList != null) {
				for (int j = 0; j < utilityBillList.size(); j++) {
					count++;
					if (count - 1 == position) {
						map.put("houseInfoEntity", houseInfo);
						map.put("classEntity", utilityBillList.get(j));
						break;
					}
				}
			}

		}
		return map;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The placeholder replaces the whole row whenever there is no bill entry, whatever the
		// position.
		if (getContentSize() == 0) {
			view = getFooterView();
		} else {
			ViewHolder viewHolder = null;
			// The placeholder ImageView carries no tag, so a recycled placeholder is never treated
			// as a bill row; a new row is inflated instead.
			if (convertView == null || convertView.getTag() == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_rt_rental_manager_item, null);
				viewHolder = new ViewHolder();
				viewHolder.setLayoutItem((LinearLayout) view
						.findViewById(R.id.layout_item));
				viewHolder.setImgTag((ImageView) view
						.findViewById(R.id.img_tag));
				viewHolder.setImgDot((ImageView) view
						.findViewById(R.id.img_dot));
				viewHolder.setTextOrgName((TextView) view
						.findViewById(R.id.text_org_name));
				viewHolder.setImgEdit((ImageView) view
						.findViewById(R.id.img_edt));
				viewHolder.setTextBillNo((TextView) view
						.findViewById(R.id.text_bill_no));
				viewHolder.setTextTips((TextView) view
						.findViewById(R.id.text_tips));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Worked example: house A has 6 entries, and house B has 1 customer entry, no house
			// tax list and 2 utility entries. For position 7, A ends at 6, which is not above 7,
			// so B becomes currentHouseInfo and 6 is returned, making currentPost 1. That is not
			// below B's 1 customer entry and there is no tax list, so the utility branch uses
			// index 1 - 0 - 1 = 0.
			int count = getPositionHouseInfo(position);
			final HouseInfoEntity houseInfoEntity = currentHouseInfo;
			// Reset because a reused row may still show the dot from an earlier entry; the loops
			// below only turn it on for a match.
			viewHolder.getImgDot().setVisibility(View.INVISIBLE);
			if (currentHouseInfo != null) {
				List<UtilityBillClassEntity> utilityBillClassList = currentHouseInfo
						.getUtilityBillClassList();
				List<CustomerBillClassEntity> customerBillClassList = currentHouseInfo
						.getCustomerBillClassList();
				List<HouseTaxClassEntity> houseTaxList = currentHouseInfo
						.getHouseTaxClassList();
				int resId = 0;
				// Index of this row within the current house's entries.
				int currentPost = position - count;
				String title = "";
				String tips = "";
				String billNo = "";
				int customerClassSize = 0;
				if (customerBillClassList != null)
					customerClassSize = customerBillClassList.size();
				if (customerBillClassList != null
						&& customerBillClassList.size() > currentPost) {
					final CustomerBillClassEntity customerBillClassEntity = customerBillClassList
							.get(currentPost);
					if (customerBillClassEntity != null) {
						String customerType = customerBillClassEntity
								.getBillType();
						// Only bill types "01" and "02" pick an icon and title; any other type
						// leaves resId 0 and an empty title.
						if (customerType.equals("01")) {
							resId = R.drawable.icon_renter_small;
							title = context.getString(R.string.rent);
						} else if (customerType.equals("02")) {
							resId = R.drawable.icon_mortag_small;
							title = context.getString(R.string.creadit);
						}
						// The amount goes through AppTools.fenToYuan and is prefixed with the rmb
						// string; customer rows never show a tip.
						billNo = context.getString(R.string.rmb)
								+ AppTools.fenToYuan(customerBillClassEntity
										.getBillAmt());
						tips = "";
					}
					// 处理新消息提醒
					if (notifyList != null) {
						int notifySize = notifyList.size();
						for (int i = 0; i < notifySize; i++) {
							NotifyEntity notify = notifyList.get(i);
							if (customerBillClassEntity.getClassId().equals(
									notify.getClassId())
									&& "02".equals(notify.getClassType())) {
								viewHolder.getImgDot().setVisibility(
										View.VISIBLE);
								break;
							} else {
								viewHolder.getImgDot().setVisibility(
										View.INVISIBLE);
							}
						}
					}
					// The edit icon and its listener are set on every bind because the view may be
					// reused for a different entry; rows owned by another user hide the icon and
					// append the landlord_post text to the title.
					if (MyPreferences.getInstance().getUserId(context)
							.equals(customerBillClassEntity.getOwnerId())) {
						viewHolder.getImgEdit().setVisibility(View.VISIBLE);
						viewHolder.getImgEdit().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										showCustomerEditDialog(houseInfoEntity,
												customerBillClassEntity);
									}
								});
					} else {
						viewHolder.getImgEdit().setVisibility(View.GONE);
						title += context.getString(R.string.landlord_post);
					}
				} else if (houseTaxList != null
						&& houseTaxList.size() > currentPost - customerClassSize) {
					final HouseTaxClassEntity houseTaxClassEntity = houseTaxList
							.get(currentPost - customerClassSize);
					if (houseTaxClassEntity != null) {
						resId = R.drawable.icon_tax_small;
						title = context.getString(R.string.house_tax);
						billNo = houseTaxClassEntity.getAddress();
						tips = "";
					}
					if (MyPreferences.getInstance().getUserId(context)
							.equals(houseTaxClassEntity.getOwnerId())) {
						viewHolder.getImgEdit().setVisibility(View.VISIBLE);
						viewHolder.getImgEdit().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The house tax dialog receives the tax list so that a
										// delete can remove the entry from it.
										showHouseTaxEditDialog(houseTaxList,
												houseTaxClassEntity);
									}
								});
					} else {
						viewHolder.getImgEdit().setVisibility(View.GONE);
						title += context.getString(R.string.landlord_post);
					}
				} else {
					// Remaining positions belong to utility entries, whose index subtracts both
					// earlier groups.
					int houseTaxSize = 0;
					if (houseTaxList != null)
						houseTaxSize = houseTaxList.size();
					final UtilityBillClassEntity utilityBillClassEntity = utilityBillClassList
							.get(currentPost - houseTaxSize
									- customerClassSize);
					if (utilityBillClassEntity != null) {
						String catalog = utilityBillClassEntity.getCatalog();
						// Catalog codes "0001", "0000" and "0002" each select their own icon;
						// other codes leave resId 0.
						if (catalog.equals("0001")) {
							resId = R.drawable.icon_water_small;
						} else if (catalog.equals("0000")) {
							resId = R.drawable.icon_ele_small;
						} else if (catalog.equals("0002")) {
							resId = R.drawable.icon_gas_small;
						}
						title = utilityBillClassEntity.getOrgName();

						// Query type "3" shows the entry's bill number. Any other type leaves
						// billNo empty, which hides the bill number view below, and shows the
						// scan_barcode tip instead.
						if (utilityBillClassEntity.getQueryType().equals("3")) {
							billNo = utilityBillClassEntity.getBillNo();
							tips = "";
						} else {
							tips = context.getString(R.string.scan_barcode);
						}
					}
					// 处理新消息提醒
					if (notifyList != null) {
						int notifySize = notifyList.size();
						for (int i = 0; i < notifySize; i++) {
							NotifyEntity notify = notifyList.get(i);
							// Utility bills match notifications with class type "01". House tax
							// rows always hide the dot.
							if (utilityBillClassEntity.getClassId().equals(
									notify.getClassId())
									&& "01".equals(notify.getClassType())) {
								viewHolder.getImgDot().setVisibility(
										View.VISIBLE);
								break;
							} else {
								viewHolder.getImgDot().setVisibility(
										View.INVISIBLE);
							}
						}
					}

					if (MyPreferences.getInstance().getUserId(context)
							.equals(utilityBillClassEntity.getOwnerId())) {
						viewHolder.getImgEdit().setVisibility(View.VISIBLE);
						viewHolder.getImgEdit().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The utility list is passed along so the delete callback
										// can remove this entry from it.
										showUtilityEditDialog(houseInfoEntity,
												utilityBillClassEntity,
												utilityBillClassList);
									}
								});
					} else {
						viewHolder.getImgEdit().setVisibility(View.GONE);
						title += context.getString(R.string.landlord_post);
					}
				}
				viewHolder.getImgTag().setImageResource(resId);
				viewHolder.getTextOrgName().setText(title);
				// An empty bill number hides its view rather than leaving a blank line.
				if (TextUtils.isEmpty(billNo))
					viewHolder.getTextBillNo().setVisibility(View.GONE);
				else {
					viewHolder.getTextBillNo().setVisibility(View.VISIBLE);
					viewHolder.getTextBillNo().setText(billNo);
				}
				viewHolder.getTextTips().setText(tips);
			}
		}
		return view;
	}

	/**
	 * 加载空白页
	 */
	private View getFooterView() {
		// The image fills the list area and is centred; user role "01" picks one image and any
		// other role picks the other.
		ImageView empView = new ImageView(context);
		empView.setScaleType(ImageView.ScaleType.CENTER);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		empView.setLayoutParams(params);
		if (MyPreferences.getInstance().getUserRole(context).equals("01")) {
			empView.setImageResource(R.drawable.houseinfo_empty_ld);
		} else {
			empView.setImageResource(R.drawable.houseinfo_empty_pm);
		}

		return empView;
	}

	/**
	 * 找出 position 所属的房源并存入 currentHouseInfo，返回该房源之前的条目数
	 */
	private int getPositionHouseInfo(int position) {
		// Adds up each house's entries until the total passes position; firstCount holds the total
		// before the matching house. If position lies beyond all entries, currentHouseInfo keeps
		// its previous value and the start of the last house is returned.
		int count = 0;
		int firstCount = count;
		for (int i = 0; i < houseInfoList.size(); i++) {
			firstCount = count;
			HouseInfoEntity houseInfo = houseInfoList.get(i);
			List<UtilityBillClassEntity> utilityBillList = houseInfo
					.getUtilityBillClassList();
			List<CustomerBillClassEntity> customerBillList = houseInfo
					.getCustomerBillClassList();
			List<HouseTaxClassEntity> houseTaxList = houseInfo
					.getHouseTaxClassList();
			if (customerBillList != null)
				count += customerBillList.size();
			if (utilityBillList != null)
				count += utilityBillList.size();
			if (houseTaxList != null)
				count += houseTaxList.size();
			if (count > position) {
				currentHouseInfo = houseInfo;
				break;
			}
		}
		return firstCount;
	}

	/**
	 * 展示房租编辑提示框
	 * 
	 * @param houseInfoEntity
	 * @param customerBillClassEntity
	 */
	private void showCustomerEditDialog(
			final HouseInfoEntity houseInfoEntity,
			final CustomerBillClassEntity customerBillClassEntity) {
		MyDialog editClassDialog = new MyDialog(context, R.style.dialog);
		editClassDialog.setBottomDialog();
		editClassDialog.setAnimation(R.style.buttom_dialog_anim);
		// The edit button is offered only when the entry has a payer mobile or payer id, or its
		// bill type is not "01"; delete and cancel are always present.
		if (!TextUtils.isEmpty(customerBillClassEntity.getPayerMobile())
				|| !TextUtils.isEmpty(customerBillClassEntity.getPayerId())
				|| !customerBillClassEntity.getBillType().equals("01")) {
			editClassDialog.setEditButton(R.string.edit, new MyDialog.OnClick() {
				@Override
				public void onClick(MyDialog dialog) {
					dialog.dismiss();
					// getView may have overwritten currentHouseInfo while the dialog was open, so
					// the house captured for this row is restored before editCustomerBillClass
					// reads it.
					currentHouseInfo = houseInfoEntity;
					editCustomerBillClass(customerBillClassEntity);
				}
			});
		}
		editClassDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteCustomerBillClass(houseInfoEntity,
						customerBillClassEntity);
			}
		});
		editClassDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		editClassDialog.show();
	}

	/**
	 * 编辑房租
	 * 
	 * @param customerBillClassEntity
	 */
	private void editCustomerBillClass(
			CustomerBillClassEntity customerBillClassEntity) {
		// A null or "0" need-group value opens the amount screen with the entry and the house; "1"
		// opens the landlord edit screen with the entry only; any other value opens nothing.
		if (customerBillClassEntity.getNeedGroup() == null
			|| customerBillClassEntity.getNeedGroup().equals("0")) {
			Intent intent = new Intent(context, RTRenterAmtActivity.class);
			intent.putExtra("customerBillClassEntity", customerBillClassEntity);
			// This is the houseInfoEntity passed to the dialog, stored just before this call.
			intent.putExtra("houseInfo", currentHouseInfo);
			context.startActivity(intent);
		}else if (customerBillClassEntity.getNeedGroup().equals("1")) {
			Intent it = new Intent(context,
					LDEditRenterBillClassActivity.class);
			it.putExtra("entity", customerBillClassEntity);
			context.startActivity(it);
		}
	}

	/**
	 * 删除房租
	 * 
	 * @param houseInfoEntity
	 * @param customerBillClassEntity
	 */
	private void deleteCustomerBillClass(
			final HouseInfoEntity houseInfoEntity,
			final CustomerBillClassEntity customerBillClassEntity) {
		// The row list changes only in the finish callback, so if the action never reports finish
		// the row stays. Removal uses List.remove(Object), which matches by equals.
		DeleteCustomerClassAction deleteAction = new DeleteCustomerClassAction(
				context);
		deleteAction
				.excuteDeleteCustomerClass(
						customerBillClassEntity.getClassId(),
						new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {

							@Override
							public void onDeleteCustomerClassActionFinish() {
								houseInfoEntity.getCustomerBillClassList()
										.remove(customerBillClassEntity);
								notifyDataSetChanged();
							}
						});
	}

	/**
	 * 显示物业费删除按钮
	 * 
	 * @param houseTaxList
	 * @param houseTaxClassEntity
	 */
	private void showHouseTaxEditDialog(
			final List<HouseTaxClassEntity> houseTaxList,
			final HouseTaxClassEntity houseTaxClassEntity) {
		MyDialog editClassDialog = new MyDialog(context, R.style.dialog);
		editClassDialog.setBottomDialog();
		editClassDialog.setAnimation(R.style.buttom_dialog_anim);
		// Unlike the customer dialog, this one has no edit button, only delete and cancel.
		editClassDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteHouseTaxBillClass(houseTaxList, houseTaxClassEntity);
			}
		});
		editClassDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		editClassDialog.show();
	}

	/**
	 * 删除物业费
	 * 
	 * @param houseTaxList
	 * @param houseTaxClassEntity
	 */
	private void deleteHouseTaxBillClass(
			final List<HouseTaxClassEntity> houseTaxList,
			final HouseTaxClassEntity houseTaxClassEntity) {
		// A null entry is ignored. The Response passed to the callback is not inspected; finishing
		// alone removes the entry from the passed list and refreshes the rows.
		if (houseTaxClassEntity != null) {
			RemoveHouseTaxBillClassAction action = new RemoveHouseTaxBillClassAction(
					context);
			action.excuteDeleteClass(houseTaxClassEntity.getClassId(),
					new RemoveHouseTaxBillClassAction.OnRemoveHouseTaxActionFinish() {

						@Override
						public void onRemoveHouseTaxActionFinish(Response re) {
							houseTaxList.remove(houseTaxClassEntity);
							notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * 显示缴费单位删除对话框
	 * 
	 * @param houseInfoEntity
	 * @param utilityBillClassEntity
	 * @param utilityClassList
	 */
	public void showUtilityEditDialog(
			final HouseInfoEntity houseInfoEntity,
			final UtilityBillClassEntity utilityBillClassEntity,
			final List<UtilityBillClassEntity> utilityClassList) {
		MyDialog editClassDialog = new MyDialog(context, R.style.dialog);
		editClassDialog.setBottomDialog();
		editClassDialog.setAnimation(R.style.buttom_dialog_anim);

		// As with house tax, only delete and cancel are offered here.
		editClassDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				deleteUtilityBillClass(utilityClassList, utilityBillClassEntity);
			}
		});
		editClassDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		editClassDialog.show();
	}

	/**
	 * 编辑缴费单位基本信息
	 * 
	 * @param utilityBillClassEntity
	 * @param houseInfoEntity
	 */
	private void editUtilityBillClass(
			UtilityBillClassEntity utilityBillClassEntity,
			HouseInfoEntity houseInfoEntity) {
		Intent intent = new Intent(context,
				RTEditUtilityBillClassActivity.class);
		intent.putExtra("entity", utilityBillClassEntity);
		intent.putExtra("houseInfo", houseInfoEntity);
		context.startActivity(intent);
	}

	/**
	 * 删除缴费单位
	 * 
	 * @param utilityClassList
	 * @param utilityBillClassEntity
	 */
	private void deleteUtilityBillClass(
			final List<UtilityBillClassEntity> utilityClassList,
			final UtilityBillClassEntity utilityBillClassEntity) {
		// Same pattern as the other deletes: the action deletes by class id, and only on finish is
		// the entity removed from the passed list and the rows refreshed.
		DeleteUtilityClassAction deleteAction = new DeleteUtilityClassAction(
				context);
		deleteAction.excuteDeleteUtility(utilityBillClassEntity.getClassId(),
				new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {

					@Override
					public void onDeleteUtilityActionFinish() {
						utilityClassList.remove(utilityBillClassEntity);
						notifyDataSetChanged();
					}
				});

	}
}
