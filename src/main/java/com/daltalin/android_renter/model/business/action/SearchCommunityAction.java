/*
 * Searches communities by city id and keyword. searchCommunity runs a SearchCommunityTask and
 * keeps it in a field so cancel can stop it. On success the "communityList" array is parsed into
 * CommunityEntity objects and handed to the listener. No progress dialog is used, and failures
 * become toasts or go to tokenExpire.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SearchCommunityTask;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class SearchCommunityAction extends SuperAction {

	private Context context;
	/**
	 * Holds only the latest task. Each searchCommunity call replaces it, so cancel reaches the
	 * most recent search and not the earlier ones.
	 */
	private SearchCommunityTask communityTask;

	public SearchCommunityAction(Context context) {
		super();
		this.context = context;
	}

	public interface SearchCommunityActionListener {
		public void searchCommunityFinish(List<CommunityEntity> list);
	}

	public void searchCommunity(String cityid, String key,
			final SearchCommunityActionListener communityActionListener) {
		communityTask = new SearchCommunityTask(context,
				new SearchCommunityTask.SearchCommunityListener() {

					@Override
					public void searchCommunityFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								List<CommunityEntity> list = response
										.parsFromJson("communityList",
												new CommunityEntity());
								if (communityActionListener != null) {
									communityActionListener
											.searchCommunityFinish(list);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Sent in this order: date string, token, city id, search key.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), cityid, key };

		communityTask.execute(value);

	}

	/**
	 * Does nothing before the first search, because the field is still null. cancel(false) asks
	 * the task to stop without interrupting a background thread that is already running.
	 */
	public void cancel() {
		if (communityTask != null) {
			communityTask.cancel(false);
		}
	}

}
