/*
 * Changes the preferred access point directly in the telephony carriers table and turns wifi off
 * through WifiManager.
 */
package com.talledex.zjjk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

/**
 * 网络设置：切换APN接入点、关闭wifi
 */
public class NetworkUtil {
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/** 把首选接入点改为名为apn的接入点（如cmnet），没有该接入点时不变 */
	public static void updateCurrentAPN(ContentResolver resolver, String apn) {
		Cursor cursor = null;
		try {
			// Matches rows whose apn column equals the argument and that are marked current. Only
			// the first match's _id is written as the preferred apn_id.
			cursor = resolver.query(APN_URI, new String[] { "_id" }, "apn = ? and current = 1",
					new String[] { apn }, null);
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("apn_id", cursor.getString(0));
				resolver.update(PREFERRED_APN_URI, values, null, null);
			}
		} finally {
			// Closed in finally so a failed query or update does not leave the cursor open; the
			// provider's exceptions still propagate to the caller.
			if (cursor != null)
				cursor.close();
		}
	}

	/** 关闭wifi */
	@SuppressWarnings("deprecation")
	public static void closeWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled())
			wm.setWifiEnabled(false);
	}
}
