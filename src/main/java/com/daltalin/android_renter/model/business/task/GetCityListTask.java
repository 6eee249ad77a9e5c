/*
 * Downloads the city list with a GET request and parses its cityList array into CityEntity
 * objects. It replaces the locally stored cities before returning the Response. All of this runs
 * in doInBackground, and onPostExecute passes the result to the listener on the UI thread. execute
 * takes timestamp and token.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.CityDBManager;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class GetCityListTask extends AsyncTask<String, Void, Response> {
	private Context context;

	public GetCityListTask(Context context, OnCityListTaskListener cityListTaskListener) {
		this.context = context;
		this.cityListTaskListener = cityListTaskListener;
	}

	/**
	 * This is set once in the constructor; when it is null the result is dropped.
	 */
	private OnCityListTaskListener cityListTaskListener;

	public interface OnCityListTaskListener {
		void cityListTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);

		String paramsSort = AppTools.sortRequestSign(map);
		// The signature over the sorted timestamp and token pairs is placed first.
		String requestString = "sign=" + AppTools.getMD5String(paramsSort) + "&" + paramsSort;

		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(this.context);
			String result = remoteConnHelper.sendGet("listCity", requestString);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
			List<CityEntity> cityList = response.parsFromJson("cityList", new CityEntity());

			CityDBManager cityDBManager = new CityDBManager(this.context);
			// The local store is replaced only after parsing succeeded. If parsing or the database
			// write throws, the method returns null even though the server replied.
			cityDBManager.replaceCityList(cityList);
			return response;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (cityListTaskListener != null) {
			cityListTaskListener.cityListTaskFinish(result);
		}
	}
}
