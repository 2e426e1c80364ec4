/*
 * Uploads a step target as type 1 and, on success, marks the target uploaded through UserDAO. The
 * Handler receives what=1 for both outcomes: from onAfterBkExec on failure with the server's text,
 * and from onUIExec on success with a fixed success text. The ACTION_UPLOAD_TARGET broadcast is
 * sent from onAfterBkExec on success.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.ThreadHandler;
import com.talledex.zjjk.vo.TargetVo;

import org.json.JSONObject;

/**
 * 上传目标
 * 
 * 
 */

public class Cmd31 extends DefaultCmdImpl {
	public static void execute(TargetVo vo, ThreadHandler handler) {

		Cmd31 cmd = new Cmd31(vo);
		// A null handler leaves the field unset, and every Handler message below is skipped.
		if (handler != null) {
			cmd.handler = handler;
		}
		CmdTemplate.runCmd(CmdConst.CMD_0x31, "上传目标", cmd, true);

	}

	public Cmd31(TargetVo vo) {
		this.vo = vo;
	}

	private ThreadHandler handler;
	private TargetVo vo;

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {

		JSONObject itemObj = new JSONObject();

		// Only steps is sent inside target; no other TargetVo field goes into the request.
		itemObj.put("steps", vo.steps);
		jsonObj.put("type", 1);
		jsonObj.put("target", itemObj);

	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {

			UserDAO.uploadTargetOk();

		}

	}

	@Override
	public void onAfterBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			ActionUtil.sendBroadcast(ActionUtil.ACTION_UPLOAD_TARGET);
		} else {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				// Failure also uses what=1, so the Handler can only tell the two outcomes apart by
				// the message text.
				msg.what = 1;

				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
				handler.sendMessage(msg);

			}
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (result.isOk) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;

				msg.setData(AppUtil
						.getStringAsABundle("上传目标成功!", "message"));
				handler.sendMessage(msg);

			}
		}
	}
}
