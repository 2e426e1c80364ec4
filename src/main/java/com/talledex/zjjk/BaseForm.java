/*
 * Base activity giving subclasses a delayed-message pipeline plus view helpers. startFormTimer
 * wraps a msgId in an Intent and schedules it on the shared formTimer; when it fires, runFormTimer
 * by default starts a UIThread, which passes the Intent through onUIThreadBkExecute in the
 * background and then onUIThreadFinish on the main thread. onCreate creates the ActionReceiver,
 * dispatchAtBk forwards actions to UIHandler, and onDestroy unregisters the receiver and cancels
 * the timer.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talledex.zjjk.utils.ActionReceiver;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseForm extends Activity implements 
			ActionReceiver.Callback, View.OnClickListener{

	/**
	 * Shared by every scheduled task; null until the first startFormTimer call and again after
	 * cancelFormTimer.
	 */
	Timer formTimer;
	
	protected ActionReceiver actionReceiver;
	
	protected void cancelFormTimer() {
		AppUtil.cancelTime(formTimer);
		// Nulling lets startFormTimer build a fresh Timer, since a cancelled java.util.Timer
		// rejects new tasks.
		formTimer = null;
	}
	
	/**
	 * Called on the Timer thread; by default hands the Intent to UIThread, and a subclass can
	 * override it to act on msgId directly.
	 */
	protected void runFormTimer(Intent intent, int msgId) {
		executeUIThread(intent);
	}
	
	/**
	 * Background step of UIThread; it must return a non-null Intent, because onPostExecute reads
	 * msgId from the result.
	 */
	protected Intent onUIThreadBkExecute(Intent param) {
		return param;
	}
	
	/**
	 * Main-thread step of UIThread, empty by default; msgId comes from the returned Intent, or 0
	 * if absent.
	 */
	protected void onUIThreadFinish(Intent result, int msgId) {
		
	}
	
	protected FormTimerTask createFormTimerTask(int msgId) {
		Intent intent = new Intent();
		// msgId travels under the key "msgId", which FormTimerTask and UIThread read back.
		intent.putExtra("msgId", msgId);
		return new FormTimerTask(intent);
	}
	
	/**
	 * Every task goes on the one formTimer, so cancelFormTimer stops them all.
	 */
	protected void startFormTimer(int msgId, long delay) {
		if (formTimer == null)
			formTimer = new Timer();
		FormTimerTask task = createFormTimerTask(msgId);
		formTimer.schedule(task, delay);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionReceiver = new ActionReceiver(this);
		AppExceptHandler.bindExceptionHandler();
	}
	
	public void dispatchAtBk(Context context, Intent intent, int action){
        // Weak references keep a pending UIHandler dispatch from holding a destroyed activity or
        // its context alive.
        WeakReference<BaseForm> baseFormRef = new WeakReference<BaseForm>(this);
        WeakReference<Context> contextRef = new WeakReference<Context>(context);
        UIHandler.dispatchAction(baseFormRef, contextRef, intent, action);
	}
	
	public void dispatchAction(Context context, Intent intent, int action){
		switch(action){
			// Every other action is ignored here.
			case ActionUtil.ACTION_ACTIVITY_FINISH:
				finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
        try{
		// A failure here is ignored so the timer is still cancelled and super.onDestroy still
		// runs.
		unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
		// Stops pending tasks so none fires after the activity is gone.
		cancelFormTimer();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void bindOnClick(int id){
		View view = findViewById(id);
		if(view!=null)
			view.setOnClickListener(this);
	}
	
	protected void hideView(int viewId){
		View view = findViewById(viewId);
		if(view!=null)
			view.setVisibility(View.GONE);
	}
	
	protected void showView(int viewId){
		View view = findViewById(viewId);
		if(view!=null)
			view.setVisibility(View.VISIBLE);
	}

	protected void bindOnLongClick(int id){
		View view = findViewById(id);
		if(view!=null)
			view.setOnLongClickListener((View.OnLongClickListener)this);
	}
	
	protected void bindOnTouch(int id){
		View view = findViewById(id);
		if(view!=null)
			view.setOnTouchListener((View.OnTouchListener)this);
	}
	
	public void setContentView(int layoutResourceID){
		super.setContentView(layoutResourceID);
	}
	
	public void onClick(View v) {
	}
	
	public void doClick(View v) {
		Object classCode = v.getTag();
		if ((classCode != null) && (classCode instanceof String)) {
			String str = classCode.toString();
			// a tag "TAB<n>" switches to tab n
			if(str.startsWith("TAB")){
				// For tag "TAB3", substring(3) gives "3" and tab 3 is selected; a non-numeric
				// suffix throws NumberFormatException.
				int id = Integer.parseInt(str.substring(3));
				AppUtil.sendMsgSwitchTab(id);
			}
		}
		// The form finishes on every click, with or without a tab switch.
		finish();
	}
	
	public void setViewText(int viewId, String value){
		// No null check, so the view must exist and be a TextView.
		TextView text = (TextView)findViewById(viewId);
		text.setText(value);
	}
	
	public String getViewText(int viewId){
		TextView text = (TextView)findViewById(viewId);
		if(text!=null)
			return text.getText().toString();
		else return null;
	}
	
	public void saveTextStatus(Bundle state, int viewId){
		TextView text = (TextView)findViewById(viewId);
		// Key is "text" plus the id, so viewId 12 gives "text12", the key restoreTextStatus reads.
		state.putString("text"+viewId, text.getText().toString());
	}
	
	public void restoreTextStatus(Bundle state, int viewId){
		TextView text = (TextView)findViewById(viewId);
		if(text!=null){
			String tmp = state.getString("text"+viewId);
			// Only text passing AppUtil.isNotEmpty replaces what the view already shows.
			if(AppUtil.isNotEmpty(tmp)){
				text.setText(tmp);
			}
		}
	}
	
	public String getValueById(int viewId){
		// A missing view gives null; a present view must be an EditText or the cast fails.
		EditText ed = (EditText)findViewById(viewId);
		if(ed!=null){
			return ed.getText().toString();
		}else return null;
	}

	protected class FormTimerTask extends TimerTask{
	       	private Intent intent;
	       	
	       	public FormTimerTask(Intent intent){
	       		this.intent = intent;
	       	}
	       	
			@Override
			public void run() {
	            AppExceptHandler.bindExceptionHandler();
				int msgId = intent.getIntExtra("msgId", 0);
				runFormTimer(intent, msgId);
			}
	}
	
	protected class UIThread extends AsyncTask<Object, Integer, Object>{

		public UIThread(){
			
		}
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected Object doInBackground(Object... params) {
	        AppExceptHandler.bindExceptionHandler();
			// params[0] must be the Intent passed to execute.
			return onUIThreadBkExecute((Intent)params[0]);
		}
		
		@Override
		protected void onPostExecute(Object result){
			Intent intent = (Intent)result;
			int msgId = intent.getIntExtra("msgId", 0);
			onUIThreadFinish(intent, msgId);
		}
	}
	
	/**
	 * Builds a fresh Intent carrying only msgId and runs it through UIThread.
	 */
	protected void executeUIThread(int msgId){
		Intent intent = new Intent();
		intent.putExtra("msgId", msgId);
		UIThread uiThread = new UIThread();
		uiThread.execute(intent);
	}
	
	protected void executeUIThread(Intent intent){
		// Exceptions from creating or starting the task are swallowed, so neither callback runs in
		// that case.
		try{
			UIThread uiThread = new UIThread();
			uiThread.execute(intent);
		} catch (Exception e) {
		}
	}
}
