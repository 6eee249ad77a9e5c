/*
 * Builds the about screen: sets its layout and title bar, then writes the installed versionName
 * into the version label.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 关于界面: the app's name and installed version.
 */
public class AboutActivity extends BaseParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		setupTitle(R.string.about_title, NO_RIGHT);
		TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
		// about_version is used as a format string with the version as its argument; an unreadable
		// version gives "".
		tvVersion.setText(getString(R.string.about_version, AppTools.getAppVersion(this)));
	}
}
