/*
 * Fetches tip counts in the background by running SyncTipsTask with the current date string and
 * the stored user token. A successful Response goes to the caller's listener, and a token-expired
 * one goes to the inherited tokenExpire with the constructor's context. A null response or any
 * other failure is dropped with no toast and no callback, so the listener only ever hears about
 * success.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SyncTipsTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

//同步消息数量
public class SyncTipsAction extends SuperAction
{

    private Context context;

    /**
     * Relies on the context set by the constructor, which serves the task, the token lookup and
     * tokenExpire.
     */
    public void excuteSyncTips(final OnSyncTipsActionListener onSyncTipsActionListener)
    {
        SyncTipsTask syncTipsTask = new SyncTipsTask(context,
                new SyncTipsTask.OnSyncTipsTaskListener() {

                    @Override
                    public void syncTipsTaskFinish(Response response)
                    {
                        if (response != null)
                        {
                            if (response.isRequestSuccess())
                            {
                                if (onSyncTipsActionListener != null)
                                {
                                    onSyncTipsActionListener
                                            .onSyncTipsActionFinish(response);
                                }
                            }
                            else if (response.isTokenExpire())
                            {
                                tokenExpire(context);
                            }
                        }
                    }
                });
        // The token is read when this call runs, so a token that changes afterwards does not
        // affect this request.
        syncTipsTask.execute(AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context));
    }

    public SyncTipsAction(Context context)
    {
        super();
        this.context = context;
    }


    public static interface OnSyncTipsActionListener {
        void onSyncTipsActionFinish(Response response);
    }
}
