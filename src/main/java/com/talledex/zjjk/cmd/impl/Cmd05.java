/*
 * Uploads one day's energy series as a CMD_UPLOAD_DATA command. execute takes the first date from
 * SensorDAO's pending-date list and loads that date's rows not yet uploaded. calcuSportData turns
 * those rows into a comma-separated series starting at the first row's sTime. When no date list
 * exists, it sends today's date with stime 7200 and a single "0," entry. On a successful reply the
 * sent rows go to finishUpload, execute runs again while more dates remain, and the reply's guide,
 * feedback, survey and url are handled much as in Cmd03.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class Cmd05 extends DefaultCmdImpl {
	SportResultVo vo;
	List<SensorDataVo> list;
	boolean isHasMore;

	private Cmd05(boolean isHasMore, SportResultVo vo, List<SensorDataVo> list) {
		this.isHasMore = isHasMore;
		this.vo = vo;
		this.list = list;
	}

	public synchronized static void execute() {
		List<Integer> dateList = SensorDAO.getInstance().getDateList();
		List<SensorDataVo> list = null;
		boolean isHasMore = false;
		int stime = 0;
		String cmd05Date = "";
		if (dateList != null) {//还有未上传的数据
			// More than one pending date means the reply handler should call execute again.
			if (dateList.size() > 1) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}//检查还有几天数据

			if (dateList.size() > 0) {
				cmd05Date = String.valueOf(dateList.get(0));
			}

			list = SensorDAO.getInstance().getNotUpSensorDataList(cmd05Date);
		} else {
			Date d = new Date();
			cmd05Date = AppUtil.formatDate2(d);
			stime = 7200;
		}

		// Falls back to an all-zero result for the date when none is stored.
		SportResultVo vo = SensorDAO.getInstance().getSportResultVo(cmd05Date);
		if (vo == null) {
			vo = new SportResultVo();
			vo.cdate = cmd05Date;
			vo.stars = 0;
			vo.energy = 0;
			vo.totalStepCount = 0;
		}

		if (list != null) {
			calcuSportData(vo, list);
		} else {
			vo.stime = stime;
			vo.data = "0" + ",";
		}

		ICmdCallback callback = new Cmd05(isHasMore, vo, list);
		CmdTemplate.runCmd(CmdConst.CMD_UPLOAD_DATA, "定时上传运动数据", callback, true);
	}

	/**
	 * Appends each row's energy followed by a comma, and adds a "0," for each whole 120 s gap. For
	 * example, sTimes 0, 100, 400 give "e0,e1,0,0,e2,": 100 - 0 is within 120, then lastTime steps
	 * 100 to 220 to 340 before 400 - 340 = 60 ends the fill.
	 */
	private static void calcuSportData(SportResultVo vo, List<SensorDataVo> list) {
		StringBuilder sb = new StringBuilder();
		SensorDataVo _mvo = null;
		int len = list.size();
		int lastTime = 0;
		for (int i = 0; i < len; i++) {
			_mvo = list.get(i);
			if (i == 0) {
				vo.stime = _mvo.sTime;// 时间起点
				lastTime = _mvo.sTime;
				sb.append(_mvo.energy);
				sb.append(",");
			} else {
				if (_mvo.sTime - lastTime > 120) {
					// fill the gap with zero entries every 120 seconds
					while (_mvo.sTime - lastTime > 120) {
						lastTime += 120;
						sb.append("0");
						sb.append(",");
					}
					// Snaps to the row's own time so the next gap is measured from it, not from
					// the last filler step.
					lastTime = _mvo.sTime;
					sb.append(_mvo.energy);
					sb.append(",");
				} else {
					lastTime = _mvo.sTime;
					sb.append(_mvo.energy);
					sb.append(",");
				}
			}
		}
		vo.data = sb.toString();
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("cdate", vo.cdate);// 日期
		jsonObj.put("stime", vo.stime);// 时间起点
		jsonObj.put("data", vo.data);// 运动数据
		jsonObj.put("tsteps", vo.totalStepCount);// 总步数
		LogDAO.getInstance().save("3", "send data：" + jsonObj.toString());
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			if (list != null) {
				SensorDAO.getInstance().finishUpload(list);
			}

			// Called after finishUpload, so the next execute queries the pending dates once this
			// day's rows have been passed to it.
			if (isHasMore) {
				execute();
			}
		}

		if (result.isOk && AppUtil.IS_WRITE_LOG)
			LogDAO.getInstance().save("3", "send data ok");

		if (result.isOk) {
			SportResultVo spvo = SportResultVo.parseJsonObj(result.jsonObj);
			GuideVo hgvo = GuideVo.parseJsonObj(result.jsonObj);

			Calendar day = Calendar.getInstance();
			String today = AppUtil.formatDate2(day);
			String cmd05Date = JSONUtil.getString(result.jsonObj, "cdate", null);
			boolean isToday = today.equals(cmd05Date);

			if (AppUtil.isNotEmpty(spvo.guide)) {
				if (isToday) {
					// This product receives the whole reply object instead of only the guide text.
					if (AppConfig.getProduct() == Products.SECRETARY) {
						AppUtil.sendStatusBarMsg(0, 0, spvo, null, false, 0);
					} else {
						AppUtil.sendStatusBarMsg(0, 0, spvo.guide, 0);
					}
				}

				long time = new Date().getTime();
				if (spvo.guide != null && !(spvo.guide.equals(""))) {
					hgvo.type = spvo.type;
					hgvo.text = spvo.guide;
					hgvo.cTime = time;
				}
				HealthGuideDAO.save(hgvo);

				if (spvo.type >= 21) {
					// Unlike Cmd03, this broadcast carries the guide type as the "type" extra.
					Intent intent = ActionUtil.getActionIntent(155);
					intent.putExtra("type", spvo.type);
					AppUtil.ctx.sendBroadcast(intent);//表示有提示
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
				if (spvo.hassurvey == 1) {
					Cmd16.execute();
				}

				if (spvo.url != null) {
					String title = JSONUtil.getString(spvo.url, "title", "");
					// Uses the same setting keys as Cmd03, so either command's reply replaces the
					// stored url and title.
					SettingDAO.saveCommonString(JSONUtil.getString(spvo.url, "address", "") + "&imei=" + SettingDAO.getImei(), "cmd03_url");
					SettingDAO.saveCommonString(title, "cmd03_title");
					ActionUtil.sendBroadcast(ActionUtil.ACTION_URL);
				}
			}
		}
	}

	@Override
	public ExecutorService getThreadPool() {
		// Shares Cmd03's pool, so both upload kinds are queued on it.
		return ThreadPool.getSinglePoolForCmd03();
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (!result.isOk) {
			LogDAO.getInstance().save("3", "upload data fail信息:" + result.msg);
		}
	}

	public static void testUpload() {
		execute();
	}
}
