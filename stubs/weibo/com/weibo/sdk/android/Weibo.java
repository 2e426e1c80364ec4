/*
 * 替身：新浪微博 SDK 的 Weibo（登录授权入口）。本机拿不到微博服务，
 * authorize 不弹授权页，直接为 appKey 发一个本地令牌，交给监听器（access_token, expires_in）。
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Unlike the SDK's authorize, the listener's onComplete or onError runs on the caller's thread
 * before authorize returns, and onCancel and onWeiboException are never called.
 */
public class Weibo {
	/** 替身发出的令牌有效期（秒） */
	public static final long EXPIRES_IN = 30L * 24 * 3600;

	private static Weibo instance;

	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null || !instance.appKey.equals(appKey) || !instance.redirectUrl.equals(redirectUrl)) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	// 授权：令牌由 appKey 和随机数组成，结果回调给 listener
	public void authorize(Context context, WeiboAuthListener listener) {
		if (appKey == null || appKey.length() == 0) {
			listener.onError(new WeiboDialogError("appKey 为空", -1, redirectUrl));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}
}
