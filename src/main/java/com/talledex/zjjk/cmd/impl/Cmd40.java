/*
 * Uploads the weight-management questionnaire as command 0x40. It reads fifteen WeightVo answers
 * by fixed position and writes them as integers into "surveyinfo", along with today's date as
 * "mdate". When the reply arrives, recvTextOnBkExec stores a flag on success and posts 1 or 0 to
 * the handler.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.WeightVo;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传体重管理问卷
 *
 */
public class Cmd40 extends DefaultCmdImpl{
	/**
	 * Must hold at least 15 answers in question order (indexes 0 to 14). Most are parsed directly
	 * as integers, while index 1 is split into digits and indexes 2 and 3 are remapped.
	 */
	private List<WeightVo> weightVoList;
	private Handler handler;
	public Cmd40(List<WeightVo> weightVoList,Handler handler)
	{
		this.weightVoList = weightVoList;
		this.handler = handler;
	}
	
	public static void execute(List<WeightVo> weightVoList,Handler handler){
		Cmd40 cmd = new Cmd40(weightVoList,handler);
		
		CmdTemplate.runCmd(CmdConst.CMD_0x40, "上传体重管理问卷", cmd,true);
	}
	
	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
			throws Exception {
		super.buildDataOnBkExec(params, jsonObj);
		
		JSONArray data = new JSONArray();
		JSONObject jsQuestion = new JSONObject();
		// Integer.parseInt throws NumberFormatException on a non-numeric answer, which aborts the
		// request build.
		jsQuestion.put("ofenexcersize",Integer.parseInt(weightVoList.get(0).answer));//运动习惯
		int way = 0;
		// Each character of answer 1 becomes one array element, so "134" sends [1,3,4] and an
		// empty answer sends [].
		for(int i = 0;i < weightVoList.get(1).answer.length();i++){//运动方式
			way = Integer.parseInt(weightVoList.get(1).answer.substring(i,i+1));
			data.put(way);
		}
		jsQuestion.put("ways", data);
		
		// Choices 1, 2 and 3 become 2, 3 and 5, and anything else sends 0. For example, answer "2"
		// sends times 3.
		String answerRef = "";
		if(weightVoList.get(2).answer.equals("1")){
			answerRef = "2";
		}else if(weightVoList.get(2).answer.equals("2")){
			answerRef = "3";
		}else if(weightVoList.get(2).answer.equals("3")){
			answerRef = "5";
		}
		jsQuestion.put("times",answerRef.equals("")?0:Integer.parseInt(answerRef)) ;
		
		// Choices 1 to 4 become 2, 3, 5 and 6; any other answer sends 0.
		answerRef = "";
		if(weightVoList.get(3).answer.equals("1")){
			answerRef = "2";
		}else if(weightVoList.get(3).answer.equals("2")){
			answerRef = "3";
		}else if(weightVoList.get(3).answer.equals("3")){
			answerRef = "5";
		}else if(weightVoList.get(3).answer.equals("4")){
			answerRef = "6";
		}
		jsQuestion.put("howlong", !answerRef.equals("")?Integer.parseInt(answerRef):0);
		
		jsQuestion.put("nobreakfast",Integer.parseInt(weightVoList.get(4).answer));
		jsQuestion.put("dinnerout",Integer.parseInt(weightVoList.get(5).answer));
		jsQuestion.put("snacks",Integer.parseInt(weightVoList.get(6).answer));
		jsQuestion.put("beverage",Integer.parseInt(weightVoList.get(7).answer));
		jsQuestion.put("fastfood",Integer.parseInt(weightVoList.get(8).answer));
		jsQuestion.put("eatNWatch",Integer.parseInt(weightVoList.get(9).answer));
		jsQuestion.put("nomainfood",Integer.parseInt(weightVoList.get(10).answer));
		jsQuestion.put("eatfast",Integer.parseInt(weightVoList.get(11).answer));
		jsQuestion.put("fruitRVege",Integer.parseInt(weightVoList.get(12).answer));
		
		jsQuestion.put("ofendrink",Integer.parseInt(weightVoList.get(13).answer));
		
		jsQuestion.put("weighperweek",Integer.parseInt(weightVoList.get(14).answer));
		
		jsonObj.put("mdate", AppUtil.formatDate2(new Date()));
		jsonObj.put("surveyinfo", jsQuestion);
	}
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {Message msg;
		
		msg = handler.obtainMessage();
		
		if(result.isOk){
			// The "1"/"weightonce" pair is stored through BaseDAO only on success.
			BaseDAO.saveCommonString("1", "weightonce");
			msg.what = 1;
		}else{
			msg.what = 0;
		}
		
		msg.setData(AppUtil.getStringAsABundle(result.msg,"message"));
		
		handler.sendMessage(msg);
	}
	/**
	 * Left empty because recvTextOnBkExec already posts the result.
	 */
	@Override
	public void onUIExec(CmdResult result) {

	}

}
