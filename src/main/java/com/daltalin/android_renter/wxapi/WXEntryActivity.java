package com.daltalin.android_renter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltalin.android_renter.common.base.AppConstant;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (WeChat starts <package>.wxapi.WXEntryActivity). It has no content:
 * it hands the intent to the WeChat API and finishes once the answer is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set by the sharing screen before it sends; told when WeChat reports the share as done.
	 */
	public static OnShareOkListener SHARE_OK_LISTENER;

	public interface OnShareOkListener {
		void onWXShareOk();
	}

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, AppConstant.WECHAT_APPID, false);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// An intent that is not WeChat's leaves nothing to wait for.
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && SHARE_OK_LISTENER != null) {
			SHARE_OK_LISTENER.onWXShareOk();
		}
		finish();
	}
}
