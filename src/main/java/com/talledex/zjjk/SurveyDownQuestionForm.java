/*
 * Shows one survey as a ViewPager with a page for each question plus one extra page after the
 * last, for the survey at the "wenjuanId" index of SurveyDAO.getSurveyList(). settopinfo has to
 * run before the pages are built, since it sets sv and allTotalCount, which the page loop, the
 * page listener and the start-page search all read. Each page change updates the "n/total"
 * counter, and when scrolling stops on a page whose previous question has no answer, the pager is
 * sent back to that question. Tapping the contents area opens SurveyContentsListForm at the
 * current page, and a tapped row there comes back here through "currentPageId".
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.adapter.MyWenjuanFragmentAdapter;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.fragment.MySurveyPageFragment;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.ArrayList;
import java.util.List;

public class SurveyDownQuestionForm extends FragmentActivity {
    private List<SurveyVo> surveyList;
    private TextView title;
    private TextView titleQid;
    private LinearLayout contents;
    private ViewPager viewPager;
    private MyWenjuanFragmentAdapter adapter = null;
    private List<Fragment> listFragment;
    /**
     * 1-based number of the page last reported by onPageSelected; it stays 0 until the first
     * selection event.
     */
    private int currentPage;
    /**
     * Question count set by settopinfo; it is also the 0-based index of the extra last page.
     */
    private int allTotalCount;
    private RelativeLayout bottom;
    private ImageView edit_chaxun;
    private LinearLayout edit_chaxun_l;
    private TextView wenjuan_title_new;
    private SurveyVo sv;
    private int wenjuanId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 各页 fragment 只能由下面带着数据创建，不交给系统按保存的状态重建
        super.onCreate(null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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

        surveyList = SurveyDAO.getSurveyList();
        wenjuanId = getIntent().getIntExtra("wenjuanId", 0);
        // -1 means no page was requested, so the start page is searched for at the end of
        // onCreate.
        int currentPageId = getIntent().getIntExtra("currentPageId", -1);
        wenjuan_title_new = (TextView) findViewById(R.id.wenjuan_title_new);
        viewPager = (ViewPager) findViewById(R.id.innerViewPager);
        title = (TextView) findViewById(R.id.questionTitle);
        titleQid = (TextView) findViewById(R.id.titleqid);
        contents = (LinearLayout) findViewById(R.id.contents);
        settopinfo();
        // 设置Fragment
        listFragment = new ArrayList<Fragment>();
        Fragment fragment = null;
        try {
            // Page i shows question i under the label i + 1. Any exception here is only printed
            // and the pager gets the pages built so far; with zero questions get(0) throws and no
            // page exists.
            for (int i = 0; i < allTotalCount; i++) {
                SurveyQuestionVo sqv = SurveyDAO.getQuestions(sv).get(i);
                fragment = new MySurveyPageFragment(sqv, (i + 1) + "", viewPager, allTotalCount, sv, this);
                listFragment.add(fragment);
            }
            // 在所有题目之后再追加一页
            fragment = new MySurveyPageFragment(SurveyDAO.getQuestions(sv).get(0), (allTotalCount + 1) + "", viewPager, allTotalCount, sv, this);
            listFragment.add(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fm = getSupportFragmentManager();
        adapter = new MyWenjuanFragmentAdapter(fm, listFragment);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position + 1;
                // With 10 questions the extra page is position 10, so it shows "10/10" rather than
                // "11/10".
                if (position != allTotalCount) {
                    titleQid.setText(currentPage + "/" + allTotalCount);
                } else {
                    titleQid.setText(allTotalCount + "/" + allTotalCount);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // currentPage - 2 is the previous question's index: resting on page 4 checks
                    // index 2 and, if that answer is empty, moves back to position 2. On the extra
                    // page this checks the last question.
                    if (currentPage > 1) {
                        // 上一题未作答时退回上一题
                        SurveyQuestionVo sqv = SurveyDAO.getQuestions(sv).get(currentPage - 2);
                        String answer = sqv.answer;
                        Integer.parseInt("" + sqv.id);
                        if (answer == null || answer.equals("")) {
                            AppUtil.toast("本题未答,答完自动翻页！", 1000);
                            viewPager.setCurrentItem(currentPage - 2);
                        }
                    }
                }
            }
        });
        // 跳转contentslist
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SurveyDownQuestionForm.this, SurveyContentsListForm.class);
                intent.putExtra("wenjuanId", wenjuanId);
                // The list form reads this 1-based value and selects row currentPage - 1.
                intent.putExtra("currentPage", currentPage);
                startActivity(intent);
            }
        });
        if (currentPageId == -1) {
            // 定位到第一道未作答的题目，全部已答则定位到最后一页
            List<SurveyQuestionVo> sqvlist = SurveyDAO.getQuestions(sv);
            int count = sqvlist.size();
            for (int i = 0; i < count; i++) {
                String answer = sqvlist.get(i).answer;
                if (answer == null || answer.equals("")) {
                    viewPager.setCurrentItem(i);
                    break;
                }
                if (i + 1 == count) {
                    viewPager.setCurrentItem(i + 1);
                }
            }
        } else {
            // A row position from either list form is used directly as the pager index.
            viewPager.setCurrentItem(currentPageId);
        }
    }

    private void settopinfo() {
        wenjuan_title_new.setText("问卷调查");
        sv = surveyList.get(wenjuanId);
        allTotalCount = SurveyDAO.getQuestions(sv).size();
        // Titles longer than six characters are cut to their first six, so an eight-character
        // title loses its last two.
        if (sv.title.length() <= 6) {
            title.setText(sv.title + "");
        } else {
            title.setText(sv.title.substring(0, 6) + "");
        }
        // This starting counter reads "1/total" even when the pager starts elsewhere, until a page
        // selection rewrites it.
        titleQid.setText("1/" + allTotalCount);
    }

    // 切换到标签对应的页面并关闭当前页
    public void doClick(View v) {
        // A tag such as "TAB2" sends tab 2 through AppUtil.sendMsgSwitchTab; any other tag or a
        // non-string tag skips the switch, but finish still runs. A non-numeric suffix after "TAB"
        // throws before finish is reached.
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
