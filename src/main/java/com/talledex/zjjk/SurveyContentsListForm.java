/*
 * Lists the questions of one survey, chosen by the "wenjuanId" index into
 * SurveyDAO.getSurveyList(), scrolls to the 1-based "currentPage" row, and opens
 * SurveyDownQuestionForm at a tapped row through jumpShow. A row whose view tag is "0" opens only
 * when it is the first row or the row before it has a non-empty answer; any other tag opens at
 * once. The bottom toolbar is built and its fourth item highlighted unless the product is
 * SECRETARY, in which case the bar is hidden.
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talledex.zjjk.adapter.CommonAdapter;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.List;

public class SurveyContentsListForm extends BaseForm {
    private ListView listView;
    CommonAdapter myadapter = null;
    private List<SurveyQuestionVo> list;
    private ImageView edit_chaxun;
    private LinearLayout edit_chaxun_l;
    private RelativeLayout bottom;
    private List<SurveyVo> surveyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wenjuanall);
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
        // The index selects a survey from the full list; the default 0 picks the first one, and an
        // index past the end makes get throw.
        final int wenjuanId = getIntent().getIntExtra("wenjuanId", 0);
        int currentPage = getIntent().getIntExtra("currentPage", 1);
        surveyList = SurveyDAO.getSurveyList();
        list = SurveyDAO.getQuestions(surveyList.get(wenjuanId));
        listView = (ListView) findViewById(R.id.contentslayout);
        myadapter = new CommonAdapter(this, list);
        listView.setAdapter(myadapter);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);// 拖动ListView时防止出现黑色背景
        // currentPage is 1-based while rows are 0-based: a value of 5 selects row 4, and the
        // default 1 selects row 0.
        listView.setSelection(currentPage - 1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example for a tag "0" row: tapping row 3 checks the answer stored at row 2 and
                // shows a toast instead of opening when that answer is null or empty.
                if (!view.getTag().toString().equals("0")) {
                    jumpShow(position, wenjuanId);
                } else {
                    if (position > 0) {
                        SurveyQuestionVo sqv = list.get(position - 1);
                        String answer = sqv.answer;
                        if (answer == null || answer.equals("")) {
                            AppUtil.toast("没有填写内容！请按顺序回答！", 1000);
                        } else {
                            jumpShow(position, wenjuanId);
                        }
                    } else {
                        jumpShow(position, wenjuanId);
                    }
                }
            }
        });
    }

    // 打开答题页并定位到所选题目
    private void jumpShow(int position, int wenjuanId) {
        Intent intent = new Intent(SurveyContentsListForm.this, SurveyDownQuestionForm.class);
        // The 0-based row position goes out as "currentPageId", which the answer page uses
        // directly as its pager index, so row 3 opens page 3.
        intent.putExtra("currentPageId", position);
        intent.putExtra("wenjuanId", wenjuanId);
        // CLEAR_TOP removes activities stacked above an existing answer page in the task instead
        // of piling another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
