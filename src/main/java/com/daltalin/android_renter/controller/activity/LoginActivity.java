/*
 * Handles sign-in by user name and password, and checks for app updates when the screen resumes. A
 * successful login stores the token and name, registers push, and then opens either mobile
 * verification or the user-info fetch. The fetch leads to role selection when no role is stored,
 * and to the main tabs otherwise. Credentials returned from registration through onActivityResult
 * are filled in and logged in at once. Any activity result also turns off later version checks. A
 * mandatory update or a failed check can only be resolved by updating, retrying or killing the
 * process.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.customize.InputSoftLayout;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.CheckAppVersionAction2;
import com.daltalin.android_renter.model.business.action.GetUserInfoAction;
import com.daltalin.android_renter.model.business.action.LoginAction;
import com.daltalin.android_renter.model.entity.AppVersionEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseParentActivity implements View.OnClickListener {
	private EditText edtUsername;
	private EditText edtPassword;
	private Button btnRegister;

	// action
	private LoginAction loginAction;
	private GetUserInfoAction getUserInfoAction;
	private CheckAppVersionAction2 checkAppVersionAction2;

	/**
	 * Starts true and is set false on the first activity result. From then on, neither onResume
	 * nor the retry button checks the version again.
	 */
	private boolean isNeedCheckVersion = true;

	/**
	 * Static, so it is shared by all instances. When true, onResume empties the password field and
	 * skips the version check.
	 */
	public static boolean clearPwd = false;

	private RelativeLayout layoutActionSheet;
	private InputSoftLayout layoutCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_activity);
		((ClientApp) getApplication()).putActivity(this.getClass().getName(),
				this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("test", "onResume");
		// The two branches exclude each other: a resume that clears the password never checks the
		// version.
		if (clearPwd) {
			edtPassword.setText("");
		} else {
			checkVersion(isNeedCheckVersion);
		}
		edtUsername.requestFocus();
	}

	private void findView() {
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done on the keyboard runs the same validation and login as the login
						// button.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (checkInput()) {
								doLogin();
							}
						}
						// Returning false leaves the event unconsumed, so the editor's own Done
						// handling still runs after the login starts.
						return false;
					}
				});

		edtUsername = (EditText) findViewById(R.id.edt_username);
		String lastUsername = MyPreferences.getInstance().getUserName(this);
		// A name typed on the previous screen (LoginMainActivity) comes before the stored one.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("username"))) {
			lastUsername = getIntent().getStringExtra("username");
		}
		edtUsername.setText(lastUsername);
		// Puts the cursor after the prefilled name so typing continues at its end.
		edtUsername.setSelection(edtUsername.getText().toString().length());

		// 注册按钮
		btnRegister = (Button) findViewById(R.id.btn_regist);
		btnRegister.setOnClickListener(this);

		layoutCover = (InputSoftLayout) findViewById(R.id.layout_cover);
		layoutCover.setOnSoftChangeListener(new InputSoftLayout.OnSoftChangeListener() {

			@Override
			public void onSoftChange(int newHeight, int oldHeight) {
				LogUtil.d("nh->" + newHeight + ",oldH->" + oldHeight);

				// An oldHeight of 0 is the first measurement and changes nothing. After that the
				// register button is shown only when the layout grows by more than 150 dp, and it
				// is hidden on any smaller change or a shrink. For example, at density 2 the
				// threshold is 300 px: going from 900 to 1300 px (+400) shows the button, while
				// 1300 to 900 (−400) hides it.
				if (oldHeight != 0) {
					float minHeight = (150 * getResources()
							.getDisplayMetrics().density);
					if ((newHeight - oldHeight) > minHeight) {
						// 显示
						btnRegister.setVisibility(View.VISIBLE);
					} else {
						// 隐藏
						btnRegister.setVisibility(View.GONE);
					}
				}
			}
		});

		ImageView imgClearUsername = (ImageView) findViewById(R.id.img_clear_username);
		imgClearUsername.setOnClickListener(this);
		ImageView imgClearPassword = (ImageView) findViewById(R.id.img_clear_password);
		imgClearPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_login:
			// 收起输入键盘
			AppTools.collapseSoftInputMethod(this, edtPassword);
			// 清除所有提醒
			((ClientApp) getApplication()).clearTips();
			// Login is only attempted once both fields are non-empty; otherwise checkInput has
			// already flagged the first empty field.
			if (checkInput()) {
				doLogin();
			}
			break;
		case R.id.btn_regist:
			MobclickAgent.onEvent(LoginActivity.this,
					"quickRegister");
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			// Registration is started for a result, and the credentials it returns are handled in
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.img_clear_username:
			edtUsername.setText("");
			break;
		case R.id.img_clear_password:
			edtPassword.setText("");
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		if (loginAction == null) {
			loginAction = new LoginAction(this);
		}
		// Both name and password are trimmed before sending, and the stored user name below is
		// trimmed the same way.
		loginAction.excuteLoginTask(edtUsername.getText().toString().trim(),
				edtPassword.getText().toString().trim(),
				new LoginAction.OnLoginActionFinishListener() {

					@Override
					public void onLoginActionFinish(Response response) {
						// A null response means the request itself failed, so a generic failure
						// toast is shown.
						if (response != null) {
							if (response.isRequestSuccess()) {
								String token = response.getString("token");
								// 保存token
								MyPreferences.getInstance().saveUserToken(token,
										LoginActivity.this);
								// 保存用户名
								MyPreferences.getInstance().saveUserName(
										LoginActivity.this,
										edtUsername.getText().toString().trim());

								// 0 leads to the user-info fetch; any other value opens mobile
								// verification and passes the trimmed name along.
								int needVerifyMobile = response
										.getInt("needVerifyMobile");

								// Push registration runs before either branch, so it happens
								// whether or not the mobile still needs verifying.
								registPushConfig();

								if (needVerifyMobile == 0) {
									getUserInfo();
								} else {
									Intent intent = new Intent(
											LoginActivity.this,
											VerifyMobileActivity.class);
									intent.putExtra("username", edtUsername
											.getText().toString().trim());
									startActivity(intent);
								}
							} else {
								// 出错了
								// 返回码998为维护中的消息
								if (response.getReturnCode().equals(AppConstant.RESULT_CODE_SERVER_MTN)) {
									showServerMaintenanceDialog(response
											.getReturnMessage());
								} else {
									Toast.makeText(LoginActivity.this,
											response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// 出错了
							Toast.makeText(LoginActivity.this,
									R.string.request_faild, Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	/**
	 * 显示服务器维护中对话框
	 */
	private void showServerMaintenanceDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(R.string.remind);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the maintenance notice also closes the login screen.
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 获取个人用户信息
	 */
	private void getUserInfo() {
		if (getUserInfoAction == null) {
			getUserInfoAction = new GetUserInfoAction(this);
		}
		getUserInfoAction
				.excuteGetUserInfo(
						new GetUserInfoAction.OnGetUserInfoActionFinishListener() {

							@Override
							public void getUserInfoActionFinish() {
								// The role is read from preferences after the fetch finishes: an
								// empty role opens role selection, and any other value opens the
								// main tabs.
								if (MyPreferences.getInstance()
										.getUserRole(LoginActivity.this).equals("")) {
									Intent intent = new Intent(
											LoginActivity.this, SelectRoleActivity2.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											LoginActivity.this,
											LDMainFragmentTabActivity.class);
									startActivity(intent);
								}
							}
						}, "");
	}

	/**
	 * 验证输入
	 */
	private boolean checkInput() {
		// Checks the user name first, so only the first empty field gets the error and focus. Text
		// made only of spaces counts as filled here.
		boolean result = false;
		String password = edtPassword.getText().toString();
		String username = edtUsername.getText().toString();

		if (TextUtils.isEmpty(username)) {
			edtUsername.setError(getString(R.string.please_input_account));
			edtUsername.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			edtPassword.setError(getString(R.string.please_input_password));
			edtPassword.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("test", "onActivityResult");
		// Any return from a started activity, even a cancelled one, turns off version checks.
		// onActivityResult runs before onResume, so the resume that follows this return already
		// skips the check.
		isNeedCheckVersion = false;
		// A successful registration fills in both fields and logs in straight away.
		if (resultCode == RESULT_OK && data != null) {
			edtUsername.setText(data.getStringExtra("username"));
			edtPassword.setText(data.getStringExtra("password"));
			if (checkInput()) {
				doLogin();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isIntercept = false;
		// Back clears the registered activities instead of passing to super and returns false;
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 叉掉所有页面
			ClientApp.clearAllActivity();
		} else {
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}

	/**
	 * An empty URL shows an error toast; otherwise the URL is handed to whatever app handles
	 * ACTION_VIEW for it.
	 */
	private void downloadApp(String loadUrl) {
		if (TextUtils.isEmpty(loadUrl)) {
			AppTools.showToast(this, R.string.download_error);
		} else {
			Uri uri = Uri.parse(loadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void checkVersion(boolean isNeedCheck) {
		if (isNeedCheck) {
			if (checkAppVersionAction2 == null) {
				checkAppVersionAction2 = new CheckAppVersionAction2(this);
			}
			checkAppVersionAction2
					.excuteCheckAppVersion(new CheckAppVersionAction2.OnCheckAppVersionListener() {

						@Override
						public void onCheckAppVersion(Response response) {
							final AppVersionEntity appVersionEntity = response
									.getEntityFromJson("appVersion",
											new AppVersionEntity());
							// A null entity means there is no update information, and no dialog is
							// shown.
							if (appVersionEntity != null) {
								// 强制更新
								boolean isMandatory = appVersionEntity
										.isMandatoryFlag();
								// A mandatory update can't be dismissed with back, and its close
								// action kills the process, so the user can only update or leave
								// the app. If the download URL is empty, confirming just closes
								// the dialog.
								if (isMandatory) {
									MyAlertDialog dia = new MyAlertDialog(
											LoginActivity.this);
									dia.setTitle(R.string.checkversion);
									dia.setCanBackCancel(false);
									dia.setMessage(R.string.force_update);
									dia.setPositive(
											getString(R.string.confirm_nospace),
											new MyAlertDialog.OnClick() {

												@Override
												public void onClick(
														MyAlertDialog myAlertDialog) {
													myAlertDialog
															.closeDialog();

													if (!TextUtils
															.isEmpty(appVersionEntity
																	.getLoadUrl())) {
														downloadApp(appVersionEntity
																.getLoadUrl());
													}
												}
											});

									dia.setClose(new MyAlertDialog.OnClick() {

										@Override
										public void onClick(
												MyAlertDialog myAlertDialog) {
											Process.killProcess(Process
													.myPid());
										}
									});
									dia.show(new TextView(LoginActivity.this));
								} else {
									// 是否答应升级
									MyAlertDialog dia = new MyAlertDialog(
											LoginActivity.this);
									dia.setTitle(R.string.checkversion);
									dia.setMessage(R.string.choose_update);
									dia.setPositive(R.string.confirm_nospace,
											new MyAlertDialog.OnClick() {

												@Override
												public void onClick(
														MyAlertDialog myAlertDialog) {
													myAlertDialog
															.closeDialog();

													if (!TextUtils
															.isEmpty(appVersionEntity
																	.getLoadUrl())) {
														downloadApp(appVersionEntity
																.getLoadUrl());
													}
												}
											});
									dia.setNegative(R.string.cancel,
											new MyAlertDialog.OnClick() {

												@Override
												public void onClick(
														MyAlertDialog myAlertDialog) {
													myAlertDialog
															.closeDialog();
												}
											});
									dia.show(new TextView(LoginActivity.this));
								}
							}
						}

						@Override
						public void onCheckError() {
							// The retry button rechecks with the current flag, so if an activity
							// result arrived in the meantime the retry does nothing. The close
							// action kills the process.
							AppTools.collapseSoftInputMethod2(LoginActivity.this);
							MyAlertDialog dia = new MyAlertDialog(
									LoginActivity.this);
							dia.setTitle(R.string.checkversion);
							dia.setMessage(R.string.update_error);
							dia.setPositive(R.string.retry, new MyAlertDialog.OnClick() {

								@Override
								public void onClick(
										MyAlertDialog myAlertDialog) {
									myAlertDialog.closeDialog();

									checkVersion(isNeedCheckVersion);
								}
							});
							dia.setClose(new MyAlertDialog.OnClick() {

								@Override
								public void onClick(
										MyAlertDialog myAlertDialog) {
									Process.killProcess(Process.myPid());
								}
							});
							dia.setCanBackCancel(false);
							dia.show(new TextView(LoginActivity.this));
						}
					});
		}
	}
}
