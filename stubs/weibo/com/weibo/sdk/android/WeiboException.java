/*
 * 替身：新浪微博 SDK 的服务错误（见 Weibo 替身、StatusesAPI 替身）。
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
