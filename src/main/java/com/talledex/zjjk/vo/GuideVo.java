/*
 * Holds a guide or encyclopedia entry; parseJsonObj reads only title and typestr (into
 * typeString), both defaulting to empty, so id, type, the times and text keep their defaults.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 运动指导与健康百科
 * @ClassName: GuideVo
 */  
public class GuideVo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String title = "";
	public int type;
	public Date createTime;
	public long cTime;
	public long topTime;
	public String typeString = "";
	public String text;
	
	public static GuideVo parseJsonObj(JSONObject jsonObj) {
		GuideVo vo=new GuideVo();
		vo.title = JSONUtil.getString(jsonObj, "title", "");
		vo.typeString = JSONUtil.getString(jsonObj, "typestr", "");
		return vo;
	}
}
