/*
 * Lists the logged-in user's houses from the local database, each with a count of the
 * notifications that carry its house id, and shows one full-height placeholder row when there are
 * none. Tapping a row's edit icon opens a bottom dialog: the house owner can open the edit screen
 * or delete the house, and any other user can only change its remark. Delete and rename each send
 * a request first, and in its finish callback they change the local database and call initData.
 * initData reloads both lists through setHouseList, which redraws. setListViewHeight supplies the
 * height the placeholder needs to fill the list, and markView lets a later height reach a
 * placeholder already on screen.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDEditHouseActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.model.business.action.DeleteHouseAction;
import com.daltalin.android_renter.model.business.action.ModifyHouseRemarkAction;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋列表适配器
 */
public class LDHouseListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own copy of the houses to show; setHouseList replaces its contents instead of
	 * keeping the caller's list.
	 */
	private List<HouseInfoEntity> houseList;
	/**
	 * Notifications for the user; a house's badge counts the entries here whose house id equals
	 * its own.
	 */
	private List<NotifyEntity> notifyList;
	/**
	 * Height in pixels given to the placeholder row so it fills the list; it stays 0 until
	 * setListViewHeight is called.
	 */
	private int listViewHeight;
	/**
	 * Last placeholder view built by getView, kept so setListViewHeight can resize it after it is
	 * shown.
	 */
	private View markView;
	
	/**
	 * Both actions are created on first use and then reused for later requests.
	 */
	private DeleteHouseAction deleteHouseAction;
	private ModifyHouseRemarkAction modifyHouseRemarkAction;
	
	public LDHouseListAdapter(Context context){
		this.context = context;
		houseList = new ArrayList<HouseInfoEntity>();
		notifyList = new ArrayList<NotifyEntity>();
	}
	
	/**
	 * Copies both lists into the adapter's own, treating null as empty, then redraws; an empty
	 * house list switches the adapter to the single placeholder row.
	 */
	public void setHouseList(List<HouseInfoEntity> list, List<NotifyEntity> notifys){
			houseList.clear();
			if(list!=null) {
			houseList.addAll(list);
			}
			
			notifyList.clear();
			if(notifys != null){
				notifyList.addAll(notifys);
			}
			this.notifyDataSetChanged();
	}
	
	public void setListViewHeight(int listViewHeight){
		this.listViewHeight = listViewHeight;
		// Resizes only while the placeholder is what is showing; otherwise the stored height is
		// used the next time a placeholder is built.
		if((houseList == null || houseList.isEmpty())
				&& markView != null){
			markView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight));
		}
	}
	
	@Override
	public int getCount() {
		// Reports one row when there are no houses so that getView is asked for the placeholder,
		// e.g. 0 houses gives 1 and 3 houses give 3.
		return (houseList == null || houseList.isEmpty()) ? 1 : houseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position outside the house list, including position 0 while only
		// the placeholder is shown.
		return (position < houseList.size() && position >= 0) ? houseList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In the empty state a new placeholder is inflated on every call; the "1" tag marks it so
		// a recycled placeholder is never cast to ViewHolder below.
		if(houseList == null || houseList.isEmpty()){
			markView = LayoutInflater.from(context).inflate(
					R.layout.layout_mark_house, null);
			markView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight));
			markView.setOnClickListener(null);
			convertView = markView;
			convertView.setTag("1");
		}else{
			// A recycled view is reused only if it is a house row; a placeholder tagged "1" is
			// replaced by a newly inflated row with a fresh ViewHolder.
			if(convertView == null || "1".equals(convertView.getTag().toString())){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ld_layout_houselist_item, null);
				ViewHolder holder = new ViewHolder();
				holder.setTextHouseName((TextView) convertView.findViewById(R.id.text_housename));
				holder.setImgLock((ImageView) convertView.findViewById(R.id.img_lock));
				holder.setIvDot((ImageView) convertView.findViewById(R.id.ivDot));
				holder.setTvDotMsg((TextView) convertView.findViewById(R.id.tvDotMsg));
				holder.setTextHouseAddress((TextView) convertView.findViewById(R.id.text_address));
				holder.setImgEdit((ImageView) convertView.findViewById(R.id.img_edit));
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Resets both badge views first because a recycled row may still show the count for
			// another house; ivDot is not made visible again anywhere in this method.
			holder.getIvDot().setVisibility(View.INVISIBLE);
			holder.getTvDotMsg().setVisibility(View.INVISIBLE);
			holder.getTvDotMsg().setText("");
			final HouseInfoEntity entity = houseList.get(position);
			holder.getTextHouseName().setText(entity.getHouseName());
			// The icon differs when the logged-in user id equals the house's owner id;
			// showEditHouseDialog uses the same test to choose its buttons.
			if(MyPreferences.getInstance().getUserId(context).equals(entity.getOwnerId())) {
				holder.getImgLock().setImageResource(R.drawable.icon_house_list);
			}else{
				holder.getImgLock().setImageResource(R.drawable.icon_renter_house);
			}
			
			if(TextUtils.isEmpty(entity.getHouseAddress())){
				holder.getTextHouseAddress().setText(R.string.no_address);
			}else{
				holder.getTextHouseAddress().setText(entity.getHouseAddress());
			}
			
			// A new listener is set on every bind so a click acts on the house now shown in this
			// row, not on one shown before the row was recycled.
			holder.getImgEdit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditHouseDialog(entity, v);
				}
			});
			if(notifyList!=null){
				// Counts the notifications for this house. With three notifications of which two
				// carry this house id, num is 2 and the badge shows "2". With none matching, the
				// text becomes "0" but the badge stays hidden from the reset above.
				int size = notifyList.size(),num = 0;
				if(size>0){
					for(int i=0;i<size;i++){
						NotifyEntity notifyEntity = notifyList.get(i);
						if(entity.getHouseId().equals(notifyEntity.getHouseId())){
							num++;
							holder.getTvDotMsg().setVisibility(View.VISIBLE);
						}
					}
					holder.getTvDotMsg().setText(num+"");
				}else{
					holder.getTvDotMsg().setVisibility(View.INVISIBLE);
				}
			}else{
				holder.getTvDotMsg().setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Owners get edit and delete buttons and other users get only a remark button; every user gets
	 * a cancel button.
	 */
	private void showEditHouseDialog(final HouseInfoEntity entity, final View v) {
		MyDialog myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.style.buttom_dialog_anim);
		if(entity.getOwnerId().equals(MyPreferences.getInstance().getUserId(context))) {
			myDialog.setEditButton(R.string.edit_house, new MyDialog.OnClick() {
				@Override
				public void onClick(MyDialog myDialog) {
					// Passes the whole entity to the edit screen under the key "houseInfo".
					Intent intent = new Intent(LDHouseListAdapter.this.context, LDEditHouseActivity.class);
					intent.putExtra("houseInfo", entity);
					context.startActivity(intent);
					myDialog.dismiss();
				}
			});
			myDialog.setDeleteButton(R.string.delete_house, new MyDialog.OnClick() {
				@Override
				public void onClick(MyDialog myDialog) {
					// Opens the confirmation before dismissing this dialog; the house is deleted
					// only if the user confirms there.
					showDeleteDialog(entity, v);
					myDialog.dismiss();
				}
			});
		}else{
			myDialog.setEditButton(R.string.modify_house_remark, new MyDialog.OnClick() {
				@Override
				public void onClick(MyDialog myDialog) {
					showModifyHouseRemarkDialog(entity, v);
					myDialog.dismiss();
				}
			});
		}
		myDialog.setCancelButton(R.string.negative, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}
	
	/**
	 * Confirmation dialog shown against the tapped view; only the positive button starts the
	 * delete.
	 */
	private void showDeleteDialog(final HouseInfoEntity houseInfo, final View v) {
		final MyAlertDialog myAlertDialog = new MyAlertDialog(context);
		myAlertDialog.setTitle(R.string.delete_house);
		myAlertDialog.setMessage(R.string.dialog_delete_house);
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog dialog) {
				deleteHouseAction(houseInfo);
				dialog.closeDialog();
			}
		});
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog dialog) {
				dialog.closeDialog();
			}
		});
		myAlertDialog.show(v);
	}
	
	/**
	 * Sends the delete request and removes the house locally once the action reports it is
	 * finished; the finish message is not used.
	 */
	private void deleteHouseAction(final HouseInfoEntity houseInfoEntity) {
		if(deleteHouseAction==null){
			deleteHouseAction = new DeleteHouseAction(context);
		}
		deleteHouseAction.excuteDeleteHouse(houseInfoEntity.getHouseId(), new DeleteHouseAction.OnDeleteHouseActionFinishListener() {
			@Override
			public void onDeleteHouseActionFinish(String message) {
				deleteHouseFromDB(houseInfoEntity);
			}
		});
	}
	
	/**
	 * Deletes the local row for this house id and the current user id, then reloads everything
	 * from the database instead of removing the item in memory.
	 */
	private void deleteHouseFromDB(HouseInfoEntity houseInfoEntity) {
		HouseDBManager houseDBManager = new HouseDBManager(context);
		houseDBManager.deleteHouseById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(context));
		initData();
	}
	
	/**
	 * Rename dialog, prefilled with the current house name; the clear icon empties the field.
	 */
	private void showModifyHouseRemarkDialog(final HouseInfoEntity entity, final View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_housename_remark, null);
		final EditText editText = (EditText) view.findViewById(R.id.edt_housename);
		editText.setText(entity.getHouseName());
		ImageView imgClear = (ImageView) view.findViewById(R.id.img_clear);
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		
		final MyAlertDialog myDialog = new MyAlertDialog(context);
		myDialog.setTitle(R.string.modify_house_remark);
		myDialog.setContentView(view);
		myDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog dialog) {
				// Input is trimmed, so a name of only spaces counts as empty: a toast is shown and
				// no request is sent, but the dialog still closes.
				String houseName = editText.getText().toString().trim();
				if(TextUtils.isEmpty(houseName)){
					Toast.makeText(context, R.string.house_remark_empty, Toast.LENGTH_LONG).show();
				}else{
					modifyHouseRemark(entity.getHouseId(), houseName);
				}
				dialog.closeDialog();
			}
		});
		myDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog dialog) {
				dialog.closeDialog();
			}
		});
		myDialog.show(v);
	}
	
	/**
	 * Sends the new remark; in the finish callback the local record gets the same name and the
	 * list is reloaded from the database.
	 */
	private void modifyHouseRemark(final String houseId, final String houseName) {
		if(modifyHouseRemarkAction==null){
			modifyHouseRemarkAction = new ModifyHouseRemarkAction(context);
		}
		modifyHouseRemarkAction.excuteModifyHouseRemark(houseId, houseName, new ModifyHouseRemarkAction.OnModifyHouseRemarkListener() {
			@Override
			public void onModifyHouseRemarkFinish() {
				HouseDBManager houseDBManager = new HouseDBManager(context);
				houseDBManager.updateHouseRemark(houseName, houseId);
				initData();
			}
		});
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder{
		private TextView textHouseName;
		private ImageView imgLock;
		private ImageView ivDot;
		private TextView tvDotMsg;
		private TextView textHouseAddress;
		private ImageView imgEdit;
		
		public TextView getTextHouseName() {
			return textHouseName;
		}
		public void setTextHouseName(TextView textHouseName) {
			this.textHouseName = textHouseName;
		}
		public ImageView getImgLock() {
			return imgLock;
		}
		public void setImgLock(ImageView imgLock) {
			this.imgLock = imgLock;
		}
		public ImageView getIvDot() {
			return ivDot;
		}
		public void setIvDot(ImageView ivDot) {
			this.ivDot = ivDot;
		}
		public TextView getTvDotMsg() {
			return tvDotMsg;
		}
		public void setTvDotMsg(TextView tvDotMsg) {
			this.tvDotMsg = tvDotMsg;
		}
		public TextView getTextHouseAddress() {
			return textHouseAddress;
		}
		public void setTextHouseAddress(TextView textHouseAddress) {
			this.textHouseAddress = textHouseAddress;
		}
		public ImageView getImgEdit() {
			return imgEdit;
		}
		public void setImgEdit(ImageView imgEdit) {
			this.imgEdit = imgEdit;
		}
	}
	
	/**
	 * Rebuilds the data from the local database: the houses for the logged-in user id plus the
	 * notification list, both passed to setHouseList, which redraws.
	 */
	public void initData(){
		HouseDBManager dbManager =  new HouseDBManager(context);
		List<HouseInfoEntity> houseInfoList = dbManager.queryHouseByUserId(MyPreferences.getInstance().getUserId(context)); 
        
		NotifyDBManager db = new NotifyDBManager(context);
        List<NotifyEntity> notifyList = db.selectByUserId();
        
        setHouseList(houseInfoList,notifyList);
	}

}
