/*
 * Fetches the user's basic profile from the server and stores it locally. A static execute builds
 * the command, attaches the Handler and an optional phone, and passes it to CmdTemplate.runCmd.
 * buildDataOnBkExec sends the device model and the phone. On an ok result, recvTextOnBkExec copies
 * the reply into the stored user, the report URLs and the registration settings, then broadcasts
 * ACTION_USERINFO_FETCHED. onUIExec messages the Handler (what=0, with the result text) only on
 * failure, so success reaches listeners through the broadcast and not through the Handler.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import java.util.Date;

import org.json.JSONObject;

/**
 * 获取基本信息
 * 
 */
public class Cmd13 extends DefaultCmdImpl {
	/**
	 * Leaves phone at its empty-string default, so the request carries an empty phone.
	 */
	public static void execute(Handler handler) {
		Cmd13 cmd = new Cmd13();
		cmd.handler = handler;
		CmdTemplate.runCmd(CmdConst.CMD_0x13, "获取基本信息", cmd, true);
	}

	public static void execute(String phone, Handler handler) {
		Cmd13 cmd = new Cmd13();
		cmd.handler = handler;
		cmd.phone = phone;
		CmdTemplate.runCmd(CmdConst.CMD_0x13, "获取基本信息", cmd, true);
	}

	private Handler handler;
	/**
	 * Starts as an empty string, which is what the one-argument execute sends.
	 */
	private String phone = "";

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		jsonObj.put("model", Build.MODEL);
		jsonObj.put("phone", phone);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			JSONObject jsonObj = result.jsonObj;
			UserVo user = UserDAO.getUserVo();
			// getString throws if height, weight, sex, age or phone is missing, so the method
			// stops before UserDAO.save runs; the optional keys below fall back to JSONUtil
			// defaults instead.
			user.height = jsonObj.getString("height");
			user.weight = jsonObj.getString("weight");
			user.sex = jsonObj.getString("sex");
			user.age = jsonObj.getString("age");
			user.phone = jsonObj.getString("phone");

			// Only in the WEIGHT product is the fetched weight also recorded as a weight entry for
			// today's date.
			if (AppConfig.getProduct().equals(Products.WEIGHT)) {
				WeightDAO.getinstance().saveWeightInput(user.weight,
						AppUtil.formatDate2(new Date()));
			}

			String appraiseurl = JSONUtil.getString(jsonObj, "appraiseurl", "");
			String tcmurl = JSONUtil.getString(jsonObj, "tcmurl", "");

			// An empty value, whether the key was absent or blank, leaves the stored flag and URL
			// unchanged.
			if (!appraiseurl.equals("")) {
				UserDAO.saveParam("reportComp", "1");
				UserDAO.saveParam("reporturl", appraiseurl);
			}

			if (!tcmurl.equals("")) {
				UserDAO.saveParam("zhongyiComp", "1");
				UserDAO.saveParam("zhongyiurl", tcmurl);
			}
			UserDAO.save();
			String loginPwd = JSONUtil.getString(jsonObj, "loginPwd", null);
			// loginPwd falls back to null when the reply has no such key.
			SettingDAO.setRegisted(loginPwd, true);
			UserDAO.saveForRegistOK(result.jsonObj);

			ActionUtil.sendBroadcast(ActionUtil.ACTION_USERINFO_FETCHED);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (!result.isOk) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			handler.sendMessage(msg);
		}
	}
}
