/*
 * Requests the day's sport information and, when the reply is ok, posts a status-bar notification.
 * The reply body is not read, and the UI step does nothing.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.utils.AppUtil;

public class Cmd18 extends DefaultCmdImpl {
	public static void execute() {
		Cmd18 cmd = new Cmd18();
		CmdTemplate.runCmd(CmdConst.CMD_18, "获取日运动信息内容", cmd, true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			AppUtil.sendStatusBarMsg(0, 0, "您有新的知己健康提示信息", 0);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {

	}
}
