/*
 * Fetches the survey definition. The background step saves the reply JSON through SurveyDAO, and
 * the UI step then broadcasts ACTION_SHOW_SURVEY on success, or writes a log line on failure when
 * IS_WRITE_LOG is on.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

public class Cmd16 extends DefaultCmdImpl {
	public static void execute() {
		Cmd16 cmd = new Cmd16();
		CmdTemplate.runCmd(CmdConst.CMD_FETCH_SURVEY, "获取调查表", cmd, true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			SurveyDAO.save(result.jsonObj);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (result.isOk) {
			ActionUtil.sendBroadcast(ActionUtil.ACTION_SHOW_SURVEY);
		} else if (AppUtil.IS_WRITE_LOG) {
			AppUtil.writeLog("获取调查问卷失败！");
		}
	}
}
