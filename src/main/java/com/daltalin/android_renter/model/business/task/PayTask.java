/*
 * Sends a payment request built from ten caller-supplied fields and reports the server's answer to
 * a listener. doInBackground signs the fields, posts them to pay off the UI thread and wraps the
 * JSON reply in a Response. onPostExecute passes that Response, or null after any failure, to the
 * listener on the UI thread.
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

/**
 * 支付请求task
 */
public class PayTask extends AsyncTask<String, Void, Response>
{
    private Context                 context;
    private OnPayTaskFinishListener onPayTaskFinishListener;

    public PayTask(OnPayTaskFinishListener onPayTaskFinishListener, Context context)
    {
        this.onPayTaskFinishListener = onPayTaskFinishListener;
        this.context = context;
    }

    @Override
    protected Response doInBackground(String... params)
    {
        // params needs ten values in the order timestamp, token, classType, billId, orderId,
        // cardNo, cardType, payFee, payPwd, smsCode. The TreeMap iterates them by key as billId,
        // cardNo, cardType, classType, orderId, payFee, payPwd, smsCode, timestamp, token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put("classType", params[2]);
        map.put("billId", params[3]);
        map.put("orderId", params[4]);
        map.put("cardNo", params[5]);
        map.put("cardType", params[6]);
        map.put("payFee", params[7]);
        map.put("payPwd", params[8]);
        map.put("smsCode", params[9]);
        String paramsSort = AppTools.sortRequestSign(map);
        // The sign covers only the sorted fields and is appended after them.
        String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
        try
        {

            String result = new RemoteConnHelper(context).sendPost("pay", requestString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        }
        catch (Exception e)
        {
            // A failed post or an unparsable reply is logged, and the task then returns null.
            LogUtil.e(e.getMessage());
        }
        return null;

    }

    @Override
    protected void onPostExecute(Response result)
    {
        // Without a listener, the result is dropped.
        if (onPayTaskFinishListener != null)
        {
            onPayTaskFinishListener.onPayTaskFinish(result);
        }
    }

    public interface OnPayTaskFinishListener
    {
        void onPayTaskFinish(Response response);
    }
}
