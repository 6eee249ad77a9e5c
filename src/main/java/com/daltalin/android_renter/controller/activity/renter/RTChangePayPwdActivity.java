/*
 * Lets the signed-in user change the pay password, but first makes sure one is set and verified.
 * On start, any cached pay-password status other than "0" triggers a server query through
 * PayPwdAction. doPayPwdSetStatus caches the answer and may open a dialog: "1" offers to open the
 * set-password screen and "2" asks for the current password. The confirm button reads the same
 * cached status. It reopens that flow until the status is "0", and only then checks the three
 * fields and sends the old and new passwords.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RTChangePayPwdActivity extends BaseParentActivity implements View.OnClickListener
{
	/**
	 * Created lazily by whichever path needs it first (the status sync, the verify dialog or the
	 * confirm button), then reused by the others.
	 */
	private PayPwdAction payPwdAction;

	private Button btnConfirm;// 确定
	private EditText etOldPwd, etNewPwd, etAgainPwd;//原始密码，新密码，确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_change_pay_pwd);
		init();
	}

	private void init()
	{
		setupTitle(R.string.setting_change_pay_pwd, -1);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);

		btnConfirm.setOnClickListener(this);
		syncPayPwdStatus(); // 同步可用密码状态
	}

	/**
	 * 同步支付密码状态
	 */
	private void syncPayPwdStatus()
	{
		// A null or missing cached status also fails this comparison, so it leads to a server
		// query just like "1" or "2".
		if (!"0"
				.equals(MyPreferences.getInstance().getPayPwdStatus(this)))
		{
			if (payPwdAction == null)
			{
				payPwdAction = new PayPwdAction(this);
			}
			payPwdAction
					.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener()
					{

						@Override
						public void onIsPayPwdSet(String isPayPwdSet)
						{
							// The query result goes to the same handler the confirm button uses,
							// so both paths cache the status and show the same dialogs.
							doPayPwdSetStatus(isPayPwdSet);
						}

					});
		}
	}

	private void doPayPwdSetStatus(String isPayPwdSet)
	{
		// Each recognised value is written to the cache before any dialog opens, so the confirm
		// button later sees it. Any other value leaves the cache as it was and shows nothing.
		if ("0".equals(isPayPwdSet))
		{
			// 更新缓存里的支付密码状态
			MyPreferences.getInstance().saveSetPayStatus(this,
					"0");
		}
		else if ("1".equals(isPayPwdSet))
		{
			MyPreferences.getInstance().saveSetPayStatus(this,
					"1");
			// Status "1": ask whether to open the set-password screen.
			this.setPayPwd();
		}
		else if ("2".equals(isPayPwdSet))
		{
			MyPreferences.getInstance().saveSetPayStatus(this,
					"2");
			// Status "2": ask for the current pay password before changing it.
			this.validPayPwd();
		}
	}

	/**
	 * 设置支付密码
	 */
	private void setPayPwd()
	{
		MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.setTitle(R.string.remind);
		// Turns off dismissal with the back key, so the dialog closes only through its buttons.
		dialog.setCanBackCancel(false); // 物理按键返回
		dialog.setMessage(R.string.is_set_pay_pwd);
		dialog.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick()
		{
			@Override
			public void onClick(MyAlertDialog myAlertDialog)
			{
				myAlertDialog.closeDialog();
			}
		});
		dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
		{
			@Override
			public void onClick(MyAlertDialog myAlertDialog)
			{
				// Opens the set-password screen over this one, which stays underneath. The cached
				// status is not changed here.
				startActivity(new Intent(RTChangePayPwdActivity.this,
						LDSetPayPwdActivity.class));
				myAlertDialog.closeDialog();
			}
		});
		dialog.show(new TextView(this));
	}

	/**
	 * 验证支付密码
	 */
	private void validPayPwd()
	{
		MyAlertDialog dialog = new MyAlertDialog(this);
		// 定义View
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_pay_pwd, null);
		view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
		dialog.setTitle(R.string.remind_pay_pwd_valid);
		dialog.setCloseButtonGone();
		dialog.setCanBackCancel(false); // 物理按键返回
		dialog.setContentView(view);
		dialog.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick()
		{
			@Override
			public void onClick(MyAlertDialog myAlertDialog)
			{
				myAlertDialog.closeDialog();
			}
		});
		dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
		{
			@Override
			public void onClick(final MyAlertDialog myAlertDialog)
			{
				// The input is trimmed. Empty input and input rejected by AppTools.isPayPwd each
				// get their own toast, and only input that passes both checks is sent to the
				// server.
				final String payPwd = etPayPwd.getText().toString().trim();
				if (TextUtils.isEmpty(payPwd))
				{
					AppTools.showToast(RTChangePayPwdActivity.this,
							R.string.input_six_pay_pwd);
				}
				else if (!AppTools.isPayPwd(payPwd))
				{
					AppTools.showToast(RTChangePayPwdActivity.this,
							R.string.pwd_error);
				}
				else
				{
					if (payPwdAction == null)
					{
						payPwdAction = new PayPwdAction(RTChangePayPwdActivity.this);
					}
					payPwdAction.excuteVerifyPayPwd(payPwd,
							new PayPwdAction.OnVerifyPayPwdListener()
							{
								@Override
								public void onVerifyPayPwd(Response response)
								{
									if (response
											.isRequestSuccess())
									{
										AppTools.showToast(RTChangePayPwdActivity.this, R.string.validate_ok);
										// Caching "0" unlocks the confirm button, so the next
										// press goes on to validateInput and the modify request
										// instead of reopening this dialog.
										MyPreferences.getInstance().saveSetPayStatus(RTChangePayPwdActivity.this,
												"0");
										// The dialog closes only after a successful check. On an
										// error message or an expired token it stays open, so the
										// user can try again.
										myAlertDialog.closeDialog();
									}
									else
									{
										if (response
												.isTokenExpire())
										{
											// Token expiry is handed to PayPwdAction rather than
											// shown as a toast.
											payPwdAction.tokenExpire(RTChangePayPwdActivity.this);
										}
										else
										{
											Toast.makeText(
												RTChangePayPwdActivity.this,
												response.getReturnMessage(),
												Toast.LENGTH_SHORT)
												.show();
										}
									}
								}
							});
				}
			}
		});
		dialog.show(new TextView(this));
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_bar_left: // 返回
			finish();
			break;
		case R.id.btnConfirm:
			// Until the cached status is "0", the confirm button does not modify anything. Instead
			// it replays the set or verify dialog, so a user who cancelled that dialog is asked
			// again.
			if (!"0".equals(MyPreferences.getInstance()
					.getPayPwdStatus(this)))
			{
				doPayPwdSetStatus(MyPreferences.getInstance().getPayPwdStatus(this));
				break;
			}
			if (this.validateInput())
			{
				if (payPwdAction == null)
				{
					payPwdAction = new PayPwdAction(this);
				}
				// Only the trimmed old and new passwords are sent. The repeated entry is only
				// compared on the device in validateInput.
				payPwdAction.excuteModifyPayPwd(etOldPwd.getText().toString()
						.trim(), etNewPwd.getText().toString().trim(),
						new PayPwdAction.OnModifyPayPwdListener()
						{
							@Override
							public void onModifyPayPwd()
							{
								AppTools.showToast(RTChangePayPwdActivity.this, R.string.modify_ok);
								// The screen closes only when the modify listener fires.
								finish();
							}
						});
			}
			break;

		default:
			break;
		}
	}

	private boolean validateInput()
	{
		// The checks run in a fixed order and the first failure is the only one reported. For
		// example, if the old and new fields are both empty, only the old field gets an error and
		// focus.
		boolean valid = false;

		if (TextUtils.isEmpty(etOldPwd.getText().toString().trim()))
		{
			etOldPwd.setError(getString(R.string.pwd_warning));
			etOldPwd.requestFocus();
		}
		else if (TextUtils.isEmpty(etNewPwd.getText().toString().trim()))
		{
			etNewPwd.setError(getString(R.string.warning_new_pwd));
			etNewPwd.requestFocus();
		}
		else if (TextUtils.isEmpty(etAgainPwd.getText().toString().trim()))
		{
			etAgainPwd.setError(getString(R.string.pwd_warning_again));
			etAgainPwd.requestFocus();
		}
		else if (!AppTools.isPayPwd(etOldPwd.getText().toString().trim()))
		{
			etOldPwd.setError(getString(R.string.pwd_error));
			etOldPwd.requestFocus();
		}
		else if (!AppTools.isPayPwd(etNewPwd.getText().toString().trim()))
		{
			etNewPwd.setError(getString(R.string.pwd_error));
			etNewPwd.requestFocus();
		}
		else if (etNewPwd.getText().toString().trim()
				.equals(etOldPwd.getText().toString().trim()))
		{
			AppTools.showToast(this, R.string.new_old_equals);
		}
		else if (!etNewPwd.getText().toString().trim()
				.equals(etAgainPwd.getText().toString().trim()))
		{
			AppTools.showToast(this, R.string.warning_two_pwd);
		}
		else
		{
			valid = true;
		}

		return valid;
	}
}
