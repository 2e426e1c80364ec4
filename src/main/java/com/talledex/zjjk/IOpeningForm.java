/*
 * Splash screen that waits two seconds and then moves on. onCreate lets the subclass set the
 * layout and marks the opening as shown. It then schedules a timer task, which runs on the Timer's
 * background thread and posts message 1 to a main-thread handler. The handler opens
 * registerFormClass when no registration is stored, and in every case finishes the splash. The
 * subclass must assign registerFormClass before the delay ends.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 * 
 */
public abstract class IOpeningForm extends Activity {
	/** 定时器 */
	private Timer timer;
	/** 登陆屏切换 */
	Handler handler;

	protected Class<?> registerFormClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setProContentView();

		AppConfig.setCompleteTag("isShowOpening");
		// 使用handler切换窗口
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (SettingDAO.isNotRegisted()) { // 如果未注册则跳转至注册页面
						Intent intent = new Intent();
						intent.setClass(IOpeningForm.this, registerFormClass);
						startActivity(intent);
					}
					finish();
				}
			}
		};
		timer = new Timer();
		MyTimerTask task = new MyTimerTask();
		// Runs once after 2000 ms; message codes other than 1 are ignored by the handler.
		timer.schedule(task, 2000L);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 负责执行程序主界面跳转
	 * 
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		// Cancelling here keeps the task from posting after the screen is gone, if the delay has
		// not yet passed.
		timer.cancel();// 停止定时器
		super.onDestroy();
	}
	
	/**
	 * 设置项目加载的Layout
	 */
	protected abstract void setProContentView();
}
