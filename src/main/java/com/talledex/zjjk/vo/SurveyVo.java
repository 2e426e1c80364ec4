/*
 * Serializable survey with id, status, title and its list of questions, empty when created.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyVo implements Serializable {
	
	public Long id;
	public String status;
	public String title;
	
	public List<SurveyQuestionVo> questions = new ArrayList<SurveyQuestionVo>();
	
}
