/*
 * ActivityGroup counterpart of BaseForm: it creates an ActionReceiver and binds the crash handler
 * on create, forwards dispatchAtBk to UIHandler through weak references, and switches tabs from
 * "TAB<n>" view tags.
 */
package com.talledex.zjjk;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talledex.zjjk.utils.ActionReceiver;
import com.talledex.zjjk.utils.AppUtil;

import java.lang.ref.WeakReference;

public abstract class BaseGroupForm extends ActivityGroup implements ActionReceiver.Callback{

	private ActionReceiver actionReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionReceiver = new ActionReceiver(this);
        AppExceptHandler.bindExceptionHandler();
	}
	
	public void dispatchAtBk(Context context, Intent intent, int action){
        WeakReference<BaseGroupForm> baseFormRef = new WeakReference<BaseGroupForm>(this);
        WeakReference<Context> contextRef = new WeakReference<Context>(context);
        UIHandler.dispatchAction(baseFormRef, contextRef, intent, action);
	}
	
	/**
	 * Empty here, so dispatched actions do nothing unless a subclass overrides it.
	 */
	public void dispatchAction(Context context, Intent intent, int action){
		
	}
	
	@Override
	protected void onDestroy() {
		// Not wrapped in a try as in BaseForm, so an exception from unregisterReceiver reaches the
		// caller.
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	/**
	 * Unlike BaseForm.doClick, the group stays open after a click.
	 */
	public void doClick(View v) {
		Object classCode = v.getTag();
		if ((classCode != null) && (classCode instanceof String)) {
			String str = classCode.toString();
			// a tag "TAB<n>" switches to tab n
			if(str.startsWith("TAB")){
				int id = Integer.parseInt(str.substring(3));
				AppUtil.sendMsgSwitchTab(id);
			}
		}
	}

}
