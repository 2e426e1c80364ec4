/*
 * Sends one friend-related request as command 0x36 and turns the reply into database writes,
 * broadcasts and a handler message. The static execute wraps a FriendVo in a new instance and
 * passes it to CmdTemplate.runCmd. Each hook chooses its branch by comparing vo.action with the
 * entries of actionArr. buildDataOnBkExec fills the request object, recvTextOnBkExec stores or
 * broadcasts what the reply carries, and onUIExec posts a per-action code to the optional handler.
 * An action string that matches no entry of actionArr writes no "action" key and sets no message
 * code.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FriendVo;

import org.json.JSONObject;

/**
 * 好友操作
 *
 */
public class Cmd36 extends DefaultCmdImpl{

	//本Cmd业务的所有动作。
	public static String actionArr[] = new String[]
			{"add","del","upd","agree","getreqs","getfriends","getComments","getAgrees","praise","comment"};
	
	/**
	 * Rows line up with actionArr by index: [i][0] is the failure code and [i][1] the success
	 * code. For example "del" at index 1 posts 21 on success and 20 on failure.
	 */
	private static int[][] resultWhat = new int[][]{
		{10,11},
		{20,21},
		{30,31},
		{40,41},
		{50,51},
		{60,61},
		{70,71},
		{80,81},
		{90,91},
		{100,101}
	};
	
	/**
	 * Stays null when no handler is supplied, and onUIExec then posts nothing.
	 */
	private Handler handler;
	private FriendVo vo;
	
	public Cmd36(FriendVo vo){
		this.vo = vo;
	}
	/**
	 * 启动命令操作
	 * @param handler 界面Activity表明是否可以操作的handler
	 * @param vo 好友操作的数据
	 */

	public static void execute(Handler handler,FriendVo vo){
		 
		Cmd36 cmd = new Cmd36(vo);
		// A null handler is passed by the follow-up refresh in recvTextOnBkExec, so that command
		// reports only through broadcasts.
		if(handler!=null){
			cmd.handler = handler;
		}
		CmdTemplate.runCmd(CmdConst.CMD_0x36, "好友操作", cmd,true);
	}

	/**
	 * Writes "action" and a "params" object into the request. For getreqs, getfriends and
	 * getAgrees, "params" stays an empty object.
	 */
	public void buildDataOnBkExec(CmdParams params,JSONObject jsonObj) throws Exception{
		JSONObject jsonParams = new JSONObject();
		
		if(vo.action.equals(actionArr[0])){//添加好友
			jsonObj.put("action", actionArr[0]);
			// The phone number is sent in its string form.
			jsonParams.put("phone", String.valueOf(vo.friendPhone));
			jsonParams.put("myname", vo.myName);
			jsonParams.put("groupid",vo.groupid);
			jsonObj.put("params", jsonParams);					
		}else
		if(vo.action.equals(actionArr[1])){//删除好友
			jsonObj.put("action", actionArr[1]);
			jsonParams.put("phone", String.valueOf(vo.friendPhone));
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[2])){//修改好友资料
			jsonObj.put("action", actionArr[2]);
			jsonParams.put("phone", String.valueOf(vo.friendPhone));
			jsonParams.put("name", vo.friendName);
			jsonParams.put("groupid",vo.groupid);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[3])){//响应好友通过数据
			jsonObj.put("action", actionArr[3]);
			jsonParams.put("phone", String.valueOf(vo.friendPhone));
			jsonParams.put("name", vo.friendName);
			jsonParams.put("yesno", vo.yesno);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[4])){//获取相互请求好友的实体信息列表
			jsonObj.put("action", actionArr[4]);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[5])){//获取我已是朋友的实体信息列表
			jsonObj.put("action", actionArr[5]);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[6])){//获取任务评论
			jsonObj.put("action", actionArr[6]);
			jsonParams.put("phone",String.valueOf(vo.friendPhone));
			jsonParams.put("subject",vo.subject);
			jsonParams.put("cdate",vo.cdate);
			// The value of vo.cid is sent under the key "maxCid".
			jsonParams.put("maxCid",vo.cid);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[7])){//获取鼓励信息
			jsonObj.put("action", actionArr[7]);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[8])){//发送鼓励
			jsonObj.put("action", actionArr[8]);
			jsonParams.put("phone", String.valueOf(vo.friendPhone));
			jsonParams.put("cdate",vo.cdate);
			jsonObj.put("params", jsonParams);
		}else
		if(vo.action.equals(actionArr[9])){//回复评论
			jsonObj.put("action", actionArr[9]);
			jsonParams.put("phone",vo.friendPhone);
			jsonParams.put("cdate",vo.cdate);
			jsonParams.put("subject",vo.subject);
			jsonParams.put("content",vo.comment);
			jsonObj.put("params", jsonParams);
		}
		
	}

	/**
	 * On success, the fetch actions hand the reply to InteractiveDAO or FriendVo, and delete,
	 * update and count-bearing fetches broadcast. The add, praise and comment actions do nothing
	 * here. Only delete reports a failure.
	 */
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(result.isOk){
			if(vo.action.equals(actionArr[4])){//获取相互请求好友的实体信息列表
				InteractiveDAO.praseReqs(result.jsonObj);
			}else
			if(vo.action.equals(actionArr[5])){//获取我已是朋友的实体信息列表
				int count = 0;
				count = InteractiveDAO.saveFriends(result.jsonObj);
				// Broadcasts only when saveFriends returns a positive count, which travels as the
				// "newFriends" extra.
				if(count>0){
					Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_FRIENDS);
					intent.putExtra("newFriends", count);
					AppUtil.ctx.sendBroadcast(intent);
				}
			}else
			if(vo.action.equals(actionArr[6])){//获取任务评论
				InteractiveDAO.praseComments(result.jsonObj,vo.friendPhone);
			}else
			if(vo.action.equals(actionArr[7])){//获取鼓励信息
				String ret = FriendVo.praseAgrees(result.jsonObj);
				// An empty string from praseAgrees sends no broadcast.
				if(ret.length()>0){
					Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_AGREES);
				    intent.putExtra("backInfo", ret);
				    AppUtil.ctx.sendBroadcast(intent);
				}
			}else
			if(vo.action.equals(actionArr[3])){//响应好友通过数据
				// Accepting (yesno 1) starts a separate getfriends command with no handler. The
				// refreshed list therefore reaches listeners through the ACTION_FRIENDS broadcast.
				if(vo.yesno==1){//同意后更新我的朋友
				  FriendVo fVo = new FriendVo();
				  fVo.action = actionArr[5];
				  execute(null,fVo);
				}
			}else
			if(vo.action.equals(actionArr[1])){//删除好友
				// The delete broadcast carries resultOK 1 here and 0 in the failure branch, each
				// with the server message.
				Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_DELFRIEND);
				intent.putExtra("resultOK", 1);
				intent.putExtra("msg",result.msg);
			    AppUtil.ctx.sendBroadcast(intent);
			}else
			if(vo.action.equals(actionArr[2])){//修改好友资料
					ActionUtil.sendBroadcast(ActionUtil.ACTION_UPDATE_FRIEND_INFO);
			}
		}else{
			// These failure branches are empty. Of all actions, only delete reports a failure,
			// through its broadcast below.
			if(vo.action.equals(actionArr[4])){//获取相互请求好友的实体信息列表
			}else
			if(vo.action.equals(actionArr[5])){//获取我已是朋友的实体信息列表
			}else
			if(vo.action.equals(actionArr[6])){//获取任务评论
			}else
			if(vo.action.equals(actionArr[7])){//获取鼓励信息
			}else
			if(vo.action.equals(actionArr[3])){//响应好友通过数据
			}else 
			if(vo.action.equals(actionArr[1])){//删除好友
				Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_DELFRIEND);
				intent.putExtra("resultOK", 0);
				intent.putExtra("msg",result.msg);
			    AppUtil.ctx.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 通知操作的UI线程执行一些显示操作
	 * @param result 传递命令执行结果或其它值过去
	 */	
	public void onUIExec(CmdResult result){
		// Picks the code from resultWhat by action index and outcome. It attaches result.msg under
		// the bundle key "message" and sends the message only when a handler was set.
		Message msg;
		if(handler!=null){
			msg = handler.obtainMessage();
			if(result.isOk){
				if(vo.action.equals(actionArr[0])){//添加好友
					msg.what = resultWhat[0][1];
				}else
				if(vo.action.equals(actionArr[1])){//删除好友
					msg.what = resultWhat[1][1];
				}else
				if(vo.action.equals(actionArr[2])){//修改好友资料
					msg.what = resultWhat[2][1];
				}else
				if(vo.action.equals(actionArr[3])){//好友通过响应
					msg.what = resultWhat[3][1];
				}else
				if(vo.action.equals(actionArr[4])){//获取相互请求好友的实体信息列表
					msg.what = resultWhat[4][1];
				}else
				if(vo.action.equals(actionArr[5])){//获取我已是朋友的实体信息
					msg.what = resultWhat[5][1];
				}else
				if(vo.action.equals(actionArr[6])){//获取任务评论
					msg.what = resultWhat[6][1];
				}else
				if(vo.action.equals(actionArr[7])){//获取鼓励信息
					msg.what = resultWhat[7][1];
				}else
				if(vo.action.equals(actionArr[8])){//发送鼓励
					msg.what = resultWhat[8][1];
				}else
				if(vo.action.equals(actionArr[9])){//回复评论
					msg.what = resultWhat[9][1];
				}
			}else{
				if(vo.action.equals(actionArr[0])){//添加好友
					msg.what = resultWhat[0][0];
				}else
				if(vo.action.equals(actionArr[1])){//删除好友
					msg.what = resultWhat[1][0];
				}else
				if(vo.action.equals(actionArr[2])){//修改好友资料
					msg.what = resultWhat[2][0];
				}else
				if(vo.action.equals(actionArr[3])){//好友通过响应
					msg.what = resultWhat[3][0];
				}else
				if(vo.action.equals(actionArr[4])){//获取相互请求好友的实体信息列表
					msg.what = resultWhat[4][0];
				}else
				if(vo.action.equals(actionArr[5])){//获取我已是朋友的实体信息
					msg.what = resultWhat[5][0];
				}else
				if(vo.action.equals(actionArr[6])){//获取任务评论
					msg.what = resultWhat[6][0];
				}else
				if(vo.action.equals(actionArr[7])){//获取鼓励信息
					msg.what = resultWhat[7][0];
				}else
				if(vo.action.equals(actionArr[8])){//发送鼓励
					msg.what = resultWhat[8][0];
				}else
				if(vo.action.equals(actionArr[9])){//回复评论
					msg.what = resultWhat[9][0];
				}
			}
			msg.setData(AppUtil.getStringAsABundle(result.msg,"message"));
			
			handler.sendMessage(msg);
			
		}

	}
	
}
