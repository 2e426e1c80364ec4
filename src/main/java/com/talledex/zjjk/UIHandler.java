/*
 * Delivers actions to callbacks on the main thread through one shared handler. dispatchAction
 * packs the callback, context and intent into a message whose what is actionId. handleMessage
 * unpacks the message and calls the callback.
 */
package com.talledex.zjjk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talledex.zjjk.utils.ActionReceiver;

import java.lang.ref.WeakReference;

public class UIHandler extends Handler {

	private static UIHandler handler = new UIHandler(Looper.getMainLooper());

	public static void dispatchAction(WeakReference<? extends ActionReceiver.Callback> callback,
			WeakReference<Context> context, Intent intent, int actionId) {

		// The weak references are resolved at send time, so the queued message holds strong
		// references until it is handled.
		Message msg = handler.obtainMessage(actionId, new Object[] {
				callback.get(), context.get(), intent });

		handler.sendMessage(msg);
	}

	public UIHandler(Looper looper) {
		super(looper);
	}

	public void handleMessage(Message msg) {
		Object objs[] = (Object[]) msg.obj;
		ActionReceiver.Callback callback = (ActionReceiver.Callback) objs[0];
		// null when the form was collected before the action was handed over
		if (callback != null)
			callback.dispatchAction((Context) objs[1], (Intent) objs[2], msg.what);
	}

}
