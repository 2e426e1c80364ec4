package com.talledex.zjjk.vo;

/**
 * 饮食建议和运动建议的组合
 * @ClassName: CommonInfoVo
 */ 
public class CommonInfoVo {
	/**
	 * Either part may be null; nothing here creates them.
	 */
	public EatAdviceVo eVo;
	public SportAdviceVo sVo;
}
