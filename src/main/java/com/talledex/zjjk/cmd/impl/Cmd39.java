/*
 * Fetches a reminder sent by a friend as command 0x39 and schedules it locally. recvBinaryOnBkExec
 * reads the sender and reminder fields from the reply JSON, and it ignores the reminder when the
 * sender is not found as a friend. With an attached file, the zip is saved, unpacked into
 * RING_PATH and used as the ring. Without one, a bundled sound is chosen by type. The handler is
 * stored, but onUIExec does nothing.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;

import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.FriendVo;
import com.talledex.zjjk.vo.Remind;

import java.io.File;
import java.io.InputStream;

/**
 * 39.提醒
 */
public class Cmd39  extends DefaultCmdImpl{
	
	
	private Handler handler;
	/**
	 * Each command instance fills its own fresh Remind from the reply.
	 */
	Remind vo = new Remind();
	
	
	
	public Cmd39(Handler handler)
	{
		if(handler!=null){
			this.handler = handler;
		}
		
	}
	/**
	 * 启动命令操作
	 * @param handler 界面Activity表明是否可以操作的handler
	 */

	public static void execute(Handler handler){
		 
		Cmd39 cmd = new Cmd39(handler);
	
		CmdTemplate.runCmd(CmdConst.CMD_0x39, "获取提醒", cmd,true);
	}

	
	public void recvBinaryOnBkExec(CmdResult result,InputStream in) throws Exception{
		
		//解析详细信息
		
		vo.byPhone = JSONUtil.getString(result.jsonObj, "bywho", "");
		// A null result for an unknown sender skips all scheduling.
		FriendVo fVo = InteractiveDAO.getinstance().getFriendByPhone(vo.byPhone);
		
		if(fVo!=null){
			vo.fromName = fVo.friendName;
		
		
			vo.content = JSONUtil.getString(result.jsonObj, "title", "");
			vo.type = JSONUtil.getInt(result.jsonObj, "type", 0);
			vo.repeat = JSONUtil.getString(result.jsonObj, "days", "");
			vo.times = JSONUtil.getString(result.jsonObj, "sets", "");
		
			// A positive recvFileLen means the reply carries a sound archive; otherwise a bundled
			// sound is used.
			if(result.recvFileLen>0){
				String ringName = "custom_";
				// Types 1, 2, 3 and 4 give the prefixes drug_, drink_, sport_ and smoking_, and
				// any other type keeps custom_.
				switch(vo.type){
				   case 1:
					   ringName = "drug_";
					   break;
				   case 2:
					   ringName = "drink_";
					   break;
				   case 4:
					   ringName = "smoking_";
					   break;
				   case 3:
					   ringName = "sport_";
				}
				// For example, type 2 gives "drink_" plus the current milliseconds plus ".zip",
				// saved under RECORDING_PATH.
				String zipName = ringName+System.currentTimeMillis()+".zip";
				CmdTemplate.writeToFile(result,in,AppUtil.RECORDING_PATH,zipName,result.cmdParams.cmdName);
				// The archive is unpacked only if result.isOk is true once writeToFile returns.
				if(result.isOk){
					File f= new File(AppUtil.RING_PATH);
					if(!f.exists()){
						f.mkdirs();
					}
					// currentTimeMillis is read again, so the number in the .3gpp name can differ
					// from the one in the zip name.
					vo.ringURI = AppUtil.RING_PATH+ringName+System.currentTimeMillis()+".3gpp";	
					// The alarm is set only when extraction returns true; otherwise an error line
					// is logged.
					if(AlarmUtil.extractFile(AppUtil.RECORDING_PATH+zipName,vo.ringURI)){//解压缩
										
						
						vo.toPhone = UserDAO.getUserVo().phone;
						vo.toName = "我";
						ALongRunningReceiverForRemind.setWarnAlarm(vo);//设置提醒
				 	}else{
				 		AppUtil.writeLog("解压音频文件出错!");
				 	}
				}		
				// The zip is deleted whether or not extraction ran or succeeded.
				AlarmUtil.delFile(AppUtil.RECORDING_PATH+zipName);//删除压缩文件	
			}else{
				// Types outside 1 to 4 do not set vo.ringURI here.
				switch(vo.type){
				   case 1:
					   vo.ringURI = AppUtil.MP3_PATH+"drug.yhky_mp3";
					   break;
				   case 2:
					   vo.ringURI = AppUtil.MP3_PATH+"drink.yhky_mp3";
					   break;
				   case 4:
					   vo.ringURI = AppUtil.MP3_PATH+"smoking.yhky_mp3";
					   break;
				   case 3:
					   vo.ringURI = AppUtil.MP3_PATH+"sport.yhky_mp3";
					   break;
				}
				// The reminder is addressed to the current user, with "我" as the display name.
				vo.toPhone = UserDAO.getUserVo().phone;
				vo.toName = "我";
				ALongRunningReceiverForRemind.setWarnAlarm(vo);//设置提醒 
			}	
		}
	}

	
	/**
	 * 通知操作的UI线程执行一些显示操作
	 * @param result 传递命令执行结果或其它值过去
	 */	
	public void onUIExec(CmdResult result){}
	
}
