/*
 * 替身：新浪微博 SDK 的访问令牌。令牌串和到期时刻（毫秒），未过期且非空即有效。
 * toString 给出令牌串，BaseDAO.saveParam 存的就是它。
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime = 0;

	// expiresIn：有效秒数
	public Oauth2AccessToken(String token, String expiresIn) {
		if (token != null) {
			this.token = token;
		}
		if (expiresIn != null && expiresIn.length() > 0 && !expiresIn.equals("0")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	@Override
	public String toString() {
		return token;
	}
}
