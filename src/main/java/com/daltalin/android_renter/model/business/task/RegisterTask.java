/*
 * Registers a new user account with the server. doInBackground signs five caller-supplied fields,
 * posts them to signUp off the UI thread and wraps the JSON reply in a Response. onPostExecute
 * passes that Response, or null after any failure, to the listener on the UI thread.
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
 * 注册task
 */
public class RegisterTask extends AsyncTask<String, Void, Response>
{
    private OnRegisterFinishListener onRegisterFinishListener;
    private Context                  context;

    public RegisterTask(Context context, OnRegisterFinishListener onRegisterFinishListener)
    {
        this.onRegisterFinishListener = onRegisterFinishListener;
        this.context = context;
    }

    @Override
    protected Response doInBackground(String... params)
    {
        // params needs timestamp, userName, pwd, mobile and valcode in that order; unlike most
        // calls, no token is sent. The TreeMap yields the keys as mobile, pwd, timestamp,
        // userName, valcode.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("userName", params[1]);
        map.put("pwd", params[2]);
        map.put("mobile", params[3]);
        map.put("valcode", params[4]);
        String paramsSort = AppTools.sortRequestSign(map);
        // The sign is appended after the sorted fields.
        String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
        try
        {
            String result = new RemoteConnHelper(context).sendPost("signUp", requestString);
            JSONObject jsonObject = new JSONObject(result);
            return new Response(jsonObject);
        }
        catch (Exception e)
        {
            LogUtil.e(e.getMessage());
        }
        // A logged failure ends as null, so the listener must check the result before use.
        return null;
    }

    @Override
    protected void onPostExecute(Response result)
    {
        if (onRegisterFinishListener != null)
        {
            // Runs on the UI thread, so the listener may update views directly.
            onRegisterFinishListener.onRegisterFinish(result);
        }
    }

    public interface OnRegisterFinishListener
    {
        void onRegisterFinish(Response result);
    }

}
