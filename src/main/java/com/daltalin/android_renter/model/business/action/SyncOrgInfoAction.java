/*
 * Chains two background syncs, SyncOrgTask then SyncSearchItemTask, and passes each the current
 * date string. The caller is told only after the second sync reports back. The finish listener
 * lives in a field that syncOrgTask sets and the search-item callback reads. The organisation
 * response is never inspected, so the second sync starts even after the first one fails.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SyncOrgTask;
import com.daltalin.android_renter.model.business.task.SyncSearchItemTask;
import com.daltalin.android_renter.model.net.Response;

//更新机构信息和搜索项
public class SyncOrgInfoAction extends SuperAction {


    private Context context;

    public SyncOrgInfoAction(Context context)
    {
        this.context = context;
    }

    //更新机构信息 task
    public void syncOrgTask(OnSyncOrgInfoFinishListener onSyncOrgInfoFinishListener)
    {
        // A later call overwrites this field, so a chain that is still running will notify the
        // newer listener.
        this.onSyncOrgInfoFinishListener = onSyncOrgInfoFinishListener;

        SyncOrgTask task = new SyncOrgTask(
                new SyncOrgTask.OnSyncOrgTaskFinishListener() {

                    @Override
                    public void onSyncOrgTaskFinish(Response response)
                    {
                        syncSearchItemTask();
                    }

                }, context);

        task.execute(AppTools.getDateString());
    }

    //更新搜索项的 task
    public void syncSearchItemTask()
    {

        SyncSearchItemTask task = new SyncSearchItemTask(
                new SyncSearchItemTask.OnSyncSearchItemFinishListener() {

                    @Override
                    public void onSyncSearchItemFinish(Response response)
                    {
                        // syncSearchItemTask is public, so it can run before syncOrgTask has
                        // stored any listener.
                        if (onSyncOrgInfoFinishListener != null)
                        {
                            onSyncOrgInfoFinishListener.syncOrgInfoFinish();
                        }
                    }
                }, context);

        task.execute(AppTools.getDateString());

    }

    // 事件监听
    private OnSyncOrgInfoFinishListener onSyncOrgInfoFinishListener;

    public static interface OnSyncOrgInfoFinishListener
    {

        public abstract void syncOrgInfoFinish();
    }

}
