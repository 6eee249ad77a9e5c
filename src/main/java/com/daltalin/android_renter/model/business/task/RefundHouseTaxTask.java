/*
 * Requests a refund of house tax for one bill identified by billId. doInBackground signs the
 * timestamp, token and billId, posts them to refundHouseTax off the UI thread and wraps the JSON
 * reply in a Response. onPostExecute passes that Response to the listener on the UI thread, or
 * null if the request failed.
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
 * 房产税退款task
 */
public class RefundHouseTaxTask extends AsyncTask<String, Void, Response> {
    private Context context;
    private OnRefundHouseTaxTaskFinish onRefundHouseTaxTaskFinish;

    public RefundHouseTaxTask(Context context, OnRefundHouseTaxTaskFinish onRefundHouseTaxTaskFinish) {
        this.context = context;
        this.onRefundHouseTaxTaskFinish = onRefundHouseTaxTaskFinish;
    }

    @Override
    protected Response doInBackground(String... params) {
        // params must supply timestamp, token and billId in that order. After sorting, the keys
        // run billId, timestamp, token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put("billId", params[2]);
        String paramsSort = AppTools.sortRequestSign(map);
        // The sign follows the sorted fields it was computed from.
        String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
        try {
            String result = new RemoteConnHelper(context).sendPost("refundHouseTax", requestString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Either catch falls through to this null, which the listener then receives.
        return null;

    }

    @Override
    protected void onPostExecute(Response result) {
        // The result is discarded when no listener was given.
        if (onRefundHouseTaxTaskFinish != null) {
            onRefundHouseTaxTaskFinish.onRefundHouseTaxFinish(result);
        }
    }


    public interface OnRefundHouseTaxTaskFinish {
        void onRefundHouseTaxFinish(Response response);

    }
}
