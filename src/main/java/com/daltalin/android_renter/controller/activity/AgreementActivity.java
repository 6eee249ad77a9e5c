/*
 * Shows the user agreement by loading a fixed remote HTML page into a WebView below the titled
 * bar.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 用户协议界面
 */
public class AgreementActivity extends BaseParentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_agreement);
		setupTitle(R.string.user_agreement, -1);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("http://app.rental.example/agreement.html");
	}
}
