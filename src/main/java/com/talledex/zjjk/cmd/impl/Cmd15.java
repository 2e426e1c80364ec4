/*
 * Uploads survey answers and records which reports the server made available. execute wraps the
 * survey, the Handler and an optional body-check object. buildDataOnBkExec turns each answered
 * question into a qid plus an array of its comma-separated answers. recvTextOnBkExec saves report
 * URLs and completion flags keyed by survey id and posts a message whose what is the reply's flag.
 * onUIExec posts what=0 only when result.isError.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cmd15 extends DefaultCmdImpl {
	public static void execute(SurveyVo survey, Handler handler,
			JSONObject checkBody) {
		Cmd15 cmd = new Cmd15(survey, handler, checkBody);
		CmdTemplate.runCmd(CmdConst.CMD_SEND_SURVEY_ANSWER, "发送调查表答案", cmd, true);
	}

	private SurveyVo surveyVo;
	private Handler handler;
	private JSONObject checkBody;

	public Cmd15(SurveyVo survey, Handler handler, JSONObject checkBody) {
		this.checkBody = checkBody;
		this.surveyVo = survey;
		this.handler = handler;
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		JSONArray data = new JSONArray();
		for (SurveyQuestionVo question : surveyVo.questions) {
			// Unanswered questions are left out of data entirely rather than sent with an empty
			// qanswer.
			if (question.answer == null) {
				continue;
			}
			JSONObject jsQuestion = new JSONObject();
			jsQuestion.put("qid", question.id);
			// Example: an answer of "A,,C" splits into "A", "" and "C"; the empty piece is skipped
			// below, so qanswer becomes ["A","C"].
			String[] answers = question.answer.split("\\,");
			JSONArray jsAnswer = new JSONArray();
			for (String answer : answers) {
				if (AppUtil.isNotEmpty(answer))
					jsAnswer.put(jsAnswer.length(), answer);
			}
			jsQuestion.put("qanswer", jsAnswer);
			data.put(data.length(), jsQuestion);
		}
		// The survey id goes out as text, so id 15 is sent as "15".
		jsonObj.put("surveycode", String.valueOf(surveyVo.id));
		jsonObj.put("data", data);
		if (null != checkBody) {
			// bodycheck is added only when a checkBody was passed.
			jsonObj.put("bodycheck", checkBody);
		}
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {

		// CmdTemplate has already read flag, so a reply without it fails there and onUIExec reports
		// it.
		int flag = result.jsonObj.getInt("flag");
		Message msg = handler.obtainMessage();
		// The Handler sees the server's flag value directly as what, not a fixed 0 or 1.
		msg.what = flag;
		msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));

		if (result.isOk) {
			String reporturl = JSONUtil.getString(result.jsonObj, "reporturl",
					"");
			String healthplanurl = JSONUtil.getString(result.jsonObj,
					"healthplanurl", "");

			// Survey 10 stores its report URL under zhongyiurl, and survey 15 stores both
			// reporturl and healthplanurl. Any other id stores no URL and only gets a comp<id>
			// flag; for example, survey 7 sets comp7 to "1".
			if (surveyVo.id.longValue() == 10L) {
				UserDAO.saveParam("zhongyiurl", reporturl);
			} else if (surveyVo.id.longValue() == 15L) {
				UserDAO.saveParam("reporturl", reporturl);
				UserDAO.saveParam("healthplanurl", healthplanurl);
			} else {
				// 报告完成了
				UserDAO.saveParam("comp" + surveyVo.id, "1");
			}

			// Completion flags for ids 10 and 15 are set here because the branch above gives only
			// other ids a comp<id> flag.
			if (surveyVo.id.longValue() == 10L) {
				UserDAO.saveParam("zhongyiComp", "1");
			} else if (surveyVo.id.longValue() == 15L) {
				UserDAO.saveParam("reportComp", "1");
				UserDAO.saveParam("healthplanComp", "1");
			}
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
		}

		// The message is sent from the background step on both success and failure. A failure that
		// ends the command before this step is reported from onUIExec.
		handler.sendMessage(msg);
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Reacts only to isError, so a non-ok reply that already reached recvTextOnBkExec does not
		// produce a second message here.
		if (result.isError) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			handler.sendMessage(msg);
		}
	}
}
