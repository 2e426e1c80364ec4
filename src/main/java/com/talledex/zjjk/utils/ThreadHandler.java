/*
 * Dispatches on msg.what: 1 shows a long toast with the bundle's "message" text, 2 posts a fixed
 * status bar notice, 10000 closes Wi-Fi, and any other code does nothing.
 */
package com.talledex.zjjk.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ThreadHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1://显示toast
			final String message = AppUtil.getStringFromBundle(msg.getData(), "message");
			Toast.makeText(AppUtil.ctx, message, Toast.LENGTH_LONG).show();
			break;
		case 2://状态栏提示
			AppUtil.sendStatusBarMsg(0, 0, "您有新的知己健康提示信息", 0);
			break;
		case 10000://wifi自动关闭
			NetworkUtil.closeWifi(AppUtil.ctx);
			break;
		default:
			break;
		}
	}
	
}
