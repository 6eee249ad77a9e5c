/*
 * Builds a settings page as a LinearLayout inflated from XML. After inflation it gives six rows
 * one click handler, which maps each row id to a screen to open. The logout row opens a
 * confirmation dialog. Confirming signs out, clears the stored role and replaces the current
 * activity with the login screen. A version check, backed by an action created on first use,
 * compares the installed version with the server's and either shows a toast or offers to download
 * the app.
 */
package com.daltalin.android_renter.customize.landlord;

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
import com.daltalin.android_renter.controller.activity.landlord.LDChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardManageActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.model.business.action.CheckAppVersionAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.entity.AppVersionEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class LDSettingLayout extends LinearLayout implements PagerLayoutFactory, View.OnClickListener{

	/**
	 * Kept from the constructor and used to start every activity and build every dialog;
	 * confirming logout casts it to Activity, so it must be an Activity by then.
	 */
	private Context context;
	private ImageView userIcon;
	private ImageView userLevelIcon;
	private TextView userLevelRole;
	private TextView userPhoneName;
	private PayPwdAction payPwdAction;
	/**
	 * Null until the first checkVersion call, which creates it and keeps it for later calls.
	 */
	private CheckAppVersionAction checkAppVersionAction;
	private TextView tvLevel;
	
	/**
	 * This two-argument form is the constructor used when the view is inflated from XML.
	 */
	public LDSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Required by PagerLayoutFactory; it does nothing here because all wiring happens in
	 * onFinishInflate.
	 */
	@Override
	public void initData() {
		
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the XML children exist, so the rows can be found; each of these six ids must
		// be in the inflated layout, or findViewById returns null and setOnClickListener throws.
		int[] rows = { R.id.llCardManage, R.id.llChangeLoginPwd, R.id.llChangePayPwd,
				R.id.llChangeRole, R.id.llAbout, R.id.btn_logout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here match no case, so the click does nothing.
		switch (v.getId()) {
		case R.id.llCardManage://银行卡管理
			context.startActivity(new Intent(context, LDCardManageActivity.class));
			break;
		case R.id.llChangeLoginPwd://修改登录密码
			context.startActivity(new Intent(context, LDChangeLoginPwdActivity.class));
			break;
		case R.id.llChangePayPwd://修改支付密码
			context.startActivity(new Intent(context, LDChangePayPwdActivity.class));
			break;
		case R.id.llChangeRole://转换角色
			// ChangeRoleActivity receives an extra whose key and value are both "changerole".
			Intent i = new Intent(context, ChangeRoleActivity.class);
			i.putExtra("changerole", "changerole");
			context.startActivity(i);
			break;
		case R.id.llAbout://关于
			context.startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.btn_logout:
			outLogin();
			break;
		}
	}

	//检查版本号
		private void checkVersion() {
			// Creates the action only once, so repeated checks reuse the same instance.
			if (checkAppVersionAction == null) {
				checkAppVersionAction = new CheckAppVersionAction(context);
			}
			checkAppVersionAction.excuteCheckAppVersion(new CheckAppVersionAction.OnCheckAppVersionListener() {

				@Override
				public void onCheckAppVersion(
						AppVersionEntity appVersionEntity) {
					// A null entity or an empty server version code is handled like an up-to-date
					// app: only the new_version toast appears.
					if (appVersionEntity != null
							&& !TextUtils.isEmpty(appVersionEntity.getVerCode())) {
						// This is plain string equality, so installed "1.2" against server "1.3"
						// leads to downloadApp, and so does any other mismatch, because no version
						// order is compared.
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
			// Confirm hands loadUrl to whatever app handles ACTION_VIEW for that URI; cancel only
			// dismisses the dialog.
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
		 * Asks for confirmation before logging out; the close button is hidden, so the only ways
		 * to answer are confirm or cancel.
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
					// Closes the dialog first, then runs SignOutAction and overwrites the stored
					// user role with an empty string.
					myAlertDialog.closeDialog();
					SignOutAction action = new SignOutAction(getContext());
					action.excuteSignOut();
					
					MyPreferences.getInstance().saveUserRole("", getContext());
					
					// Opens the login screen and then finishes the hosting activity so Back does
					// not return here; the finish needs context to be an Activity, or the cast
					// throws.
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
