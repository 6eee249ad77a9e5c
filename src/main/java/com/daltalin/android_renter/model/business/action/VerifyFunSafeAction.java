/*
 * Submits a fund-safety check for a payment and reports the outcome. verifySafe shows a progress
 * dialog, then runs VerifyFundSafeTask with the date string, the stored token, a fixed "0", the
 * amount, five fields of the card and the password. The callback sorts the Response four ways:
 * success goes to the listener and token expiry to the inherited tokenExpire. Any other failure
 * toasts the server's message, and a null response toasts the generic request_faild string. The
 * dialog is dismissed in every case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.VerifyFundSafeTask;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

//资金安全检查
public class VerifyFunSafeAction extends SuperAction
{

    private Context context;

    public VerifyFunSafeAction(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * payCardEntity must not be null, since its getters are called before the task starts; payAmt
     * and pwd are passed through unchanged.
     */
    public void verifySafe(
            final OnVerifySafeActionListener onVerifySafeActionListener,
            String payAmt, PayCardEntity payCardEntity,String pwd)
    {
        VerifyFundSafeTask verifyFundSafeTask = new VerifyFundSafeTask(
                new VerifyFundSafeTask.OnVerifyTaskListener() {

                    @Override
                    public void verifyTaskFinish(Response response)
                    {
                        if (response != null)
                        {
                            if (response.isRequestSuccess())
                            {
                                if (onVerifySafeActionListener != null)
                                {
                                    onVerifySafeActionListener
                                            .verifySafeActionFinish(response);
                                }
                            }
                            else if (response.isTokenExpire())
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
                        // Placed after all branches so the dialog closes on success and on every
                        // kind of failure.
                        dismissProgressDialog();
                    }
                }, context);

        showProgressDialog(context,
                context.getString(R.string.progress_submit_choose), null);
        // The task receives these ten values by position, so their order here must match the order
        // in which the task reads them.
        verifyFundSafeTask.execute(AppTools.getDateString(),
                MyPreferences.getInstance().getUserToken(context), "0",payAmt ,
                payCardEntity.getCardNo(),
                payCardEntity.getCardType(), payCardEntity.getRealName(),
                payCardEntity.getBankCode(), payCardEntity.getBankName(),
                pwd);
    }

    public static interface OnVerifySafeActionListener
    {

        void verifySafeActionFinish(Response response);
    }

}
