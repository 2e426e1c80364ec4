/*
 * Uploads either blood sugar data or a weight or hbalc value, depending on which constructor built
 * the command. Each constructor sets only one of vo and weightVo, so buildDataOnBkExec fills the
 * request from just that one. When a Handler was given, recvTextOnBkExec sends it what=1 on ok and
 * 0 otherwise, with the result text. onUIExec writes result.msg to LogDAO under "21" only when
 * result.isError.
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
import com.talledex.zjjk.vo.BloodSugar;
import com.talledex.zjjk.vo.WeightAndHbalc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传血糖
 * 
 * 
 */

public class Cmd21 extends DefaultCmdImpl {
	public static void execute(BloodSugar vo, Handler handler) {
		Cmd21 cmd = new Cmd21(vo, handler);
		CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_SUGAR, "上传血糖信息", cmd, true);

	}

	public static void execute(WeightAndHbalc vo, Handler handler) {
		Cmd21 cmd = new Cmd21(vo, handler);
		CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_SUGAR, "上传血糖信息", cmd, true);

	}

	public Cmd21(BloodSugar vo, Handler handler) {
		this.handler = handler;
		this.vo = vo;
	}

	public Cmd21(WeightAndHbalc vo, Handler handler) {
		this.weightVo = vo;
		this.handler = handler;

	}

	private Handler handler;
	private BloodSugar vo;
	private WeightAndHbalc weightVo;

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		if (vo != null) {
			JSONArray jsonArray;
			// With no prepared jsonArr, a single item is built from bValue, mTime and mark, and
			// the top-level mdate comes from mDate. A prepared jsonArr is sent as it is, with no
			// top-level mdate.
			if (vo.jsonArr == null) {
				JSONObject itemObj = new JSONObject();
				itemObj.put("value", vo.bValue);
				itemObj.put("mdate", vo.mTime);
				itemObj.put("mark", vo.mark);
				jsonArray = new JSONArray();
				jsonArray.put(itemObj);

				jsonObj.put("mdate", vo.mDate);
			} else {
				jsonArray = vo.jsonArr;
			}

			jsonObj.put("data", jsonArray);
		}

		if (weightVo != null) {
			// isWeight 1 sends mdate and weight, and 2 sends mdate and hbalc; any other value adds
			// nothing to the request.
			if (weightVo.isWeight == 1) {
				jsonObj.put("mdate", weightVo.mdate);
				jsonObj.put("weight", weightVo.weight);
			} else if (weightVo.isWeight == 2) {
				jsonObj.put("mdate", weightVo.mdate);
				jsonObj.put("hbalc", weightVo.hbalc);
			}
		}

	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// Without a Handler the outcome is not reported to the caller.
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
			LogDAO.getInstance().save("21", result.msg);
		}
	}
}
