/*
 * Sends the user's answer to an event invitation and keeps the local event table in step.
 * excuteReplyInvitation stores the listener in a field, builds the request values, runs a
 * ReplyInvitationTask and shows a progress_submit_choose dialog until the callback finishes. On
 * success the returned "event" object is parsed into an EventEntity, written through
 * EventDBManager and then handed to the listener. Failures become toasts or go to tokenExpire.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ReplyInvitationTask;
import com.daltalin.android_renter.model.db.dbm.EventDBManager;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class ReplyInvitationAction extends SuperAction {

	private Context context;
	/**
	 * The callback reads this field when the task finishes, not when the call is made. A second
	 * call before the first completes sends the earlier result to the newer listener.
	 */
	private OnReplyInvitationListener onReplyInvitationListener;

	public ReplyInvitationAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteReplyInvitation(String eventId, String accept,
			OnReplyInvitationListener onReplyInvitationListener) {
		this.onReplyInvitationListener = onReplyInvitationListener;
		// Passed to the task in this order: date string, user token, event id, then the accept
		// value as given.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), eventId,
				accept };
		ReplyInvitationTask replyInvitationTask = new ReplyInvitationTask(
				new ReplyInvitationTask.OnReplyInvitationTaskListener() {
					@Override
					public void onReplyInvitationTask(JSONObject jobj) {
						if (jobj != null) {
							Response response = new Response(jobj);
							if (response.isRequestSuccess()) {
								EventEntity entity = response
										.getEntityFromJson("event",
												new EventEntity());
								EventDBManager eventDBManager = new EventDBManager(
										context);
								// The database is updated before the listener is told, so a
								// listener that reloads events from the database already sees the
								// reply.
								eventDBManager.update(entity);
								if (ReplyInvitationAction.this.onReplyInvitationListener != null) {
									ReplyInvitationAction.this.onReplyInvitationListener
											.onReplyInvitation(entity);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A null JSONObject means no usable reply arrived. The long generic
							// toast is the only feedback, and neither the database nor the
							// listener is touched.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context, context.getString(R.string.progress_submit_choose), null);
		replyInvitationTask.execute(value);
	}

	public interface OnReplyInvitationListener {
		public void onReplyInvitation(EventEntity entity);
	}

}
