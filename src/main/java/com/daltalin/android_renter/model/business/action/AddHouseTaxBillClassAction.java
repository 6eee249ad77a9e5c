/*
 * Creates a house tax bill class on the server and returns the saved entity. The caller passes a
 * listener and at least five strings, which follow the date and token in the task's parameters. On
 * success the callback parses "houseTaxClass" into a HouseTaxClassEntity. On failure it checks
 * token expiry first, then one specific return code, then falls back to the server message. The
 * progress dialog is dismissed on every path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddHouseTaxBillClassTask;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class AddHouseTaxBillClassAction extends SuperAction {

	private Context context;
	private OnAddHouseTaxBillClassListener onAddHouseTaxBillClassListener;

	public AddHouseTaxBillClassAction(Context context) {
		this.context = context;
	}

	public interface OnAddHouseTaxBillClassListener {
		void onAddHouseTaxBillClass(HouseTaxClassEntity po);
	}

	/**
	 * Reads strings[0] through strings[4], so fewer than five varargs throw
	 * ArrayIndexOutOfBoundsException before any task or dialog is created; any extra values are
	 * ignored.
	 */
	public void excuteAddHouseTaxBillClass(OnAddHouseTaxBillClassListener l,
			String... strings) {
		onAddHouseTaxBillClassListener = l;
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), strings[0],
				strings[1], strings[2], strings[3], strings[4] };

		final AddHouseTaxBillClassTask task = new AddHouseTaxBillClassTask(
				new AddHouseTaxBillClassTask.OnAddHouseTaxBillClassTaskListener() {

					@Override
					public void onAddHouseTaxBillClassTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								// The entity is parsed even when no listener is set, unlike the
								// sibling actions that parse only inside the listener check.
								HouseTaxClassEntity po = response
										.getEntityFromJson("houseTaxClass",
												new HouseTaxClassEntity());
								if (onAddHouseTaxBillClassListener != null) {
									onAddHouseTaxBillClassListener
											.onAddHouseTaxBillClass(po);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									// Return code "088" shows the local house_tax_billo_empty
									// string instead of the server's message.
									if (response.getReturnCode().equals("088"))
										Toast.makeText(context,
												R.string.house_tax_billo_empty,
												Toast.LENGTH_LONG).show();
									else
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

		// Cancelling this loading dialog calls cancel(false), so a background step already running
		// is not interrupted.
		showProgressDialog(context,
				context.getString(R.string.progress_load),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						task.cancel(false);
					}
				});

		task.execute(params);
	}
}
