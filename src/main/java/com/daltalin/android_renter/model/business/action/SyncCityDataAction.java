/*
 * Loads the region and subway lists for a city and caches them in static fields shared by every
 * instance. excuteSyncCityData always asks the server, showing a progress_load dialog. On success
 * it fills the cache, records the city id and notifies the listener. getCityData checks the cache
 * first and calls excuteSyncCityData only on a miss, so repeated requests for the same city lead
 * to one request.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SyncCityDataTask;
import com.daltalin.android_renter.model.entity.RegionEntity;
import com.daltalin.android_renter.model.entity.SubwayEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class SyncCityDataAction extends SuperAction {

	private Context context;
	/**
	 * Static and public, so the cache outlives this instance and other code can read it. It is
	 * written only in the success branch below.
	 */
	public static List<RegionEntity> regionList;
	public static List<SubwayEntity> subwayList;
	/**
	 * City id that the cached lists belong to. It is set only after a successful sync, so a failed
	 * fetch for a new city leaves the old city's lists and id in place.
	 */
	private static String syncedCityId;

	public SyncCityDataAction(Context context) {
		super();
		this.context = context;
	}

	public interface OnSyncCityDataListener {
		public void syncCityData(List<RegionEntity> regionEntities,
				List<SubwayEntity> subwayEntities);
	}

	public void excuteSyncCityData(final String cityid,
			final OnSyncCityDataListener cityDataListener) {
		SyncCityDataTask syncCityDataTask = new SyncCityDataTask(
				new SyncCityDataTask.OnSyncCityDataTaskListener() {
					@Override
					public void onSyncCityDataTask(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								regionList = response.parsFromJson("regionList",
										new RegionEntity());
								subwayList = response.parsFromJson("subwayList",
										new SubwayEntity());
								// Example: after a successful sync for "12", getCityData with "12"
								// returns the cache, while a call with "15" fetches again.
								syncedCityId = cityid;
								if (cityDataListener != null) {
									cityDataListener.syncCityData(regionList,
											subwayList);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								}else {
									Toast.makeText(context, response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// A null Response leaves the cache untouched and calls no listener, so
							// getCityData's caller gets no callback either.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_load), null);
		// Sent in this order: date string, token, city id.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), cityid };
		syncCityDataTask.execute(value);
	}

	/**
	 * Fetches while regionList is null or the cached lists belong to a different city id;
	 * otherwise the cached lists are returned.
	 */
	public void getCityData(
			final OnSyncCityDataListener onSyncCityDataListener, String id) {
		// regionList and the city id are checked, and subwayList is taken to have been set alongside them.
		if (regionList == null || !TextUtils.equals(id, syncedCityId)) {
			// On a miss, the wrapper forwards the fresh lists to the caller's listener after the
			// static cache has been filled. On failure neither listener is called.
			excuteSyncCityData(id, new OnSyncCityDataListener() {

				@Override
				public void syncCityData(List<RegionEntity> regions,
						List<SubwayEntity> subways) {
					if (onSyncCityDataListener!=null) {
						onSyncCityDataListener.syncCityData(regions, subways);
					}
				}
			});
		} else {
			// On a cache hit the listener is called synchronously, before getCityData returns,
			// with no dialog and no request.
			if (onSyncCityDataListener!=null) {
				onSyncCityDataListener.syncCityData(regionList, subwayList);
			}
		}
	}

}
