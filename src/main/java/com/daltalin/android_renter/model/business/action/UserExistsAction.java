/*
 * Checks whether a searched user name exists. It shows a progress dialog with the search-user
 * message, then runs IsUserExistsTask with the current date string and the name. The callback
 * never checks the raw Response for success, token expiry or null before handing it to the
 * listener, so callers must interpret the result themselves.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.IsUserExistsTask;
import com.daltalin.android_renter.model.net.Response;

//检查搜索的用户是否存在
public class UserExistsAction extends SuperAction {

    private Context context;

    public UserExistsAction(Context context)
    {
        super();
        this.context = context;
    }


    public interface OnCheckUserExistsActionFinishListener {

        void onCheckUserExistsActionFinish(Response response);

    }

    public void checkUserExistsTask(final String userName, final OnCheckUserExistsActionFinishListener
            onCheckUserExistsActionFinishListener)
    {
        IsUserExistsTask task = new IsUserExistsTask(new IsUserExistsTask.OnCheckUserExistsTaskFinishedListener() {

            @Override
            public void onCheckUserExistsTaskFinished(Response response)
            {
                if (onCheckUserExistsActionFinishListener != null)
                {
                    onCheckUserExistsActionFinishListener
                            .onCheckUserExistsActionFinish(response);
                }
                // Dismissed only after the listener returns, so the dialog stays up while the
                // listener runs.
                dismissProgressDialog();
            }

        }, context);
        // Shown before execute, so it is already up when the task's callback dismisses it.
        showProgressDialog(context, context
                        .getString(R.string.request_search_user),
                null);
        task.execute(AppTools
                .getDateString(), userName);
    }
}
