/*
 * Fetches food-library change records from the server and stores each one in the local meal
 * database. execute skips the request when the product is SPORTSTAR or when
 * AppConfig.isDoAtToday("isGetFoodInfoInfo") returns true, and otherwise hands this callback to
 * CmdTemplate.runCmd. recvTextOnBkExec then turns every entry of the response's "data" array into
 * a FoodParameter and saves it through MealDAO.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.MealDAO;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.FoodParameter;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cmd41 extends DefaultCmdImpl {

	/**
	 * 功能描述：执行此命令
	 */
	public static void execute() {
		// Both conditions must hold for the request to be sent.
		if (AppConfig.getProduct() != Products.SPORTSTAR && !AppConfig.isDoAtToday("isGetFoodInfoInfo")) {
			ICmdCallback callback = new Cmd41();
			CmdTemplate.runCmd(CmdConst.CMD_0x41, "手机获取膳食库变更信息", callback, true);
		}
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		// Only delegates to DefaultCmdImpl, whose version is empty, so the request carries no
		// fields of its own.
		super.buildDataOnBkExec(params, jsonObj);
	}

	/**
	 * 功能描述：后台处理本条命令的时候，需要把服务器返回的 消息内容(Text类型)转化成 ＊对象，并保存到本地 数据库中以供后续使用<br>
	 * 输入参数：
	 * 
	 * @param result
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		// A result that is not ok is ignored and nothing is saved.
		if (result.isOk) {
			JSONArray jsonArr = result.jsonObj.getJSONArray("data");
			int len = jsonArr.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					FoodParameter foodinfo = new FoodParameter();
					// The required keys are read with getString, getInt or getDouble, so a missing
					// or mistyped key throws and stops the loop; records saved before that point
					// stay saved.
					foodinfo.foodId = jsonObj.getString("foodid");
					foodinfo.foodName = jsonObj.getString("foodname");
					foodinfo.othername = jsonObj.getString("othername");
					foodinfo.abbreviation = jsonObj.getString("abbreviation");
					foodinfo.edible = jsonObj.getInt("edible");
					foodinfo.water = jsonObj.getDouble("water");
					foodinfo.energy_kcal = jsonObj.getInt("energy_kcal");
					foodinfo.protein = jsonObj.getDouble("protein");
					foodinfo.fat = jsonObj.getDouble("fat");
					foodinfo.cho = jsonObj.getDouble("cho");
					foodinfo.dietary_fiber = jsonObj.getDouble("dietary_fiber");
					// A gi value of null, the text "null" or an empty string is stored as 0.
					if(jsonObj.getString("gi")==null||"null".equals(jsonObj.getString("gi"))||"".equals(jsonObj.getString("gi"))){
						foodinfo.gi=0;
					}else{
						foodinfo.gi = jsonObj.getInt("gi");
					}
					foodinfo.classid = jsonObj.getInt("classid");
					foodinfo.iscommon = jsonObj.getInt("iscommon");
					foodinfo.incremental = jsonObj.getDouble("incremental");
					foodinfo.ordernum = jsonObj.getInt("ordernum");
					foodinfo.baseweight = jsonObj.getDouble("baseweight");
					foodinfo.estimate = jsonObj.getString("estimate");
					foodinfo.unit = jsonObj.getString("unit");
					foodinfo.multiplier = jsonObj.getDouble("multiplier");
					// Both keys are optional and fall back to an empty string.
					foodinfo.sortKey = JSONUtil.getString(jsonObj, "sort_key", "");
					foodinfo.className = JSONUtil.getString(jsonObj, "classname", "");
					// When neither key is present, both values are copied from the local food that
					// has the same classid.
					if(foodinfo.sortKey.equals("")&&foodinfo.className.equals("")){
						FoodParameter foodinfo1 = MealDAO.getInstance().getFoodInfoByClassId(foodinfo.classid);
						foodinfo.sortKey=foodinfo1.sortKey;
						foodinfo.className=foodinfo1.className;
					}
					// Each record is saved on its own inside the loop.
					MealDAO.getInstance().saveFoodInfo(foodinfo);
				}
			}
		}
	}
}
