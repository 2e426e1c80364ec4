/*
 * Serializable upload record holding the pressure fields sbp and dbp, a weight, the blood-sugar
 * value hbalc and two date strings; isWeight defaults to 0.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

/**
 * 上传血压 体重二合一
 */
public class WeightAndHbalc implements Serializable{
	private static final long serialVersionUID = 1L;

	public int sbp;
	public int dbp;
	
	public String creattime;
	public String mdate;
	
	public int isWeight =0;
	
	public double weight;
	
	public double hbalc; //0.0  6.1  血糖
}
