/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 * The share request (a message and the scene to share it to) and its answer.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to the timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}

	public static class Resp extends BaseResp {

		public Resp() {
		}
	}
}
