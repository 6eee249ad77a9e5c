/*
 * Builds the user-center screen from values saved in MyPreferences: a role icon, the user name
 * with an optional real name, and role and level text with a level icon. Menu rows go through
 * onClick, which opens the matching card, password, role or about screen. The level row opens a
 * web page instead. Logout asks for confirmation first, then signs out, clears the saved role,
 * opens the login screen and finishes the host activity.
 */
package com.daltalin.android_renter.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.AboutActivity;
import com.daltalin.android_renter.controller.activity.ChangeRoleActivity;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.WebViewActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardManageActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class TabFragmentUserCenter extends Fragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center, null);
		// All six menu entries share this fragment's onClick, which dispatches on the view id.
		view.findViewById(R.id.llCardManage).setOnClickListener(this);
		view.findViewById(R.id.llChangeLoginPwd).setOnClickListener(this);
		view.findViewById(R.id.llChangePayPwd).setOnClickListener(this);
		view.findViewById(R.id.llAbout).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		view.findViewById(R.id.llChangeRole).setOnClickListener(this);

		ImageView userIcon = (ImageView) view.findViewById(R.id.user_icon);
		TextView userPhoneName = (TextView) view.findViewById(R.id.tv_username);
		TextView userLevelRole = (TextView) view.findViewById(R.id.tv_levelinfo);
		TextView tvLevel = (TextView) view.findViewById(R.id.tv_levelinfo2);
		LinearLayout layoutUserLevel = (LinearLayout) view.findViewById(R.id.layout_userlevel);
		// The level row opens WebViewActivity with a fixed address, and uses a string resource as
		// the page title.
		layoutUserLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent web = new Intent(getActivity(), WebViewActivity.class);
				web.putExtra("url", "http://app.renter-portal.example/userLevel.html");
				web.putExtra("title", getActivity().getString(R.string.question_userlevel));
				getActivity().startActivity(web);
			}
		});
		ImageView userLevelIcon = (ImageView) view.findViewById(R.id.iv_levelicon);

		String roleNum = MyPreferences.getInstance().getUserRole(getActivity());

		// Role codes "01" and "02" each get their own icon; any other value, including null, falls
		// through to the third icon.
		if ("01".equals(roleNum)) {
			userIcon.setImageResource(R.drawable.icon_role_ll);
		}else if ("02".equals(roleNum)) {
			userIcon.setImageResource(R.drawable.icon_role_pm);
		}else {
			userIcon.setImageResource(R.drawable.icon_role_rt);
		}
		
		String username = MyPreferences.getInstance().getUserName(getActivity());
		String realname = MyPreferences.getInstance().getPreferenceData(getActivity(), "realname");
		// A real name, when present, is wrapped in parentheses, so X becomes (X). A missing one
		// becomes an empty string, so no empty brackets appear.
		if (TextUtils.isEmpty(realname)) {
			realname = "";
		} else {
			realname = new StringBuilder("(").append(realname).append(")").toString();
		}
		String userLevel = MyPreferences.getInstance().getPreferenceData(getActivity(), "userlevel");

		String data = getResources().getString(R.string.setting_phone_name);
		// The format string receives two arguments: the user name and the bracketed real name.
		data = String.format(data, username, realname);
		userPhoneName.setText(data);

		data = getResources().getString(R.string.setting_role_level);
		// AppTools turns the role and level codes into display text. The role is read from
		// preferences again here instead of reusing roleNum.
		String role = AppTools.convertUserRole(MyPreferences.getInstance().getUserRole(getActivity()), getActivity());
		String level = AppTools.convertUserLevel(userLevel, getActivity());
		data = String.format(data, role);
		userLevelRole.setText(data);
		tvLevel.setText(level);

		// Levels "10", "20" and "30" share one icon; every other value, including null, gets the
		// other icon.
		if ("10".equals(userLevel) || "20".equals(userLevel) || "30".equals(userLevel)) {
			userLevelIcon.setImageResource(R.drawable.userlevelicon_putong);
		} else {
			userLevelIcon.setImageResource(R.drawable.userlevelicon_zunxiang);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llCardManage:
			getActivity().startActivity(new Intent(getActivity(), LDCardManageActivity.class));
			break;
		case R.id.llChangeLoginPwd:
			getActivity().startActivity(new Intent(getActivity(), LDChangeLoginPwdActivity.class));
			break;
		case R.id.llChangePayPwd:
			getActivity().startActivity(new Intent(getActivity(), LDChangePayPwdActivity.class));
			break;
		case R.id.llChangeRole:
			Intent i = new Intent(getActivity(), ChangeRoleActivity.class);
			// This is the only menu launch that carries an extra.
			i.putExtra("changerole", "changerole");
			getActivity().startActivity(i);
			break;
		case R.id.llAbout:
			getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.btn_logout:
			outLogin();
			break;
		}
	}

	/**
	 * Asks for confirmation before signing out; the cancel button only closes the dialog.
	 */
	private void outLogin() {
		MyAlertDialog dia = new MyAlertDialog(getActivity());
		dia.setTitle(R.string.remind);
		dia.setMessage(R.string.is_out_login);
		dia.setCloseButtonGone();
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// Steps run in this order: close the dialog, send the sign-out action, clear the
				// saved role, and set LoginActivity.clearPwd before the login screen starts. The
				// host activity is finished last, so Back cannot return to it.
				myAlertDialog.closeDialog();
				SignOutAction action = new SignOutAction(getActivity());
				action.excuteSignOut();
				MyPreferences.getInstance().saveUserRole("", getActivity());
				LoginActivity.clearPwd = true;
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
		});
		dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.show(new TextView(getActivity()));
	}

}
