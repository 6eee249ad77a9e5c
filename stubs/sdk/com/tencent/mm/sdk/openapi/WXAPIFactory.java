/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 * Here no WeChat app is involved. The IWXAPI made here behaves as if WeChat were installed, new
 * enough for timeline sharing, and every share succeeded:
 * - registerApp returns true; isWXAppInstalled / isWXAppSupportAPI return true and
 *   getWXAppSupportAPI the timeline-support level 0x21020001.
 * - sendReq answers "shared OK" at once: it starts the app's own <context package>.wxapi.WXEntryActivity
 *   (explicit component, FLAG_ACTIVITY_NEW_TASK) with the answer in the extras (errCode
 *   BaseResp.ErrCode.ERR_OK and the request's transaction) and returns true; false if that
 *   activity cannot be started.
 * - handleIntent turns such an intent back into a SendMessageToWX.Resp, passes it to
 *   handler.onResp and returns true; for any other intent it does nothing and returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
	private static final String EXTRA_TRANSACTION = "wxapi_stand_in_transaction";
	private static final int SUPPORTED_API = 0x21020001;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORTED_API;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
