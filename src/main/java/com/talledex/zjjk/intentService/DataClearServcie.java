/*
 * Resets the day's counters on the base class's worker thread, inside the lock that class takes:
 * meal parameters and the sport result are zeroed, the main screen and widget are told to refresh,
 * a completion tag is recorded, and on the 1st and 15th of the month a debug log file is deleted.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.svc.StarFlicker;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

import java.util.Calendar;
import java.util.Date;

/**
 * 昨天数据清零处理
 */
public class DataClearServcie extends ALongRunningBroadcastServcie {

	private static String tag = "ClearDataAsYesterday";

	public DataClearServcie() {
		super(tag);
	}

	@Override
	protected void excute() {
		// The completion tag is only recorded if clearYesterdayData returns without throwing.
		clearYesterdayData();
		AppConfig.setCompleteTag("isClearYesterdayData");
		if (AppUtil.IS_WRITE_LOG)
			AppUtil.writeLog("零点清零");
		// 每月1日和15日删除一次调试日志文件
		Calendar calendar = Calendar.getInstance();
		// For example, a run on the 15th matches the second test and deletes the file, while the
		// 16th matches neither.
		if (calendar.get(Calendar.DAY_OF_MONTH) == 1
				|| calendar.get(Calendar.DAY_OF_MONTH) == 15) {
			String filename = AppUtil.ROOT_PATH + "debug_log.txt";
			AlarmUtil.delFile(filename);
		}
	}

	/**
	 * 清零
	 */
	public static void clearYesterdayData() {
		// The broadcast and the widget update come last, after every reset step, so they refresh
		// from already-cleared data.
		clearMeal();
		AppUtil.isHasTodaySG = false;
		StarFlicker.cancelTimer(); // 取消星星闪烁定时器
		SportResultDAO.clearZero();// 清消耗热量
		ActionUtil.sendBroadcast(ActionUtil.ACTION_RESET_ZERO);// 清零时刷新主界面
		// Passing null views makes updatePlugin build a new RemoteViews, and this two-argument
		// form pushes it to the widget.
		AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
	}

	/**
	 * 清膳食
	 */
	public static void clearMeal() {
		Date date = new Date();
		String currDate = AppUtil.formatDate2(date);
		BaseDAO.saveParam("todayMealHistory", "");
		// Keys are the formatted current date plus a suffix 0 to 3, so for a date string D the
		// keys D0 to D3 are set to "0".
		BaseDAO.saveParam(currDate + "1", "0");
		BaseDAO.saveParam(currDate + "2", "0");
		BaseDAO.saveParam(currDate + "3", "0");
		BaseDAO.saveParam(currDate + "0", "0");
		BaseDAO.saveParam("BodyLoss", "0");
		BaseDAO.saveParam("RealCons", "0");
		BaseDAO.saveParam("Blance", "0");
		BaseDAO.saveParam("RelaIntake", "0");
	}

}
