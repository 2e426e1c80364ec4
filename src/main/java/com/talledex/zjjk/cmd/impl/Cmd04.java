/*
 * Downloads one media file: sends firstpath, class and filename, writes the binary reply under
 * localPath with that filename, and on success saves the filename as a common string keyed by its
 * first two characters.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.MediaVo;

import java.io.InputStream;

import org.json.JSONObject;

public class Cmd04 extends DefaultCmdImpl {
	private MediaVo vo;

	public Cmd04(MediaVo vo) {
		this.vo = vo;
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("firstpath", vo.firstpath);
		jsonObj.put("class", vo.cla);
		jsonObj.put("filename", vo.filename);
	}

	@Override
	public void recvBinaryOnBkExec(CmdResult result, InputStream in) throws Exception {
		CmdTemplate.writeToFile(result, in, vo.localPath, vo.filename, result.cmdParams.cmdName);
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Needs more than two characters so the prefix key is shorter than the name. For example,
		// "ab123.png" is stored under key "ab".
		if (result.isOk && vo.filename.length() > 2)
			BaseDAO.saveCommonString(vo.filename, vo.filename.substring(0, 2));
	}

	public static boolean execute(MediaVo vo) {
		ICmdCallback callback = new Cmd04(vo);
		CmdTemplate.runCmd(CmdConst.CMD_DOWNLOAD_IMAGE, "下载图片", callback, false);
		// Returns true as soon as the command is queued, whatever the download's outcome.
		return true;
	}

}
