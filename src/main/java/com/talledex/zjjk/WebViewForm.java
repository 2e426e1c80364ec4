/*
 * Shows the web page named by the "website" intent extra in an embedded WebView, with a loading
 * dialog and, for products other than SECRETARY, a bottom tab toolbar. onCreate picks the header
 * text and the highlighted toolbar item from the "title" and "TAG" extras, sets up the WebView and
 * calls openUrl. If openUrl did not set open, a worker thread retries it every five seconds
 * through mHandler on the main thread. The chrome client sends what == 1 to handler at full
 * progress, which dismisses the dialog, and the back key walks the WebView history before leaving.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

public class WebViewForm extends BaseGroupForm {

	private RelativeLayout bottom;

	private ImageView edit_chaxun;

	private LinearLayout edit_chaxun_l;

	final int DIALOG_WARNING = 1;

	private WebView mWebView1;
	String url;
	/**
	 * Set by openUrl, which sets it to true after any call that does not throw, including the
	 * no-network path, so only a thrown exception keeps the retry loop running.
	 */
	boolean open = false;
	private MyDialog mDialog = null;
	/**
	 * Dismisses the loading dialog when the chrome client reports progress 100, or when no page is
	 * loaded (what == 1). It assumes mDialog has already been created.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1)
				mDialog.dismiss();
		}
	};
	/**
	 * Runs on a worker thread: each pass sleeps 5000 ms, then posts to mHandler so that openUrl
	 * runs on the main thread, and the loop ends once open is true.
	 */
	private Runnable Refresh = new Runnable() {
		public void run() {
			while (!open)
				try {
					Thread.sleep(5000);
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		this.bottom = (RelativeLayout) findViewById(R.id.bottom);

		// For SECRETARY the toolbar is hidden and edit_chaxun and edit_chaxun_l stay null, which
		// is why each highlight branch below checks the product again.
		if (AppConfig.getProduct() != Products.SECRETARY) {
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(this.bottom, toolbar, flater);

			this.edit_chaxun = ((ImageView) this.bottom
					.findViewById(R.id.img_4));
			this.edit_chaxun_l = ((LinearLayout) this.bottom
					.findViewById(R.id.tool_4));
		} else {
			this.bottom.setVisibility(View.GONE);
		}

		String tag = getIntent().getStringExtra("TAG");
		String title = getIntent().getStringExtra("title");

		// A non-empty title only selects a fixed header text; the title value itself is never
		// shown.
		if ((title != null) && (!title.equals(""))) {
			((TextView) findViewById(R.id.gerenId)).setText("健康资讯");

			if (AppConfig.getProduct() != Products.SECRETARY) {
				edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
				edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
			}
		}
		// Checked after title, so a matching TAG overrides the header text. TAG "1" and "3"
		// highlight the tool_4 entry found above, "2" switches to tool_3, and "3" shows the
		// titleURL extra as the header.
		if (tag != null)
			if (tag.equals("1")) {
				((TextView) findViewById(R.id.gerenId)).setText("健康评估");

				if (AppConfig.getProduct() != Products.SECRETARY) {
					edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
					edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
				}
			} else if (tag.equals("2")) {
				((TextView) findViewById(R.id.gerenId)).setText("体重管理");
				
				if (AppConfig.getProduct() != Products.SECRETARY) {
					// Looked up in the whole activity layout rather than in bottom.
					this.edit_chaxun = ((ImageView) findViewById(R.id.img_3));
					this.edit_chaxun_l = ((LinearLayout) findViewById(R.id.tool_3));
					edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
					edit_chaxun.setBackgroundResource(R.drawable.hd_sel);
				}
			} else if (tag.equals("3")) {
				String titleURL = getIntent().getStringExtra("titleURL");
				((TextView) findViewById(R.id.gerenId)).setText(titleURL);

				if (AppConfig.getProduct() != Products.SECRETARY) {
					edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
					edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
				}
			}
		WebView.enablePlatformNotifications();
		this.mWebView1 = ((WebView) findViewById(R.id.myWebView));
		// The cache is cleared on every creation, so the page is fetched again each time.
		this.mWebView1.clearCache(true);
		this.mWebView1.getSettings().setJavaScriptEnabled(true);
		this.mWebView1.getSettings().setSupportZoom(false);
		mWebView1.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		this.url = getIntent().getExtras().getString("website");
		if (AppUtil.isEmpty(this.url)) {
			Toast.makeText(getApplicationContext(), "地址为空，请打开网络后，重新启动软件以获取服务器参数！",
					Toast.LENGTH_LONG).show();
			// There is no page to load, so the dialog is dismissed at once. The message is queued
			// and handled after onCreate returns, by which time mDialog exists.
			handler.sendEmptyMessage(1);
 
		} else {
			openUrl();
			if (!open)
				new Thread(Refresh).start();

		}

		this.mDialog = new MyDialog(this);
		this.mDialog.show();
		this.mDialog.setContentView(R.layout.loading_process_dialog_anim);

		this.mWebView1.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				// Only exactly 100 triggers the dismissal; intermediate progress values are
				// ignored.
				if (newProgress == 100) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Without a network it shows a toast and dismisses the dialog instead of loading. Otherwise it
	 * installs a client that keeps link navigation inside this WebView and then loads url.
	 */
	public void openUrl() {
		try {
			
			boolean isNetworkReady = AppUtil.isNetworkAvailable();
			if (isNetworkReady == false) {
				Toast.makeText(getApplicationContext(), "网络连接不可用！",
						Toast.LENGTH_LONG).show();
				handler.sendEmptyMessage(1);
			} else {

				mWebView1.setWebViewClient(new WebViewClient() {
					// 重写WebView对于新窗口的连接处理
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading in the same view and returning true keeps followed links in this
						// WebView instead of handing them to another app.
						view.loadUrl(url);
						return true;
					}

				});

				mWebView1.loadUrl(url);
			}
			open = true;
		} catch (Exception e) {
			open = false;
		}

	}

	/**
	 * Bound to the main looper so the retry thread's requests reach openUrl on the UI thread,
	 * where the WebView must be used.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			openUrl();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history; only when there is none does the activity handle
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.mWebView1.canGoBack())) {
			this.mWebView1.goBack();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only DIALOG_WARNING builds a dialog, and any other id returns null. Its positive button
	 * opens the "website" extra through an ACTION_VIEW intent and shows a toast with the address.
	 */
	protected Dialog onCreateDialog(int id) {
		final String strURI = getIntent().getExtras().getString("website");
		Dialog dialog = null;
		switch (id) {

		case DIALOG_WARNING:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("提示")
					.setMessage("SendX不支持第三方浏览器，请选择android默认浏览器进入相关业务！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									Uri uri = Uri.parse(strURI);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									WebViewForm.this.startActivity(it);
									Toast.makeText(getApplicationContext(),
											"正在载入" + strURI, Toast.LENGTH_LONG)
											.show();
								}
							}).create();
			break;
		default:
			break;
		}
		return dialog;

	}

	/**
	 * tool_0 to tool_4 map to tab indexes 0 to 4. The activity finishes after any click, even for
	 * an id that matches none of them.
	 */
	public void doClick(View view) {

		if (view.getId() == R.id.tool_0) {
			AppUtil.sendMsgSwitchTab(0);
		} else if (view.getId() == R.id.tool_1) {
			AppUtil.sendMsgSwitchTab(1);
		} else if (view.getId() == R.id.tool_2) {
			AppUtil.sendMsgSwitchTab(2);
		} else if (view.getId() == R.id.tool_3) {
			AppUtil.sendMsgSwitchTab(3);
		} else if (view.getId() == R.id.tool_4) {
			AppUtil.sendMsgSwitchTab(4);
		}

		finish();

	}
}
