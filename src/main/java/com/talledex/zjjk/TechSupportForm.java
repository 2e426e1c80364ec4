/*
 * Shows a support web page in a WebView, with a toolbar, a home button and a button that calls the
 * support hotline. Loading goes through openUrl, which records success in open. If the first
 * attempt leaves open false, a background thread retries every five seconds by posting to a
 * main-looper handler, which calls openUrl again until open becomes true. The back key steps
 * through WebView history before leaving. Dialog DIALOG_WARNING opens the "website" extra in an
 * external viewer.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

public class TechSupportForm extends BaseForm {
	private WebView mWebView1;
	String url;
	private ImageView ref_wap;
	final int DIALOG_WARNING = 1;

	private RelativeLayout bottom;
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tech_support);

		ref_wap = (ImageView) findViewById(R.id.ref_wap);

		bottom = (RelativeLayout) findViewById(R.id.bottom);
		if (AppConfig.getProduct() != Products.SECRETARY) {
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_4);
			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
		} else {
			bottom.setVisibility(View.GONE);
		}

		WebView.enablePlatformNotifications();
		mWebView1 = (WebView) findViewById(R.id.myWebView);
		mWebView1.clearCache(true);// 清楚缓存
		mWebView1.getSettings().setJavaScriptEnabled(true);// 设置容许进行js动作
		mWebView1.getSettings().setSupportZoom(false);//关闭双击放大缩小功能
		mWebView1.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置文字大小
		
		// Fixed home address, also used by openUrl and by the home button's comparison.
		url = "http://support.example/zc/index.html";

		if (AppUtil.isEmpty(url)) {
			Toast.makeText(getApplicationContext(),
					"地址为空，请打开网络后，重新启动软件以获取服务器参数！", Toast.LENGTH_LONG)
					.show();
		} else {
			openUrl();
			// open is still false here only if openUrl threw. An unavailable network shows a toast
			// but still sets open to true, so no retry thread starts in that case.
			if (!open) {
				new Thread(Refresh).start();
			}
		}

		ref_wap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Compares the WebView's current URL with the home address; any other page reloads
				// home.
				if ("http://support.example/zc/index.html"
						.equals(mWebView1.getUrl())) {
					AppUtil.toast("当前页已经是首页！");
				} else {
					openUrl();
				}
			}
		});

		Button callButton = (Button) findViewById(R.id.tell_btn);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(TechSupportForm.this).setTitle("提示")
						.setMessage("您确定要打电话至支持热线吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TextView text_phone = (TextView) findViewById(R.id.text_phone);
								// The number is read from text_phone at the moment the user
								// confirms. ACTION_CALL dials without a second prompt.
								String number = text_phone.getText().toString()
										.trim();
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	private Runnable Refresh = new Runnable() {
		public void run() {
			// Runs off the main thread and stops once open is true; each pass sleeps 5 s and then
			// posts an empty message.
			while (!open) // 未打开链接，则会重复运行该线程
			{
				try {
					Thread.sleep(5000);
					mHandler.sendMessage(mHandler.obtainMessage());// 该线程用来检测当前节点连接是否打开
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	boolean open = false;

	/**
	 * Bound to the main looper, so openUrl and its WebView calls run on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			openUrl();
		}
	};

	public void openUrl() {
		try {
			if (AppUtil.isNetworkAvailable() == false) {
				Toast.makeText(getApplicationContext(), "网络连接不可用！",
						Toast.LENGTH_LONG).show();
			} else {
				// Keeps every followed link inside this WebView instead of handing it to another
				// app.
				mWebView1.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
				mWebView1.loadUrl(url);
			}
			// Set after the network check whether or not a load was started.
			open = true; // 设置我已经打开链接了
		} catch (Exception e) {
			open = false; // 没有打开链接
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView1.canGoBack()) {
			mWebView1.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		// Other keys, and back with no history, go to BaseForm.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final String strURI;
		Dialog dialog = null;
		// getExtras() is null when the intent has no extras, so callers showing this dialog must
		// pass "website".
		Bundle bundle = this.getIntent().getExtras();
		strURI = bundle.getString("website");

		switch (id) {
		// Only DIALOG_WARNING builds a dialog; any other id returns null.
		case DIALOG_WARNING:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("提示")
					.setMessage("SendX不支持第三方浏览器，请选择android默认浏览器进入相关业务！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Uri uri = Uri.parse(strURI);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							Toast.makeText(getApplicationContext(),
									"正在载入" + strURI, Toast.LENGTH_LONG).show();

						}
					}).create();
		}
		return dialog;
	}
}
