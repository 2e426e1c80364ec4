/*
 * Binds each survey into a recycled survey_item row showing its 1-based number, its question
 * count, a title cut to 8 characters and a fixed description. The row is styled as finished when
 * UserDAO holds true for "comp" plus the survey id. Unfinished surveys get a CircleView showing
 * the percentage of questions with a non-null answer, sized by screen width. getItem returns null
 * and getItemId returns 0, so callers must index surveyList directly.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.component.CircleView;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.List;

public class MySurveyAdapter extends BaseAdapter {

	private Context context;

	private List<SurveyVo> surveyList;

	public MySurveyAdapter(Context context, List<SurveyVo> surveyList) {
		this.context = context;
		this.surveyList = surveyList;
	}

	public int getCount() {
		return surveyList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyVo surveyVo = surveyList.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.survey_item, null);
		}
		LinearLayout preface1 = (LinearLayout) convertView.findViewById(R.id.preface1);//左边(题号背景)
		LinearLayout completeness1 = (LinearLayout) convertView.findViewById(R.id.completeness1);//右边(完成状态背景图)
		TextView qid = (TextView) convertView.findViewById(R.id.qid1);// 题号
		TextView totalqid1 = (TextView) convertView.findViewById(R.id.totalqid1);// 总题数

		TextView titleqid1 = (TextView) convertView.findViewById(R.id.titleqid1);// 问卷名称
		TextView titleinfo1 = (TextView) convertView.findViewById(R.id.titleinfo1);// 问卷说明
		TextView wenjuan_right_text1 = (TextView) convertView.findViewById(R.id.wenjuan_right_text1);// 问卷完成文字

		qid.setText((position + 1) + "");

		// The question list is fetched from SurveyDAO again here and on every loop step below;
		// nothing is cached between calls.
		totalqid1.setText(SurveyDAO.getQuestions(surveyVo).size() + "题");

		// 标题最多显示8个字
		if (surveyVo.title.length() <= 8) {
			titleqid1.setText(surveyVo.title);
		} else {
			titleqid1.setText(surveyVo.title.substring(0, 8));
		}
		titleqid1.setTextColor(Color.BLACK);

		titleinfo1.setText("完成问卷,让知己管家时时刻刻都在您身边！");
		titleinfo1.setTextColor(Color.BLACK);

		// The key is built from the id, for example "comp3" for survey 3; a missing key reads as
		// false, which means unfinished.
		if (UserDAO.getBoolean("comp"+surveyVo.id, false)) {// 已完成的样式
			totalqid1.setTextColor(Color.parseColor("#6E6E6E"));
			qid.setTextColor(Color.parseColor("#6E6E6E"));
			preface1.setBackgroundResource(R.drawable.n_wenjuan_left_ok);
			completeness1.setBackgroundResource(R.drawable.n_wenjuan_right_ok);
			// This clears any CircleView left behind when the recycled view last showed an
			// unfinished survey.
			completeness1.removeAllViews();
			wenjuan_right_text1.setText("已经完成");
		} else {// 未完成的样式
			totalqid1.setTextColor(Color.parseColor("#C17C04"));
			qid.setTextColor(Color.parseColor("#C17C04"));
			preface1.setBackgroundResource(R.drawable.n_wenjuan_left_no);
			completeness1.setBackgroundResource(0);
			wenjuan_right_text1.setText("");

			// Clearing first keeps a recycled row from holding two progress circles.
			completeness1.removeAllViews();
			// 题目总数
			int allCount = SurveyDAO.getQuestions(surveyVo).size();

			int a = 0;// 已回答题目数
			for (int i = 0; i < allCount; i++) {
				// Only null counts as unanswered here, so an empty-string answer counts as
				// answered.
				if (SurveyDAO.getQuestions(surveyVo).get(i).answer != null) {
					a = a + 1;
				}
			}
			double rate;
			// With 7 of 20 answered, the rate is 35.0 and the percentage 35; the cast truncates,
			// so 2 of 3 gives 66. An empty survey gives 0/0.0, which is NaN and casts to 0.
			rate = a / (double) allCount * 100;
			int percentage = (int) rate;
			CircleView circleView = new CircleView(context, percentage);
			int w = AppUtil.getScreenWidth(circleView);
			// Sizes are in pixels: a width of 240 or less gets 40x70, 241 to 320 gets 50x90, and
			// anything wider gets 80x140.
			if (w <= 240) {
				circleView.setLayoutParams(new ViewGroup.LayoutParams(40, 70));
			} else if (w > 240 && w <= 320) {
				circleView.setLayoutParams(new ViewGroup.LayoutParams(50, 90));
			} else {
				circleView.setLayoutParams(new ViewGroup.LayoutParams(80, 140));
			}
			completeness1.addView(circleView);
		}
		return convertView;
	}
}
