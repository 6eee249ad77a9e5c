/*
 * Shows the user's saved receiving cards from the local table and returns the tapped card to the
 * caller, with its card number under "position". At start only the database is read;
 * pull-to-refresh fetches from the network and then rereads it, and adding a card through the
 * header row rereads it on return. A long press asks for confirmation, sends a remove request, and
 * when that finishes deletes the card from the local table and reloads. The right title-bar button
 * toggles the adapter's delete mode through a bottom dialog. When isNeedCard is set, a card whose
 * holder name equals the stored "realname" preference is refused.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDReceiverCardAdapter;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.business.action.RemoveReceiverCardAction;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDSelectReceiverCardActivity extends BaseParentActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener,AdapterView.OnItemLongClickListener {
	private RefreshListView refreshListView;
	private LDReceiverCardAdapter adapter;
	private ReceiveCardAction receiveCardAction;
	private RemoveReceiverCardAction removeReceiverCardAction;
	
	private TextView textBarRight;
	
	/**
	 * Holds the card number the caller passed as "position"; a selection returns the chosen card's
	 * number under the same key, so the caller can pass it back next time.
	 */
	private String selectedPosition = "";
	
	/**
	 * When true, the chosen card is checked against the user's own real name before it is
	 * returned.
	 */
	private boolean isNeedCard = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_select_receiver_card);
		setupTitle(R.string.often_receiver_card, -1);
		selectedPosition = getIntent().getStringExtra("position");
		isNeedCard = getIntent().getBooleanExtra("isNeedCard", false);
		findView();
		initView();
	}
	private void findView() {
		refreshListView = (RefreshListView) findViewById(R.id.list_view);
		refreshListView.setRefreshListener(this, null);
		adapter = new LDReceiverCardAdapter(this,selectedPosition,false);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnItemLongClickListener(this);
		ImageView bottomLine = new ImageView(this);
		bottomLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		bottomLine.setBackgroundResource(R.drawable.btn_line);
		// Added as a header, so list positions are one ahead of adapter indexes in both click
		// handlers.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_add_receiver_card, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentSearchRenter = new Intent(LDSelectReceiverCardActivity.this,LDAddReceiverCardActivity.class);
				// Request code 100 is matched in onActivityResult to reread the local cards.
				startActivityForResult(intentSearchRenter, 100);
			}
		});
		refreshListView.addOtherHeadView(headerView);
		refreshListView.addFooterView(bottomLine);
		textBarRight = (TextView) findViewById(R.id.tv_bar_right);
		textBarRight.setOnClickListener(this);
		// The right button starts labelled "manage"; its clicks reach onClick because this
		// activity is the listener.
		setRightText(R.string.manage);
	}

	private void initView() {
		// Only the local table is read at start; the network list is fetched only when the user
		// pulls to refresh.
		getDBReceiverCard();
	}
	private void listReceiverCard(){
		if(receiveCardAction == null)
			receiveCardAction = new ReceiveCardAction(this);
		receiveCardAction.excuteListReceiveCard(new ReceiveCardAction.OnListReceiveCardListener() {
			
			@Override
			public void onListReceiveCard(int size) {
				getDBReceiverCard();
				refreshListView.refreshFinished();
			}
		}, false);
	}
	private void getDBReceiverCard(){
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> list = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(LDSelectReceiverCardActivity.this));
		adapter.setCardList(list);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.tv_bar_right:
			// In delete mode a tap leaves it and restores the "manage" label; otherwise the dialog
			// offers to enter it.
			if(adapter.isShowDelete()){
				adapter.setShowDelete(false);
				textBarRight.setText(R.string.manage);
			}else{
				showManagerItem();
			}
			break;
		}
	}
	private void showManagerItem(){
		final MyDialog myDialog = new MyDialog(LDSelectReceiverCardActivity.this, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog myDialog) {
				adapter.setShowDelete(true);
				// Relabelling the button OK marks delete mode, so the next tap takes the exit
				// branch in onClick.
				textBarRight.setText(R.string.ok);
				myDialog.dismiss();
			}
		});
		myDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if((arg1 == RESULT_OK) && (arg0 == 100)){
			// Only the local table is reread here; no network request is made after adding a card.
			getDBReceiverCard();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ReceiveCardEntity entity = adapter.getItem(arg2 - 1);
		if(entity != null){
			if(isNeedCard){
				// The holder name is compared with the stored "realname" preference, and a match
				// is refused with the "can't pay self" toast.
				if(entity.getCardUsername().equals(MyPreferences.getInstance().getPreferenceData(LDSelectReceiverCardActivity.this, "realname"))){
					Toast.makeText(LDSelectReceiverCardActivity.this, R.string.renter_cant_pay_self, Toast.LENGTH_LONG).show();
				}else{
					Intent intentPayCard = new Intent();
					intentPayCard.putExtra("receiveCard", entity);
					intentPayCard.putExtra("position", entity.getCardNo());
					setResult(RESULT_OK, intentPayCard);
					finish();
				}
			}else{
				// Without the isNeedCard check, any tapped card is returned unchanged.
				Intent intentPayCard = new Intent();
				intentPayCard.putExtra("receiveCard", entity);
				intentPayCard.putExtra("position", entity.getCardNo());
				setResult(RESULT_OK, intentPayCard);
				finish();
			}
			
		}
	}
	@Override
	public void onStartRefresh() {
		listReceiverCard();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ReceiveCardEntity entity = adapter.getItem(arg2 - 1);
		if(entity != null){
			showDeleteDialog(entity);
		}
		// Returning true marks the long press as consumed, including on positions that map to no
		// card.
		return true;
	}
	private void showDeleteDialog(final ReceiveCardEntity entity){
		AlertDialog.Builder builder = new AlertDialog.Builder(LDSelectReceiverCardActivity.this);
		builder.setTitle(R.string.delete_receiver_card);
		// The confirmation message names the card by its number in parentheses.
		builder.setMessage(getString(R.string.positive_delete_card) + "(" + entity.getCardNo() +")?");
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				removeReceiverCard(entity);
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.create().show();
	}
	private void removeReceiverCard(final ReceiveCardEntity entity){
		if(removeReceiverCardAction == null)
			removeReceiverCardAction = new RemoveReceiverCardAction(LDSelectReceiverCardActivity.this);
		// The server removal uses the card id, while the local delete below uses the user id and
		// card number.
		removeReceiverCardAction.excuteRemoveReceiverCard(entity.getCardId(), new RemoveReceiverCardAction.OnRemoveReceiverCardFinish() {
			
			@Override
			public void onRemoveReceiverCardFinish() {
				// The callback carries no success flag, so the local row is deleted and the list
				// reread each time the action calls it.
				ReceiveCardDBManager dbManager = new ReceiveCardDBManager(LDSelectReceiverCardActivity.this);
				dbManager.delete(MyPreferences.getInstance().getUserId(LDSelectReceiverCardActivity.this),entity.getCardNo());
				getDBReceiverCard();
			}
		});
	}
}
