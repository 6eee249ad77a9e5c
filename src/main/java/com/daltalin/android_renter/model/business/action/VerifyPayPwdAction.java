/*
 * Checks a payment password with the server. It shows a progress dialog, runs VerifyPayPwdTask
 * with the date string, the stored token and the password, then handles the outcome. Unlike the
 * other actions, this task hands back a raw JSONObject, which is wrapped in a Response here. The
 * usual four-way handling follows: success, token expiry, a toast of the server error, or a toast
 * for a null result.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.VerifyPayPwdTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class VerifyPayPwdAction  extends  SuperAction{

    private Context context;

    public  VerifyPayPwdAction(Context context)
    {
        super();
        this.context=context;
    }


    public interface OnVerifyPayPwdActionFinish  {
        void onVerifyPayPwdActionFinish();
    }

    public void excuteVerifyPayPwdAction(String payPwd, final OnVerifyPayPwdActionFinish  finish)
    {

        VerifyPayPwdTask task = new VerifyPayPwdTask(new VerifyPayPwdTask.OnVerifyPayPwdTaskListener() {
            @Override
            public void onVerifyPayPwdTask(JSONObject result) {

                if(result!=null){
                    // Wrapping happens only for a non-null result, so the null case falls to the
                    // generic toast below.
                    final Response response = new Response(result);
                    if(response.isRequestSuccess())
                    {
                        if(finish!=null){
                            finish.onVerifyPayPwdActionFinish();
                        }
                    } else if(response.isTokenExpire())
                    {
                        tokenExpire(context);
                    }else {
                        Toast.makeText(context,response.getReturnMessage(),Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(context,R.string.request_faild,Toast.LENGTH_LONG).show();
                }
                // Runs after every branch, so the dialog closes whether or not the password
                // passed.
                dismissProgressDialog();
            }
        },context);
        showProgressDialog(context,context.getString(R.string.verify_pwd),null);
        task.execute(AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),payPwd);
    }


}
