package com.talledex.zjjk.vo;

import java.io.Serializable;

/**
 * 血压值
 * @ClassName: BloodPressureVo
 */     
public class BloodPressureVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Plain holder; mdate stays a string and is never parsed here.
	 */
	public int sbp;//收缩压
	public int dbp;//舒张压
	public String mdate;//测量时间

}
