/*
 * Totals the income and outgoing amounts of locally stored accounting items that match a query,
 * with no network call. doInBackground reads the matching rows through AccountingItemDBManager,
 * keeps them in entityList and sums them by in/out type. onPostExecute hands the two totals and
 * that same list to the listener on the UI thread.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询收退款明细task
 */
public class PaymentDetailTask extends AsyncTask<String, Void, String[]>
{

    private OnDetailTaskListener onDetailTaskListener;
    private Context              context;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards. It is
     * never null by the time the listener sees it.
     */
    private List<AccountItemEntity> entityList;


    public PaymentDetailTask(Context context, OnDetailTaskListener onDetailTaskListener)
    {
        this.context = context;
        this.onDetailTaskListener = onDetailTaskListener;
    }

    @Override
    protected String[] doInBackground(String... params)
    {
        AccountingItemDBManager aidb = new AccountingItemDBManager(context);
        // All seven params go to queryPayments in order, so the array needs at least seven values.
        entityList = aidb.queryPayments(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        String[] result = new String[2];
        long inAmt = 0;
        long outAmt = 0;
        // A null query result becomes an empty list, which gives totals of "0" and "0".
        if (entityList == null)
        {
            entityList = new ArrayList<AccountItemEntity>();
        }
        for (int i = 0; i < entityList.size(); i++)
        {
            AccountItemEntity entity = entityList.get(i);
            // Type "01" adds to the income total and type "02" to the outgoing total; any other
            // type counts in neither. An amount that Long.parseLong rejects, such as "12.5", is
            // skipped without logging.
            if (entity.getInoutType().equals("01"))
            {
                try
                {
                    inAmt += Long.parseLong(entity.getAmount());
                }
                catch (Exception e)
                {
                }
            }
            else if (entity.getInoutType().equals("02"))
            {
                try
                {
                    outAmt += Long.parseLong(entity.getAmount());
                }
                catch (Exception e)
                {
                }
            }
        }
        // For example, items 01/"100", 01/"250" and 02/"40" give {"350", "40"}.
        result[0] = inAmt + "";
        result[1] = outAmt + "";
        return result;
    }

    @Override
    protected void onPostExecute(String[] result)
    {
        if (onDetailTaskListener != null)
        {
            onDetailTaskListener.onDetailTaskFinish(result, entityList);
        }
    }

    public interface OnDetailTaskListener
    {
        void onDetailTaskFinish(String[] result, List<AccountItemEntity> entityList);
    }

}
