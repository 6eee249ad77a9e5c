/*
 * Sends a mobile number and validation code through VerifyMobileForSetRentalTask, along with the
 * date string and stored token, and reports the result. The flow matches VerifyMobileAction and
 * differs only in the task and listener types. Success calls onverifyMobileForSetRental with no
 * arguments. Token expiry goes to tokenExpire, other failures toast the server message, and a null
 * response toasts request_faild. The dialog is dismissed after any of these.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.VerifyMobileForSetRentalTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * Each instance holds one context, used for the dialog, the toasts, the token lookup and the task.
 */
public class VerifyMobileForSetRentalAction extends SuperAction {

    private Context context;

    public VerifyMobileForSetRentalAction(Context context)
    {
        super();
        this.context = context;
    }

    public void excuteVerifyMobile(final String mobile, final String valcode,
                                   final OnverifyMobileForSetRentalListener onVerifyMobileFinishListener)
    {
        // Must be final because the cancel listener created after it captures it.
        @SuppressWarnings("rawtypes")
        final VerifyMobileForSetRentalTask task = new VerifyMobileForSetRentalTask(
                context,
                new VerifyMobileForSetRentalTask.OnVerifyMobileForSetRentalTaskFinishListener() {

                    @Override
                    public void onVerifyMobileForSetRentalTaskFinish(
                            Response response)
                    {
                        if (response != null)
                        {
                            // Only a successful response reaches the listener; the caller is never
                            // told of a failure, which the user sees only through a toast or
                            // tokenExpire.
                            if (response.isRequestSuccess())
                            {
                                if (onVerifyMobileFinishListener != null)
                                {
                                    onVerifyMobileFinishListener
                                            .onverifyMobileForSetRental();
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
                        // cancel(false) requests cancellation without interrupting a background
                        // step in progress.
                        task.cancel(false);
                    }
                });
        task.execute(AppTools.getDateString(),
                MyPreferences.getInstance().getUserToken(context), mobile,
                valcode);
    }

    public static interface OnverifyMobileForSetRentalListener
    {

        void onverifyMobileForSetRental();

    }

}
