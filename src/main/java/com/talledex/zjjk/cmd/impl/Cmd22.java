/*
 * Uploads one weight value with its date, sent as weight and mdate. When a Handler was given,
 * recvTextOnBkExec sends it what=1 on an ok result and 0 otherwise, with the result text. onUIExec
 * writes result.msg to LogDAO under "22" only when result.isError.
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

import org.json.JSONObject;

/**
 * 上传体重
 * 
 * 
 */

public class Cmd22 extends DefaultCmdImpl {
	public static void execute(double weight, String sdate, Handler handler) {
		Cmd22 cmd = new Cmd22(weight, sdate, handler);
		CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_WEIGHT, "上传体重信息", cmd, true);

	}

	public Cmd22(double weight, String sdate, Handler handler) {
		this.weight = weight;
		this.handler = handler;

		this.sdate = sdate;
	}

	private Handler handler;
	private String sdate;

	private double weight;

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {

		jsonObj.put("weight", weight);
		jsonObj.put("mdate", sdate);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// A null Handler means the caller is never told the outcome; only the error log in
		// onUIExec remains.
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
		if (result.isError) {
			LogDAO.getInstance().save("22", result.msg);
		}
	}
}
