/*
 * Asks the server to remove a contact identified by the value given under ContactAction.RID.
 * doInBackground signs the timestamp, token and that id, then posts them to removeContacts off the
 * UI thread. Unlike the Response-based calls, it hands back the raw parsed JSONObject.
 * onPostExecute delivers that object, or null on failure, to the listener on the UI thread.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.net.RemoteConnHelper;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class RemoveContactsTask extends AsyncTask<String, Void, JSONObject>
{
    private OnRemoveContactsTaskListener onRemoveContactsTaskListener;
    private Context                      context;

    /**
     * The first parameter is stored as the remove-contacts listener despite its name.
     */
    public RemoveContactsTask(OnRemoveContactsTaskListener onGetContactsFavorTaskListener,
            Context context)
    {
        this.onRemoveContactsTaskListener = onGetContactsFavorTaskListener;
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
        // params must be timestamp, token and the contact id in that order. The contact id's key
        // comes from ContactAction.RID.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", params[0]);
        map.put("token", params[1]);
        map.put(ContactAction.RID, params[2]);
        String paramSort = AppTools.sortRequestSign(map);
        // The sign is computed over the sorted fields and is placed first in the request.
        String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;
        try
        {
            String result = new RemoteConnHelper(context).sendPost("removeContacts", requestParams);
            // Returned as parsed, without wrapping it in a Response.
            return new JSONObject(result);
        }
        catch (NoSuchAlgorithmException e)
        {
            LogUtil.e(e.getMessage());
        }
        catch (Exception e)
        {
            LogUtil.e(e.getMessage());
        }
        // Reached after either catch, so the listener receives null.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        if (onRemoveContactsTaskListener != null)
        {
            onRemoveContactsTaskListener.onRemoveContactsTask(result);
        }
    }

    public interface OnRemoveContactsTaskListener
    {
        void onRemoveContactsTask(JSONObject result);
    }
}
