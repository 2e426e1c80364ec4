/*
 * Survey question whose chosen options live in answer as one comma-separated string, which the
 * methods below test, append to and remove from.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionVo implements Serializable {
	
	public long id;
	public long surveyId;
	public int choiceType;
	public String questionTitle;
	public List<SurveyOptionVo> options = new ArrayList<SurveyOptionVo>();
	public String answer = "";
	
	public boolean isOptionSelected(String optionValue){
		
		if(answer != null){
			String[] values = answer.split(",");
			for(String val: values){
				if(val.equals(optionValue)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void addOption(String optValue){
		
		if(answer == null){
			answer = "";
		}
		// A comma goes only between values, e.g. "" plus "2" gives "2", then plus "3" gives "2,3".
		if(AppUtil.isNotEmpty(answer)){
			answer += ",";
		}
		answer += optValue;
	}
	
	public void removeOption(String optValue){
		
		String[] values = answer.split("\\,");
		answer = "";
		for(String val: values){
			if(AppUtil.isNotEmpty(val) && !val.equals(optValue)){
				answer += ("," + val);
			}
		}
		
		if(answer.length() > 0){
			// Each kept value was prefixed with a comma, so the first one is dropped; removing "2"
			// from "1,2,3" yields "1,3", and empty pieces are skipped.
			answer = answer.substring(1);
		}
	}
}
