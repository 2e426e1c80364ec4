/*
 * Keeps process-wide static state: the application context, the storage directories, the version
 * and shared flags. The helpers here depend on that state for dates, logging, toasts and dialogs,
 * status-bar notifications and copying bundled data files. init must run before most helpers
 * because they dereference ctx. The paths are computed when the class loads and again in init. UI
 * helpers go through runOnMain, so any thread may call them. All status-bar messages share one
 * notification id, so each new message replaces the previous one.
 */
package com.talledex.zjjk.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.vo.SettingVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 应用公共工具：上下文、目录、日期、界面提示、通知、数据文件同步
 */
public class AppUtil {

	/**
	 * Null until init or ALongRunningReceiver sets it. Toasts, notifications, resource reads and
	 * copyRaw all dereference it.
	 */
	public static Context ctx;

	/** 目录，均以"/"结尾；类加载时即可用，init时重新取一次 */
	public static String ROOT_PATH, MP3_PATH, IMAGE_PATH, VIDEO_PATH, RECORDING_PATH, RING_PATH, DOWNLOAD_APK_PATH;

	public static boolean IS_WRITE_LOG = false;
	public static boolean IS_DEBUG = false;	// false时上传错误日志
	public static String imei;
	public static String version = "1.0";	// 包的versionName，init时读取
	/**
	 * Volatile, so a write on one thread is seen by reads on other threads.
	 */
	public static volatile boolean isHasTodaySG = false;	// 今天是否已取过运动指导
	public static volatile boolean isScreenOn = true;
	public static volatile boolean isUpdateStep = false;	// 主窗口可见时更新步数
	public static final long DAY_MILLISECOND = 86400000L;

	/** 状态栏提示的通知id（0为下载进度，1为SensorService常驻通知） */
	private static final int STATUS_BAR_ID = 2;

	static {
		initPaths();
	}

	private static void initPaths() {
		// Joins the external storage root, the zjjk folder and the product name. Every
		// sub-directory below is built on this string, so they all change with it.
		ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/zjjk/" + AppConfig.getProductName();
		MP3_PATH = ROOT_PATH + "mp3/";
		IMAGE_PATH = ROOT_PATH + "image/";
		VIDEO_PATH = ROOT_PATH + "video/";
		RECORDING_PATH = ROOT_PATH + "recording/";
		RING_PATH = ROOT_PATH + "ring/";
		DOWNLOAD_APK_PATH = ROOT_PATH + "apk/";
	}

	private static void makeDirs() {
		String[] paths = { ROOT_PATH, MP3_PATH, IMAGE_PATH, VIDEO_PATH, RECORDING_PATH, RING_PATH, DOWNLOAD_APK_PATH };
		for (String p : paths) {
			// Directories that already exist are left as they are, and the result of mkdirs is not
			// checked.
			new File(p).mkdirs();
		}
	}

	/** 保存应用上下文，读取版本号，建立目录；可重复调用 */
	public static void init(Context context) {
		ctx = context.getApplicationContext();
		String v = getAppVersion();
		// versionName may be null; in that case the version already held is kept.
		if (v != null)
			version = v;
		// Recomputed before makeDirs so the directories created match the storage root at this
		// moment.
		initPaths();
		makeDirs();
	}

	public static String getAppVersion() {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Also covers calls made before init: ctx is null, the lookup throws, and the current
			// version value, initially "1.0", is returned.
			return version;
		}
	}

	// ---------------- 日期 ----------------

	public static String formatDate(Date d) {
		// A new SimpleDateFormat is made on every call because the class keeps mutable state and
		// must not be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	public static String formatDate2(Date d) {
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	public static String formatDate2(Calendar c) {
		return formatDate2(c.getTime());
	}

	public static String formatDateTime(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	public static String formatYearMonth(Calendar c) {
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	/** "yyyy-MM-dd"转为当天0点，格式不对时返回null */
	public static Date parseDate(String s) {
		try {
			// The result uses the default time zone, so it is local midnight.
			return new SimpleDateFormat("yyyy-MM-dd").parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当天0点起的秒数 */
	public static long getDateSecond(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Example: 13:05:09 gives 13 × 3600 + 5 × 60 + 9 = 47109. The 3600L makes the sum a long.
		return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/** "HH:mm"转为{时, 分} */
	public static int[] parseTime(String s) {
		String[] hm = s.trim().split(":");
		// " 8:30 " gives {8, 30}. A string without a colon throws ArrayIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		return new int[] { Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()) };
	}

	/** 时分秒毫秒清0 */
	public static void clearHMS(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	// ---------------- 通用 ----------------

	public static void sleep(long ms) {
		try {
			// An interrupt ends the wait early, and the method then returns normally.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void cancelTime(Timer timer) {
		if (timer != null)
			timer.cancel();
	}

	public static void closeDB(Cursor cursor, SQLiteDatabase db) {
		// Each close has its own try, so a failure on the cursor still lets the database close.
		// Null or already closed arguments are skipped.
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Throwable e) {
		}
		try {
			if (db != null && db.isOpen())
				db.close();
		} catch (Throwable e) {
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static byte[] jsonAsBytes(JSONObject json) {
		// Encodes as UTF-8 explicitly rather than with the platform default.
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}

	public static String getExceptionStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/** 追加写调试日志，出错不抛出 */
	public static synchronized void writeLog(String msg) {
		FileWriter w = null;
		try {
			// The directory is created on every call in case it was removed or init never ran.
			new File(ROOT_PATH).mkdirs();
			w = new FileWriter(ROOT_PATH + "debug_log.txt", true);
			// Each line holds the timestamp, a space and the message. Failures of any kind are
			// dropped.
			w.write(formatDateTime(new Date()) + " " + msg + "\n");
		} catch (Throwable e) {
		} finally {
			try {
				if (w != null)
					w.close();
			} catch (Throwable e) {
			}
		}
	}

	public static void writeLog(Throwable e) {
		writeLog(getExceptionStackTrace(e));
	}

	/**
	 * Note the argument order: the value comes first, then the key.
	 */
	public static Bundle getStringAsABundle(String value, String key) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	public static String getStringFromBundle(Bundle b, String key) {
		return b == null ? null : b.getString(key);
	}

	public static Class<?> getClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** 当前产品的主窗口，如com.talledex.zjjk.sportStar.MainForm */
	public static Class<?> getMainFormClass() {
		// The name is built from PREFIX, the product name with "/" removed, and SUFFIX. A missing
		// class is raised as IllegalStateException naming that class, because sendStatusBarMsg
		// cannot build its intent without it.
		String name = AppConfig.PREFIX + AppConfig.getProductName().replace("/", "") + AppConfig.SUFFIX;
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(name, e);
		}
	}

	// ---------------- 界面 ----------------

	/** 在主线程执行 */
	private static void runOnMain(Runnable r) {
		// On the main thread the task runs before this method returns. From any other thread it is
		// posted and runs later, so callers must not expect it to be done on return.
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	public static void toast(final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 显示ms毫秒 */
	public static void toast(final String msg, final int ms) {
		runOnMain(new Runnable() {
			public void run() {
				// Shown as LENGTH_LONG and cancelled after ms. A shorter ms cuts the toast short,
				// while a longer ms does not extend it.
				final Toast t = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
				t.show();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						t.cancel();
					}
				}, ms);
			}
		});
	}

	/** negText为null时只有一个按钮 */
	public static void alertDialog(final String title, final String msg, final String posText,
			final DialogInterface.OnClickListener posListener, final String negText,
			final DialogInterface.OnClickListener negListener, final Context context) {
		runOnMain(new Runnable() {
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(posText, posListener);
				// When negListener is null, the negative button only dismisses the dialog.
				if (negText != null)
					b.setNegativeButton(negText, negListener);
				b.show();
			}
		});
	}

	public static void showKeyboard(WeakReference<Context> context, WeakReference<View> view) {
		// Weak references let a delayed call run without keeping the view or the context alive. If
		// either has been collected, nothing happens.
		Context c = context.get();
		View v = view.get();
		if (c == null || v == null)
			return;
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int getScreenWidth(View v) {
		return v.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(View v) {
		return v.getResources().getDisplayMetrics().heightPixels;
	}

	/** 按名称取drawable的id，没有时为0 */
	public static int getDrawableId(String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	/** 任务栏图标：设置中保存的优先，否则为产品的小图标 */
	public static int getTaskbarIconDrawable() {
		// Locale.US keeps the lower-casing independent of the device language. The
		// product-specific drawable is tried first, then n_icon_m. A value saved under n_icon_m in
		// the settings overrides both.
		int id = getDrawableId("n_icon_m_" + AppConfig.getProduct().name().toLowerCase(Locale.US));
		if (id == 0)
			id = R.drawable.n_icon_m;
		return AppConfig.getSettingConfig().getInt("n_icon_m", id);
	}

	/** 读取raw中的UTF-8文本 */
	public static String readTextFile(int rawId) {
		InputStream in = null;
		try {
			in = ctx.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop. Any failure,
			// including a missing resource, yields an empty string.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 全角转半角 */
	public static String toDBC(String s) {
		if (s == null)
			return "";
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Null gives "". For example, 65281 becomes 65281 − 65248 = 33, 12288 becomes a plain
			// space, and any value outside those ranges is kept as is.
			if (c[i] == 12288)
				c[i] = ' ';
			else if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/** 整理提示文字：中文方括号换成半角，去掉『』及首尾空白 */
	public static String stringFilter(String s) {
		if (s == null)
			return "";
		// Example: "【a】『b』 " becomes "[a]b".
		return s.replace("【", "[").replace("】", "]").replaceAll("[『』]", "").trim();
	}

	// ---------------- 应用状态 ----------------

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which gives false.
		return info != null && info.isConnected();
	}

	/** 询问后打开无线网络设置 */
	public static void setNetwork(final Context context) {
		alertDialog("网络设置", "网络不可用，是否现在设置网络？", "设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// NEW_TASK lets this start from a context that is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}, "取消", null, context);
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 本应用是否有在运行的任务 */
	@SuppressWarnings("deprecation")
	public static boolean isRunning(WeakReference<Context> context) {
		Context c = context.get();
		if (c == null)
			return false;
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks and matches any task whose base activity belongs to this
		// package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo t : tasks) {
				if (t.baseActivity != null && c.getPackageName().equals(t.baseActivity.getPackageName()))
					return true;
			}
		}
		return false;
	}

	/** SensorService是否在运行 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo s : list) {
				// Matches by class name across every running service reported by ActivityManager.
				if (SensorService.class.getName().equals(s.service.getClassName()))
					return true;
			}
		}
		return false;
	}

	/** 当前是否在每日运动时间[开始, 结束)内 */
	public static boolean isSportTime() {
		SettingVo vo = SettingDAO.getVo();
		int[] start = parseTime(vo.dayStartTime);
		int[] end = parseTime(vo.dayEndTime);
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// Compares minutes since midnight, and the end is excluded. With a window of 08:30 to
		// 20:00, 08:30 counts (510 ≥ 510) but 20:00 does not (1200 is not < 1200). Start and end
		// must fall on the same day, since a start later than the end matches no minute.
		return now >= start[0] * 60 + start[1] && now < end[0] * 60 + end[1];
	}

	public static boolean isSportTimeAndRun() {
		// UserDAO.isCanRun is consulted only inside the sport window.
		return isSportTime() && UserDAO.isCanRun();
	}

	// ---------------- 消息 ----------------

	/** 通知主窗口切换到第which个标签 */
	public static void sendMsgSwitchTab(int which) {
		Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_SWITCH_TAB);
		intent.putExtra("which", which);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 状态栏提示，点击打开主窗口的第switchTab个标签
	 * @param icon 图标，0为任务栏图标
	 * @param flags 附加的Notification标志，0为无
	 */
	public static void sendStatusBarMsg(int icon, int flags, String msg, int switchTab) {
		// All overloads end in the six-argument form; this one passes no sound and no vibration.
		sendStatusBarMsg(icon, flags, msg, null, false, switchTab);
	}

	public static void sendStatusBarMsg(int icon, int flags, SportResultVo vo, String sound, boolean isVibrate, int switchTab) {
		// Uses the guide text of vo as the message.
		sendStatusBarMsg(icon, flags, vo.guide, sound, isVibrate, switchTab);
	}

	/**
	 * @param sound 提示音文件路径，null为无声
	 * @param isVibrate 是否振动
	 */
	@SuppressWarnings("deprecation")
	public static void sendStatusBarMsg(int icon, int flags, String msg, String sound, boolean isVibrate, int switchTab) {
		Intent intent = new Intent(ctx, getMainFormClass());
		intent.putExtra("switch", switchTab);
		// NEW_TASK is needed because ctx is not an Activity. CLEAR_TOP removes any activities
		// above an existing main form. The switch extra carries the tab to open.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
		// are replaced by the latest switchTab.
		PendingIntent pi = PendingIntent.getActivity(ctx, STATUS_BAR_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder b = new Notification.Builder(ctx)
				.setSmallIcon(icon == 0 ? getTaskbarIconDrawable() : icon)
				.setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
				.setContentText(msg).setTicker(msg).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentIntent(pi);
		if (sound != null)
			b.setSound(Uri.fromFile(new File(sound)));
		if (isVibrate)
			b.setDefaults(Notification.DEFAULT_VIBRATE);
		Notification n = b.build();
		// Caller flags are ORed in after build, so they add to the flags the builder set, such as
		// auto-cancel, instead of replacing them.
		n.flags |= flags;
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id replaces any earlier message of this kind.
		nm.notify(STATUS_BAR_ID, n);
	}

	public static void cancelStatusBarIcon() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(STATUS_BAR_ID);
	}

	// ---------------- 数据文件 ----------------

	/** raw中的声音提示：资源id与文件名（不含扩展名，数字为SensorService的提示类型） */
	private static final int[] SOUND_RAW = { R.raw.header, R.raw.drug, R.raw.drink, R.raw.smoking, R.raw.sport,
			R.raw.new_comment, R.raw.new_request, R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6,
			R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a21, R.raw.a22, R.raw.a23, R.raw.a24, R.raw.a25, R.raw.a26,
			R.raw.a27, R.raw.a28, R.raw.a29, R.raw.a30, R.raw.a31, R.raw.a32 };
	private static final String[] SOUND_NAME = { "header", "drug", "drink", "smoking", "sport", "new_comment",
			"new_request", "1", "2", "3", "4", "5", "6", "7", "8", "9", "21", "22", "23", "24", "25", "26", "27",
			"28", "29", "30", "31", "32" };

	/** 把raw中缺少的数据文件复制到位：问卷库到ROOT_PATH，声音到MP3_PATH */
	public static synchronized void syncAppDataFile() {
		// Synchronized so two callers never copy the same file at once. Files already present are
		// kept, so a later call only fills in what is missing.
		makeDirs();
		copyRaw(R.raw.constitution, ROOT_PATH + "constitution.db");
		copyRaw(R.raw.evaluate, ROOT_PATH + "evaluate.db");
		for (int i = 0; i < SOUND_RAW.length; i++) {
			copyRaw(SOUND_RAW[i], MP3_PATH + SOUND_NAME[i] + ".yhky_mp3");
		}
	}

	/** 文件不存在时复制，先写临时文件再改名，避免留下不完整的文件 */
	private static void copyRaw(int rawId, String path) {
		File file = new File(path);
		// An existing file is never overwritten, even if it differs from the resource.
		if (file.exists())
			return;
		File tmp = new File(path + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ctx.getResources().openRawResource(rawId);
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			// Closed before the rename so that all bytes are written first. Set to null so the
			// finally block does not close it twice.
			out.close();
			out = null;
			tmp.renameTo(file);
		} catch (Exception e) {
			if (IS_WRITE_LOG)
				writeLog("复制数据文件失败：" + path + " " + e);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			// After a successful rename the temp file no longer exists; after a failure this
			// removes the partial copy.
			tmp.delete();
		}
	}
}
