/*
 * Reads typed fields from org.json objects without checked exceptions. Each getter tries the typed
 * accessor and returns the caller's default when the key is missing, the value can't be coerced,
 * or jsonObj is null, because every exception is caught. The object and array lookups return null
 * in those cases instead.
 */
package com.talledex.zjjk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简化获取Json从中值的时需要进行的异常处理，如果不设置Json中的字段就会取默认值
 */
public class JSONUtil {
	public static String getString(JSONObject jsonObj, String name,
			String defaultValue) {
		try {
			// The JSON getter coerces non-string values, so a number 5 comes back as "5".
			defaultValue = jsonObj.getString(name);
		} catch (Exception e) {/* 不需要输出错误信息 */
		}
		return defaultValue;
	}

	/**
	 * Despite its name this returns an int and behaves the same as getInt.
	 */
	public static int getString(JSONObject jsonObj, String name, int defaultValue) {
		try {
			defaultValue = jsonObj.getInt(name);
		} catch (Exception e) {/* 不需要输出错误信息 */
		}
		return defaultValue;
	}

	public static long getLong(JSONObject jsonObj, String name, long defaultValue) {
		try {
			defaultValue = jsonObj.getLong(name);
		} catch (Exception e) {/* 不需要输出错误信息 */
		}
		return defaultValue;
	}

	public static int getInt(JSONObject jsonObj, String name, int defaultValue) {
		try {
			defaultValue = jsonObj.getInt(name);
		} catch (Exception e) {/* 不需要输出错误信息 */
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject jsonObj, String name,
			double defaultValue) {
		try {
			defaultValue = jsonObj.getDouble(name);
		} catch (Exception e) {/* 不需要输出错误信息 */
		}
		return defaultValue;
	}

	public static JSONObject getJsonObj(JSONObject jsonObj, String name) {
		JSONObject retJsonObj = null;
		try {
			// Null is returned when the key is absent, holds no object, or jsonObj is null, so
			// callers must check for null.
			retJsonObj = jsonObj.getJSONObject(name);
		} catch (Exception e) {
		}
		return retJsonObj;
	}

	public static JSONArray getJsonArray(JSONObject jsonObj, String name) {
		JSONArray retJsonArray = null;
		try {
			retJsonArray = jsonObj.getJSONArray(name);
		} catch (Exception e) {
		}
		return retJsonArray;
	}
}
