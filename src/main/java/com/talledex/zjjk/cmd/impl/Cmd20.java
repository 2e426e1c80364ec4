/*
 * Uploads one blood pressure reading: sbp, dbp and its mdate. When a Handler was given,
 * recvTextOnBkExec sends it what=1 on an ok result and 0 otherwise, each time with the result
 * text. onUIExec only writes result.msg to LogDAO under "20" when result.isError.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.BloodPressureVo;

import org.json.JSONObject;

/**
 * 上传血压
 *
 */

public class Cmd20 extends DefaultCmdImpl {
	public static void execute(BloodPressureVo vo, Handler handler) {

		Cmd20 cmd = new Cmd20(vo, handler);

		CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_PRESSURE, "上传血压信息", cmd, true);

	}

	public Cmd20(BloodPressureVo vo, Handler handler) {
		this.handler = handler;
		this.vo = vo;
	}

	private Handler handler;

	private BloodPressureVo vo;

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		jsonObj.put("sbp", vo.sbp);
		jsonObj.put("dbp", vo.dbp);
		jsonObj.put("mdate", vo.mdate);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// With a null Handler the caller gets no message; only the error log in onUIExec remains.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			if (result.isOk) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}

			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Errors are logged from the UI step, while the caller's message comes from the background
		// step.
		if (result.isError) {
			LogDAO.getInstance().save("20", result.msg);
		}

	}
}
