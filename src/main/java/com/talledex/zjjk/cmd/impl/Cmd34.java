/*
 * Sends command 0x34 carrying either a feedback answer set or one stored error log, depending on
 * which constructor built the instance. uploadErrorLog reads the lowest-id log row of type 1 and
 * queues it, cut into pieces when it is long. When an upload succeeds, recvTextOnBkExec calls
 * delErrorLog for that row and, if more rows existed, calls uploadErrorLog again, so rows go out
 * one round trip at a time. Feedback replies are broadcast to the app along with the server's
 * message.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.LogDB;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.LogVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈
 * 
 */
public class Cmd34 extends DefaultCmdImpl {
	private boolean hasMore = false;
	private FeedBackVo vo;
	private LogVo logVo;

	/**
	 * A static monitor that keeps calls to uploadErrorLog from reading the log table at the same
	 * time.
	 */
	private static String DB_LOCK = "cmd34_db_lock";

	public Cmd34(FeedBackVo vo) {
		this.vo = vo;
	}

	/**
	 * 
	 * @param vo
	 * @param isRestart
	 *            如果还有错误日志，本次是否循环执行下次
	 */
	private Cmd34(LogVo vo, boolean isRestart) {
		this.logVo = vo;
		this.hasMore = isRestart;
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		if (vo != null) {
			JSONObject feedbackObj = new JSONObject();
			feedbackObj.put("qid", vo.qid);
			List<String[]> list = vo.list;
			JSONArray jsonArray = new JSONArray();
			// A null or empty list sends an empty options array. Each entry's two strings must
			// parse as ints, or buildDataOnBkExec throws.
			if (list != null && list.size() > 0) {
				JSONObject obj;
				int len = list.size();
				for (int i = 0; i < len; i++) {
					obj = new JSONObject();
					obj.put("oid", Integer.parseInt(list.get(i)[0]));
					obj.put("ovalue", Integer.parseInt(list.get(i)[1]));
					jsonArray.put(obj);
				}
			}
			feedbackObj.put("options", jsonArray);
			jsonObj.put("feedback", feedbackObj);
		}
		// The error key is sent on every request, and it is empty for feedback.
		if (logVo != null)
			jsonObj.put("error", logVo.log);
		else
			jsonObj.put("error", "");
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			if (vo != null) {
				Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_GUIDE_FEEDBACK);
				intent.putExtra("feedBackMessage", result.msg);
				AppUtil.ctx.sendBroadcast(intent);
			} else if (logVo != null) {
				LogDAO.getInstance().delErrorLog(logVo.id);
				if (hasMore)
					uploadErrorLog();
			}
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Only isError is logged here, under code 34; it is a separate flag from isOk.
		if (result.isError) {
			LogDAO.getInstance().save("34", result.msg);
		}
	}

	public static boolean execute(FeedBackVo vo) {
		Cmd34 cmd = new Cmd34(vo);
		CmdTemplate.runCmd(CmdConst.CMD_0x34, "用户反馈", cmd, true);
		return true;
	}

	// 上传我们程序产生的异常。
	public static void uploadErrorLog() {
		synchronized (DB_LOCK) {
			// When IS_DEBUG is set, nothing is uploaded.
			if (AppUtil.IS_DEBUG)
				return;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = LogDB.openDB();
				String sql = "select id,LOG_TEXT from log where LOG_TYPE = ? order by id";
				String[] args = new String[] { "1" };
				cursor = db.rawQuery(sql, args);
				// Only the first row is sent; a getCount above one tells the command to call this
				// method again after success.
				if (cursor.moveToFirst()) {
					LogVo vo = new LogVo();
					vo.id = cursor.getLong(0);
					vo.log = cursor.getString(1);
					// Double and single quotes are replaced by their typographic forms before
					// sending.
					vo.log = vo.log.replace("\"", "“");
					vo.log = vo.log.replace("'", "‘");
					// Text over 1500 characters is split. With 4000 characters, chars 0-1499 go
					// first with no restart, chars 1500-2999 go as the second piece, and the rest
					// is dropped. Both pieces carry the same id.
					if (vo.log.length() > 1500) {
						LogVo firstPiece = new LogVo();
						firstPiece.id = vo.id;
						firstPiece.log = vo.log.substring(0, 1500);
						Cmd34.execute(firstPiece, false);
						vo.log = vo.log.substring(1500, vo.log.length());
						if (vo.log.length() > 1500)
							vo.log = vo.log.substring(0, 1500);
						Cmd34.execute(vo, cursor.getCount() > 1);
					} else {
						// 如果不止一条则需要再调用一次这个方法
						Cmd34.execute(vo, cursor.getCount() > 1);
					}
				}
			} catch (Exception e) {
				if (AppUtil.IS_WRITE_LOG)
					AppUtil.writeLog(e);
			} finally {
				// Runs on success and failure alike.
				AppUtil.closeDB(cursor, db);
			}
		}
	}

	public static boolean execute(LogVo vo, boolean isRestart) {
		Cmd34 cmd = new Cmd34(vo, isRestart);
		CmdTemplate.runCmd(CmdConst.CMD_0x34, "用户反馈", cmd, true);
		return true;
	}

}
