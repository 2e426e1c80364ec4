/*
 * Describes one media resource of a sport guide report; parseJsonObj fills filename, action, cla
 * from the "class" key, fileType and firstpath with empty defaults, and leaves localPath unset.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 运动指导的多媒体报告资源列表
 * @ClassName: MediaVo
 */     
public class MediaVo {
	public String filename;
	public String action;
	public String cla;

	public String fileType;
	public String firstpath;
	public String localPath;

	public static MediaVo parseJsonObj(JSONObject jsonObj) {
		MediaVo vo = new MediaVo();
		vo.filename = JSONUtil.getString(jsonObj, "filename", "");
		vo.action = JSONUtil.getString(jsonObj, "action", "");
		vo.cla = JSONUtil.getString(jsonObj, "class", "");
		vo.fileType = JSONUtil.getString(jsonObj, "filetype", "");
		vo.firstpath = JSONUtil.getString(jsonObj, "firstpath", "");
		return vo;
	}
}
