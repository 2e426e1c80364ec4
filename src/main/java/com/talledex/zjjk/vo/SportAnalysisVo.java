/*
 * Groups sport analysis results: the count and total time of effective sessions, one
 * SportSectionVo for each flagged kind of session, and an excess flag. SIX_FOR_SECOND is six hours
 * in seconds, 21600.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class SportAnalysisVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int SIX_FOR_SECOND = 6 * 60 * 60;
	public int effectCount = 0;//大于10分钟的有效运动次数
	public int effectTimeTotal = 0;//大于十分钟的有效运动总时长
	/** 起床后太早的运动 */
	public SportSectionVo earlySportVo;
	/** 无饮食等相关建议 */
	public SportSectionVo effectVo;
	/** 效果不显著 */
	public SportSectionVo notEffectVo;
	/** 23:50-00:08的运动 */
	public SportSectionVo tooLongVo;
	/** 运动强度大 */
	public SportSectionVo bigIntensityVo;
	/** 静息代谢率超过20% */
	public boolean isExcess = false;
}
