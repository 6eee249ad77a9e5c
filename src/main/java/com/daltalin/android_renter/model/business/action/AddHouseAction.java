/*
 * Registers a house for the user on the server. excuteAddHouse builds AddHouseTask with a callback
 * that reports success to the caller's listener. The callback sends an expired token to
 * tokenExpire, toasts other failures and dismisses the progress dialog in every case. The dialog
 * is shown before twelve parameters go to execute: date, token, then community, region, city, map
 * coordinate and address fields.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddHouseTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class AddHouseAction extends SuperAction {
	private Context context;

	public AddHouseAction(Context context) {
		this.context = context;
	}

	public interface OnAddHouseFinishListener {
		void onAddHouseFinish();
	}

	public void excuteAddHouse(String communityId, String communityName,
			String regionId, String subRegionId, String cityId,
			String baiduLat, String baiduLon, String houseAddr, String buildingNo,
			String houseNo,
			final OnAddHouseFinishListener onAddHouseFinishListener) {

		final AddHouseTask task = new AddHouseTask(context,
				new AddHouseTask.OnAddHouseTaskFinishListener() {
					@Override
					public void onAddHouseTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (onAddHouseFinishListener != null) {
									onAddHouseFinishListener
											.onAddHouseFinish();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, context.getString(R.string.progress_submit),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// cancel(false) marks the task cancelled without interrupting a background
						// step that is already running.
						task.cancel(false);
					}
				});
		// The task receives these values in this order; the coordinates are passed as strings.
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), communityId,
				communityName, regionId, subRegionId, cityId, baiduLat,
				baiduLon, houseAddr, buildingNo, houseNo };
		task.execute(params);
	}
}
