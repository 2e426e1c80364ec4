/*
 * Reads and writes app preferences in two stores that AppConfig supplies: a settings store and a
 * common-info store. Settings values are saved as text, since saveParam turns any object into a
 * string and null into an empty string, and the typed getters parse that text back. Booleans are
 * kept as "1" or "0". The common-info store uses native int and string entries. The overloads that
 * take an Editor let callers batch several writes and commit once.
 */
package com.talledex.zjjk.utils;

import android.content.SharedPreferences;
import android.database.Cursor;

public class BaseDAO {

	public static String getServiceState() {
		// Reads settings key "s9" with default "0", the same key that SettingDAO.setRegisted
		// writes.
		return getSettingString("s9", "0");
	}

	public static void saveParam(SharedPreferences.Editor db, final String code,
			String value) {
		// Only stages the value; the caller owns the editor and must commit it.
		db.putString(code, value);
	}

	public static void saveIntValue(SharedPreferences.Editor db,
			final String code, int value) {
		db.putInt(code, value);
	}

	public static void saveParam(SharedPreferences.Editor db, final String code,
			Object value) {
		// Converts any object to text: Integer 1 becomes "1", 1.5 becomes "1.5", and null becomes
		// "".
		saveParam(db, code, value == null ? "" : "" + value);
	}

	public static void saveParam(final String code, Object value) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			saveParam(tx, code, value == null ? "" : "" + value);
		} finally {
			// The commit sits in finally, so the staged write is committed even if building the
			// string throws.
			tx.commit();
		}
	}

	public static String getSettingString(final String code,
			final String defaultValue) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		return sp.getString(code, defaultValue);
	}

	public static String getCommonString(final String code,
			final String defaultValue) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
		return sp.getString(code, defaultValue);
	}

	public static int getCommonInt(final String code,
			final int defaultValue) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
		return sp.getInt(code, defaultValue);
	}
	
	public synchronized static void saveCommonInt(final String key, final int value) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor db = sp.edit();
		db.putInt(key, value);
		db.commit();
	}
	
	/**
	 * The value comes first and the key second, the reverse of the other save methods.
	 */
	public static void saveCommonString(final String value, final String key) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor db = sp.edit();
		db.putString(key, value);
		db.commit();
	}

	public static int getInt(final String code, final int defaultValue) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		// The default is turned into text so that a missing key parses back to it; a stored "" or
		// other non-numeric text makes parseInt throw NumberFormatException.
		String value = sp.getString(code, "" + defaultValue);
		return Integer.parseInt(value);
	}

	public static long getLong(final String code, final long defaultValue) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		String value = sp.getString(code, "" + defaultValue);
		return Long.parseLong(value);
	}

	public static boolean getBoolean(final String code,
			final boolean defaultValue) {
		String value = getSettingString(code, defaultValue ? "1" : "0");
		// Only an exact "1" reads as true; text such as "true" reads as false.
		return "1".equals(value);
	}

	public static double getDouble(final String code, final double defaultValue) {
		String value = getSettingString(code, "" + defaultValue);
		return Double.parseDouble(value);
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				// Any Throwable from close is swallowed, and a null cursor is ignored.
				cursor.close();
			} catch (Throwable e) {

			}
		}
	}

}
