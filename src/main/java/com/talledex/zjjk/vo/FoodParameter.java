/*
 * Serializable set of per-food values: class, name, energy, base weight and increment, nutrient
 * amounts, unit text, and markers for common use, device lookup and checked state. gi and
 * isChecked start at 0; the rest take Java defaults.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class FoodParameter implements Serializable{

	private static final long serialVersionUID = 1L;
	public int classid;
	public String foodId;
	public int edible;
	public String foodName;
	/** 能量 */
	public int energy_kcal;
	/** 基准重量*/
	public double baseweight;
	/** 增量 */
	public double incremental;
	public double water;
	public double protein;
	public double fat;
	public double cho;
	public double dietary_fiber;
	public double multiplier;
	public String unit;
	public String estimate;
	public String othername;
	/** 常用 */
	public int iscommon;
	public int gi=0;
	public String className;
	public String sortKey;
	
	/** 查询设备食物标记号 */
	public String abbreviation;
	
	/** 查询设备食物排序 */
	public int ordernum;
	
	/** 查询食物标记0  1 */
	public int isChecked=0;
}
