/*
 * 替身：新浪微博 SDK 的微博接口（发文字、发带图微博）。本机拿不到微博服务，
 * 发出的微博记在 POSTED 里（文字、图片路径、令牌），测试可读；结果当场回调给 listener。
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the SDK, which sends these requests over the network, every call reaches its listener
 * before returning, so a listener sees the result on the calling thread.
 */
public class StatusesAPI {

	/** 一条已发出的微博 */
	public static class Status {
		public final long id;
		public final String text;
		public final String picPath; // 纯文字时为 null
		public final String token;

		Status(long id, String text, String picPath, String token) {
			this.id = id;
			this.text = text;
			this.picPath = picPath;
			this.token = token;
		}
	}

	/** 已发出的微博，按发出顺序 */
	public static final List<Status> POSTED = Collections.synchronizedList(new ArrayList<Status>());

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	// 发文字微博
	public void update(String content, String lat, String lon, RequestListener listener) {
		// lat and lon are dropped here and in upload, whereas the SDK passes them along with the
		// post.
		post(content, null, listener);
	}

	// 发带图微博，图片文件须存在
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (file == null || !new File(file).isFile()) {
			listener.onIOException(new FileNotFoundException(String.valueOf(file)));
			return;
		}
		post(content, file, listener);
	}

	private void post(String content, String pic, RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("access_token 无效"));
			return;
		}
		if (content == null || content.length() == 0) {
			listener.onError(new WeiboException("内容为空"));
			return;
		}
		Status s;
		synchronized (POSTED) {
			// Ids are simply 1-based positions in POSTED, so the first post gets 1 and the third
			// gets 3, not server-issued ids.
			s = new Status(POSTED.size() + 1, content, pic, token.getToken());
			POSTED.add(s);
		}
		String response;
		try {
			JSONObject o = new JSONObject();
			o.put("id", s.id);
			o.put("text", s.text);
			if (pic != null) {
				o.put("original_pic", new File(pic).getName());
			}
			response = o.toString();
		} catch (JSONException e) {
			response = "{}";
		}
		listener.onComplete(response);
	}
}
