/*
 * Asks the server, off the UI thread, whether fund safety verification is set for the signed-in
 * account. doInBackground signs a timestamp and a token, posts them to isFundSafeVerified and
 * wraps the JSON reply in a Response. onPostExecute then hands that Response to the listener on
 * the UI thread, or null if the post or the parse failed.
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
 * 是否需要设置安全认证task
 */
public class NeedSafeVerifiedTask extends AsyncTask<String, Void, Response>
{
    /**
     * Used only to build a RemoteConnHelper for the single request.
     */
    private Context                   context;
    private OnSafeVerifiedTaskListener onSafeVerifiedTaskListener;

    public NeedSafeVerifiedTask(Context context, OnSafeVerifiedTaskListener onSafeVerifiedTaskListener)
    {
        this.context = context;
        this.onSafeVerifiedTaskListener = onSafeVerifiedTaskListener;
    }

    @Override
    protected Response doInBackground(String... params)
    {
        // params must hold the timestamp and then the token. A shorter array throws before the
        // try, so that error is not caught here. The TreeMap keeps keys in ascending order, so
        // timestamp comes before token whatever order they are put in.
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("timestamp", params[0]);
        paramsMap.put("token", params[1]);
        String paramsSort = AppTools.sortRequestSign(paramsMap);
        // The sign is computed over the sorted fields alone and is placed in front of them in the
        // request string.
        String requestString = "sign=" + AppTools.getMD5String(paramsSort) + "&" + paramsSort;
        try
        {
            String result = new RemoteConnHelper(context).sendPost("isFundSafeVerified", requestString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        }
        catch (NoSuchAlgorithmException e)
        {
            LogUtil.e(e.getMessage());
        }
        catch (Exception e)
        {
            LogUtil.e(e.getMessage());
        }
        // Both catch branches end here, so the listener must cope with a null Response.
        return null;
    }

    @Override
    protected void onPostExecute(Response result)
    {
        if (onSafeVerifiedTaskListener != null)
        {
            onSafeVerifiedTaskListener.safeVerifiedTaskFinish(result);
        }
    }

    public interface OnSafeVerifiedTaskListener
    {
        void safeVerifiedTaskFinish(Response result);
    }
}
