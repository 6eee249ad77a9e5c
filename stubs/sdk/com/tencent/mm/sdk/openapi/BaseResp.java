/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 * Base of the answers IWXAPI.handleIntent passes to IWXAPIEventHandler.onResp: the result code
 * (ErrCode.ERR_OK = 0 for success) and the transaction id of the request it answers.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String transaction;
}
