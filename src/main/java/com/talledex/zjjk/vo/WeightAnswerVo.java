/*
 * Serializable answer option tied to a question id, with a title and an integer value.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class WeightAnswerVo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int questionId;
	public String oTitle;
	public int oValue; 	
}
