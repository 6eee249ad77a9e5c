/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 * What the app's wxapi.WXEntryActivity implements; IWXAPI.handleIntent calls onResp with the answer
 * to a share. The stand-in never sends requests to the app, so onReq is never called.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
