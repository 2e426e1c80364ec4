/*
 * Shows one health-assessment questionnaire as swipeable pages. The survey picked by the
 * "wenjuanId" extra is loaded, and one page fragment is built for each question plus one extra
 * page at the end. The pager opens on a requested page, or else on the first unanswered question.
 * A page-change listener keeps currentPage up to date. When a swipe settles, it checks the
 * question just left and pushes the pager back if a required answer is missing; some questions are
 * required only when earlier answers call for them. Tapping the contents area opens SurveyListForm
 * with the current position.
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.adapter.MyWenjuanFragmentAdapter;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.fragment.MyWenjuanPageFragment;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionsForm extends FragmentActivity {
	private TextView title, titleQid;
	private ViewPager viewPager;
	private LinearLayout contents;
	private List<SurveyVo> surveyList;
	private int allTotalCount;
	private List<Fragment> listFragment;
	/**
	 * 1-based page number, set by onPageSelected to position + 1; allTotalCount + 1 means the
	 * trailing extra page.
	 */
	private int currentPage;
	private SurveyVo sv;
	private MyWenjuanFragmentAdapter adapter = null;
	private int wenjuanId = 0;
	private RelativeLayout bottom;
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;

	public void onCreate(Bundle savedInstanceState) {
		// 各页 fragment 只能由下面带着数据创建，不交给系统按保存的状态重建
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wenjuan);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		if (AppConfig.getProduct() != Products.SECRETARY) {
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_4);
			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
		} else {
			bottom.setVisibility(View.GONE);
		}
		surveyList = SurveyDAO.getHealthAssess(); // 健康评测
		wenjuanId = getIntent().getIntExtra("wenjuanId", 0);
		// -1 means no page was requested, so the start page is chosen from the stored answers
		// further down.
		int currentPageId = getIntent().getIntExtra("currentPageId", -1);

		viewPager = (ViewPager) findViewById(R.id.innerViewPager);
		title = (TextView) findViewById(R.id.questionTitle);
		titleQid = (TextView) findViewById(R.id.titleqid);
		contents = (LinearLayout) findViewById(R.id.contents);
		// Must run before the loop below, because it sets sv and allTotalCount, which the loop
		// reads.
		settopinfo();
		listFragment = new ArrayList<Fragment>();
		try {
			for (int i = 0; i < allTotalCount; i++) {
				SurveyQuestionVo sqv = SurveyDAO.getQuestions(sv).get(i);
				MyWenjuanPageFragment fragment = new MyWenjuanPageFragment(sqv,
						""+(i+1), viewPager, allTotalCount, sv,
						SurveyQuestionsForm.this);
				listFragment.add(fragment);
			}
			// The extra page reuses question 0's data but is labelled allTotalCount + 1, so 30
			// questions give 31 pages. With no questions, get(0) throws, the catch below swallows
			// it, and the list stays empty.
			MyWenjuanPageFragment fragment = new MyWenjuanPageFragment(SurveyDAO
					.getQuestions(sv).get(0), ""+(allTotalCount+1), viewPager,
					allTotalCount, sv, SurveyQuestionsForm.this);
			listFragment.add(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FragmentManager fm = getSupportFragmentManager();
		adapter = new MyWenjuanFragmentAdapter(fm, listFragment);
		viewPager.setAdapter(adapter);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
																				
					@Override
					public void onPageSelected(int position) {
						currentPage = position + 1;
						// On the trailing page the counter shows n/n rather than (n+1)/n.
						if(currentPage==allTotalCount+1)
						titleQid.setText(allTotalCount + "/" + allTotalCount);
						else
						titleQid.setText(currentPage + "/" + allTotalCount);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// currentPage - 2 is the 0-based index of the question before the one now
						// shown. For example, settling on page 5 checks question index 3. The
						// first page is excluded because it has no question before it.
						if (state == ViewPager.SCROLL_STATE_IDLE && currentPage > 1) {// 滑动结束
							String answer = SurveyDAO.getQuestions(sv)
									.get(currentPage - 2).answer;
							// The id is turned into an int through its string form.
							int id = Integer
									.parseInt(""
											+ SurveyDAO
													.getQuestions(sv)
													.get(currentPage - 2).id);
							Log.v("!!!", "currentPage=" + currentPage
									+ "  allTotalCount=" + allTotalCount
									+ " answer=" + answer + " id=" + id);
							// Settling on page 29 means question index 27 was just left. If
							// question 23 was answered with something other than "0" or "3", and
							// all four questions at indices 24–27 are "0", the user is sent back
							// to choose a drink.
							if (currentPage == 29
									&& !SurveyDAO.getQuestions(sv).get(23).answer
											.equals("0")
									&& !SurveyDAO.getQuestions(sv).get(23).answer
											.equals("3") && answer != null
									&& !answer.equals("")) {

								int answerNum0 = 0;
								for (int i = 24; i < 28; i++) {
									if (SurveyDAO.getQuestions(sv).get(i).answer
											.equals("0")) {
										answerNum0 += 1;
									}
								}
								if (answerNum0 == 4) {
									AppUtil.toast("请选择你经常饮的酒！", 1000);
									viewPager.setCurrentItem(currentPage - 2);
								}
							}
							// 前置题目的答案决定本题是否必答
							if (id > 234 && id < 237) {
								if (!SurveyDAO.getQuestions(sv).get(20).answer
										.equals("0")
										&& (answer == null || answer.equals(""))) {
									AppUtil.toast("本题未答,答完自动翻页！", 1000);
									viewPager.setCurrentItem(currentPage - 2);
								}
							} else if (id > 259 && id < 268) {
								if (!SurveyDAO.getQuestions(sv).get(23).answer
										.equals("0")
										&& !SurveyDAO.getQuestions(sv).get(23).answer
												.equals("3")
										&& (answer == null || answer
												.equals(""))) {
									AppUtil.toast("本题未答,答完自动翻页！", 1000);
									viewPager.setCurrentItem(currentPage - 2);
								}
							} else if (id == 270 || id == 271) {

								if (!SurveyDAO.getQuestions(sv).get(29).answer
										.equals("0")
										&& !SurveyDAO.getQuestions(sv)
												.get(29).answer.equals("3")
										&& (answer == null || answer
												.equals(""))) {
									AppUtil.toast("本题未答,答完自动翻页！", 1000);
									viewPager.setCurrentItem(currentPage - 2);
								}
							} else {
								// Every other question is always required.
								if (answer == null || answer.equals("")) {
									AppUtil.toast("本题未答,答完自动翻页！", 1000);
									viewPager.setCurrentItem(currentPage - 2);
								}
							}
						}

					}
				});
		contents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SurveyQuestionsForm.this,
						SurveyListForm.class);
				intent.putExtra("wenjuanId", wenjuanId);
				intent.putExtra("currentPage", currentPage);
				startActivity(intent);
			}
		});
		Log.e("!!!", "currentPageId=" + currentPageId);
		// Walks the questions in order and stops on the first unanswered one.
		if (currentPageId == -1) {
			List<SurveyQuestionVo> sqvlist = SurveyDAO.getQuestions(sv);
			int count = sqvlist.size();
			for (int i = 0; i < count; i++) {
				String answer = sqvlist.get(i).answer;
				if (answer == null || answer.equals("")) {
					viewPager.setCurrentItem(i);
					// Repeats the drink check from the swipe listener for the case where question
					// 28 is the first unanswered one.
					if (i == 28 && !SurveyDAO.getQuestions(sv).get(23).answer.equals("0")
							&& !SurveyDAO.getQuestions(sv).get(23).answer.equals("3")) {
								
								int answerNum0 = 0;
								for (int j = 24; j < 28; j++) {
									if (SurveyDAO.getQuestions(sv).get(j).answer
											.equals("0")) {
										answerNum0 += 1;
									}
								}
								if (answerNum0 == 4) {
									AppUtil.toast("请选择你经常饮的酒！", 2000);
									viewPager.setCurrentItem(currentPage - 2);
									return;
								}
							}
					return;
				} else {
					// If every question up to the last is answered, the pager lands on index
					// count, which is the trailing extra page.
					if (i + 1 == count) { // 此时一定是最后一题做了答案就最后一页
						viewPager.setCurrentItem(i + 1);// 就到了空白页;
						return;
					}
					// 跳过不需作答的题目
					if (i == 20) {
						if (answer.equals("0")) {
							i += 2;
							answer = sqvlist.get(i).answer;
						}
					} else if (i == 23) {
						if (answer.equals("0") || answer.equals("3")) {
							i += 4;
							answer = sqvlist.get(i).answer;
						}
					} else if (i == 29) {
						if (answer.equals("0") || answer.equals("3")) {
							i += 2;
							answer = sqvlist.get(i).answer;
						}
					}
				}
			}
		} else {
			// A requested page is shown directly, with no answer checks.
			viewPager.setCurrentItem(currentPageId);
		}
	}

	/**
	 * wenjuanId indexes into surveyList. The title keeps its first six characters, so it must be
	 * at least that long.
	 */
	private void settopinfo() {
		sv = surveyList.get(wenjuanId);
		allTotalCount = SurveyDAO.getQuestions(sv).size();
		title.setText(sv.title.substring(0, 6) + "");
		titleQid.setText("1/" + allTotalCount);
	}

	/**
	 * A view tag such as "TAB3" sends a switch-tab message with 3. The form always finishes,
	 * whatever the tag is.
	 */
	public void doClick(View v) {
		Object tagObj = v.getTag();
		if (tagObj instanceof String) {
			String s = tagObj.toString();
			if (s.startsWith("TAB")) {
				int tag = Integer.parseInt(s.substring(3));
				AppUtil.sendMsgSwitchTab(tag);
			}
		}
		finish();
	}
}
