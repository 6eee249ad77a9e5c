/*
 * Sends a collection request of a given type with the fixed code "00" and tells the caller when it
 * completes. Unlike the other actions, it has no dialog, toast or token handling. The task's
 * callback calls collectActionFinish whatever the Response holds, including a failure, so the
 * listener learns only that the request ended.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CollectionTask;
import com.daltalin.android_renter.model.business.task.CollectionTask.OnCollectTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class CollectionAction extends SuperAction {
	private Context context;

	public CollectionAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteCollect(final OnCollectActionListener collectActionListener, String type) {
		CollectionTask collectionTask = new CollectionTask(context,
				new OnCollectTaskListener() {
					@Override
					public void collectTaskFinish(Response response) {
						// The response is never examined, so this fires on success and failure
						// alike.
						if (collectActionListener != null) {
							collectActionListener.collectActionFinish();
						}
					}
				});
		// Positional values: date string, token, the literal "00", then type.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				"00", type
		};
		collectionTask.execute(params);
	}

	public interface OnCollectActionListener {
		public void collectActionFinish();
	}

}
