/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 * Base of the requests the app hands to IWXAPI.sendReq; it carries the app's transaction id.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
