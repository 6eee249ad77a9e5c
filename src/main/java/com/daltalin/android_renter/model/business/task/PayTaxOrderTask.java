/*
 * Submits a tax payment for an order with the card and amount details given by the caller.
 * doInBackground signs eleven fields, posts them to payTaxOrder off the UI thread and turns the
 * JSON reply into a Response. onPostExecute passes that Response to the listener on the UI thread,
 * or null if anything in the try failed.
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
 * 完税task
 */
public class PayTaxOrderTask extends AsyncTask<String, Void, Response> {
    private Context context;
    private OnPayTaxOrderTaskFinish onPayTaxOrderTaskFinish;

    public PayTaxOrderTask(Context context, OnPayTaxOrderTaskFinish onPayTaxOrderTaskFinish) {
        this.context = context;
        this.onPayTaxOrderTaskFinish = onPayTaxOrderTaskFinish;

    }

    @Override
    protected Response doInBackground(String... params) {
        // params needs eleven values in the order timestamp, token, orderId, payFee, payAmt,
        // payCardNo, payCardType, payCardUsername, payCardBank, payCardBankName, payPwd. By key,
        // the TreeMap yields orderId, payAmt, payCardBank, payCardBankName, payCardNo,
        // payCardType, payCardUsername, payFee, payPwd, timestamp, token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put("orderId", params[2]);
        map.put("payFee", params[3]);
        map.put("payAmt", params[4]);
        map.put("payCardNo", params[5]);
        map.put("payCardType", params[6]);
        map.put("payCardUsername", params[7]);
        map.put("payCardBank", params[8]);
        map.put("payCardBankName", params[9]);
        map.put("payPwd", params[10]);
        String paramsSort = AppTools.sortRequestSign(map);
        // The sign is appended after the sorted fields it was computed from.
        String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
        try {

            String result = new RemoteConnHelper(context).sendPost("payTaxOrder", requestString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Either catch leads here, so the listener receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Response result) {
        if (onPayTaxOrderTaskFinish != null) {
            onPayTaxOrderTaskFinish.onPayTaxOrderTaskFinish(result);
        }
    }

    public interface OnPayTaxOrderTaskFinish {
        void onPayTaxOrderTaskFinish(Response response);
    }
}
