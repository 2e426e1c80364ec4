/*
 * Sends three Cmd36 requests in a fixed order, each with its own FriendVo carrying a different
 * entry of actionArr; the third also carries the user's phone and the largest cid stored for that
 * phone.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.cmd.impl.Cmd36;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FriendVo;

/**
 * 周期运行的好友功能任务
 */
public class InteractiveService extends ALongRunningBroadcastServcie {
	private static String tag = "InteractiveService";

	public InteractiveService() {
		super(tag);
	}

	@Override
	protected void excute() {
		{
			// A fresh FriendVo per block keeps fields set for one request, such as friendPhone and
			// cid, from carrying into another.
			FriendVo vo = new FriendVo();
			vo.action = Cmd36.actionArr[4];
			Cmd36.execute(null, vo);
		}
		{
			FriendVo vo = new FriendVo();
			vo.action = Cmd36.actionArr[5];
			Cmd36.execute(null, vo);
		}
		{ // 以本人手机号和最大cid发送请求
			FriendVo vo = new FriendVo();
			vo.action = Cmd36.actionArr[6];
			vo.friendPhone = UserDAO.getUserVo().phone;
			vo.cid = InteractiveDAO.getinstance().getMaxCid(vo.friendPhone);
			Cmd36.execute(null, vo);
		}

		if (AppUtil.IS_WRITE_LOG)
			AppUtil.writeLog("好友功能定时器运行");
	}
}
