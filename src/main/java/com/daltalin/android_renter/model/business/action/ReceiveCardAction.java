/*
 * Lists and adds the user's receiving bank cards through two background tasks, each started with
 * the current date string and the stored user token. Both callbacks wrap the raw JSON in a
 * Response and share the same error handling: an expired token goes to tokenExpire, other server
 * failures toast the returned message, and a null result toasts the generic failure. Listing
 * reports only a card count, while adding reports the parsed card entity. Each call overwrites the
 * listener field, and the callbacks read those fields only when they fire, so a later call
 * redirects the result of an earlier one that is still pending.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddReceiveCardTask;
import com.daltalin.android_renter.model.business.task.AddReceiveCardTask.OnAddReceiveCardTaskListener;
import com.daltalin.android_renter.model.business.task.ListReceiveCardTask;
import com.daltalin.android_renter.model.business.task.ListReceiveCardTask.OnListReceiveCardTaskListener;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

import org.json.JSONObject;

public class ReceiveCardAction extends SuperAction{
	private Context context;
	public static String PARAMS_CARDTYPE = "cardType";
	public static String PARAMS_CARDUSERNAME = "cardUsername";
	public static String PARAMS_CARDNO = "cardNo";
	public interface OnListReceiveCardListener{
		public void onListReceiveCard(int size);
	}
	/**
	 * Set at the start of each list call and read by that call's task callback when it completes.
	 */
	private OnListReceiveCardListener onListReceiveCardListener;
	public interface OnAddReceiveCardListener{
		public void onAddReceiveCard(ReceiveCardEntity entity);
	}
	private OnAddReceiveCardListener onAddReceiveCardListener;
	public ReceiveCardAction(Context context){
		this.context = context;
	}
	/**
	 * needProgress gates both showing and dismissing the dialog, so a silent refresh never touches
	 * the dialog.
	 */
	public void excuteListReceiveCard(OnListReceiveCardListener onListReceiveCardListener, final boolean needProgress){
		this.onListReceiveCardListener = onListReceiveCardListener;
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context)
		};
		final ListReceiveCardTask task = new ListReceiveCardTask(
				new OnListReceiveCardTaskListener(){

					@SuppressWarnings("unchecked")
					@Override
					public void onListReceiveCardTask(
							JSONObject result) {
						// Stays 0 on a null result, a failed request or a missing list, so the
						// listener gets a count in every case. For example, a parsed list of three
						// cards gives 3.
						int cardSize = 0;
						if(result != null){
							Response response = new Response(result);
							if(response.isRequestSuccess()){
								List<ReceiveCardEntity> receiveCardList = response
										.parsFromJson("receiveCardList", new ReceiveCardEntity());
								if(receiveCardList != null){
									cardSize = receiveCardList.size();
								}
							}else{
								if(response.isTokenExpire()){
									tokenExpire(context);
								}else{
									Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						// Runs after any toast, whatever the outcome.
						if(ReceiveCardAction.this.onListReceiveCardListener != null){
							ReceiveCardAction.this.onListReceiveCardListener.onListReceiveCard(cardSize);
						}
						if(needProgress){
							dismissProgressDialog();
						}
					}
					
				},
				context
				);
		if(needProgress){
			showProgressDialog(context, context.getString(R.string.progress_list_receiver), new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					task.cancel(false);
				}
			});
		}
		task.execute(params);
	}
	
	/**
	 * carBinEntity must not be null, because its getters run before the task is created.
	 */
	public void excuteAddReceiveCard(String cardNo, CardBinEntity carBinEntity
			, String cardUsername, OnAddReceiveCardListener onAddReceiveCardListener){
		this.onAddReceiveCardListener = onAddReceiveCardListener;
		// Sent in this order: date, token, card number and holder name, then the card type, issuer
		// code and issuer name from the bin entity.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				cardNo, cardUsername, 
				carBinEntity.getCardType(),
				carBinEntity.getIssueCode(),
				carBinEntity.getIssueName()
		};
		final AddReceiveCardTask task = new AddReceiveCardTask(
				new OnAddReceiveCardTaskListener(){

					@Override
					public void onAddReceiveCardTask(
							JSONObject result) {
						if(result != null){
							Response response = new Response(result);
							if(response.isRequestSuccess()){
								// The card entity is parsed only when a listener is set, and the
								// listener is not called on any failure.
								if(ReceiveCardAction.this.onAddReceiveCardListener != null){
									ReceiveCardEntity receiveCardEntity = response.getEntityFromJson(
											"receiveCard", new ReceiveCardEntity());
									ReceiveCardAction.this.onAddReceiveCardListener.onAddReceiveCard(receiveCardEntity);
								}
							}else{
								if(response.isTokenExpire()){
									tokenExpire(context);
								}else{
									Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
					
				},
				context
				);
		showProgressDialog(context, context.getString(R.string.progress_add_receive_card), new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(false);
			}
		});
		task.execute(params);
	}
}
