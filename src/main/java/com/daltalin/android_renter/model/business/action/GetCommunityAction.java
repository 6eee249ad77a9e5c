/*
 * Looks up one community on the server and hands the parsed CommunityEntity to a listener.
 * excuteGetCommunity builds a GetCommunityTask, always shows a loading dialog and starts the task
 * with the date string, the token, a city id and a community id. The callback parses the
 * "community" object only on success. It reports failures with a toast or the inherited
 * token-expiry handling and then closes the dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetCommunityTask;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetCommunityAction extends SuperAction {
	private Context context;

	public GetCommunityAction(Context context) {
		this.context = context;
	}

	public void excuteGetCommunity(String cityId, String communityId,
			final OnGetCommunityListener getRentalListener) {
		GetCommunityTask task = new GetCommunityTask(
				new GetCommunityTask.OnGetCommunityTaskListener() {

					@Override
					public void onGetCommunityTask(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								// The entity is passed on as returned by getEntityFromJson; the
								// listener is called only on this success path, so failures bring
								// no callback.
								CommunityEntity entity = response
										.getEntityFromJson("community",
												new CommunityEntity());

								if (getRentalListener != null) {
									getRentalListener.getCommunity(entity);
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
						// Closed on every path, since the dialog here is shown unconditionally.
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_load), null);
		
		// The city id and community id follow the usual date and token slots, in that order.
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), cityId, communityId };
		task.execute(params);

	}

	public interface OnGetCommunityListener {
		public void getCommunity(CommunityEntity entity);
	}
}
