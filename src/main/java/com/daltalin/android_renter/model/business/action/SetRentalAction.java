/*
 * Submits a rental's details to the server. excuteSetRental shows a post_request_waiting dialog
 * and passes resourcesList to the SetRentalTask constructor. It then runs the task with the date
 * string, the user token and the first 22 entries of strs. On success the caller's listener is
 * called. The callback closes the dialog after every outcome.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SetRentalTask;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class SetRentalAction extends SuperAction {

	private Context context;

	public SetRentalAction(Context context) {
		super();
		this.context = context;
	}

	public interface OnSetRentalListener {
		public void setRental();
	}

	/**
	 * strs must hold at least 22 entries, at indices 0 to 21. A shorter array throws
	 * ArrayIndexOutOfBoundsException while value is built, so the task never runs. Entries past
	 * index 21 are ignored.
	 */
	public void excuteSetRental(final OnSetRentalListener getRentalListener,
			String[] strs, List<ResourcesEntity> resourcesList) {
		SetRentalTask setRentalTask = new SetRentalTask(new SetRentalTask.OnSetRentalTaskListener() {
			@Override
			public void onSetRentalTask(Response response) {
				// A null Response gets the generic request_faild toast, and the listener is
				// skipped. The dialog is still dismissed below.
				if (response != null) {
					if (response.isRequestSuccess()) {
						if (getRentalListener != null) {
							getRentalListener.setRental();
						}
					} else {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} 
					}
					// The server message is toasted on success and on failure alike, but not after
					// token expiry is handled.
					if (!response.isTokenExpire()) {
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		},context,resourcesList);
		showProgressDialog(context,context.getString(R.string.post_request_waiting), null);
		// value has 24 entries. Index 0 is the date string and index 1 is the token. Index 2 holds
		// strs[0], and so on up to index 23, which holds strs[21].
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), strs[0], strs[1],
				strs[2], strs[3], strs[4], strs[5], strs[6], strs[7], strs[8],
				strs[9], strs[10], strs[11], strs[12], strs[13],strs[14],strs[15],strs[16],strs[17],strs[18],strs[19],strs[20],strs[21]
				};
		setRentalTask.execute(value);

	}
}
