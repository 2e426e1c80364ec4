/*
 * Counts steps and works out step length in meters, keeping all counters in static fields shared
 * by every caller. push adds one pending count for each intensity above 3. CalStepCount adds half
 * the pending count to stepCount and sets a flag when that count is odd. The sensitivity level
 * then decides how the flagged half-step is resolved on the next call.
 */
package com.talledex.zjjk.svc;

import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

/**
 * 计步数模型
 */
public class StepModel {
	private static boolean stepFlag = false;
	private static int stepCountTemp = 0;
	private static int stepCount = 0;

	public static final void CalStepCount(int Sensitivity) {

		if (stepFlag) {
			switch (Sensitivity) {
			case 0:
				if (stepCountTemp % 2 == 0)
					stepCount++;
				else
					stepCountTemp++;
				break;
			case 1:
				if (stepCountTemp % 2 == 0 && stepCountTemp != 0)
					stepCount++;
				else
					stepCountTemp++;
				break;
			case 2:
				if (stepCountTemp == 0)
					stepCount++;
				else
					stepCountTemp++;
				break;
			default:
				stepCountTemp++;
				break;
			}
			stepFlag = false;
		}
		if (stepCountTemp % 2 != 0) {
			stepFlag = true;
		}
		stepCount += (stepCountTemp >> 1);
	}
	
	public static final void reset() {
		stepCountTemp = 0;
		stepCount = 0;
	}
	
	/** 入栈,以备计算步数 */
	public final static void push(int intensity) {
		if (intensity > 3) {
			stepCountTemp++;
		}
	}
	
	public static final int getStepCount() {
		return stepCount;
	}

	/**
	 * 根据身高计算单步比例
	 */
	public static double getDefaultStepLen(int height){
		double result = 0.75;
		if (height >= 155 && height < 180) {
			// For example, a height of 170 gives 0.004 * 170 - 0.24 = 0.44.
			result = 0.004 * height - 0.24;
		} else if (height >= 180) {
			result = 0.48;
		} else {
			result = 0.38;
		}
		return result;
	}
	
	/**
	 * 获取步长（米），未设置步长时根据身高自动算出 计步长度=身高*单步比例
	 * @return 单位是米
	 */
	public static double calcStepLen() {
		double result = 0.75;	//默认0.75
		double stepLen = SettingDAO.getVo().stepLen;
		// A stored length of 65 cm gives 0.65 m.
		if(stepLen != 0){
			//若设置了步长，则直接换算为米；否则由身高算出步长
			result = stepLen / 100;	//stepLen 单位是厘米 ， result 单位是米
		} else {
			UserVo userVo = UserDAO.getUserVo();
			int height = userVo.getHeight();// 身高
			if(height == 0){	//没设置身高
				result = 0.75;
			} else {
				double para = getDefaultStepLen(height);
				// For example, a height of 170 gives 170 * 0.44 / 100 = 0.748 m.
				result = height * para / 100;
			}
		}
		return result;
	}
}
