/*
 * Accumulates send and receive counts per day in one SharedPreferences file per year-month, with
 * keys made of "S" or "R" plus the day of month. The day's value and a whole-month sum are read
 * back from the same file.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

public class TrafficDAO {
	public static final String TRAFFIC_LOCK = "TRAFFIC_LOCK";

	private static final String SEND_COUNT_KEY = "S";
	private static final String RECV_COUNT_KEY = "R";

	public static void addTraffic(int sendCount, int recvCount) {
		synchronized (TRAFFIC_LOCK) {
			Calendar cal = Calendar.getInstance();
			String ym = AppUtil.formatYearMonth(cal);
			// A new month gives a new file name, so counts start from zero without any reset.
			SharedPreferences sp = AppConfig.getConfig("SP_Traffic" + ym);
			SharedPreferences.Editor et = sp.edit();
			try {
				int day = cal.get(Calendar.DATE);
				// For example, on day 7 the keys are "S7" and "R7".
				String key = SEND_COUNT_KEY + day;
				int total = sp.getInt(key, 0);
				total += sendCount;
				et.putInt(key, total);

				key = RECV_COUNT_KEY + day;
				total = sp.getInt(key, 0);
				total += recvCount;
				et.putInt(key, total);
			} finally {
				// Commits in finally, so any puts made before an exception are still saved.
				et.commit();
			}
		}
	}

	public static int[] getTraffic() {
		synchronized (TRAFFIC_LOCK) {
			// The result order is today's send, today's receive, the month's send, the month's
			// receive.
			int[] R = new int[] { 0, 0, 0, 0 }; //今日发送，今日接收, 本月发送，本月接收
			Calendar cal = Calendar.getInstance();
			String ym = AppUtil.formatYearMonth(cal);
			SharedPreferences sp = AppConfig.getConfig("SP_Traffic" + ym);
			//本天总量
			int day = cal.get(Calendar.DATE);
			R[0] = sp.getInt(SEND_COUNT_KEY + day, 0);
			R[1] = sp.getInt(RECV_COUNT_KEY + day, 0);
			//本月总量
			int total_s = 0;
			int total_r = 0;
			// Days 1 to 31 cover any month; a day with no key counts as 0.
			for (int i = 1; i <= 31; i++) {
				total_s += sp.getInt(SEND_COUNT_KEY + i, 0);
				total_r += sp.getInt(RECV_COUNT_KEY + i, 0);
			}
			R[2] = total_s;
			R[3] = total_r;
			return R;
		}
	}

}
