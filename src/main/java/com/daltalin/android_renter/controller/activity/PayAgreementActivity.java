package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 支付协议界面, shown from the card-binding screens.
 */
public class PayAgreementActivity extends BaseParentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_agreement);
		setupTitle(R.string.pay_agreement, -1);
		WebView webView = (WebView) findViewById(R.id.webview);
		// Like the user agreement, a fixed remote page, so it needs network access to show.
		webView.loadUrl("http://app.rental.example/payAgreement.html");
	}
}
