/*
 * Shows the signed-in user's payment cards in a pull-to-refresh list and lets the user remove one
 * after typing a payment password. Rows are read from the local database into sourceList, which
 * the adapter displays. Each onResume sends a list request to the server and reloads from the
 * database on success. The right title-bar text switches between normal mode and delete mode
 * (isManage), in which row delete buttons open a password dialog and a remove request. onResume
 * also checks the stored pay-password status and may prompt to set or verify a password, finishing
 * the screen if the user cancels.
 */
package com.daltalin.android_renter.controller.activity.renter.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDCardAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class RTCardManageActivity extends BaseParentActivity implements AdapterView.OnItemLongClickListener{

	/**
	 * Created on first use by refreshData or a delete confirmation, whichever runs first, then
	 * reused for list and remove requests.
	 */
	private PayCardAction payCardAction;
	private ImageView ivNobankCard;
	private RefreshListView lvCard;
	private LDCardAdapter adapter;
	
	/**
	 * Created on first use by syncPayPwdStatus or validPayPwd and shared by both.
	 */
	private PayPwdAction payPwdAction;
	/**
	 * Starts as an empty list handed to the adapter, is replaced wholesale by initDataFromDB, and
	 * is indexed by position in the remove callbacks.
	 */
	private List<PayCardEntity> sourceList = new ArrayList<PayCardEntity>();
	/**
	 * Holds the text from the most recent delete-password dialog; validPayPwd uses its own local
	 * variable instead.
	 */
	private String payPwd;
	private TextView tvTip;
	/**
	 * True means normal mode, so tapping the right text opens the edit sheet. False means delete
	 * mode, so the same tap leaves it.
	 */
	private boolean isManage = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_card_manage);
		init();
	}
	
	/**
	 * A null list leaves the empty-state image as it was; only a non-null list decides between
	 * shown and hidden.
	 */
	private void checkEmptyView(){
		if(sourceList!=null){
			if(sourceList.size()==0){
				ivNobankCard.setVisibility(View.VISIBLE);
			}else{
				ivNobankCard.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void init() {
		setTitle(R.string.setting_card_manage);
		setRightText(R.string.manage);
		
		ivNobankCard = (ImageView)findViewById(R.id.nobankcard);
		
		tvTip = (TextView)findViewById(R.id.tvTip);
		((ClientApp)getApplication()).getTips("0010", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				// The tip icon stays in its layout state unless this callback runs, so it appears
				// only when tip text arrives.
				findViewById(R.id.iconTip).setVisibility(View.VISIBLE);
				tvTip.setText(values);
			}
		});
		
		lvCard = (RefreshListView) findViewById(R.id.lvCard);
		// A pull gesture reruns the same server refresh used by onResume.
		lvCard.setRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onStartRefresh() {
				refreshData();
			}
		}, null);
		adapter = new LDCardAdapter(this, sourceList);
		// The adapter's row position is passed on unchanged, unlike the long-click path, which
		// subtracts the header row.
		adapter.setDeleteListener(new LDCardAdapter.DeleteItemListener() {
			
			@Override
			public void deleteItem(int postion) {
				deleteItemDialog(postion);
			}
		});
		lvCard.setAdapter(adapter);
		// Cached rows are shown at once, before the server refresh that onResume starts.
		initDataFromDB();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and again on return from the add-card or set-password screens,
		// so those changes are picked up.
		refreshData();
		syncPayPwdStatus();
	}
	
	private void refreshData() {
		// The header is put into its refreshing state here and released in the callback on every
		// outcome, including a null response.
		lvCard.setHeadRefreshingStatus();
		if (payCardAction == null) {
			payCardAction = new PayCardAction(this);
		}
		payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {
			
			@Override
			public void onListPayCard(Response response) {
				// A null or failed response keeps the list that is already displayed.
				if(response!=null){
					if(response.isRequestSuccess()){
						initDataFromDB();
					}
				}
				lvCard.refreshFinished();
			}
		}, false);
	}

	/**
	 * Replaces sourceList with the rows cached for the current user. The adapter is refreshed only
	 * when that result is non-null. When it is null, the empty-state image keeps whatever
	 * visibility it had.
	 */
	private void initDataFromDB() {
		PayCardDBManager db = new PayCardDBManager(this);
		sourceList = db.selectByIntUserId(MyPreferences
				.getInstance().getUserId(this));
		if (sourceList != null) {
			adapter.refreshData(sourceList);
		}
		checkEmptyView();
	}

	/**
	 * Asks for confirmation and then opens the password dialog for the tapped card. Returning true
	 * consumes the long press so no normal click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==AlertDialog.BUTTON_POSITIVE){
					// list position includes the refresh header row
					sendValcodeDialog(position-1);
					dialog.dismiss();
				}else{
					dialog.dismiss();
				}
			}
		};
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.is_delete_card);
		builder.setPositiveButton(R.string.confirm, listener);
		builder.setNegativeButton(R.string.cancel, listener);
		builder.create().show();
		return true;
	}

	/**
	 * Works like deleteItemDialog, except that the reminder text is shown and the title asks for
	 * password verification.
	 */
	private void sendValcodeDialog(final int position) {
		final MyAlertDialog dia = new MyAlertDialog(this);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pay_pwd, null);
		view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);

		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
		dia.setTitle(R.string.remind_pay_pwd_valid);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(final MyAlertDialog myAlertDialog) {
				payPwd = etPayPwd.getText().toString();
				// On either validation toast the dialog is left open, so the user can correct the
				// input and confirm again.
				if (TextUtils.isEmpty(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.input_six_pay_pwd);
				} else if (!AppTools.isPayPwd(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.pwd_error);
				} else {
					if(payCardAction==null){
						payCardAction = new PayCardAction(RTCardManageActivity.this);
					}
					// The index captured when the dialog opened picks the card number here and the
					// row to drop in the callback, so both refer to the same entry only if
					// sourceList keeps its order meanwhile.
					payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(), payPwd, new PayCardAction.OnRemovePayCardListener() {
						
						@Override
						public void onRemovePayCard() {
							myAlertDialog.closeDialog();
							sourceList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		dia.show(new TextView(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		// The bar's add icon opens RTCardValidActivity, while the edit sheet's add button opens
		// LDCardValidActivity.
		case R.id.img_bar_right:
			startActivity(new Intent(this, RTCardValidActivity.class));
			break;
		case R.id.tv_bar_right:
			if(isManage){
				showEditDialog();
			}else{
				adapter.showDeleteButton(false);
				adapter.notifyDataSetChanged();
				setRightText(R.string.manage);
				setTitle(R.string.setting_card_manage);
				isManage = true;
				// The remove callbacks do not call checkEmptyView, so after the last card is
				// deleted the empty image appears only when delete mode is left here.
				checkEmptyView();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bottom sheet with add, delete and cancel buttons. Its delete button switches into delete
	 * mode: row delete buttons appear, the right text becomes the OK label, and isManage is set to
	 * false.
	 */
	private void showEditDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog);
		dialog.setBottomDialog();
		dialog.setAnimation(R.style.buttom_dialog_anim);
		dialog.setEditButton(R.string.add_card, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
				Intent intent = new Intent(RTCardManageActivity.this,
						LDCardValidActivity.class);
				startActivity(intent);
			}
		});
		dialog.setDeleteButton(R.string.delete_card, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
				adapter.showDeleteButton(true);
				adapter.notifyDataSetChanged();
				setRightText(R.string.ok);
				setTitle(R.string.delete_card);
				isManage = false;
			}
		});
		dialog.setCancelButton(R.string.negative, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void syncPayPwdStatus() {
		// Any stored status other than "0", including null, triggers the server check. Once "0" is
		// saved, later resumes skip the request.
		if(!"0".equals(MyPreferences.getInstance().getPayPwdStatus(this))){
			if (payPwdAction == null) {
				payPwdAction = new PayPwdAction(this);
			}
			payPwdAction.excuteIsPayPwdSetNoProgress(new PayPwdAction.OnIsPayPwdSetListener() {

				@Override
				public void onIsPayPwdSet(String isPayPwdSet) {
					doPayPwdSetStatus(isPayPwdSet);
				}
			}, true);
		}
	}

	/**
	 * Saves the server's answer as the local status and opens the matching dialog. A value other
	 * than "0", "1" or "2" leaves the stored status unchanged and opens nothing.
	 */
	private void doPayPwdSetStatus(String isPayPwdSet) {
		if ("0".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "0");
		} else if ("1".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "1");
			// 没有设置支付密码
			setPayPwd();
		} else if ("2".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "2");
			// 校验支付密码
			validPayPwd();
		}
	}
	
	
	/**
	 * Confirm opens the set-password screen, and the next onResume re-checks the status. Cancel
	 * closes the dialog and finishes this activity.
	 */
	private void setPayPwd() {
		final MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setCanBackCancel(false);
		dia.setCloseButtonGone();
		dia.setMessage(R.string.is_set_pay_pwd);
		dia.setPositive(getString(R.string.confirm_nospace),
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
						startActivity(new Intent(RTCardManageActivity.this,LDSetPayPwdActivity.class));
					}
				});
		dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
			
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				finish();
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * Unlike the delete dialogs, input is trimmed before validation. Cancel finishes the activity.
	 */
	private void validPayPwd() {
		final MyAlertDialog dia = new MyAlertDialog(this);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pay_pwd, null);
		view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);

		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
		dia.setTitle(R.string.remind_pay_pwd_valid);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				finish();
			}
		});
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(final MyAlertDialog myAlertDialog) {
				String payPwd = etPayPwd.getText().toString().trim();
				if (TextUtils.isEmpty(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.input_six_pay_pwd);
				} else if (!AppTools.isPayPwd(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.pwd_error);
				} else {
					if (payPwdAction == null) {
						payPwdAction = new PayPwdAction(RTCardManageActivity.this);
					}
					payPwdAction.excuteVerifyPayPwd(payPwd,
							new PayPwdAction.OnVerifyPayPwdListener() {
						
						@Override
						public void onVerifyPayPwd(Response response) {
							// On success "0" is stored, so the next onResume skips the server
							// check. An expired token goes to tokenExpire, and any other failure
							// shows the server message while the dialog stays open for another
							// try.
							if(response.isRequestSuccess()){
								AppTools.showToast(RTCardManageActivity
										.this, R.string.validate_ok);
								MyPreferences.getInstance()
										.saveSetPayStatus(RTCardManageActivity.this,
												"0");
								myAlertDialog.closeDialog();
							}else if(response.isTokenExpire()){
								payPwdAction.tokenExpire(RTCardManageActivity.this);
							}else{
								Toast.makeText(RTCardManageActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		dia.show(new TextView(this));
	}
	
	/**
	 * Reached from the row delete buttons shown in delete mode. The reminder text is hidden, and
	 * the position is used as given.
	 */
	private void deleteItemDialog(final int position) {
		final MyAlertDialog dia = new MyAlertDialog(this);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pay_pwd, null);
		view.findViewById(R.id.tvRemind).setVisibility(View.GONE);

		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
		dia.setTitle(R.string.delete_card);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(final MyAlertDialog myAlertDialog) {
				payPwd = etPayPwd.getText().toString();
				if (TextUtils.isEmpty(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.input_six_pay_pwd);
				} else if (!AppTools.isPayPwd(payPwd)) {
					AppTools.showToast(RTCardManageActivity.this,
							R.string.pwd_error);
				} else {
					if(payCardAction==null){
						payCardAction = new PayCardAction(RTCardManageActivity.this);
					}
					payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(), payPwd, new PayCardAction.OnRemovePayCardListener() {
						
						@Override
						public void onRemovePayCard() {
							myAlertDialog.closeDialog();
							// The local row is dropped without reloading from the server or
							// database.
							sourceList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		dia.show(new TextView(this));
	}
}
