/*
 * Lists, adds and removes the user's payment cards, each through its own background task fed by a
 * positional array that begins with a date string and the stored user token. Each method stores
 * its listener in a field, and the task's callback reads that field when it fires. A later call of
 * the same method therefore swaps the listener that an earlier, still-running request will notify.
 * Add and remove always show a progress dialog, while listing shows one only when asked. Failures
 * go to tokenExpire for an expired token and to toasts otherwise.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddPayCardTask;
import com.daltalin.android_renter.model.business.task.ListPayCardTask;
import com.daltalin.android_renter.model.business.task.RemovePayCardTask;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class PayCardAction extends SuperAction {
	
	private Context context;
	
	private OnListPayCardListener onListPayCardListener;
	private OnAddPayCardListener onAddPayCardListener;
	private OnRemovePayCardListener onRemovePayCardListener;
	
	public PayCardAction(Context context) {
		this.context = context;
	}


	public void excuteListPayCard(OnListPayCardListener onListPayCardListener,final boolean needProgress){
		
		this.onListPayCardListener = onListPayCardListener;
		String[] params = new String[] { 
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context)};
		
		final ListPayCardTask task = new ListPayCardTask(new ListPayCardTask.OnListPayCardTaskListener() {
			
			@Override
			public void onListPayCardTask(Response response) {
				// The listener receives the response first, whatever it is, including null, so it
				// has to cope with failures itself. The error toasts below run after it.
				if(PayCardAction.this.onListPayCardListener != null){
					PayCardAction.this.onListPayCardListener.onListPayCard(response);
				}
				
				if(response!=null){
					if(!response.isRequestSuccess()){
						if(response.isTokenExpire()){
							tokenExpire(context);
						}else{
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				
				// needProgress is final so the callback can read it. Dismissing only when a dialog
				// was shown keeps a silent listing from closing a dialog it never opened.
				if(needProgress){
					dismissProgressDialog();
				}
			}
		}, context);
		
		if(needProgress){
			showProgressDialog(context, context.getString(R.string.progress_search_pay_card), new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(false) lets a running background step finish. Add and remove below
					// pass true, which may interrupt the thread.
					task.cancel(false);
				}
			});
		}
		
		task.execute(params);
	}

	
	/**
	 * cardInfo must hold at least eleven entries, or building params throws
	 * ArrayIndexOutOfBoundsException. It is final because the callback reads it again when the
	 * task completes.
	 */
	public void excuteAddContacts(final String[] cardInfo,OnAddPayCardListener onAddPayCardListener){
		this.onAddPayCardListener = onAddPayCardListener;
		String[] params = new String[] { 
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				cardInfo[0],//账户类型
				cardInfo[1],//卡类型
				cardInfo[2],//卡号
				cardInfo[3],
				cardInfo[4],
				cardInfo[5],
				cardInfo[6],
				cardInfo[7],
				cardInfo[8],
				cardInfo[9],
				cardInfo[10]};//银行名称
				
		final AddPayCardTask task = new AddPayCardTask(new AddPayCardTask.OnAddPayCardTaskListener() {

			@Override
			public void onAddPayCardTask(JSONObject result) {
				if (result != null) {
					Response response = new Response(result);
					if (response.isRequestSuccess()) {
						if (PayCardAction.this.onAddPayCardListener != null) {
							// The entity is rebuilt from the caller's own cardInfo and the stored
							// user id rather than from the server reply. Only user id, account
							// type, card type, card number and bank name are filled in.
							PayCardEntity c = new PayCardEntity();
							c.setUserId(MyPreferences.getInstance().getUserId(context));
							c.setAcctType(cardInfo[0]);
							c.setCardType(cardInfo[1]);
							c.setCardNo(cardInfo[2]);
							c.setBankName(cardInfo[10]);
							PayCardAction.this.onAddPayCardListener.onAddPayCard(c);
						}
					} else {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				// Runs on every path of this callback, so success, failure and a null result all
				// close the dialog.
				dismissProgressDialog();
			}
		}, context);
			
		showProgressDialog(context, context.getString(R.string.progress_add_pay_card), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		task.execute(params);
	}
	
	
	/**
	 * Sends the card number and password. Success reaches the listener with no payload, only the
	 * fact that removal went through.
	 */
	public void excuteRemovePayCard(String cardNo,String pwd,OnRemovePayCardListener onRemovePayCardListener){
		
		this.onRemovePayCardListener = onRemovePayCardListener;
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				cardNo,
				pwd};
		final RemovePayCardTask task = new RemovePayCardTask(new RemovePayCardTask.OnRemovePayCardTaskListener(){
			
			@Override
			public void onRemovePayCardTask(JSONObject result) {
				if (result != null) {
					Response response = new Response(result);
					if (response.isRequestSuccess()) {
						if (PayCardAction.this.onRemovePayCardListener != null) {
							PayCardAction.this.onRemovePayCardListener.onRemovePayCard();
						}
					} else {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		}, context);
		
		showProgressDialog(context, context.getString(R.string.progress_remove_pay_card), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Passing true lets cancelling the dialog interrupt the removal request while it
				// is in flight.
				task.cancel(true);
			}
		});
		task.execute(params);
	}


	
	public interface OnListPayCardListener{
		public void onListPayCard(Response response);
	}
	
	public interface OnAddPayCardListener{
		public void onAddPayCard(PayCardEntity payCard);
	}
	
	public interface OnRemovePayCardListener{
		public void onRemovePayCard();
	}
}
