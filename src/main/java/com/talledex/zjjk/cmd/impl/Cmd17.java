/*
 * Downloads the sport graph for one date and phone, saves it, and broadcasts it. The static
 * isShow, set by each execute, decides whether an extra ACTION_STAT_GRAPHIC broadcast goes out.
 * needsportdata is chosen while the request is built and read again when the reply arrives, so the
 * save path matches what was asked for. Requests run on the pool getThreadPool supplies. On
 * failure the Handler is messaged when one was given, and LogDAO records the failure.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.SportGraphVo;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class Cmd17 extends DefaultCmdImpl {

	public static void execute(String sportDate, String phone, Handler handler) {
		// isShow is static, so each execute call overwrites it for any earlier command whose reply
		// has not yet been handled.
		isShow = false;
		Cmd17 cmd = new Cmd17(sportDate, phone, handler);
		CmdTemplate.runCmd(CmdConst.CMD_FETCH_LAST_2HOUR_SPORT, "获取近2小时运动信息内容", cmd, true);
	}

	public static void execute(String sportDate, String phone, boolean flag,
			Handler handler) {
		isShow = flag;
		Cmd17 cmd = new Cmd17(sportDate, phone, handler);
		CmdTemplate.runCmd(CmdConst.CMD_FETCH_LAST_2HOUR_SPORT, "获取近2小时运动信息内容", cmd, true);
	}

	private static boolean isShow = false;

	private Handler handler;
	private String phone;
	private String sportDate;
	/**
	 * Set to 0 when phone is the stored user's own and 1 for any other phone; recvTextOnBkExec
	 * uses it to choose savePoints2 or savePoints.
	 */
	private int needsportdata;

	public Cmd17(String sportDate, String phone, Handler handler) {

		if (handler != null) {
			this.handler = handler;
		}
		this.sportDate = sportDate;
		this.phone = phone;

	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		jsonObj.put("sdate", sportDate);
		jsonObj.put("phone", phone);

		// phone must be non-null here, because equals is called on it.
		if (phone.equals(UserDAO.getUserVo().phone)) {
			jsonObj.put("needsportdata", 0);
			needsportdata = 0;
		} else {
			jsonObj.put("needsportdata", 1);
			needsportdata = 1;
		}

	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		JSONObject jsonObj = result.jsonObj;
		if (result.isOk) {
			SportGraphVo vo = new SportGraphVo();

			vo.phone = phone;
			vo.data = JSONUtil.getString(jsonObj, "data", "");
			vo.time = JSONUtil.getString(jsonObj, "time", "");
			// msg is read strictly and throws when absent; all other fields fall back to defaults,
			// such as 0 for the counts and 50 for weight.
			vo.msg = jsonObj.getString("msg");
			vo.energy = JSONUtil.getInt(jsonObj, "energy", 0);
			vo.stars = JSONUtil.getInt(jsonObj, "stars", 0);
			vo.sdate = JSONUtil.getInt(jsonObj, "sdate", 0);
			vo.praises = JSONUtil.getInt(jsonObj, "praises", 0);
			vo.targetstars = JSONUtil.getInt(jsonObj, "targetstars", 0);
			vo.steps = JSONUtil.getInt(jsonObj, "steps", 0);
			vo.weight = JSONUtil.getDouble(jsonObj, "weight", 50);
			vo.excess = JSONUtil.getInt(jsonObj, "excess", 0);

			if (needsportdata == 0) {
				InteractiveDAO.getinstance().savePoints2(vo, needsportdata);
			} else {
				InteractiveDAO.getinstance().savePoints(vo);
			}

			// Today's date, formatted by formatDate2 and parsed as a long, must equal sdate for
			// isHasTodaySG to be set; other dates leave it unchanged.
			if (Long.parseLong(AppUtil.formatDate2(Calendar.getInstance())) == vo.sdate
					&& !AppUtil.isHasTodaySG) {
				AppUtil.isHasTodaySG = true;
			}

			if (isShow) {
				Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_STAT_GRAPHIC);
				in.putExtra("SportGraphVo", vo);
				AppUtil.ctx.sendBroadcast(in);
			}

			// ACTION_UPDATE_GRAPH goes out for every successful reply, whatever isShow is.
			Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_UPDATE_GRAPH);
			in.putExtra("SportGraphVo", vo);
			AppUtil.ctx.sendBroadcast(in);

		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (!result.isOk) {

			if (handler != null) {

				Message msg = handler.obtainMessage();
				msg.what = 0;
				if (result.netWorkError) {
					// Network errors get what=99, so the Handler can tell them apart from other
					// failures, which get 0.
					msg.what = 99;
				}
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
				handler.sendMessage(msg);
			}

			// The failure is logged even when no Handler was given.
			LogDAO.getInstance().save("17",
					"下载运动曲线失败" + result.msg);
		}

	}

	@Override
	public ExecutorService getThreadPool() {
		// Returns the pool from ThreadPool.getSinglePoolForCmd17 instead of the one DefaultCmdImpl
		// supplies.
		return ThreadPool.getSinglePoolForCmd17();
	}
}
