/*
 * Asks the server to reset the tally budget for the month given as yyyymm. The request goes
 * through a ResetTallyBudgetTask with the date string and user token in front of that month, and
 * no progress dialog is shown.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ResetTallyBudgetTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ResetTallyBudgetAction extends SuperAction {

	private Context context;

	public ResetTallyBudgetAction(Context context) {
		super();
		this.context = context;
	}

	public interface ResetTallyBudgetListener {
		public void onResetTallyBudget();
	}

	/**
	 * executeOnExecutor only exists from API 11 (Honeycomb). The version check below keeps older
	 * devices on execute, so the lint NewApi warning is suppressed for this method.
	 */
	@SuppressLint("NewApi")
	public void excuteResetTallyBudget(String yyyymm,
			ResetTallyBudgetListener listener) {
		ResetTallyBudgetTask resetTallyBudgetTask = new ResetTallyBudgetTask(
				new ResetTallyBudgetTask.ResetTallyBudgetTaskListener() {
					@Override
					public void onResetTallyBudgetTask(Response jobj) {

					}
				}, context);
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), yyyymm };
		// From Honeycomb on, AsyncTask.execute runs tasks one after another on a single background
		// thread. THREAD_POOL_EXECUTOR lets this reset run without waiting behind other queued
		// tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			resetTallyBudgetTask.execute(value);
		} else {
			resetTallyBudgetTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, value);
		}
	}

}
