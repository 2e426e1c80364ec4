/*
 * Crash handler installed as the process default: each throwable is written via AppUtil.writeLog,
 * saved through LogDAO and passed to AlarmReceiver.startAppOnTime(10, ex). handleException returns
 * true for every input, so the previous handler is not reached.
 */
package com.talledex.zjjk;

import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.svc.AlarmReceiver;
import com.talledex.zjjk.utils.AppUtil;

public class AppExceptHandler implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler defaultUEH;

	public AppExceptHandler() {
		// Captures the current default, which after a repeat bindExceptionHandler call is the
		// earlier instance.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {

		if(!handleException(ex) && defaultUEH != null){
			defaultUEH.uncaughtException(t, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		if(ex != null){
			AppUtil.writeLog(ex);
			LogDAO.getInstance().save(ex);
			// schedule the app to start again
			AlarmReceiver.startAppOnTime(10, ex);
		}
		return true;
	}

    public static void bindExceptionHandler(){
        AppExceptHandler exceptHandler = new AppExceptHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptHandler);
    }

}
