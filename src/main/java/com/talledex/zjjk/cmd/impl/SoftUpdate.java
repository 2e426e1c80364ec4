/*
 * Checks the server for a newer app version and downloads the APK. checkVersion sends ptype 1,
 * compares the server's main and sub version numbers with AppUtil.version, stores "1" or "0"
 * through SettingDAO.saveShowUpdateTimes and posts message 1 or 0 to the handler. download asks
 * the user to confirm in a dialog, and only then does doDownload send the download command and
 * write the binary response to a file.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.InputStream;

import org.json.JSONObject;

public class SoftUpdate {

	/**
	 * The file is written under AppUtil.DOWNLOAD_APK_PATH.
	 */
	public static final String APK_FILE_NAME = "HealthSensor.apk";

	/**
	 * 功能描述：执行检查版本信息
	 */
	public static void checkVersion(final Handler handler) {
		ICmdCallback callback = new DefaultCmdImpl() {
			public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
				jsonObj.put("ptype", new Integer(1));
			}

			public void recvTextOnBkExec(CmdResult result) throws Exception {
				JSONObject jsonObj = result.jsonObj;
				// The version numbers are compared only when the server returns flag 1.
				result.isOk = (jsonObj.getInt("flag") == 1);
				if (result.isOk) {
					int svrMain = jsonObj.getInt("mainversion"), svrSub = jsonObj.getInt("subversion");
					try {
						// Only the first two dot-separated parts are compared. For example, local
						// "2.3" against server 2/5 gives 3 < 5, so an update is offered. Local "3"
						// counts as sub 0, and "2.3.9" against 2/3 is not newer.
						String[] localVersion = AppUtil.version.split("\\.");
						int localMain = Integer.parseInt(localVersion[0]);
						int localSub = localVersion.length > 1 ? Integer.parseInt(localVersion[1]) : 0;
						result.isOk = (localMain < svrMain || (localMain == svrMain && localSub < svrSub));
					} catch (Exception e) {
						// A version string that cannot be parsed is treated the same as being up
						// to date.
						result.isOk = false;
					}
				}
			}

			public void onUIExec(CmdResult result) {
				if (result.isOk) {
					SettingDAO.saveShowUpdateTimes("1");
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					SettingDAO.saveShowUpdateTimes("0");
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						// An error result shows the server's message; otherwise the user is told
						// that the installed version is already the latest.
						if (result.isError) {
							msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
						} else {
							msg.setData(AppUtil.getStringAsABundle("您安装的是 V" + AppUtil.getAppVersion() + "，已是最新版!", "message"));
						}
						handler.sendMessage(msg);
					}
				}
			}
		};
		CmdTemplate.runCmd(CmdConst.SOFT_VERSION, "获取版本信息", callback, true);
	}

	public static void download(final Context context) {
		AppUtil.alertDialog("软件更新", "提示：检测到软件有新版本,确定更新知己健康软件吗？", "更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Resets the stored flag to "0" before the download starts.
				SettingDAO.saveShowUpdateTimes("0");
				doDownload(context);
			}
		}, "取消", null, context);
	}

	private static void doDownload(final Context context) {
		ICmdCallback callback = new DefaultCmdImpl() {
			public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
				jsonObj.put("ptype", new Integer(1));
			}

			public void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception {
				CmdTemplate.writeToFile(result, in, AppUtil.DOWNLOAD_APK_PATH, APK_FILE_NAME, "下载软件", context);
			}

			public void onUIExec(CmdResult result) {
				if (!result.isOk) {
					// This alert is shown only on failure; a successful download has no UI step
					// here.
					AppUtil.alertDialog("提示", "下载失败，升级未完成！", "确定", null, null, null, context);
				}
			}
		};
		CmdTemplate.runCmd(CmdConst.SOFT_DOWNLOAD, "下载软件", callback, false);
	}
}
