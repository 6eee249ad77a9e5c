/*
 * Wraps four payment-password requests: checking whether a password is set, verifying one, setting
 * one and changing one. Each runs as a background task whose raw JSON is wrapped here in a
 * Response. Every request starts with a date string and the stored user token, followed by any
 * passwords it needs. The check, set and change requests show a progress dialog whose cancellation
 * interrupts the task. Listeners are kept in fields and read when a task finishes, so repeating a
 * call before the earlier one returns sends the earlier result to the newer listener.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.IsPayPwdSetTask;
import com.daltalin.android_renter.model.business.task.ModifyPayPwdTask;
import com.daltalin.android_renter.model.business.task.SetPayPwdTask;
import com.daltalin.android_renter.model.business.task.VerifyPayPwdTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class PayPwdAction extends SuperAction {

	private Context context;

	/**
	 * There is one field per request kind, so requests of different kinds in flight at once do not
	 * disturb each other's listener.
	 */
	private OnIsPayPwdSetListener onIsPayPwdSetListener;
	private OnVerifyPayPwdListener onVerifyPayPwdListener;
	private OnSetPayPwdListener onSetPayPwdListener;
	private OnModifyPayPwdListener onModifyPayPwdListener;

	public PayPwdAction(Context context) {
		this.context = context;
	}

	public void excuteIsPayPwdSet(OnIsPayPwdSetListener onIsPayPwdSetListener) {

		this.onIsPayPwdSetListener = onIsPayPwdSetListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };

		final IsPayPwdSetTask task = new IsPayPwdSetTask(
				new IsPayPwdSetTask.OnIsPayPwdSetTaskListener() {

					@Override
					public void onIsPayPwdSetTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								// The flag arrives as the string under the result key and is
								// passed on unchanged; interpreting it is left to the listener.
								String isSet = response.getString("result");
								if (PayPwdAction.this.onIsPayPwdSetListener != null) {
									PayPwdAction.this.onIsPayPwdSetListener.onIsPayPwdSet(isSet);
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
						// Runs after the listener and toasts on every path of the callback, so the
						// dialog closes even on a null result.
						dismissProgressDialog();
					}
				}, context);

		// Cancelling the dialog calls cancel(true), which may interrupt the background thread
		// mid-request.
		showProgressDialog(context, context.getString(R.string.progress_valid_pay_pwd),new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
		});
		task.execute(params);
	}
	
	
	
	/**
	 * Same request and result handling as excuteIsPayPwdSet; the dialog is shown only when needProgress is true.
	 */
	public void excuteIsPayPwdSetNoProgress(OnIsPayPwdSetListener onIsPayPwdSetListener,final boolean needProgress) {

		// Shares its listener field with excuteIsPayPwdSet, so if calls of both are in flight,
		// every result goes to whichever listener was stored last.
		this.onIsPayPwdSetListener = onIsPayPwdSetListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };

		final IsPayPwdSetTask task = new IsPayPwdSetTask(
				new IsPayPwdSetTask.OnIsPayPwdSetTaskListener() {

					@Override
					public void onIsPayPwdSetTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								String isSet = response.getString("result");
								if (PayPwdAction.this.onIsPayPwdSetListener != null) {
									PayPwdAction.this.onIsPayPwdSetListener.onIsPayPwdSet(isSet);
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
						// Guarded like the show call below, so a call without progress does not
						// close a dialog belonging to another request.
						if (needProgress) dismissProgressDialog();
					}
				}, context);

		
		// With needProgress false there is no dialog, and so no way for the user to cancel this
		// task.
		if (needProgress) showProgressDialog(context, context.getString(R.string.progress_valid_pay_pwd),new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
		});
		
		task.execute(params);
	}
	

	/**
	 * Unlike the other three requests, this one shows no dialog and checks neither success nor
	 * token expiry. Any non-null result reaches the listener as a Response whose success flag the
	 * listener has to read, and only a null result becomes a toast.
	 */
	public void excuteVerifyPayPwd(String pwd,OnVerifyPayPwdListener onVerifyPayPwdListener) {

		this.onVerifyPayPwdListener = onVerifyPayPwdListener;
		String[] params = new String[] { 
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				pwd};

		final VerifyPayPwdTask task = new VerifyPayPwdTask(new VerifyPayPwdTask.OnVerifyPayPwdTaskListener() {

					@Override
					public void onVerifyPayPwdTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (PayPwdAction.this.onVerifyPayPwdListener != null) {
								PayPwdAction.this.onVerifyPayPwdListener.onVerifyPayPwd(response);
							}
						} else {
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
					}
		}, context);
		task.execute(params);
	}
	
	/**
	 * The new password is the only field after the date string and token. Success reaches the
	 * listener with no payload.
	 */
	public void excuteSetPayPwd(String pwd, OnSetPayPwdListener onSetPayPwdListener) {

		this.onSetPayPwdListener = onSetPayPwdListener;
		String[] params = new String[]{ 
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				pwd};

		final SetPayPwdTask task = new SetPayPwdTask(new SetPayPwdTask.OnSetPayPwdTaskListener() {

					@Override
					public void onSetPayPwdTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (PayPwdAction.this.onSetPayPwdListener != null) {
									PayPwdAction.this.onSetPayPwdListener.onSetPayPwd();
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
						// Closes the setting dialog on every path of the callback, including token
						// expiry.
						dismissProgressDialog();
					}
				}, context);

		

		showProgressDialog(context, context.getString(R.string.progress_set_pay_pwd),new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
		});
		
		task.execute(params);
	}

	/**
	 * Both passwords travel in one request, old before new. On success the listener learns only
	 * that the change went through, while failures end in tokenExpire or a short toast.
	 */
	public void excuteModifyPayPwd(String oldPwd, String newPwd,OnModifyPayPwdListener onModifyPayPwdListener) {

		this.onModifyPayPwdListener = onModifyPayPwdListener;
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				oldPwd,
				newPwd};

		final ModifyPayPwdTask task = new ModifyPayPwdTask(new ModifyPayPwdTask.OnModifyPayPwdTaskListener() {

					@Override
					public void onModifyPayPwdTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (PayPwdAction.this.onModifyPayPwdListener != null) {
									PayPwdAction.this.onModifyPayPwdListener.onModifyPayPwd();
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
						// Runs after the branches, so an expired token still closes the dialog
						// before or alongside whatever tokenExpire does.
						dismissProgressDialog();
					}
				}, context);

		showProgressDialog(context, context.getString(R.string.progress_modify_pay_pwd),new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
		});
		
		task.execute(params);
	}


	/**
	 * isPayPwdSet is the raw string taken from the reply's result key, not a parsed boolean.
	 */
	public interface OnIsPayPwdSetListener {
		public void onIsPayPwdSet(String isPayPwdSet);
	}

	/**
	 * Receives every non-null result, successful or not, so the implementer must check
	 * isRequestSuccess itself.
	 */
	public interface OnVerifyPayPwdListener {
		public void onVerifyPayPwd(Response response);
	}

	public interface OnSetPayPwdListener {

		public void onSetPayPwd();

	}

	public interface OnModifyPayPwdListener {
		public void onModifyPayPwd();
	}
}
