/*
 * Asks the server to refresh one rental listing identified by rentalId. doInBackground signs the
 * timestamp, token and rentalId, posts them to refreshRental off the UI thread and wraps the reply
 * in a Response. onPostExecute forwards that Response to the listener on the UI thread, or null if
 * anything in the try failed.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 刷新房源
 */
public class RefreshRentalTask extends AsyncTask<String, Void, Response> {

    private OnRefreshRentalTaskListener onRefreshRentalTaskListener;
    private Context context;

    public RefreshRentalTask(Context context, OnRefreshRentalTaskListener onRefreshRentalTaskListener) {
        this.context = context;
        this.onRefreshRentalTaskListener = onRefreshRentalTaskListener;

    }

    @Override
    protected Response doInBackground(String... params) {
        // params must be timestamp, token and rentalId in that order. The TreeMap sorts the keys
        // to rentalId, timestamp, token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put("rentalId", params[2]);
        String paranSort = AppTools.sortRequestSign(map);
        // The sign is computed over the sorted fields and is prefixed to them.
        String paramString = "sign=" + AppTools.getMD5String(paranSort) + "&" + paranSort;
        try {
            String result = new RemoteConnHelper(context).sendPost("refreshRental", paramString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // The listener receives this null after a logged failure, so it must check before use.
        return null;
    }

    @Override
    protected void onPostExecute(Response result) {
        if (onRefreshRentalTaskListener != null) {
            // Called only when a listener was given, on the UI thread.
            onRefreshRentalTaskListener.onrefreshRentalTaskFinish(result);
        }
    }

    /**
     * 刷新房源
     */
    public interface OnRefreshRentalTaskListener {
        void onrefreshRentalTaskFinish(Response response);
    }
}
