/*
 * Looks up details for a bank card number and passes the parsed card data to the caller. The
 * listener is stored in a field that the callback reads. The task is created, a cancellable dialog
 * is shown, and then the task runs with the date, token and card number. On success the reply's
 * "cardBin" object is parsed into a CardBinEntity. An expired token goes to tokenExpire, other
 * failures show the server's message, a null reply shows a generic failure, and the dialog is
 * dismissed on every path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CardBinTask;
import com.daltalin.android_renter.model.business.task.CardBinTask.OnCardBinTaskListener;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class CardBinAction extends SuperAction {
	private OnCardBinListener onCardBinListener;
	private Context context;

	public CardBinAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteCardBin(String cardNo, OnCardBinListener onCardBinListener) {
		this.onCardBinListener = onCardBinListener;
		// Java allows the trailing comma in an array initialiser and it adds no element, so the
		// array holds three values.
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				cardNo, };
		CardBinTask task = new CardBinTask(new OnCardBinTaskListener() {
			@Override
			public void onCardBinTask(JSONObject jsonObject) {
				if (jsonObject != null) {
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						// Parsed before the listener null check, so the parse runs even when no
						// listener was given.
						CardBinEntity cardBinEntity = response.getEntityFromJson("cardBin", new CardBinEntity());
						if (CardBinAction.this.onCardBinListener != null) {
							CardBinAction.this.onCardBinListener.onCardBin(cardBinEntity);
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
		showProgressDialog(context, context.getString(R.string.progress_valid_card),
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Unlike the bill and SMS actions, this cancel call passes true.
						task.cancel(true);
					}
				});
		task.execute(params);
	}

	public interface OnCardBinListener {
		public void onCardBin(CardBinEntity cardBinEntity);
	}
}
