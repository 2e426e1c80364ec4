/*
 * Stores the latest sport and meal advice and the target star count in the shared preferences from
 * AppConfig.getCommonInfoConfig. Each advice is keyed by its begin date: target values are
 * rewritten only when the date differs from the stored one.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.vo.MealAdviceVo;
import com.talledex.zjjk.vo.SportAdviceVo;

public class CommonInfoDao {
	public static void saveSportAcvice(SportAdviceVo vo) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
	    SharedPreferences.Editor editor = sp.edit();
	    
	    String date = sp.getString("begindate", "");
	    // A changed begindate also sets isHasNewTarget on the passed object, which the caller can
	    // read after the call; the message is saved either way.
	    if(!vo.begindate.equals(date)){
	    	vo.isHasNewTarget = true;
	    	editor.putString("begindate", vo.begindate);
	    	editor.putInt("energy", vo.energy);
	    	editor.putInt("activity", vo.activity);
	    	editor.putInt("stars", vo.stars);
	    	editor.putInt("sporttime", vo.sporttime);
	    	editor.putInt("times", vo.times);
	    	editor.putString("excess", String.valueOf(vo.excess));
	    }
	    editor.putString("msg", vo.msg);
	   
	    editor.commit();
	}
	
	public static void saveMealAcvice(MealAdviceVo vo) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
	    SharedPreferences.Editor editor = sp.edit();
	    
	    String date = sp.getString("m_begindate", "");
	    if(!vo.begindate.equals(date)){
	    	editor.putString("m_begindate", vo.begindate);
	    	editor.putString("m_intake", vo.intake + "");
	    }
	   
	    editor.commit();
	}
	
	/**
	 * Overwrites the same stars key that saveSportAcvice writes for a new target.
	 */
	public static void saveTargetStar(int stars) {
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putInt("stars", stars);
	    editor.commit();
	}



}
