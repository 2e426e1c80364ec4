/*
 * Base ActivityGroup for a paged "more functions" screen. onCreate sets the infoquery layout,
 * builds a main-thread handler, finds the scroll group and page indicator, and lets the subclass
 * fill them through setPages. The handler shows a toast of the bundle's "message" for code 0,
 * starts a software download for code 1, and ignores other codes. Clicks passed to doMoreClick go
 * to the subclass's responseClick, and a switch-tab action finishes this screen.
 */
package com.talledex.zjjk;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.talledex.zjjk.cmd.impl.SoftUpdate;
import com.talledex.zjjk.component.PageControlView;
import com.talledex.zjjk.component.ScrollViewGroup;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

@SuppressWarnings("deprecation")
public abstract class IMoreFunctionForm extends ActivityGroup {
	protected ScrollViewGroup viewGroup;
	protected PageControlView pageControl;
	protected Handler handler;
	
	protected abstract void setPages(LayoutInflater inflater,ScrollViewGroup vg, PageControlView pc);

	protected abstract void responseClick(View v);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infoquery);
		// Created in onCreate, so messages are handled on the main thread, where toasts and the
		// download dialog can be shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(),
							"message"));
					break;
				case 1:
					SoftUpdate.download(IMoreFunctionForm.this);
					break;
				}
			}
		};

		// 动态生成view
		viewGroup = (ScrollViewGroup) findViewById(R.id.scrollViewGroup);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		LayoutInflater inflater = LayoutInflater.from(this);
		// viewGroup and pageControl must be looked up before the pages are built into them.
		setPages(inflater,viewGroup, pageControl);
	}

	public void doMoreClick(View v) {
		responseClick(v);
	}
	
	/**
	 * Only ACTION_SWITCH_TAB is handled; every other action is ignored.
	 */
	public void dispatchAction(Context context, Intent intent, int actionFlag){
		switch (actionFlag) {
		case ActionUtil.ACTION_SWITCH_TAB:{
			finish();
			break;}
		}
	}
}
