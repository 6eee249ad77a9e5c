/*
 * Binds a list of contacts to rows that show a name, a mobile number, an optional user-level
 * section and a mark on the row whose mobile equals the payer mobile given at construction. The
 * list starts empty and is swapped in through refreshData, which also triggers a redraw. getView
 * recycles rows through a ViewHolder kept in the view tag, so every visibility and text is set
 * again on each bind to clear what an earlier row left behind.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

public class LDSelectPayerAdapter extends BaseAdapter{
	
	private Context context;
	private List<ContactEntity> sourceList;
	/**
	 * Mobile compared against each row's mobile to decide where the selected mark appears; it is
	 * fixed once the adapter is built.
	 */
	private String payerMobile = "";
	/**
	 * When false, the whole level layout is hidden and no level parsing happens.
	 */
	private boolean needUserLevel;
	public LDSelectPayerAdapter(Context context,String payerMobile,boolean needUserLevel){
		this.context = context;
		this.payerMobile = payerMobile;
		this.needUserLevel = needUserLevel;
		sourceList = new ArrayList<ContactEntity>();
	}
	

	@Override
	public int getCount() {
		// The null check is needed because refreshData stores whatever list it receives, including
		// null.
		return (sourceList == null || sourceList.isEmpty())?0:sourceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null instead of throwing.
		return (position<sourceList.size() && position>=0)?sourceList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The previous list is emptied, then the caller's list object itself becomes the backing list,
	 * so later changes to that list show up after the next notify.
	 */
	public void refreshData(List<ContactEntity> list){
		if(sourceList!=null && !sourceList.isEmpty()){
			sourceList.clear();
		}
		this.sourceList = list;
		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.ld_select_payer_list_item, null);  
			viewHolder = new ViewHolder();
			viewHolder.setTvName((TextView) convertView.findViewById(R.id.tvName));
            viewHolder.setImgSelected((ImageView) convertView.findViewById(R.id.img_selected ));
            viewHolder.setTextMobile((TextView) convertView.findViewById(R.id.text_mobile ));
            viewHolder.setTextLevel((TextView) convertView.findViewById(R.id.text_level ));
            viewHolder.setLayoutLevel((LinearLayout) convertView.findViewById(R.id.layout_level));
            viewHolder.setTextReceiverTime((TextView) convertView.findViewById(R.id.text_receiver_time));
            viewHolder.setUserLevelIcon((ImageView) convertView.findViewById(R.id.iv_userlevelicon));
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHolder);  
		}else{  
		   viewHolder = (ViewHolder)convertView.getTag();
		}  
		ContactEntity entity = sourceList.get(position);
		// Reset to visible on every bind because a recycled row may still have it GONE from a
		// contact with no level.
		viewHolder.getTextLevel().setVisibility(android.view.View.VISIBLE);
		if(entity!=null){
			String nickName = entity.getNickname();
			// A contact with an empty nickname shows its mobile in the name field, so both text
			// views hold the same number.
			if(TextUtils.isEmpty(nickName)){
				nickName = entity.getMobile();
			}
			viewHolder.getTextMobile().setText(entity.getMobile());
			viewHolder.getTvName().setText(nickName);
			if(needUserLevel){
				viewHolder.getLayoutLevel().setVisibility(android.view.View.VISIBLE);
				 // For example, a level of "45" shows the one_day text, while "30" or an empty
				 // level clears the field; the empty check stops parseInt from being reached with
				 // "".
				 if (!TextUtils.isEmpty(entity.getUserLevel()) && Integer.parseInt(entity.getUserLevel()) >= 40) {
	                    viewHolder.getTextReceiverTime().setText(R.string.one_day);
	                } else {
	                    viewHolder.getTextReceiverTime().setText("");
	                }
				 // The converted label decides the branches below: if it equals the userlevel_null
				 // string, no icon is shown and no numeric comparison is made.
				 String userLevel = AppTools.convertUserLevel(entity.getUserLevel(), context);
				 // 显示用户等级图标
	                viewHolder.userLevelIcon.setVisibility(View.VISIBLE);
	                if (context.getString(R.string.userlevel_null).equals(userLevel)) {
	                    viewHolder.userLevelIcon.setVisibility(View.GONE);
	                } else if (Integer.parseInt(entity.getUserLevel()) < 40) {
	                    viewHolder.userLevelIcon.setImageResource(R.drawable.userlevelicon_putong);
	                } else {
	                    viewHolder.userLevelIcon.setImageResource(R.drawable.userlevelicon_zunxiang);
	                }
	                 // Runs after the receiver-time text was set above, so for the userlevel_null
	                 // case it replaces that text with invitee_use_bzp and hides the level label.
	                 if(context.getString(R.string.userlevel_null).equals(userLevel)){
	                	 viewHolder.getTextLevel().setVisibility(android.view.View.GONE);
	                	 viewHolder.getTextReceiverTime().setText(R.string.invitee_use_bzp);
	                 }else{
	                	 viewHolder.getTextLevel().setVisibility(android.view.View.VISIBLE);
	                	 viewHolder.getTextLevel().setText(userLevel);
	                 }
			}else{
				viewHolder.getLayoutLevel().setVisibility(android.view.View.GONE);
			}
			// Both branches are needed so a recycled row does not keep the mark from a previous
			// contact; a null payerMobile marks no row.
			if(payerMobile!=null && payerMobile.equals(entity.getMobile())){
				viewHolder.getImgSelected().setVisibility(android.view.View.VISIBLE);
			}else{
				viewHolder.getImgSelected().setVisibility(android.view.View.GONE);
			}
			
		}
		return convertView;
	}//end of getView
	
	/**
	 * Caches the row's child views once per inflated row so binding only sets values.
	 */
	class ViewHolder{
		private TextView tvName;
		private TextView textMobile,textLevel,textReceiverTime;
		private LinearLayout layoutLevel;
		private ImageView imgSelected;
		private ImageView userLevelIcon;
		public ImageView getUserLevelIcon() {
			return userLevelIcon;
		}
		public void setUserLevelIcon(ImageView userLevelIcon) {
			this.userLevelIcon = userLevelIcon;
		}
		public TextView getTvName() {
			return tvName;
		}
		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
		public ImageView getImgSelected() {
			return imgSelected;
		}
		public void setImgSelected(ImageView imgSelected) {
			this.imgSelected = imgSelected;
		}
		public TextView getTextMobile() {
			return textMobile;
		}
		public void setTextMobile(TextView textMobile) {
			this.textMobile = textMobile;
		}
		public TextView getTextLevel() {
			return textLevel;
		}
		public void setTextLevel(TextView textLevel) {
			this.textLevel = textLevel;
		}
		public LinearLayout getLayoutLevel() {
			return layoutLevel;
		}
		public void setLayoutLevel(LinearLayout layoutLevel) {
			this.layoutLevel = layoutLevel;
		}
		public TextView getTextReceiverTime() {
			return textReceiverTime;
		}
		public void setTextReceiverTime(TextView textReceiverTime) {
			this.textReceiverTime = textReceiverTime;
		}
		
	}

}
