/*
 * Implements every ICmdCallback hook as an empty method, so a command only overrides the stages it
 * needs. Cmd41 and the anonymous callbacks in SoftUpdate extend it this way, and any hook they
 * leave alone does nothing.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.ThreadPool;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * @类描述：默认的 ICmdCallBack 接口实现类
 */
public class DefaultCmdImpl implements ICmdCallback {

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#getThreadPool()
	 */
	public ExecutorService getThreadPool() {
		// Commands that do not override this method all share the default pool from ThreadPool.
		return ThreadPool.getDefaultThreadPool();
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#buildHeaderOnBkExec(byte[])
	 */
	public void buildHeaderOnBkExec(byte[] header) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#onBeforeBkExec(com.talledex.zjjk.cmd.CmdParams)
	 */
	public void onBeforeBkExec(CmdParams params) {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#buildDataOnBkExec(com.talledex.zjjk.cmd.CmdParams, org.json.JSONObject)
	 */
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#recvTextOnBkExec(com.talledex.zjjk.cmd.CmdResult)
	 */
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#recvBinaryOnBkExec(com.talledex.zjjk.cmd.CmdResult, java.io.InputStream)
	 */
	public void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#onAfterBkExec(com.talledex.zjjk.cmd.CmdResult)
	 */
	public void onAfterBkExec(CmdResult result) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.talledex.zjjk.cmd.ICmdCallback#onUIExec(com.talledex.zjjk.cmd.CmdResult)
	 */
	public void onUIExec(CmdResult result) {
		
	}
}
