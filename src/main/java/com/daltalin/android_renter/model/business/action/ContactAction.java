/*
 * Wraps the contact-book network tasks (list, add, modify, remove) behind callbacks for screens.
 * Each excute method builds a positional String array that starts with the current date string and
 * the stored user token, hands it to a task, and handles the finished result in an anonymous
 * listener. A null result shows a generic failure toast, an expired token goes to tokenExpire, and
 * other failures show the server's message. Modify and remove also update the local contact
 * database on success before notifying the caller. The methods that show a progress dialog dismiss
 * it in the task callback on every path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddContactsTask;
import com.daltalin.android_renter.model.business.task.ListContactsTask;
import com.daltalin.android_renter.model.business.task.ModifyContactsTask;
import com.daltalin.android_renter.model.business.task.RemoveContactsTask;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class ContactAction extends SuperAction {

	public static String NICKNAME = "nickname";
	public static String MOBILE = "mobile";
	public static String RID = "rid";

	/**
	 * Each listener is stored on the instance and read only when its task finishes, so starting
	 * the same kind of request twice on one ContactAction sends both results to the listener
	 * passed last.
	 */
	private OnListContactsListener onListContactsListener;
	private OnAddContactsListener onAddContactsListener;
	private OnModifyContactListener onModifyContactListener;
	private OnRemoveContactsListener onRemoveContactsListener;

	private Context context;

	public ContactAction(Context context) {
		this.context = context;
	}

	/**
	 * Loads the contact list with no progress dialog. The caller's listener gets the raw Response
	 * first, even when it is null or failed, and the toast or token handling runs after it.
	 */
	public void excuteListContacts(OnListContactsListener onListContactsListener) {
		this.onListContactsListener = onListContactsListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		ListContactsTask listContactsTask = new ListContactsTask(
				new ListContactsTask.OnListContactsTaskListener() {

					@Override
					public void onListContactsTask(Response resultObj) {
						if (null != ContactAction.this.onListContactsListener) {
							ContactAction.this.onListContactsListener
									.onListContacts(resultObj);
						}
						if (null != resultObj) {
							if (!resultObj.isRequestSuccess()) {
								if (resultObj.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(
											context,
											resultObj.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				}, context);
		listContactsTask.execute(params);
	}

	/**
	 * Same flow as excuteListContacts, plus a loading dialog that is shown before the task starts
	 * and dismissed after the callback has run.
	 */
	public void excuteListContactsProgress(
			OnListContactsListener onListContactsListener) {
		this.onListContactsListener = onListContactsListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		ListContactsTask listContactsTask = new ListContactsTask(
				new ListContactsTask.OnListContactsTaskListener() {

					@Override
					public void onListContactsTask(Response resultObj) {
						if (null != ContactAction.this.onListContactsListener) {
							ContactAction.this.onListContactsListener
									.onListContacts(resultObj);
						}
						if (null != resultObj) {
							if (!resultObj.isRequestSuccess()) {
								if (resultObj.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(
											context,
											resultObj.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		// The dialog is shown before execute so the callback's dismiss has a dialog to close;
		// passing null gives the dialog no hook to cancel the task.
		showProgressDialog(context,
				context.getString(R.string.progress_load), null);
		listContactsTask.execute(params);
	}

	/**
	 * Adds a contact by mobile number and nickname. Unlike the list call, the listener is told
	 * only on success and receives a ContactEntity parsed from the "contacts" field of the
	 * response; failures end in a toast or tokenExpire.
	 */
	public void excuteAddContacts(String mobile, String nickname,
			OnAddContactsListener onAddContactsListener) {
		this.onAddContactsListener = onAddContactsListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), mobile,
				nickname };
		final AddContactsTask addContactsTask = new AddContactsTask(
				new AddContactsTask.OnAddContactsTaskListener() {

					@Override
					public void onAddContactsTask(JSONObject resultObj) {
						if (null != resultObj) {
							// The task returns raw JSON, so it is wrapped in Response here to read
							// the success flag, token state and message.
							Response response = new Response(resultObj);
							if (response.isRequestSuccess()) {
								if (null != ContactAction.this.onAddContactsListener) {
									ContactAction.this.onAddContactsListener
											.onAddContacts(response
													.getEntityFromJson(
															"contacts",
															new ContactEntity()));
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
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		// Cancelling the dialog cancels the task with true, so a running request may be
		// interrupted; the bill, house and utility actions pass false instead.
		showProgressDialog(context,
				context.getString(R.string.progress_add_contact),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						addContactsTask.cancel(true);
					}
				});
		addContactsTask.execute(params);
	}

	/**
	 * Renames a contact on the server, identified by its rid. The entity is final because the
	 * callback writes that same object to the local database once the server accepts the change,
	 * so the local copy matches what was sent.
	 */
	public void excuteModifyContact(final ContactEntity contactEntity,
			OnModifyContactListener onModifyContactListener) {
		this.onModifyContactListener = onModifyContactListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				contactEntity.getRid(), contactEntity.getNickname() };
		final ModifyContactsTask modifyContactsTask = new ModifyContactsTask(
				new ModifyContactsTask.OnModifyContactsTaskListener() {

					@Override
					public void onModifyContactsTask(JSONObject resultObj) {
						if (null != resultObj) {
							Response response = new Response(resultObj);
							if (response.isRequestSuccess()) {
								// The local update happens only after server success and before
								// the listener runs, so a listener that reloads from the database
								// sees the new nickname.
								ContactDBManager contactDBManager = new ContactDBManager(
										context);
								contactDBManager.update(contactEntity);
								if (null != ContactAction.this.onModifyContactListener) {
									ContactAction.this.onModifyContactListener
											.onModifyContact();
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
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_modify_contact),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						modifyContactsTask.cancel(true);
					}
				});
		modifyContactsTask.execute(params);
	}

	/**
	 * Removes a contact by rid. On success the matching row is deleted from the local database
	 * before the listener is notified; on any failure the local row is left as is.
	 */
	public void excuteRemoveContacts(final String rid,
			OnRemoveContactsListener onRemoveContactsListener) {
		this.onRemoveContactsListener = onRemoveContactsListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), rid };
		final RemoveContactsTask removeContactsTask = new RemoveContactsTask(
				new RemoveContactsTask.OnRemoveContactsTaskListener() {

					@Override
					public void onRemoveContactsTask(JSONObject resultObj) {
						if (null != resultObj) {
							Response response = new Response(resultObj);
							if (response.isRequestSuccess()) {
								ContactDBManager contactDBManager = new ContactDBManager(
										context);
								contactDBManager.deleteByRid(rid);
								if (null != ContactAction.this.onRemoveContactsListener) {
									ContactAction.this.onRemoveContactsListener
											.onRemoveContacts();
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
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_delete_contact),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						removeContactsTask.cancel(true);
					}
				});
		removeContactsTask.execute(params);
	}

	/**
	 * Receives the raw Response, which may be null when the request returned nothing.
	 */
	public static interface OnListContactsListener {
		public void onListContacts(Response resultObj);
	}

	public static interface OnAddContactsListener {
		public void onAddContacts(ContactEntity contactEntity);
	}

	public static interface OnModifyContactListener {
		public void onModifyContact();
	}

	public static interface OnRemoveContactsListener {
		public void onRemoveContacts();
	}

}
