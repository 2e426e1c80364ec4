/*
 * Blinks the widget stars on one shared static Timer: each one-second run flips activited and
 * passes it to StarUtil.activtyStars. stopService cancels the timer and, when a plugin exists,
 * waits a second and redraws the widget from stored sport results.
 */
package com.talledex.zjjk.svc;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.PluginUtil;
import com.talledex.zjjk.utils.StarUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StarFlicker extends TimerTask {
	private static Timer timer = null;
	public static boolean activited;

	@Override
	public void run() {
		activited = !activited;	//开关
		StarUtil.activtyStars(PluginUtil.getViews(), activited);
	}
	
	public static void execute(){
		// A call made while the timer is already running is ignored, so the stars never blink at
		// double rate.
		if(timer == null){
			timer = new Timer();
			TimerTask task = new StarFlicker();
			timer.schedule(task, 0, 1000);
		}
	}
	
	public static void cancelTimer(){
		AppUtil.cancelTime(timer);
		timer = null;
	}
	
	/**
	 * 关闭服务，1.停止定时器 2.还原比特星
	 */
	public static void stopService(){
		if(timer != null){
			AppUtil.cancelTime(timer);
			timer = null;
			if(PluginUtil.isHasPlugin()){
				AppUtil.sleep(1000);
				AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
			}
		}
	}
}
