/*
 * Sends one day's meal record as command 0x38, using fields copied from the caller's JSON. On
 * success the reply goes through MealDAO and ACTION_UPLOAD_MEAL_OK is broadcast. Otherwise
 * ACTION_UPLOAD_MEAL_NO is broadcast, and no handler is involved.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.MealDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

import org.json.JSONObject;

/**
 * 
 * 38.膳食管理。
 */
public class Cmd38 extends DefaultCmdImpl{
	
	private JSONObject json;

	public Cmd38(JSONObject json){
		this.json = json;	
	}

	public static void execute(JSONObject json){
		 
		Cmd38 cmd = new Cmd38(json);
		
		CmdTemplate.runCmd(CmdConst.CMD_0x38, "膳食管理", cmd,true);
	}	

	public void buildDataOnBkExec(CmdParams params,JSONObject jsonObj) throws Exception{
		// org.json get throws if any of the five keys is missing from json, which aborts the
		// build.
		jsonObj.put("mdate", json.get("mdate"));
		jsonObj.put("breakfast", json.get("breakfast"));
		jsonObj.put("lunch", json.get("lunch"));
		jsonObj.put("dinner", json.get("dinner"));
		jsonObj.put("snack", json.get("snack"));
	}
	
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		
		if(result.isOk){
			// The sent mdate is copied into the reply, so MealDAO receives the same date that was
			// uploaded.
			result.jsonObj.put("mdate", json.get("mdate"));
			MealDAO.praseJsonAndSaveData(result.jsonObj);//直接入库
			Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_UPLOAD_MEAL_OK);
		    AppUtil.ctx.sendBroadcast(intent);
		}else{
			Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_UPLOAD_MEAL_NO);
		    AppUtil.ctx.sendBroadcast(intent);
		}
		
	}

	
	/**
	 * Listeners learn the outcome only from the broadcasts in recvTextOnBkExec.
	 */
	public void onUIExec(CmdResult result){}
}
