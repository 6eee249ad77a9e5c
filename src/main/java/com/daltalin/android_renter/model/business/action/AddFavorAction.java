/*
 * Adds an item to the user's favourites on the server. excuteAddFavor sends a date string, the
 * stored token and the entity id and type through AddFavorTask, and calls the listener's addFavor
 * only when the request succeeds. No progress dialog is shown here.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddFavorTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class AddFavorAction extends SuperAction {

	private Context context;

	public AddFavorAction(Context context) {
		this.context = context;
	}

	public void excuteAddFavor(String entity_id, String entity_type,
			final OnAddFavorListener getRentalListener) {
		final AddFavorTask task = new AddFavorTask(
				new AddFavorTask.OnAddFavorTaskListener() {
					@Override
					public void onAddFavorTask(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (getRentalListener != null) {
									getRentalListener.addFavor();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								}
							}
							// The server's return message is shown on success and on failure
							// alike, even after tokenExpire has run.
							Toast.makeText(context,
									response.getReturnMessage(),
									Toast.LENGTH_LONG).show();
						} else {
							// A null response gets the generic request-failed toast instead.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				}, context);

		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), entity_id,
				entity_type };
		task.execute(params);
	}

	public interface OnAddFavorListener {
		void addFavor();
	}
}
