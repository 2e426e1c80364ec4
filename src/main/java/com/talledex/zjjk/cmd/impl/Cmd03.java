/*
 * Uploads stored sensor sample records to the server as CMD_SUBMIT_CATCH commands, one command per
 * record or per packet. uploadOnTimer finds the lowest-id record with status '1', loads it, and
 * passes it to execute along with whether other pending records remain. execute splits a record
 * that runs past midnight, recursing for the later part. It then cuts the record into packets of
 * at most min(s3, 30) * 60 samples and queues one Cmd03 callback per packet. On a successful
 * reply, recvTextOnBkExec chains the next uploadOnTimer if more records remain, stores the
 * returned result, guide and feedback, and sends UI broadcasts when the reply's cdate is today.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SensorDB;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class Cmd03 extends DefaultCmdImpl {
	/**
	 * Monitor held by uploadOnTimer while it queries and loads from the sensor database.
	 */
	private static String DB_LOCK = "cmd03_db_lock";
	/**
	 * Record or packet this command sends; its data is a comma-separated list of samples spaced
	 * 100 ms apart from createTime.
	 */
	SensorDataVo vo;
	/**
	 * Set only on the command whose success should trigger uploadOnTimer for the next pending
	 * record.
	 */
	boolean isHasMore;

	public Cmd03(SensorDataVo vo, boolean isHasMore) {
		this.vo = vo;
		this.isHasMore = isHasMore;
	}

	public synchronized static void execute(SensorDataVo vo, boolean isHasMore) {
		// A missing record or missing sample string queues nothing.
		if (vo == null || vo.data == null) {
			return;
		}

		// Cleared here and set again only if the record is cut into packets below.
		vo.isSplitData = false;
		String[] ss = vo.data.split("\\,");
		Calendar time = Calendar.getInstance();
		time.setTime(vo.createTime);
		String _date = AppUtil.formatDate(time.getTime());
		// Moves to the last sample's time. For example, createTime 23:59:59.950 with 3 samples
		// lands at 00:00:00.150, so the two formatted dates differ.
		time.add(Calendar.MILLISECOND, (ss.length - 1) * 100);
		String _date2 = AppUtil.formatDate(time.getTime());
		// The last sample starts on a later date than the record, so it is split at the start of
		// that later date.
		if (!_date.equals(_date2)) {
			// data crosses midnight: split it at the day boundary
			LogDAO.getInstance().save("6", "这个数据跨天:" + vo.data + "====" + vo.createTime.getTime() + "====" + vo.updateTime.getTime());
			Date d = AppUtil.parseDate(_date2);
			// Counts the samples before midnight. For example, createTime 23:59:59.000 gives 1000
			// ms / 100 = 10, so samples 0..9 stay with this record and the rest move to the new
			// one.
			int n = (int) ((d.getTime() - vo.createTime.getTime()) / 100);
			StringBuilder sb = new StringBuilder(vo.data.length());
			int i = 0;
			for (; i < n; i++) {
				if (i > 0)
					sb.append(",");

				sb.append(ss[i]);
			}
			vo.data = sb.toString();

			sb.setLength(0);
			SensorDataVo vos = new SensorDataVo();
			// The tail record carries the negated id of the original, which is later sent as its
			// cid.
			vos.id = -vo.id;
			vos.createTime = d;
			i = n;
			for (; i < ss.length; i++) {
				if (i > n)
					sb.append(",");

				sb.append(ss[i]);
			}
			vos.data = sb.toString();
			// The tail is queued before the head and with isHasMore false, so only the head's
			// success continues the chain.
			execute(vos, false);
			// Re-splits because vo.data now holds only the samples before midnight.
			ss = vo.data.split("\\,");
		}

		int n;
		if (SettingDAO.getVo().s3 > 30)
			n = 30;
		else
			n = SettingDAO.getVo().s3;
		// Packet limit in samples. For example, s3 = 10 gives 600 samples, and any s3 above 30 is
		// treated as 30, giving 1800.
		n *= 60;

		if (ss.length <= n) {
			ICmdCallback callback = new Cmd03(vo, isHasMore);
			CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_CATCH, "接收运动信息", callback, true);
		} else {
			// For example, with n = 600, 1500 samples become packets of 600, 600 and 300 starting
			// at createTime, +60 s and +120 s.
			vo.isSplitData = true;
			LogDAO.getInstance().save("6", "标准长度" + n + "--s3==" + SettingDAO.getVo().s3);
			LogDAO.getInstance().save("6", "这个数据拆包:" + vo.data + "====" + vo.createTime.getTime() + "====" + vo.updateTime.getTime());
			StringBuilder sb = new StringBuilder();
			int i = 0, j;
			// Resets the clock, which was moved to the last sample's time above.
			time.setTime(vo.createTime);
			while (i < ss.length) {
				sb.setLength(0);
				j = 0;
				while (j < n && i < ss.length) {
					if (sb.length() > 0)
						sb.append(",");

					sb.append(ss[i]);
					j++;
					i++;
				}

				if (sb.length() > 0) {
					SensorDataVo vos = new SensorDataVo();
					vos.createTime = time.getTime();
					vos.data = sb.toString();
					// Every packet keeps the record's id and total step count.
					vos.id = vo.id;
					vos.isSplitData = vo.isSplitData;
					vos.tsteps = vo.tsteps;
					// Only the last packet's success goes on to the next pending record.
					ICmdCallback callback = new Cmd03(vos, isHasMore && i >= ss.length);
					CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_CATCH, "接收运动信息", callback, true);
					// Each packet starts n * 100 ms after the previous one.
					time.add(Calendar.MILLISECOND, n * 100);
				}
			}
		}
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("isSplitData", vo.isSplitData);
		jsonObj.put("cid", vo.id);
		jsonObj.put("cdate", vo.getDate());
		jsonObj.put("data", vo.getData());
		jsonObj.put("tsteps", vo.tsteps);
		if (AppUtil.IS_WRITE_LOG)
			LogDAO.getInstance().save("2", "send data" + vo.id + "：" + jsonObj.toString());
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// The chain only moves on after a successful reply; after a failure, nothing is queued
		// until uploadOnTimer is called again.
		if (result.isOk && isHasMore) {
			uploadOnTimer();
		}
		if (result.isOk && AppUtil.IS_WRITE_LOG)
			LogDAO.getInstance().save("3", "send data " + vo.id + "ok");

		if (result.isOk) {
			SportResultVo spvo = SportResultVo.parseJsonObj(result.jsonObj);
			GuideVo hgvo = GuideVo.parseJsonObj(result.jsonObj);

			Calendar day = Calendar.getInstance();
			String today = AppUtil.formatDate2(day);
			// A reply without cdate gives null, so isToday is false and only the storing steps
			// below run.
			String cmd03Date = JSONUtil.getString(result.jsonObj, "cdate", null);
			boolean isToday = today.equals(cmd03Date);

			if (isToday) {
				SportResultDAO.saveSportResultVo(spvo);

				if (spvo.stars > 16) {
					ActionUtil.sendBroadcast(ActionUtil.ACTION_STAR_TIMER);
				}
			}

			if (AppUtil.isNotEmpty(spvo.guide)) {//健康提醒
				if (isToday) {
					AppUtil.sendStatusBarMsg(0, 0, spvo.guide, 0);
				}

				long time = new Date().getTime();

				hgvo.type = spvo.type;
				hgvo.text = spvo.guide;
				hgvo.cTime = time;
				HealthGuideDAO.save(hgvo);

				// Same type threshold and broadcast code as Cmd06 and Cmd05.
				if (spvo.type >= 21) {
					ActionUtil.sendBroadcast(155);
				}

				if (spvo.feedback != null) {
					FeedBackVo feedbackvo = FeedBackVo.parseJsonObjFeedback(spvo.feedback);
					feedbackvo.creatTime = time + "";
					FeedBackDAO.save(feedbackvo);
				}

				if (isToday) {
					AppUtil.sendMsgSwitchTab(0);
				}
			}

			if (isToday) {
				if (AppUtil.isScreenOn) {
					if (AppUtil.isUpdateStep) {
						ActionUtil.sendBroadcast(ActionUtil.ACTION_SPORT_STEP);
					}

					ActionUtil.sendBroadcast(ActionUtil.ACTION_UPDATE_PLUGIN);
				}

				if (spvo.vfile > 0) {
					Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_SPORT_HINT);
					intent.putExtra("type", spvo.vfile);
					AppUtil.ctx.sendBroadcast(intent);
				}

				if (spvo.sportdata == 1) {
					Cmd17.execute(spvo.cdate, UserDAO.getUserVo().phone, null);
				}

				if (spvo.hassurvey == 1) {
					Cmd16.execute();
				}

				if (spvo.url != null) {
					String title = JSONUtil.getString(spvo.url, "title", "");
					SettingDAO.saveCommonString(JSONUtil.getString(spvo.url, "address", "") + "&imei=" + SettingDAO.getImei(), "cmd03_url");
					SettingDAO.saveCommonString(title, "cmd03_title");
					ActionUtil.sendBroadcast(ActionUtil.ACTION_URL);
				}
			}
			// Runs for the reply's date whether or not it is today, whenever AppUtil.isHasTodaySG
			// is false.
			if (!AppUtil.isHasTodaySG)
				Cmd17.execute(cmd03Date, UserDAO.getUserVo().phone, null);
		}

	}

	@Override
	public ExecutorService getThreadPool() {
		// Cmd05 returns the same pool.
		return ThreadPool.getSinglePoolForCmd03();
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (!result.isOk) {
			LogDAO.getInstance().save("3", "upload data " + vo.id + "fail信息:" + result.msg);
		}
	}

	/**
	 * Returns true when a pending record was found and handed to execute. The cursor and database
	 * are closed in the finally block even if loading or execute throws; execute only queues
	 * commands, so closing after it does not cut off the upload.
	 */
	public synchronized static boolean uploadOnTimer() {
		synchronized (DB_LOCK) {
			boolean isHasMore = false;
			SQLiteDatabase db = SensorDB.openDB();
			Cursor ci = null;
			try {
				ci = db.rawQuery("select id from SENSOR_DATA where status='1' order by id", null);
				if (ci.moveToFirst()) {
					long id = ci.getLong(0);
					SensorDataVo vo = SensorDAO.doLoad(id, db);
					// More than one pending row means the chain should continue after this record.
					if (ci.getCount() > 1) {
						isHasMore = true;
					}

					execute(vo, isHasMore);
					return true;
				}
			} finally {
				BaseDAO.closeCursor(ci);
				db.close();
			}
			return false;
		}
	}

	/**
	 * When nothing is pending, sends a made-up record of 120 "0" samples, each followed by a
	 * comma, with the current total step count.
	 */
	public static void testUpload() {
		boolean result = uploadOnTimer();
		if (!result) {
			SensorDataVo vo = new SensorDataVo();
			vo.data = "";
			int n = 120;
			for (int i = 0; i < n; i++) {
				vo.data += "0" + ",";
			}
			vo.tsteps = SportResultDAO.getVo().totalStepCount;
			execute(vo, false);
		}
	}

}
