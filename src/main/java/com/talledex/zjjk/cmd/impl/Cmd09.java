/*
 * Downloads the server parameter list and saves it through SettingDAO. A non-empty s18 value is
 * stored as the product id, and "isFetchServerParams" is marked complete. If UserDAO.isCanRun then
 * fails, an app-exit broadcast is sent before the params-changed broadcast. onAfterBkExec sends
 * the main-enabled broadcast and, when a result exists, starts a version check.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;

/**
 * 服务器参数列表
 */
public class Cmd09 extends DefaultCmdImpl {

	public static void execute() {
		ICmdCallback callback = new Cmd09();
		CmdTemplate.runCmd(CmdConst.DOWNLOAD_PARAMS, "下载服务器参数", callback, true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			SettingDAO.saveCmd09Params(result.jsonObj);
			String pid = JSONUtil.getString(result.jsonObj, "s18", "");
			// An absent or empty s18 keeps the stored product id.
			if (!pid.equals("")) {
				UserDAO.saveProductId(pid);
			}
			AppConfig.setCompleteTag("isFetchServerParams");
			if (!UserDAO.isCanRun()) {
				ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);
			}
			ActionUtil.sendBroadcast(ActionUtil.ACTION_CMD0X09_PARAMS_CHANGED);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
	}

	@Override
	public void onAfterBkExec(CmdResult result) throws Exception {
		ActionUtil.sendBroadcast(ActionUtil.ACTION_MAIN_ENABLED);

		if (result != null) {
			SoftUpdate.checkVersion(null);
		}
	}
}
