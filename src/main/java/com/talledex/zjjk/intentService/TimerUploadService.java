/*
 * Runs Cmd05, then deletes the uploaded sensor rows, then sleeps before the base class releases
 * its lock.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 定时上传
 */
public class TimerUploadService extends ALongRunningBroadcastServcie {
	private static String tag = "InteractiveService";

	public TimerUploadService() {
		super(tag);
	}

	@Override
	protected void excute() {
		Cmd05.execute();
		SensorDAO.getInstance().deleteUpload();// 删除已上传数据
		if (AppUtil.IS_WRITE_LOG)
			AppUtil.writeLog("定时上传");
		// Since the sleep is inside excute, the base class's lock stays held through it.
		AppUtil.sleep(5000);
	}
}
