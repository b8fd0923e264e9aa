/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

/**
 * The caller hands in its delegate; the share screen reports each send to it with mBlogSendPos.
 */
public class AJMicroblogService {
	public static int mBlogSendPos = 0;

	private static IMicroblogSendStateCallBack sendStateDelegate;

	public static void SetSendStateDeleGate(IMicroblogSendStateCallBack delegate) {
		sendStateDelegate = delegate;
	}

	public static IMicroblogSendStateCallBack getSendStateDeleGate() {
		return sendStateDelegate;
	}
}
