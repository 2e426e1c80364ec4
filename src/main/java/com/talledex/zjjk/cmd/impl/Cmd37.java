/*
 * Uploads one reminder as command 0x37. The Remind fields go into a "reminder" object, and a ring
 * file reference goes into params.file. The handler, if any, receives 1 on success or 0 on
 * failure, and a failure is also written to LogDAO.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.Remind;

import org.json.JSONObject;

/**
 * 
 * 上传提醒
 */
public class Cmd37 extends DefaultCmdImpl{
	

	private Handler handler;
	Remind vo;
	
	/**
	 * The handler may be null, and onUIExec then sends nothing.
	 */
	public Cmd37(Remind vo,Handler handler){
		if(handler!=null){
			this.handler = handler;
		}
		this.vo = vo;
	}
	/**
	 * 启动命令操作
	 * @param vo 要上传的提醒
	 * @param handler 界面Activity表明是否可以操作的handler
	 */

	public static void execute(Remind vo,Handler handler){
		Cmd37 cmd = new Cmd37(vo,handler);
	
		CmdTemplate.runCmd(CmdConst.CMD_0x37, "上传提醒", cmd,true);
	}

	public void buildDataOnBkExec(CmdParams params,JSONObject jsonObj) throws Exception{
		
		JSONObject reminder = new JSONObject();
		
		reminder.put("title", vo.content);
		reminder.put("title", vo.content);
		reminder.put("type", vo.type);
		reminder.put("days", vo.repeat);
		// begintime and times are constants and are not taken from the Remind.
		reminder.put("begintime", "20000101");
		reminder.put("sets", vo.times);
		reminder.put("times", 0);
		reminder.put("towho", vo.toPhone);
		
		jsonObj.put("reminder", reminder);
		
		// ringURI must be non-null because equals is called on it. The value "systemAudio" passes
		// through unchanged. Any other value is treated as a path, and the result of
		// AlarmUtil.compressionSingleFile becomes params.file.
		if(vo.ringURI.equals("systemAudio")){
			params.file = vo.ringURI;
		}else{
			//压缩铃声文件
			params.file = AlarmUtil.compressionSingleFile(vo.ringURI);
		}
		
	}
	
	/**
	 * The reply body is ignored, and the outcome is reported only in onUIExec.
	 */
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		
	}
	
	
	/**
	 * 通知操作的UI线程执行一些显示操作
	 * @param result 传递命令执行结果或其它值过去
	 */	
	public void onUIExec(CmdResult result){
		Message msg;
		if(handler!=null){
			msg = handler.obtainMessage();
			if(result.isOk){
				msg.what = 1;
			}else{
				msg.what = 0;
				// The failure is logged under "37" with the server message appended.
				LogDAO.getInstance().save("37","提醒上传失败"+result.msg);
			}
			msg.setData(AppUtil.getStringAsABundle(result.msg,"message"));
			
			handler.sendMessage(msg);
		}

	}
	
}
