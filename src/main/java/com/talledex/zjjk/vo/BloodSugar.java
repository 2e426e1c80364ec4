/*
 * Plain data for one blood sugar reading; jsonArr can carry several readings for a single upload.
 */
package com.talledex.zjjk.vo;

import org.json.JSONArray;

/**
 * 血糖测量值
 */
public class BloodSugar {
	public long id;
	public int mark;		// 测量时段标记
	public double bValue;	// 血糖值
	public String mDate;	// 日期 yyyyMMdd
	public String mTime;	// 时间 HH:mm
	/** 已组好的多条上传数据，为null时只上传本条 */
	public JSONArray jsonArr;
}
