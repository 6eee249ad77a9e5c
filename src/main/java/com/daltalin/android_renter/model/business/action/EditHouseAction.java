/*
 * Submits new location details for a house to the server and tells the caller when it succeeds.
 * excuteEditHouseInfo creates an EditHouseTask with a completion callback, shows a cancellable
 * "submitting" dialog and then starts the task with thirteen string values. The callback notifies
 * the listener only when the request succeeds; otherwise it shows a toast or runs the inherited
 * token-expiry handling. It closes the dialog in every case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.EditHouseTask;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class EditHouseAction extends SuperAction {

	private Context context;

	public EditHouseAction(Context context) {
		this.context = context;
	}

	public void excuteEditHouseInfo(String houseId, String communityId,
			String communityName, String regionId, String subregionId,
			String cityId, String baiduLat, String baiduLon, String address,
			String buildingNo, String houseNo,
			final OnEditHouseActionFinishListener onEditHouseActionFinishListener) {

		// The task is final so the dialog's cancel listener below can reach it.
		final EditHouseTask task = new EditHouseTask(context,
				new EditHouseTask.OnEditHouseTaskFinishListener() {
					@Override
					public void onEditHouseTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								// No data is handed back; callers that need fresh house details
								// must load them themselves.
								if (onEditHouseActionFinishListener != null) {
									onEditHouseActionFinishListener
											.onEditHouseActionFinish();
								}
							} else if (response.isTokenExpire()) {
								tokenExpire(context);

							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						// Runs after all branches, including a null response, so the dialog never
						// stays open after the callback.
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, context.getString(R.string.progress_submit),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The false argument lets work that has already started run on instead of
						// being interrupted.
						task.cancel(false);

					}
				});

		
		// Slot 0 is the date string and slot 1 the token, followed by the eleven method arguments
		// in declaration order, from houseId in slot 2 to houseNo in slot 12.
		String params[] = new String[13];
		params[0] = AppTools.getDateString();
		params[1] = MyPreferences.getInstance().getUserToken(context);
		params[2] = houseId;
		params[3] = communityId;
		params[4] = communityName;
		params[5] = regionId;
		params[6] = subregionId;
		params[7] = cityId;
		params[8] = baiduLat;
		params[9] = baiduLon;
		params[10] = address;
		params[11] = buildingNo;
		params[12] = houseNo;
		task.execute(params);

	}



	private void updateHouseInfo(HouseInfoEntity houseInfoEntity) {

		HouseDBManager dbManager = new HouseDBManager(context);
		dbManager.updateHouse(houseInfoEntity);

	}

	public interface OnEditHouseActionFinishListener {
		public void onEditHouseActionFinish();
	}
}
