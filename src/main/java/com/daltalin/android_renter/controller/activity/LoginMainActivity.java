/*
 * Asks for a username, prefilled from the saved preferences, and on the next button or the
 * keyboard's "next" action checks with the server whether that user exists. An existing user is
 * sent to the login screen, anyone else to registration, each with the trimmed name as the
 * "username" extra. On a successful reply, the locally stored bill classes are wiped first
 * whenever the entered name differs from the saved one. A maintenance return code shows a dialog
 * that closes the activity, and other failures show a toast; a second button only runs an SSLTask.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.UserExistsAction;
import com.daltalin.android_renter.model.business.task.SSLTask;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class LoginMainActivity extends BaseParentActivity implements View.OnClickListener {
	
	private EditText edtUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main_activity);
		findView();
		initView();
	}

	private void findView() {
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_username);
		
		Button btnHttpsTest = (Button) findViewById(R.id.btn_https_test);
		btnHttpsTest.setOnClickListener(this);
	}

	private void initView() {
		edtUserName.setText(MyPreferences.getInstance().getUserName(this));
		// Puts the cursor after the prefilled name so that typing appends to it.
		edtUserName.setSelection(edtUserName.getText().toString().length());
		edtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					doNext();
				}
				// Returning false leaves the action unconsumed, so the editor still does its own
				// handling after doNext runs.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			doNext();
			break;
		case R.id.btn_https_test:
			SSLTask sslTask = new SSLTask(this);
			sslTask.execute();
			break;
		default:
			break;
		}
	}

	private void doNext() {
		if (checkInput()) {
			isUserExists();
		} else {
			edtUserName.setError(getString(R.string.error_please_input_username));
			edtUserName.requestFocus();
		}
	}
	
	private boolean checkInput() {
		// Trimming makes a name of only spaces count as empty, which sets the field error instead
		// of sending a request.
		String userName = edtUserName.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private UserExistsAction userExistsAction;
	private void isUserExists() {
		// Built once on the first check and reused for every later check.
		if (userExistsAction == null) {
			userExistsAction = new UserExistsAction(LoginMainActivity.this);
		}
		// Captured as final so the callback opens the next screen with the name that was checked,
		// even if the field is edited while the request runs.
		final String username = edtUserName.getText().toString().trim();
		userExistsAction.checkUserExistsTask(username, new UserExistsAction.OnCheckUserExistsActionFinishListener() {
			@Override
			public void onCheckUserExistsActionFinish(Response response) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						// Bill classes are cleared only on a successful reply, and before either
						// screen opens.
						clearBillClass();
						// Only the exact string "true" leads to login; any other value leads to
						// registration.
						if (response.getString("exists").equals("true")) {
							Intent intent = new Intent(LoginMainActivity.this, LoginActivity.class);
							intent.putExtra("username", username);
							startActivity(intent);
						} else {
							Intent intent = new Intent(LoginMainActivity.this, RegisterActivity.class);
							intent.putExtra("username", username);
							startActivity(intent);
						}
					} else {
						if (response.getReturnCode().equals(AppConstant.RESULT_CODE_SERVER_MTN)) {
							showServerMaintenanceDialog(response.getReturnMessage());
						} else {
							Toast.makeText(LoginMainActivity.this, response.getReturnMessage(), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(LoginMainActivity.this, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 显示服务器维护中的提示框
	 */
	private void showServerMaintenanceDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.remind);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming also finishes this activity, so the app cannot go on during
				// maintenance.
				finish();
			}
		});
		builder.create().show();
	}
	
	private void clearBillClass() {
		// Example: saved "anna", entered " ben " trims to "ben", which differs, so both bill class
		// tables are cleared; entering "anna" again clears nothing.
		if (!edtUserName.getText().toString().trim().equals(MyPreferences.getInstance().getUserName(this))) {
			UtilityBillClassDBManager utilityManager = new UtilityBillClassDBManager(this);
			utilityManager.clearBillClass();

			CustomeBillClassDBManager customerManager = new CustomeBillClassDBManager(this);
			customerManager.clearBillClass();
		}
	}
}
