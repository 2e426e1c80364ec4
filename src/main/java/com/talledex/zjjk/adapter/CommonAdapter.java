/*
 * Builds one row view per survey question, creating a fresh view on every call. Each row holds a
 * numbered single-line title, plus a check icon when the question has a non-empty answer. Each row
 * is tagged "1" when answered, "0" when not, or "2" when the question is disabled. For survey 15,
 * stored answers read through SurveyDAO.getAnswerById gray out and disable fixed ranges of later
 * questions.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.vo.SurveyQuestionVo;

import java.util.List;

public class CommonAdapter extends BaseAdapter {

	private List<SurveyQuestionVo> items;

	private Context context;

	public CommonAdapter(Context context, List<SurveyQuestionVo> questions) {
		items = questions;
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/* 生成列表项 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new layout is built each time, so no state from a recycled
		// row can leak in.
		SurveyQuestionVo item = items.get(position);
		String q = item.questionTitle;
		String a = item.answer;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.drawable.n_wenjuan_list_bg);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		TextView txView = new TextView(context);
		// The + concatenation turns the Spanned from Html.fromHtml into plain text, so tags are
		// stripped and styling is lost; position 0 with "<b>Age</b>" shows "1.Age".
		txView.setText((position + 1) + "." + Html.fromHtml(q));

		txView.setTextSize(20);
		txView.setTextColor(Color.WHITE);
		txView.setEllipsize(TextUtils.TruncateAt.END);
		txView.setSingleLine(true);

		// Both a null answer and an empty answer count as unanswered.
		if (a != null && !a.equals("")) {
			ImageView iView = new ImageView(context);
			iView.setImageResource(R.drawable.n_wenjuan_answer_ok);
			layout.addView(iView);
			layout.setTag("1");// 已回答
		} else {
			layout.setTag("0");// 未回答
		}

		// 问卷15中,第234题答案为"0"时,后续相关题目不可用
		if(item.surveyId==15){
			if(SurveyDAO.getAnswerById(15, 234).equals("0")){
				if (item.id > 234 && item.id < 237) {
					txView.setEnabled(false);
					txView.setTextColor(Color.parseColor("#aeaaaa"));
					layout.setTag("2");// 不可用
				}
			}
		}
		
		// 问卷15中,第259题答案为"0"或"3"时,后续相关题目不可用
		if(item.surveyId==15){
			// A "0" or "3" answer to question 259 disables ids 260 through 267.
			if(SurveyDAO.getAnswerById(15, 259).equals("0")
					|| SurveyDAO.getAnswerById(15, 259).equals("3")){
				if (item.id > 259 && item.id < 268) {
					txView.setEnabled(false);
					txView.setTextColor(Color.parseColor("#aeaaaa"));
					layout.setTag("2");// 不可用
				}
			}
		}
		
		// 问卷15中,第269题答案为"0"或"3"时,后续相关题目不可用
		if(item.surveyId==15){
			// A "0" or "3" answer to question 269 disables ids 270 and 271.
			if(SurveyDAO.getAnswerById(15, 269).equals("0")
					|| SurveyDAO.getAnswerById(15, 269).equals("3")){
				if (item.id > 269 && item.id < 272) {
					txView.setEnabled(false);
					txView.setTextColor(Color.parseColor("#aeaaaa"));
					layout.setTag("2");// 不可用
				}
			}
		}
		
		// The text is added after the icon, so an answered row shows the icon on the left.
		layout.addView(txView);

		return layout;
	}

}
