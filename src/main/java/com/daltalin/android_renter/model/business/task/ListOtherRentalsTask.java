/*
 * Searches rentals one page at a time through the listOtherRentals endpoint, filtering by city,
 * community, lease, rental type, room type and start time, with a sort order and an excluded
 * rental id. It returns the wrapped reply to a listener on the UI thread. All twelve values are
 * signed together and sent with GET. Nothing is cached, and any exception turns the result into
 * null.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class ListOtherRentalsTask extends AsyncTask<String, Void, Response> {
	private Context context;
	private OnListOtherRentalsTaskListener onListOtherRentalsTaskListener;

	/**
	 * 获取特定条件的租房集合
	 * 
	 * @param onListOtherRentalsTaskListener
	 *            特定条件的租房集合回调接口
	 * @param context
	 *            上下文环境
	 */
	public ListOtherRentalsTask(OnListOtherRentalsTaskListener onListOtherRentalsTaskListener, Context context) {
		this.context = context;
		this.onListOtherRentalsTaskListener = onListOtherRentalsTaskListener;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String 时间戳<br/>
	 *            <b>args[1]</b> String 令牌<br/>
	 *            <b>args[2]</b> String 所在城市ID<br/>
	 *            <b>args[3]</b> String 所在小区ID<br/>
	 *            <b>args[4]</b> String 排除掉的租房ID<br/>	
	 *            <b>args[5]</b> String 租期<br/>	
	 *            <b>args[6]</b> String 租房类型<br/>	
	 *            <b>args[7]</b> String 房间类型<br/>
	 *            <b>args[8]</b> String 排序<br/>
	 *            <b>args[9]</b> String 每页显示的条数	<br/>
	 *            <b>args[10]</b> String 当前页号	<br/>
	 *            <b>args[11]</b> String startTime	<br/>
	 */
	@Override
	protected Response doInBackground(String... args) {
		// The order in the Javadoc above is assumed. With fewer than twelve arguments, args[11]
		// throws before the try block, so the error escapes doInBackground instead of becoming
		// null.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		map.put("cityId", args[2]);
		map.put("communityId", args[3]);
		map.put("exceptRentalId", args[4]);
		map.put("lease", args[5]);
		map.put("rentalType", args[6]);
		map.put("roomType", args[7]);
		map.put("sort", args[8]);
		map.put("pageCount", args[9]);
		map.put("pageIndex", args[10]);
		map.put("startTime", args[11]);
		
		String requestParams = AppTools.sortRequestSign(map);		
		// The MD5 of the sorted string is appended at the end as &sign=, the same layout
		// ListHouseTask uses for its GET request.
		String requestString = requestParams + "&sign=" + AppTools.getMD5String(requestParams);
		
		Response response;
		try {
			
			String result = new RemoteConnHelper(context).sendGet("listOtherRentals", requestString);
			JSONObject json = new JSONObject(result);
			// Built whatever status the server reports, so the listener must check for success.
			response = new Response(json);
			
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		// The listener is optional; when it is null, the result is dropped.
		if (onListOtherRentalsTaskListener != null) {
			onListOtherRentalsTaskListener.onListOtherRentalsTask(result);
		}

	}

	public interface OnListOtherRentalsTaskListener {
		/**
		 * @param result
		 *            请求结果
		 */
		public void onListOtherRentalsTask(Response result);
	}

}
