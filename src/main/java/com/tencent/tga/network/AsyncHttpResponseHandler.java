package com.tencent.tga.network;

/**
 * Receives the outcome of one AsyncHttpClient request on the main thread.
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}
}
