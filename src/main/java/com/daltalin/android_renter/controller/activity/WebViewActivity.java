/*
 * Displays a web page whose url, title and optional notes come from the launching intent. The page
 * is loaded in onResume after clearing the cache, so each return to the screen fetches it again;
 * links open inside the same WebView.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

public class WebViewActivity extends BaseParentActivity {
	private WebView webview;
	private TextView tvNotes;
	private View webview_layout_notes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		webview = (WebView) findViewById(R.id.about_webview);
		tvNotes = (TextView) findViewById(R.id.webview_notes);
		webview_layout_notes = findViewById(R.id.webview_layout_notes);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Together with LOAD_NO_CACHE this makes every load come from the network rather than
		// stored copies.
		webview.clearCache(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String titleName = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		String notes = getIntent().getStringExtra("notes");
		// With no notes the whole notes area is hidden rather than shown empty.
		if(TextUtils.isEmpty(notes)){
			webview_layout_notes.setVisibility(View.GONE);
		}else {
			tvNotes.setText(notes);
		}
		// An empty or missing title or url is skipped, so nothing is set or loaded for it.
		if(!TextUtils.isEmpty(titleName))
			setupTitle(titleName, -1);
		if(!TextUtils.isEmpty(url))
			webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.img_bar_left:
			finish();
			break;
		}
	}
}
