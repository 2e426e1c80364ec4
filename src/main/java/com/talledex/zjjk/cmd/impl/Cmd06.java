/*
 * Requests a sport summary with CMD_SPORT_DATA and handles the guide text in the reply. The
 * status-bar message and tab switch happen only when the reply's cdate is today. The guide is
 * saved only when it is non-empty, and a type of 21 or more sends broadcast 155. The "getOnlyData"
 * completion tag is set only after a successful reply has been handled.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.GuideVo;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Cmd06 extends DefaultCmdImpl {
	public synchronized static void execute() {
		ICmdCallback callback = new Cmd06();
		CmdTemplate.runCmd(CmdConst.CMD_SPORT_DATA, "获取昨日运动总结", callback, true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {

			JSONObject jsonObejct = result.jsonObj;
			// org.json's getString and getInt throw when "guide", "type" or "hassurvey" is
			// missing, which ends the handler before any message, save or completion tag.
			String speacil = jsonObejct.getString("guide");
			int type = jsonObejct.getInt("type");
			jsonObejct.getInt("hassurvey");
			JSONUtil.getJsonObj(jsonObejct, "feedback");
			JSONUtil.getJsonObj(jsonObejct, "url");

			GuideVo hgvo = GuideVo.parseJsonObj(result.jsonObj);

			Calendar day = Calendar.getInstance();
			String today = AppUtil.formatDate2(day);
			String cDate = JSONUtil.getString(result.jsonObj, "cdate", null);
			boolean isToday = today.equals(cDate);

			if (isToday) {
				AppUtil.sendStatusBarMsg(0, 0, speacil, 0);
			}

			long time = new Date().getTime();
			if (speacil != null && !(speacil.equals(""))) {
				hgvo.type = type;
				hgvo.text = speacil;
				hgvo.cTime = time;
				HealthGuideDAO.save(hgvo);
			}

			if (type >= 21) {
				ActionUtil.sendBroadcast(155);
			}

			if (isToday) {
				AppUtil.sendMsgSwitchTab(0);
			}

			// Skipped if any step above throws, so the tag marks a fully handled reply.
			AppConfig.setCompleteTag("getOnlyData");
		}
	}
}
