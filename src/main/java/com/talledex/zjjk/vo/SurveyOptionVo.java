/*
 * Serializable option of a survey question, linked by question and survey ids.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class SurveyOptionVo implements Serializable {
	
	public long id;
	public long questionId;
	public long surveyId;
	public String optionTitle;
	public String optionValue;
	
}
