/*
 * Binds a mobile number: excuteVerifyMobile shows a cancellable progress dialog, then runs
 * VerifyMobileTask with the date string, the stored token, the mobile number and the validation
 * code. On success the listener is called with no arguments, so nothing in the Response reaches
 * the caller. Token expiry goes to the inherited tokenExpire, other failures toast the server
 * message, and a null response toasts request_faild. The dialog is dismissed at the end of the
 * callback whichever branch ran.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.VerifyMobileTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

//绑定手机
public class VerifyMobileAction extends SuperAction
{

    private Context context;

    public VerifyMobileAction(Context context)
    {
        super();
        this.context = context;
    }

    //绑定手机
    public void excuteVerifyMobile(final String mobile, final String valcode,
                                   final OnVerifyMobileFinishListener onVerifyMobileFinishListener)
    {
        // Declared final so the dialog's cancel listener below can reach it; the annotation
        // suppresses raw-type warnings for this declaration.
        @SuppressWarnings("rawtypes")
        final VerifyMobileTask task = new VerifyMobileTask(context,
                new VerifyMobileTask.OnVerifyMobileTaskFinishListener() {

                    @Override
                    public void onVerifyMobileTaskFinish(Response response)
                    {
                        if (response != null)
                        {
                            if (response.isRequestSuccess())
                            {
                                if (onVerifyMobileFinishListener != null)
                                {
                                    onVerifyMobileFinishListener
                                            .onVerifyMobileFinish();
                                }
                            } else if (response.isTokenExpire())
                            {
                                tokenExpire(context);
                            } else
                            {
                                Toast.makeText(context,
                                        response.getReturnMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else
                        {
                            // Reached when the task delivers no Response at all; only a generic
                            // message is shown and no callback fires.
                            Toast.makeText(context, R.string.request_faild,
                                    Toast.LENGTH_LONG).show();
                        }
                        dismissProgressDialog();
                    }
                });
        showProgressDialog(context,
                context.getString(R.string.progress_submit),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // cancel(false) asks the task to stop without interrupting a background
                        // step that is already running.
                        task.cancel(false);
                    }
                });
        task.execute(AppTools.getDateString(),
                MyPreferences.getInstance().getUserToken(context), mobile,
                valcode);
    }


    public static interface OnVerifyMobileFinishListener
    {

        void onVerifyMobileFinish();

    }
}
