/*
 * Builds a settings page as a LinearLayout inflated from XML, on a bg_gray background. Once its
 * children are inflated, it gives six rows one click handler, which maps each row id to a screen
 * to open. The logout row leads to a confirmation dialog. Confirming signs out, clears the stored
 * role and swaps the current activity for the login screen. A version check, backed by an action
 * created on first use, compares the installed version with the server's and either shows a toast
 * or offers to download the app.
 */
package com.daltalin.android_renter.customize.renter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.AboutActivity;
import com.daltalin.android_renter.controller.activity.ChangeRoleActivity;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.renter.RTChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.renter.RTChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.renter.card.RTCardManageActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.model.business.action.CheckAppVersionAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.entity.AppVersionEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RTSettingLayout extends LinearLayout implements PagerLayoutFactory, View.OnClickListener{

	/**
	 * Kept from the constructor to start activities and build dialogs; the confirmed logout casts
	 * it to Activity, so it must be an Activity by then.
	 */
	private Context context;
	private ImageView userIcon;
	private ImageView userLevelIcon;
	private TextView userLevelRole;
	private TextView userPhoneName;
	private PayPwdAction payPwdAction;
	/**
	 * Null until the first checkVersion call, which creates and keeps it.
	 */
	private CheckAppVersionAction checkAppVersionAction;
	private TextView tvLevel;
	
	/**
	 * This is the XML inflation constructor; it also sets the gray background behind the rows.
	 */
	public RTSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
	}
	
	
	
	/**
	 * Required by PagerLayoutFactory and left empty, because the rows are wired in
	 * onFinishInflate.
	 */
	@Override
	public void initData() {}
	
	@Override
	protected void onFinishInflate() {
		// Runs once the XML children exist; each of the six ids must be in the inflated layout, or
		// findViewById returns null and the listener call throws.
		super.onFinishInflate();
		int[] rows = { R.id.llCardManage, R.id.llChangeLoginPwd, R.id.llChangePayPwd,
				R.id.llChangeRole, R.id.llAbout, R.id.btn_logout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		// A view id not matched by any case is ignored.
		switch (v.getId()) {
		//银行卡管理
		case R.id.llCardManage:
			context.startActivity(new Intent(context, RTCardManageActivity.class));
			break;
			//修改登录密码
		case R.id.llChangeLoginPwd:
			context.startActivity(new Intent(context, RTChangeLoginPwdActivity.class));
			break;
			//修改支付密码
		case R.id.llChangePayPwd:
			context.startActivity(new Intent(context, RTChangePayPwdActivity.class));
			break;
		case R.id.llChangeRole://转换角色
			// ChangeRoleActivity receives an extra whose key and value are both "changerole".
			Intent i = new Intent(context, ChangeRoleActivity.class);
			i.putExtra("changerole", "changerole");
			context.startActivity(i);
			break;
		//关于
		case R.id.llAbout:
			context.startActivity(new Intent(context, AboutActivity.class));
			break;
			//退出登录
		case R.id.btn_logout:
			outLogin();
			break;
		}
	}

	//检查版本号
	private void checkVersion() {
		// Builds the action only on the first check, then reuses it.
		if (checkAppVersionAction == null) {
			checkAppVersionAction = new CheckAppVersionAction(context);
		}
		checkAppVersionAction.excuteCheckAppVersion(new CheckAppVersionAction.OnCheckAppVersionListener() {

			@Override
			public void onCheckAppVersion(
					AppVersionEntity appVersionEntity) {
				// A null entity or an empty server version code falls through to the new_version
				// toast, the same as a matching version.
				if (appVersionEntity != null
						&& !TextUtils.isEmpty(appVersionEntity.getVerCode())) {
					// Plain string equality decides: installed "3.4" against server "3.5" opens
					// the download prompt, as does any other difference, with no comparison of
					// which version is newer.
					if (AppTools.getAppVersion(context).equals(appVersionEntity.getVerCode())) {
						AppTools.showToast(context, R.string.new_version);
					} else {
						downloadApp(appVersionEntity.getLoadUrl());
					}
				} else {
					AppTools.showToast(context, R.string.new_version);
				}
			}
		});
	}

	private void downloadApp(final String loadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.to_download_apk);
		// Confirm passes loadUrl to an ACTION_VIEW intent; cancel only dismisses.
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(loadUrl);
				Intent it = new Intent(Intent.ACTION_VIEW,
						uri);
				context.startActivity(it);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog b=builder.create();
		
		b.show();
	}
		
	/**
	 * Shows a logout confirmation with its close button hidden, leaving only confirm and cancel.
	 */
	private void outLogin() {
		MyAlertDialog dia = new MyAlertDialog(context);
		dia.setTitle(R.string.remind);
		dia.setMessage(R.string.is_out_login);
		// 去除关闭按钮
		dia.setCloseButtonGone();
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// Closes the dialog, runs SignOutAction, then replaces the stored user role with
				// an empty string.
				myAlertDialog.closeDialog();
				SignOutAction action = new SignOutAction(getContext());
				action.excuteSignOut();
				
				MyPreferences.getInstance().saveUserRole("", getContext());
				
				// Opens the login screen and finishes the hosting activity so Back cannot return
				// to it; this needs context to be an Activity, or the cast throws.
				context.startActivity(new Intent(
						context, LoginActivity.class));
				((Activity) context).finish();
			}
		});

		dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.show(new TextView(context));
	}
}
