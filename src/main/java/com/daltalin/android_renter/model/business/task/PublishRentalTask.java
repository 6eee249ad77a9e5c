/*
 * Publishes one rental listing, identified by rentalId, on the server. doInBackground signs the
 * timestamp, token and rentalId, posts them to publishRental off the UI thread and wraps the JSON
 * reply in a Response. onPostExecute gives the listener that Response on the UI thread, or null
 * when the request or the parse failed.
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
 * 发布房源
 */
public class PublishRentalTask extends AsyncTask<String, Void, Response>
{
    private Context                    context;
    private PublishRentalTaskListener  publishRentalTaskListener;

    public PublishRentalTask(Context context, PublishRentalTaskListener publishRentalTaskListener)
    {
        this.context = context;
        this.publishRentalTaskListener = publishRentalTaskListener;
    }

    @Override
    protected Response doInBackground(String... params)
    {
        // params needs timestamp, token and rentalId in that order. The TreeMap then yields the
        // keys as rentalId, timestamp, token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put("rentalId", params[2]);
        String paramsSort = AppTools.sortRequestSign(map);
        // The sign is computed over the sorted fields only and goes in front of them.
        String requestString = "sign=" + AppTools.getMD5String(paramsSort) + "&" + paramsSort;
        try
        {
            String result = new RemoteConnHelper(context).sendPost("publishRental", requestString);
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
        // Reached after either catch, so the caller's listener must handle null.
        return null;
    }

    @Override
    protected void onPostExecute(Response result)
    {
        if (publishRentalTaskListener != null)
        {
            // Runs on the UI thread, so the listener may update views directly.
            publishRentalTaskListener.publishRentalTaskFinish(result);
        }
    }

    /**
     * 发布房源监听器
     */
    public interface PublishRentalTaskListener
    {
        void publishRentalTaskFinish(Response response);
    }
}
