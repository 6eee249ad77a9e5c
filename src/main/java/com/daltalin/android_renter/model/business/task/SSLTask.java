/*
 * Runs one GET through SSLConnHelper with an empty endpoint and empty parameters on a worker
 * thread, logging any exception. The reply is discarded, doInBackground always returns null and
 * onPostExecute does nothing, so callers get no result back.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.net.SSLConnHelper;

import java.security.NoSuchAlgorithmException;

public class SSLTask extends AsyncTask<String, Void, Response> {

	private Context context;

	public SSLTask(Context context) {
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		try {
			SSLConnHelper crh = new SSLConnHelper(context);
			crh.sendGet("", "");
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {

	}
}
