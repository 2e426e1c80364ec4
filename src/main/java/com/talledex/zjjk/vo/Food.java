/*
 * Serializable food record whose weight starts at -1, selected at true and isUpload at false;
 * foodParameter is created with each instance, so it starts non-null.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class Food implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String foodId;
	public int energytal;
	public double weight=-1;
	public int mdate;
	public int mealTimes;
	/** 是否需要上传，默认不上传 */
	public boolean isUpload=false;
	public String packageName;
	public boolean selected=true;
	
	public FoodParameter foodParameter=new FoodParameter();
	
}
