/*
 * Hooks through which each command customises CmdTemplate: editing the header, filling the JSON,
 * reading a text or binary reply, steps before and after the background work, the UI step, and the
 * executor used.
 */
package com.talledex.zjjk.cmd;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public interface ICmdCallback {
	void buildHeaderOnBkExec(byte[] header) throws Exception;
	void buildDataOnBkExec(
			CmdParams params, JSONObject jsonObj)
			throws Exception;
	void recvTextOnBkExec(CmdResult result) throws Exception;
	void onBeforeBkExec(CmdParams params);
	void onAfterBkExec(CmdResult result) throws Exception;
	void onUIExec(CmdResult result);
	void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception;
	ExecutorService getThreadPool();
}
