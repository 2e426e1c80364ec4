/*
 * Keeps app settings in the static SettingVo cache vo, filled from the settings store through
 * BaseDAO's typed getters. Each setter updates one cached field and then persists it with its own
 * commit. The setters use vo directly, so getVo or load must have run first. saveCmd09Params
 * copies server keys s1 to s20 into the store in one commit, and load0x09Params reads them back,
 * so the cache sees them only after a reload. The class also handles the device id, the last
 * crash-restart time and the update-prompt flag.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.vo.SettingVo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDAO extends BaseDAO {

	/**
	 * Shared, public and mutable; it stays null until the first load.
	 */
	public static SettingVo vo;

	public static SettingVo getVo() {
		// Lazy loading happens here, and this check is not synchronized.
		if (vo == null)
			load();
		return vo;
	}

	public static void reload() {
		load();
	}

	public static void setSyncAppDataFile(boolean isCopyyed) {
		vo.isSyncAppDataFile = isCopyyed;
		// The 1/0 is stored as "1"/"0", which is the form getBoolean reads.
		saveParam("isSyncAppDataFile", isCopyyed ? 1 : 0);
	}

	public static void setDrugTime(String drugTime) {
		vo.drugTime = drugTime;
		saveParam("drugTime", drugTime);
	}

	public static void setStepLen(double stepLen) {
		vo.stepLen = stepLen;
		saveParam("stepLen", stepLen);
	}

	public static void setStepSensitivity(int stepSensitivity) {
		vo.stepSensitivity = stepSensitivity;
		saveParam("stepSensitivity", stepSensitivity);
	}

	public static void setAutoRemind(boolean isMusicRemind) {
		vo.isMusicRemind = isMusicRemind;
		saveParam("isMusicRemind", isMusicRemind ? 1 : 0);
	}

	public static void setGifShowMode(int gifShowMode) {
		vo.gifShowMode = gifShowMode;
		saveParam("gifShowMode", gifShowMode);
	}

	public static void setDayStartTime(String dayStartTime) {
		vo.dayStartTime = dayStartTime;
		saveParam("dayStartTime", dayStartTime);
	}

	public static void setDayEndTime(String dayEndTime) {
		vo.dayEndTime = dayEndTime;
		saveParam("dayEndTime", dayEndTime);
	}

	public static void setRegisted(String loginPwd,boolean isRegisted) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			// Writes s9 and loginPwd in a single commit. s9 is read by getServiceState and
			// isNotRegisted, and the cached vo.s9 is left unchanged.
			saveParam(tx, "s9", isRegisted ? 1 : 0);
			saveParam(tx, "loginPwd", loginPwd);
		} finally {
			tx.commit();
		}
	}

	public static boolean isNotRegisted() {
		// Any stored value other than "0" counts as registered.
		return getSettingString("s9", "0").equals("0");
	}

	public static void saveCmd09Params(JSONObject jsonObj) throws JSONException {
		// A missing flag makes getInt throw JSONException to the caller; only flag 1 goes on to
		// save.
		if (jsonObj.getInt("flag") != 1)
			return;

		String doctel = JSONUtil.getString(jsonObj, "doctel", "");

		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			saveParam(tx, "doctel", doctel);
			// Copies keys in order and stops at the first missing one: if s1 to s7 exist but s8
			// doesn't, s9 to s20 are skipped even when present.
			for (int i = 1; i <= 20; i++) {
				try {
					String key = "s" + i;
					String value = jsonObj.getString(key);
					saveParam(tx, key, value);
				} catch (Exception e) {
					break;
				}
			}
		} finally {
			// One commit covers doctel and every key copied.
			tx.commit();
		}
	}

	public static void load() {
		// vo is replaced before reading; if any parse throws, the exception is swallowed and the
		// later fields keep SettingVo's defaults.
		vo = new SettingVo();
		try {
			vo.isSyncAppDataFile = getBoolean("isSyncAppDataFile", false);
			loadSettingParams();
			// Runs after loadSettingParams, so a failure there skips all s-key reads.
			load0x09Params();
		} catch (Exception e) {
		}
	}

	public static void loadSettingParams() {
		if (vo == null)
			vo = new SettingVo();
		vo.drugTime = getSettingString("drugTime", null);
		vo.stepLen = getDouble("stepLen", 0);
		vo.stepSensitivity = getInt("stepSensitivity", 0);
		
		vo.isMusicRemind = getBoolean("isMusicRemind", true);
		vo.gifShowMode = getInt("gifShowMode", 0);
		vo.dayStartTime = getSettingString("dayStartTime", "06:00");
		vo.dayEndTime = getSettingString("dayEndTime", "23:00");

		
		vo.isPowerSaving = getBoolean("isPowerSaving", true);
		vo.isAutoMonitor = getBoolean("isAutoMonitor", true);
	}

	public static void load0x09Params() {
		if (vo == null)
			vo = new SettingVo();
		vo.s1 = getInt("s1", 0);
		vo.s2 = getInt("s2", 0);
		vo.s3 = getInt("s3", 30);
		vo.s4 = getInt("s4", 0);
		vo.s5 = getInt("s5", 0);
		vo.s6 = getInt("s6", 0);
		vo.s7 = getDouble("s7", 0);
		vo.s8 = getInt("s8", 0);
		vo.s9 = getInt("s9", 0);
		vo.s12 = getInt("s12", 0);
		vo.s10 = getSettingString("s10", "");
		vo.s11 = getSettingString("s11", "");
		vo.s13 = getSettingString("s13", "");
		vo.s14 = getSettingString("s14", "");
		vo.s15 = getSettingString("s15", "");
		vo.s16 = getSettingString("s16", "");
		vo.s17 = getSettingString("s17", "");
		vo.s18 = getSettingString("s18", "");
		vo.s19 = getSettingString("s19", "0");
		vo.s20 = getSettingString("s20", "");
	}

	public static String[] parseParamUrl(int hintResId, String paramUrl) {
		// The default result is the hint text plus an empty second entry.
		String[] urlParams = { AppUtil.ctx.getString(hintResId), "" };
		if (vo == null)
			load();

		if (AppUtil.isNotEmpty(paramUrl)) {
			// "a,b" gives {"a","b"} and "a,b,c" also gives {"a","b"}; a single part without a
			// comma keeps the default.
			String[] params = paramUrl.split(",");
			if (params.length > 1) {
				urlParams[0] = params[0];
				urlParams[1] = params[1];
			}
		}
		return urlParams;
	}

	public static String[] getPersonHealthUrl(int hintResId) {
		return parseParamUrl(hintResId, vo.s15);
	}

	public static Calendar getLastRestartTimeOnException() {
		Calendar calendar = Calendar.getInstance();
		long restartTime = getLong("LastRestartTimeOnException", 0);
		if (restartTime == 0) {
			// When nothing is recorded, the result is the current time minus one day.
			calendar.add(Calendar.DAY_OF_YEAR, -1);// 如果没有崩溃过，则取一天之前的时间
		} else {
			calendar.setTimeInMillis(restartTime);// 上次检测崩溃的时间
		}
		return calendar;
	}

	public static void setLastRestartTimeOnException() {
		// Epoch milliseconds are stored as text, which getLong parses back.
		saveParam("LastRestartTimeOnException", Calendar.getInstance()
				.getTimeInMillis());
	}
	/**
	 * 保存imei码
	 * */
	public static void saveImei(String imei){
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			tx.putString("imei", imei);
		} finally {
			tx.commit();
		}
	}
	/**
	 * 保存任务栏图标显示样式
	 * @param n_icon
	 */
	public static void saveTaskbarIconValue(int n_icon) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			saveIntValue(tx, "n_icon_m", n_icon);
		} finally {
			tx.commit();
		}
	}
	/**
	 * 获取手机imei码
	 * @return String
	 */
	public synchronized static String getImei() {
		// Looks in the in-memory AppUtil.imei first, then the stored "imei", and only then asks
		// TelephonyManager.
		if (AppUtil.imei == null || AppUtil.imei.equals("")) {
			String imei = SettingDAO.getSettingString("imei", "");
			if (imei.equals("")) {
				TelephonyManager tm = (TelephonyManager) AppUtil.ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();

				// A null id or this fixed value is rejected: the user is warned, the event is
				// logged and an exit broadcast is sent, and nothing is cached, so a later call
				// queries again.
				if (imei == null || imei.equals("001068000000006")) {
					AppUtil.toast("请您重启手机获取正确imei码");
					AppUtil.writeLog("获取非法imei：" + imei + "，知己软件退出");

					ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);// 退出
				} else {
					AppUtil.imei = imei;
					SettingDAO.saveImei(imei);
				}
			} else {
				AppUtil.imei = imei;
			}
		}
		// 使秘书客户端的imei加上一个尾巴
		if (AppConfig.getProduct() == Products.SECRETARY
				&& AppUtil.imei != null && !AppUtil.imei.contains("sq")) {
			// 是秘书客户端，并且imei没有加尾巴，则加一个尾巴
			AppUtil.imei = AppUtil.imei + "sq";
		}
		return AppUtil.imei;
	}
	/**
	 * 保存更新提示标识
	 */
	public static void saveShowUpdateTimes(String showUpdateTimes) {

		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			tx.putString("ShowUpdateTimes", showUpdateTimes);

		} finally {
			tx.commit();
		}
	}
	/**
	 * 读取更新提示标识ShowUpdateTimes，为1时将其重置为0
	 */	
	
	public static int  isUpdateSoft(){
		// A stored value of 1 is reset to "0", so it reads as 1 only once per save; non-numeric
		// text throws NumberFormatException.
		int i=Integer.parseInt(getSettingString("ShowUpdateTimes", "0"));
		if(i==1){
		   // 提示后改标识位 这次有提示下次不提示
			saveShowUpdateTimes("0");
		}
		return i;
		
	}
}
