package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.List;

public class WeightVo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id; //问题ID（0-附加项）
	public String questiontitle; //问题标题
	public int choicetype; //选择类型 1-单选 2-多选
	/**
	 * This list has no initializer and stays null until assigned, unlike SurveyQuestionVo.options.
	 */
	public List<WeightAnswerVo> 	AVoList;
	public String answer; //问题答案	选项值:1-2-3,范围0-2等
	
}
