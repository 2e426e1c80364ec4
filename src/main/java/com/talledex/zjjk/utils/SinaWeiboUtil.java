/*
 * Binds a Sina Weibo account through the SDK's OAuth dialog and keeps the token in the static
 * accessToken. The static initializer restores a saved token by turning the stored absolute expiry
 * in milliseconds back into seconds remaining. createInstance must be called with an Activity
 * before getInstance returns anything but null. bangdingSinaWeibo opens the authorize dialog, and
 * AuthDialogListener persists the token on success.
 */
package com.talledex.zjjk.utils;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class SinaWeiboUtil {
	private static SinaWeiboUtil instance;
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced";
	public static Oauth2AccessToken accessToken = null;
	static {
		// 读回上次保存的授权
		String token = BaseDAO.getSettingString("accessToken", "");
		if (token.length() > 0)
			accessToken = new Oauth2AccessToken(token,
					"" + (BaseDAO.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000);
	}

	private Activity mActivity;
	private Weibo mWeibo = null;

	private SinaWeiboUtil(Activity activity) {
		this.mActivity = activity;
	}

	public static SinaWeiboUtil getInstance() {
		// Null until createInstance has run.
		return instance;
	}
	public static void createInstance(Activity activity) {
		// Replaces any earlier instance and keeps a reference to the given Activity.
		instance = new SinaWeiboUtil(activity);
	}
	
	public void bangdingSinaWeibo() {
		mWeibo = Weibo.getInstance(APP_KEY, REDIRECT_URL);
		// 登录
		mWeibo.authorize(mActivity, new AuthDialogListener());

	}

	/**
	 * 
	 * 描述 授权回调接口类.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The in-memory token is replaced even when it turns out invalid.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				// 保存accessToken，方便下次调用
				BaseDAO.saveParam("accessToken", token);
				// Stores the absolute expiry in milliseconds as text, which the static initializer
				// reads back with getLong.
				BaseDAO.saveParam("expiresTime", accessToken.getExpiresTime());
				AppUtil.toast("绑定微博账号成功！");
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Errors are only shown as a toast; accessToken is left unchanged.
			AppUtil.toast("error：" + e.getMessage());

		}

		@Override
		public void onWeiboException(WeiboException e) {
			AppUtil.toast("Exception：" + e.getMessage());

		}

	}
}
