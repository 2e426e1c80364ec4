/*
 * Stores the intake value from a server JSON object twice: as the advice_intake parameter and as a
 * meal analysis record for today with objectType 10.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.db.MealDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MealAnalysisVo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public int mdate;
	public int objectType;
	public int max;
	public int min;
	public String evaluate;
	public String analyze;
	public int actual=0;
	public int intake=0;
	

	public static void praseJsonAndSaveIntake(JSONObject jsonObj) {
		try {
			MealAnalysisVo vo = new MealAnalysisVo();
			Date date = new Date();
			// mdate is today's date from AppUtil.formatDate2 parsed as an int; a parse failure, a
			// missing intake key or a failed save is printed and swallowed, and steps already done
			// stay done.
			int mealDate = Integer.parseInt(AppUtil.formatDate2(date));
			vo.mdate = mealDate;
			int intake=jsonObj.getInt("intake");//饮食建议里的intake字段也在这里记录
			BaseDAO.saveParam("advice_intake", intake);
			vo.objectType=10;
			vo.intake=intake;
			MealDAO.getInstance().saveMealAnalysis(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
