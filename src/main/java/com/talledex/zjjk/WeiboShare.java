/*
 * Lets the user edit a Weibo status and post it, optionally with a screenshot, through the SDK's
 * StatusesAPI. onCreate reads the token and text from the extras and prefills the editor with a
 * fixed tag prefix. A text watcher keeps the remaining-character counter and the send button in
 * step with the 140 limit, and takePicture loads a fixed screenshot file into the preview. The
 * activity is its own RequestListener, so onComplete, onIOException and onError report how a send
 * ended.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SinaWeiboUtil;

import java.io.File;
import java.io.IOException;

public class WeiboShare extends Activity implements View.OnClickListener, RequestListener {

	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";

	private TextView mTextNum;
	private Button mSend;
	private EditText mEdit;
	private ImageView mImage;
	private Button mPhoto;
	private FrameLayout mPiclayout;

	/**
	 * A null or empty value means no picture is attached, and sending then uses update instead of
	 * upload.
	 */
	private String mPicPath = "";
	private String mContent = "";
	/**
	 * Only gates whether sending is allowed; the request itself is built with
	 * SinaWeiboUtil.accessToken.
	 */
	private String mAccessToken = "";

	/**
	 * Counted in Java chars through String.length().
	 */
	public static final int WEIBO_MAX_LENGTH = 140;

	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_share);
		
		//接收Token,和获得分享内容
		Intent in = getIntent();
		mAccessToken = in.getStringExtra(EXTRA_ACCESS_TOKEN);
		// If the extra is missing, Java string concatenation appends the text "null" after the
		// prefix.
		mContent = "#知己健康#告诉我,"+ in.getStringExtra(EXTRA_WEIBO_CONTENT);

		
		Button close = (Button) findViewById(R.id.weibosdk_btnClose);
		close.setOnClickListener(this);

		mSend = (Button) findViewById(R.id.weibosdk_btnSend);
		mSend.setOnClickListener(this);
		LinearLayout total = (LinearLayout) findViewById(R.id.weibosdk_ll_text_limit_unit);
		total.setOnClickListener(this);
		mTextNum = (TextView) findViewById(R.id.weibosdk_tv_text_limit);
		ImageView picture = (ImageView) findViewById(R.id.weibosdk_ivDelPic);
		picture.setOnClickListener(this);

		mEdit = (EditText) findViewById(R.id.weibosdk_etEdit);
		final ColorStateList numColors = mTextNum.getTextColors();
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 150 chars shows 10 in red and disables send, while 130 chars shows
				// 10 in the original color and enables it.
				String mText = mEdit.getText().toString();
				int len = mText.length();
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(numColors);
					if (!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if (mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}

				mTextNum.setText(String.valueOf(len));
			}
		});
		// Set after the watcher is added, so the counter is already correct for the prefilled
		// text.
		mEdit.setText(mContent);


		mPiclayout = (FrameLayout) findViewById(R.id.weibosdk_flPic);
		mPiclayout.setVisibility(View.GONE);
		// Must run before the checks below because it sets mPicPath and mImage. Since it always
		// sets a non-empty path, the real test is whether the file exists; a missing file hides
		// the preview and clears the path, so only text is sent.
		this.takePicture();
		if (TextUtils.isEmpty(mPicPath)) {
			mPiclayout.setVisibility(View.GONE);
		} else {
			File file = new File(mPicPath);
			if (file.exists()) {
				// Decodes the file again at full size, replacing the half-size bitmap shown by
				// takePicture.
				Bitmap pic = BitmapFactory.decodeFile(mPicPath);
				mImage.setImageBitmap(pic);
			} else {
				mPiclayout.setVisibility(View.GONE);
				mPicPath = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibosdk_btnClose: {
			finish();
			break;
		}
		case R.id.weibosdk_btnSend: {
			// Success is toasted and the screen closed when onComplete reports the result; a
			// failure is toasted and the screen stays.
			StatusesAPI mStatusesAPI = new StatusesAPI(SinaWeiboUtil.accessToken);
			if (!TextUtils.isEmpty(mAccessToken)) {
				mContent = mEdit.getText().toString();
				if (TextUtils.isEmpty(mContent)) {
					AppUtil.toast("请输入内容！");
				} else if (!TextUtils.isEmpty(mPicPath)) {
					mStatusesAPI.upload(mContent, mPicPath, "", "", this);
				} else {
					mStatusesAPI.update(mContent, "", "", this);
				}
			} else {
				AppUtil.toast("请重新登陆微博！");
			}
			break;
		}
		// Tapping the counter asks for confirmation, then clears the whole text.
		case R.id.weibosdk_ll_text_limit_unit: {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("注意").setMessage("是否要删除这条微博？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mEdit.setText("");
						}
					}).setNegativeButton("否", null).create();
			dialog.show();
			break;
		}
		case R.id.weibosdk_ivDelPic: {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("注意").setMessage("是否删除图片？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mPiclayout.setVisibility(View.GONE);
							mPicPath = null;
						}
					}).setNegativeButton("否", null).create();
			dialog.show();
			break;
		}
		}
	}
	
	@Override
	public void onComplete(String response) {
		// The toast is posted to the UI thread whichever thread delivers the result, while finish
		// is called directly.
		this.runOnUiThread(new Runnable() {
			public void run() {
				AppUtil.toast("已成功发送！");
			}
		});
		finish();
	}

	@Override
	public void onIOException(IOException e) {
		// The screen stays open so the user can try again.
		AppUtil.toast("发送失败！");
	}

	@Override
	public void onError(WeiboException e) {
		System.out.println(e);
		this.runOnUiThread(new Runnable() {
			public void run() {
				AppUtil.toast("发送失败！");
			}
		});
	}
	
	/**
	 * Reads screenShoot.png under AppUtil.IMAGE_PATH at half width and height (inSampleSize 2),
	 * makes the preview visible and shows it. If the file is absent, the decode yields null and
	 * the preview is blank until onCreate hides it.
	 */
	public void takePicture() {
		mPicPath = AppUtil.IMAGE_PATH + "screenShoot.png";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inDither = true;
		Bitmap photo = BitmapFactory.decodeFile(mPicPath, options);
		mPiclayout.setVisibility(View.VISIBLE);
		mImage = (ImageView) this.findViewById(R.id.weibosdk_ivImage);
		mImage.setImageBitmap(photo);
	}
	
}
