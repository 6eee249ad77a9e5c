/*
 * Shows the user's receiving cards, puts the selected mark on the card whose number equals the
 * value given to the constructor, and can show a delete icon on every row. With isNeedCard set,
 * cards whose holder name equals the stored "realname" preference are left out. A delete tap sends
 * a remove request; when it finishes, the card is removed from the local database and from the
 * adapter's list, and the list redraws.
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
import com.daltalin.android_renter.model.business.action.RemoveReceiverCardAction;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款卡列表适配器
 */
public class LDReceiverCardAdapter extends BaseAdapter {
	private Context context;
	private List<ReceiveCardEntity> rlist;
	/**
	 * Compared with each card's number in getView, not with a row index; the matching row gets the
	 * selected mark.
	 */
	private String selectedPosition="";
	/**
	 * Toggled through setShowDelete, which redraws so that every row shows or hides its delete
	 * icon.
	 */
	private boolean showDelete = false;
	private RemoveReceiverCardAction removeReceiverCardAction;
	/**
	 * When true, setCardList drops the cards held under the user's own stored name.
	 */
	private boolean isNeedCard;

	public LDReceiverCardAdapter(Context context, String selectedPosition, boolean isNeedCard) {
		this.context = context;
		this.selectedPosition = selectedPosition;
		this.isNeedCard = isNeedCard;
		rlist = new ArrayList<ReceiveCardEntity>();
	}

	public void setCardList(List<ReceiveCardEntity> list) {
		// A null list is ignored: the old contents stay and nothing redraws.
		if(list!=null){
			rlist.clear();
			String myName=MyPreferences.getInstance().getPreferenceData(context, "realname");
			for(int i = 0; i < list.size(); i++){
				ReceiveCardEntity entity = list.get(i);
				// With realname "A" and cards held by "A" and "B", isNeedCard keeps only B's card;
				// without it both are kept.
				if(isNeedCard) {
					if(!entity.getCardUsername().equals(myName)){
						rlist.add(entity);
					}
				}else{
					rlist.add(entity);
				}
			}
			LDReceiverCardAdapter.this.notifyDataSetChanged();
		}
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rlist.size();
	}

	@Override
	public ReceiveCardEntity getItem(int position) {
		return position < rlist.size() && position >= 0 ? rlist.get(position) : null;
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

			holder.setTextCardNo((TextView) convertView.findViewById(R.id.text_card_no));
			holder.setImgSelecte((ImageView) convertView
					.findViewById(R.id.img_selected));
			holder.setTextCardOwner((TextView) convertView.findViewById(R.id.text_card_owner));
			holder.setImgDelete((ImageView) convertView.findViewById(R.id.img_delete));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReceiveCardEntity entity = rlist.get(position);
		// Row text is the bank name followed by the result of AppTools.getBankLast4Digit for the
		// card number; the second line shows the holder name.
		holder.getTextCardNo().setText(entity.getBankName() + AppTools.getBankLast4Digit(entity.getCardNo(), context));
		holder.getTextCardOwner().setText(entity.getCardUsername());
		if (entity.getCardNo().equals(selectedPosition)) {
			holder.getImgSelecte().setVisibility(View.VISIBLE);
		} else {
			holder.getImgSelecte().setVisibility(View.INVISIBLE);
		}
		
		if(showDelete){
			holder.getImgDelete().setVisibility(View.VISIBLE);
		}else {
			// Uses GONE rather than INVISIBLE so the hidden icon takes no space in the row.
			holder.getImgDelete().setVisibility(View.GONE);
		}
		
		// Rebound on each bind so a click removes the card now shown in this row; the click can
		// only happen while the icon is visible.
		holder.getImgDelete().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeReceiverCard(entity);
			}
		});

		return convertView;
	}
	
	/**
	 * Creates the action once and reuses it. In the finish callback the local record is deleted by
	 * the current user id and card number, then the same entity object is removed from rlist and
	 * the list redraws, with no reload from the database.
	 */
	private void removeReceiverCard(final ReceiveCardEntity entity) {
		if(removeReceiverCardAction==null){
			removeReceiverCardAction = new RemoveReceiverCardAction(context);
		}
		removeReceiverCardAction.excuteRemoveReceiverCard(entity.getCardId(), new RemoveReceiverCardAction.OnRemoveReceiverCardFinish() {
			@Override
			public void onRemoveReceiverCardFinish() {
				ReceiveCardDBManager dbManager = new ReceiveCardDBManager(context);
				dbManager.delete(MyPreferences.getInstance().getUserId(context), entity.getCardNo());
				rlist.remove(entity);
				notifyDataSetChanged();
			}
		}); 
	}

	/**
	 * Holds the row's views, found once when the row is inflated.
	 */
	class ViewHolder {
		private TextView textCardNo;
		private ImageView imgSelecte;
		private TextView textCardOwner;
		private ImageView imgDelete;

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

		public TextView getTextCardOwner() {
			return textCardOwner;
		}

		public void setTextCardOwner(TextView textCardOwner) {
			this.textCardOwner = textCardOwner;
		}

		public ImageView getImgDelete() {
			return imgDelete;
		}

		public void setImgDelete(ImageView imgDelete) {
			this.imgDelete = imgDelete;
		}
	}
}
