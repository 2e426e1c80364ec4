/*
 * Base service whose dispatchAtBk calls dispatchAction directly on the calling thread;
 * dispatchAction does nothing until a subclass overrides it, and actionReceiver is not created
 * here.
 */
package com.talledex.zjjk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionReceiver;

public abstract class BaseService extends Service implements ActionReceiver.Callback{

	protected ActionReceiver actionReceiver;
	
	public void dispatchAtBk(Context context, Intent intent, int action){
		dispatchAction(  context,   intent,   action);
	}
	
	public void dispatchAction(Context context, Intent intent, int action){
		
	}
	
	public void onDestroy() {
		super.onDestroy();
	}

}
