/*
 * Feeds the user's rental listings to a ListView, one row per RentalEntity, or a single
 * placeholder image when there are none. setRentalList replaces the held list and the account
 * restriction flag. getView binds each row's text and picks the look of its three buttons from the
 * listing's status, its illegal flag and that restriction flag. The buttons lead to edtRental,
 * deleteRental and putawayRental. Each either shows the restriction dialog over showView or runs a
 * server action whose callback updates the held list or entity and tells the OnDeleteListener.
 * Rows can only exist after setRentalList has run, and that call also sets limitOptional, so no
 * row ever reads it as null.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ModifyRentalActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.PublishRentalAction;
import com.daltalin.android_renter.model.business.action.RefreshRentalAction;
import com.daltalin.android_renter.model.business.action.RemoveRentalAction;
import com.daltalin.android_renter.model.business.action.RetreatRentalAction;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的挂牌listviewAdapter
 *
 */
public class ListMyRentalAdapter extends BaseAdapter {
	private Context context;
	/**
	 * View the restriction dialog is shown over, passed to MyAlertDialog.show.
	 */
	private View showView;
	
	/**
	 * Account restriction code. '0' gives the normal button set, and null or empty input is stored
	 * as '0'. '1' makes edit, refresh and publish open the limit dialog. Any value other than '0'
	 * gets the restricted button look in getView.
	 */
	private String limitOptional;
	
	/**
	 * 挂牌信息列表
	 */
	private List<RentalEntity> rentalEntities;
	
	
	/**
	 * Told after a successful delete, take-off or put-on; it may be null, and every call to it is
	 * guarded.
	 */
	private OnDeleteListener deleteListener;
	
	/**
	 * 第一个参数是上下文
	 * 第二个参数是提示信息浮窗显示的基础View 用来浮窗显示参数中View的中心
	 * 第三个参数是对删除挂牌信息的监听
	 */
	public ListMyRentalAdapter(Context ctx,View show,OnDeleteListener dListener)
	{
		this.context=ctx;
		this.showView=show;
		this.deleteListener=dListener;
		
		// Created once and afterwards only cleared and refilled, so it is never null even though
		// getCount and getView check for null.
		this.rentalEntities=new ArrayList<RentalEntity>();
	}
	
	/**
	 * Copies the given listings into the held list rather than keeping the caller's list, so the
	 * removes and reorders done in action callbacks never touch the caller's list; null rentals
	 * leaves the list empty and brings up the placeholder.
	 */
	public void setRentalList(List<RentalEntity> rentals,String olimit) 
	{
		this.limitOptional=olimit;
		if(TextUtils.isEmpty(limitOptional))
			limitOptional="0";
		
		this.rentalEntities.clear();
		if(rentals!=null)
			this.rentalEntities.addAll(rentals);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports one item when empty so the ListView still asks getView for position 0, which
		// then returns the placeholder image instead of a row.
		return rentalEntities==null||rentalEntities.size()==0?1:rentalEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null for the placeholder slot and for any out-of-range position.
		return rentalEntities.size()>position&&position>=0?rentalEntities.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(rentalEntities!=null&&rentalEntities.size()!=0)
		{
			ViewHolder viewHolder=null;
			View rentalItemView=null;
			// Only a view carrying a ViewHolder tag is reused; the placeholder ImageView has no
			// tag, so a recycled placeholder is never mistaken for a row.
			if (convertView!=null&&convertView.getTag()!=null) {
				rentalItemView=convertView;
				viewHolder=(ViewHolder) rentalItemView.getTag();
			}else{
				//convertView 为空的时候初始化控件
				//某些控件无论convertview是否为空，都需要重新设定监听
				LayoutInflater inflater = LayoutInflater.from(context);
				rentalItemView = inflater.inflate(
						R.layout.item_my_rental_list, null);
				viewHolder=new ViewHolder();
				viewHolder.setTextTitle((TextView)rentalItemView.findViewById(R.id.text_title));
				viewHolder.setTextAmt((TextView)rentalItemView.findViewById(R.id.text_amt));
				viewHolder.setTextDate((TextView)rentalItemView.findViewById(R.id.text_date));
				viewHolder.setTextStatus((TextView)rentalItemView.findViewById(R.id.text_status));
				viewHolder.setTextReport((TextView)rentalItemView.findViewById(R.id.text_report));
				viewHolder.setBtnEdit((TextView)rentalItemView.findViewById(R.id.btn_edit));
				viewHolder.setBtnDelete((TextView)rentalItemView.findViewById(R.id.btn_delete));
				viewHolder.setBtnPutAway((TextView)rentalItemView.findViewById(R.id.btn_putaway));
				
				rentalItemView.setTag(viewHolder);
			}
			
			// Every field and visibility below is set on each bind because the row may be recycled
			// from another listing; dropping any setter would leave the previous listing's state
			// on screen.
			final RentalEntity rentalEntity=rentalEntities.get(position);
			viewHolder.getTextTitle().setText(getTitle(rentalEntity));
			viewHolder.getTextAmt().setText(AppTools.fenToYuan(rentalEntity.getRentalPrice())+context.getString(R.string.yuan_month));
			// pubTime holds epoch milliseconds as a string; a non-numeric value makes
			// Long.parseLong throw NumberFormatException.
			viewHolder.getTextDate().setText(AppTools.getDateString(Long.parseLong(rentalEntity.getPubTime())));
			
			final String statusStr=rentalEntity.getRentalStatus();
			// Status '00' means listed: the put-away button offers take-off and the delete button
			// becomes refresh. Any other status means unlisted: put-away offers listing and the
			// button deletes, matching the split in deleteRental and putawayRental.
			if(statusStr.equals("00"))
			{
				viewHolder.getTextStatus().setText(R.string.shelve);
				viewHolder.getTextStatus().setTextColor(context.getResources().getColor(R.color.rental_status));
				viewHolder.getBtnPutAway().setText(R.string.takeoff);
				viewHolder.getBtnPutAway().setTextColor(context.getResources().getColor(R.color.text_black_light));
				viewHolder.getBtnPutAway().setBackgroundResource(R.drawable.bg_rental_btn_normal);
				viewHolder.getBtnDelete().setText(R.string.refresh);
			}
			else{
				viewHolder.getTextStatus().setText(R.string.unshelve);
				viewHolder.getTextStatus().setTextColor(context.getResources().getColor(R.color.text_contact));
				viewHolder.getBtnPutAway().setText(R.string.putaway);
				viewHolder.getBtnPutAway().setTextColor(context.getResources().getColor(R.color.rental_status));
				viewHolder.getBtnPutAway().setBackgroundResource(R.drawable.bg_rental_btn_yeallow);
				viewHolder.getBtnDelete().setText(R.string.delete);
			}
			// 根据非法/限制 等3种状态来设置底部按钮显示状态
			if(rentalEntity.getIsIllegal().equals("1"))//非法状态
			{
				// The illegal flag overrides status and restriction: all three buttons hide, the
				// report label shows, and the status reads unlisted even when the status is '00'.
				viewHolder.getTextReport().setVisibility(View.VISIBLE);
				viewHolder.getBtnDelete().setVisibility(View.GONE);
				viewHolder.getBtnEdit().setVisibility(View.GONE);
				viewHolder.getBtnPutAway().setVisibility(View.GONE);
				viewHolder.getTextStatus().setText(R.string.unshelve);
				viewHolder.getTextStatus().setTextColor(context.getResources().getColor(R.color.text_contact));
			}else if(limitOptional.equals("0")) //正常操作状态
			{
				// Normal mode shows every button in its normal style; the put-away button keeps
				// the colours set by the status branch above.
				viewHolder.getTextReport().setVisibility(View.INVISIBLE);
				
				viewHolder.getBtnDelete().setVisibility(View.VISIBLE);
				viewHolder.getBtnDelete().setTextColor(context.getResources().getColor(R.color.text_black_light));
				viewHolder.getBtnDelete().setBackgroundResource(R.drawable.bg_rental_btn_normal);
				
				viewHolder.getBtnEdit().setVisibility(View.VISIBLE);
				viewHolder.getBtnEdit().setBackgroundResource(R.drawable.bg_rental_btn_normal);
				viewHolder.getBtnEdit().setTextColor(context.getResources().getColor(R.color.text_black_light));
				
				viewHolder.getBtnPutAway().setVisibility(View.VISIBLE);
			}else{// 限制编辑状态
				// Restricted mode greys out the buttons whose handler would open the limit dialog:
				// edit and refresh for a listed row, edit and publish for an unlisted one.
				// Take-off and delete keep the normal style because their handlers do not check
				// the restriction.
				viewHolder.getTextReport().setVisibility(View.INVISIBLE);
				
				viewHolder.getBtnDelete().setVisibility(View.VISIBLE);
				if(statusStr.equals("00"))//已上架状态
				{
					viewHolder.getBtnDelete().setBackgroundResource(R.drawable.bg_rental_btn_unenable);
					viewHolder.getBtnDelete().setTextColor(context.getResources().getColor(R.color.enable_bg));
					
					viewHolder.getBtnEdit().setVisibility(View.VISIBLE);
					viewHolder.getBtnEdit().setBackgroundResource(R.drawable.bg_rental_btn_unenable);
					viewHolder.getBtnEdit().setTextColor(context.getResources().getColor(R.color.enable_bg));
					
					viewHolder.getBtnPutAway().setVisibility(View.VISIBLE);
					viewHolder.getBtnPutAway().setBackgroundResource(R.drawable.bg_rental_btn_normal);
					viewHolder.getBtnPutAway().setTextColor(context.getResources().getColor(R.color.text_black_light));
				}else{// 下架状态
					viewHolder.getBtnDelete().setBackgroundResource(R.drawable.bg_rental_btn_normal);
					viewHolder.getBtnDelete().setTextColor(context.getResources().getColor(R.color.text_black_light));
					viewHolder.getBtnDelete().setVisibility(View.VISIBLE);
					
					viewHolder.getBtnEdit().setBackgroundResource(R.drawable.bg_rental_btn_unenable);
					viewHolder.getBtnEdit().setVisibility(View.VISIBLE);
					viewHolder.getBtnEdit().setTextColor(context.getResources().getColor(R.color.enable_bg));
					
					viewHolder.getBtnPutAway().setVisibility(View.VISIBLE);
					viewHolder.getBtnPutAway().setBackgroundResource(R.drawable.bg_rental_btn_unenable);
					viewHolder.getBtnPutAway().setTextColor(context.getResources().getColor(R.color.enable_bg));
				}
			}
			
			//编辑按钮 的点击事件监听
			viewHolder.getBtnEdit().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are set again on each bind so they capture this row's final
					// rentalEntity and not one left from a recycled view.
					edtRental(rentalEntity);
				}
			});
			//删除/刷新 的点击事件
			viewHolder.getBtnDelete().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteRental(rentalEntity);
				}
			});
			//上架/下架 的点击事件
			viewHolder.getBtnPutAway().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					putawayRental(rentalEntity);
				}
			});
			
			return rentalItemView;
		}else{
			return getEmptyView();
		}
	}
	
	// 设置空视图
	private View getEmptyView()
	{
		// Placeholder that fills the list, with the image centred and pushed down by 100dp; at
		// density 2.0 the top padding comes to 200 px.
		ImageView empView=new ImageView(context);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		float dScale=context.getResources().getDisplayMetrics().density;
		int pddingTop=(int) (dScale*100);
		empView.setPadding(0, pddingTop, 0, 0);
		empView.setScaleType(ImageView.ScaleType.CENTER);
		empView.setLayoutParams(params);
		empView.setImageResource(R.drawable.icon_empty_myrental);
		
		return empView;
	}
	
	/**
	 * Caches the row's eight views found once at inflation, so a recycled row is bound without
	 * searching the layout again.
	 */
	class ViewHolder
	{
		/**
		 * 挂牌标题
		 */
		private TextView textTitle;
		/**
		 * 挂牌 月租金
		 */
		private TextView textAmt;
		/**
		 * 发布时间/刷新时间
		 */
		private TextView textDate;
		/**
		 * 上架 已上架 下架状态
		 */
		private TextView textStatus;
		/**
		 *  非法状态下要显示的标签
		 */
		private TextView textReport;
		/**
		 * 编辑按钮
		 */
		private TextView btnEdit;
		/**
		 * 删除一栏
		 */
		private TextView btnDelete;
		
		/**
		 * Take-off or put-on button; its text and style follow the listing status.
		 */
		private TextView btnPutAway;
		
		

		public TextView getTextTitle() {
			return textTitle;
		}
		public void setTextTitle(TextView textTitle) {
			this.textTitle = textTitle;
		}
		public TextView getTextAmt() {
			return textAmt;
		}
		public void setTextAmt(TextView textAmt) {
			this.textAmt = textAmt;
		}
		public TextView getTextDate() {
			return textDate;
		}
		public void setTextDate(TextView textDate) {
			this.textDate = textDate;
		}
		public TextView getTextStatus() {
			return textStatus;
		}
		public void setTextStatus(TextView textStatus) {
			this.textStatus = textStatus;
		}
		public TextView getTextReport() {
			return textReport;
		}
		public void setTextReport(TextView textReport) {
			this.textReport = textReport;
		}
		public TextView getBtnEdit() {
			return btnEdit;
		}
		public void setBtnEdit(TextView btnEdit) {
			this.btnEdit = btnEdit;
		}
		public TextView getBtnDelete() {
			return btnDelete;
		}
		public void setBtnDelete(TextView btnDelete) {
			this.btnDelete = btnDelete;
		}
		public TextView getBtnPutAway() {
			return btnPutAway;
		}
		public void setBtnPutAway(TextView btnPutAway) {
			this.btnPutAway = btnPutAway;
		}
	}
	
	/**
	 * 编辑挂牌信息
	 * @param rentalEntity
	 */
	private void edtRental(RentalEntity rentalEntity)
	{
		// Only '1' blocks editing; otherwise ModifyRentalActivity starts with the entity under the
		// 'RentalEntity' extra.
		if(limitOptional.equals("1"))
		{
			showLimitDialog();
		}else{	
			Intent intent=new Intent(context,ModifyRentalActivity.class);
			intent.putExtra("RentalEntity", rentalEntity);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 删除/刷新动作 根据挂牌状态 00=已上架->刷新 其他=已下架->删除
	 * @param rentalEntity
	 */
	private void deleteRental(final RentalEntity rentalEntity)
	{
		// When a refresh succeeds, the entity is moved to the top with its pubTime set to now, so
		// the new date shows without a reload. For example, rows A, B, C become C, A, B after
		// refreshing C.
		if(rentalEntity.getRentalStatus().equals("00"))//刷新
		{
			if(limitOptional.equals("1"))
			{
				showLimitDialog();
			}else{
				RefreshRentalAction refreshRentalAction=new RefreshRentalAction(context);
				refreshRentalAction.refreshRental(rentalEntity.getRentalId(),new RefreshRentalAction.OnRefreshRentalActionListener() {
					@Override
					public void refreshRentalActionFinish() {
						rentalEntities.remove(rentalEntity);
						rentalEntity.setPubTime(System.currentTimeMillis()+"");
						rentalEntities.add(0, rentalEntity);
						notifyDataSetChanged();
					}
				});
			}
		}else{//删除
			// Delete has no restriction check. On success the row leaves the held list, the list
			// redraws and the listener gets the removed entity.
			RemoveRentalAction removeRentalAction=new RemoveRentalAction(context);
			removeRentalAction.removeRental(rentalEntity.getRentalId(), new RemoveRentalAction.RemoveRentalActionListener() {	
				@Override
				public void removeRentalActionFinish() {
					rentalEntities.remove(rentalEntity);
					notifyDataSetChanged();
					if(deleteListener!=null)
						deleteListener.onDelete(rentalEntity);
				}
			});
		}
	}
	
	
	/**
	 * 下架/上架功能 划分为 已上架->下架 已下架->上架 两种 上架时，不能有限制
	 * @param rentalEntity
	 */
	private void putawayRental(final RentalEntity rentalEntity)
	{
		// Take-off has no restriction check. On success only the local status changes to '01', and
		// the adapter does not redraw itself but leaves that to onNeedRefresh.
		if(rentalEntity.getRentalStatus().equals("00"))//下架功能
		{
			RetreatRentalAction retreatRentalAction=new RetreatRentalAction(context);
			retreatRentalAction.retreatRental(rentalEntity.getRentalId(), new RetreatRentalAction.ReTreatRentalActionListener() {
				@Override
				public void retreatRentalActionFinish() {
					rentalEntity.setRentalStatus("01");
					
					if(deleteListener!=null)
						deleteListener.onNeedRefresh();
					
				}
			});
		}else{//上架操作
			if(limitOptional.equals("1"))//如果有限制
			{
				showLimitDialog();
			}
			else{
				// On success the local status becomes '00' and, as with take-off, redrawing is
				// left to onNeedRefresh.
				PublishRentalAction publishRentalAction=new PublishRentalAction(context);
				publishRentalAction.publishRental(rentalEntity.getRentalId(), new PublishRentalAction.PublishRentalActionListener() {
					@Override
					public void publishRentalActionFinish() {
						rentalEntity.setRentalStatus("00");
						if(deleteListener!=null)
							deleteListener.onNeedRefresh();
					}
				});
			}
		}
	}
	
	/**
	 * 账户有限制时显示提示框，可拨打客服电话
	 */
	private void showLimitDialog()
	{
		// Built fresh for each blocked action. The positive button closes it and sends
		// android.intent.action.CALL to the contact_service_tel number, which places the call
		// directly and needs the CALL_PHONE permission; the negative button only closes it.
		MyAlertDialog myAlertDialog=new MyAlertDialog(context);
		myAlertDialog.setTitle(R.string.optional_limit);
		myAlertDialog.setMessage(R.string.limit_reason);
		myAlertDialog.setPositive(R.string.call_customer_server, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+ context.getString(R.string.contact_service_tel)));
				context.startActivity(phoneIntent);
			}
		});
		myAlertDialog.setNegative(R.string.know, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.show(showView);
	}
	
	/**
	 * 封装挂牌标题
	 * @param entity
	 * @return
	 */
	private String getTitle(RentalEntity entity)
	{
		// Builds the title from space-separated parts and skips optional parts that are empty. For
		// example, community X, building 3, type 02, room code 01, 2 rooms, 1 hall, 1 toilet and
		// area 60 give X, then 3 plus hao_lou, join_rent, rental_room_main, then 2 plus room, 1
		// plus hall and 1 plus toilet run together, and finally 60 plus square_meters.
		CommunityEntity communityEntity=entity.getCommunity();
		
		StringBuilder builder=new StringBuilder();
		// getCommunity() must not return null here, or this line throws.
		builder.append(communityEntity.getCommunityName());
		
		if(!TextUtils.isEmpty(entity.getBuildingNum()))
		{
			builder.append(" "+entity.getBuildingNum());
			builder.append(context.getString(R.string.hao_lou));
		}		
		
		// Type '01' is whole rent. Any other type, unknown codes included, counts as shared rent,
		// and the room kind is added only for codes 01 to 04.
		if(entity.getRentalType().equals("01"))
		{//整租
			builder.append(" "+context.getString(R.string.full_rent));
		}else{
			builder.append(" "+context.getString(R.string.join_rent));
			String rentalRoomString=entity.getRentalRoom();
			if(!TextUtils.isEmpty(rentalRoomString))
			{
				if(rentalRoomString.equals("01"))
				{
					builder.append(" "+context.getString(R.string.rental_room_main));
				}
				if(rentalRoomString.equals("02"))
				{
					builder.append(" "+context.getString(R.string.rental_room_sub));
				}
				if(rentalRoomString.equals("03"))
				{
					builder.append(" "+context.getString(R.string.rental_room_bed));
				}
				if(rentalRoomString.equals("04"))
				{
					builder.append(" "+context.getString(R.string.rental_room_sep));
				}
			}
			
		}
		
		// Hall and toilet counts are appended only when a room count exists, and they are joined
		// to it without spaces.
		if(!TextUtils.isEmpty(entity.getRoomNum()))
		{	
			builder.append(" "+entity.getRoomNum()+context.getString(R.string.room));
			
			if(!TextUtils.isEmpty(entity.getHallNum()))
			{		
				builder.append(entity.getHallNum()+context.getString(R.string.hall));
			}
			
			if(!TextUtils.isEmpty(entity.getToiletNum()))
			{		
				builder.append(entity.getToiletNum()+context.getString(R.string.toilet));
			}
		}
		
		// Area is always appended; a null area prints as the text null.
		builder.append(" "+entity.getRentalArea()+context.getString(R.string.square_meters));
		
		return builder.toString();
	}
	
	/**
	 * Callbacks from row actions to the owning screen: onDelete after a successful delete with the
	 * removed entity, and onNeedRefresh after a successful take-off or put-on.
	 */
	public interface OnDeleteListener
	{
		/**
		 * 执行了删除动作
		 */
		public void onDelete(RentalEntity rentalEntity);
		
		/**
		 * 发生了需要刷新列表的动作
		 */
		public void onNeedRefresh();
	}
	
}
