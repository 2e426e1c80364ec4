/*
 * Lists the questions of one health assessment, chosen by the "wenjuanId" index into
 * SurveyDAO.getHealthAssess(), scrolls to the 1-based "currentPage" row, and opens
 * SurveyQuestionsForm at a tapped row through jumpShow. The row's view tag selects the rule: "1"
 * opens at once, "2" never opens and may only show a hint, tags other than "0", "1" and "2" do
 * nothing, and "0" opens only when the rows are answered in order. That ordering check allows
 * skips past an empty row, keyed to the answers at rows 20, 23 and 29, and checks rows 24 to 27
 * before row 28 opens. The bottom toolbar is built unless the product is SECRETARY, in which case
 * it is hidden.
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

public class SurveyListForm extends BaseForm {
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
        final int wenjuanId = getIntent().getIntExtra("wenjuanId", 0);
        int currentPage = getIntent().getIntExtra("currentPage", 1);
        // wenjuanId indexes this health-assessment list; the default 0 picks its first entry.
        surveyList = SurveyDAO.getHealthAssess();
        list = SurveyDAO.getQuestions(surveyList.get(wenjuanId));
        listView = (ListView) findViewById(R.id.contentslayout);
        myadapter = new CommonAdapter(this, list);
        listView.setAdapter(myadapter);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);// 拖动ListView时防止出现黑色背景
        listView.setSelection(currentPage-1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is compared as a string, and only "0", "1" and "2" lead to any action.
                String tag = view.getTag().toString();
                if (!tag.equals("0")) {
                    if(tag.equals("1")){
                        jumpShow(position, wenjuanId);
                    }else if(tag.equals("2")){
                        // position is the 0-based row position, while the toasts name 1-based question
                        // numbers.
                        if((position>=21)&&(position<24)){
                            AppUtil.toast("此题无需回答！请选择24题回答！", 1000);
                        }
                        if((position>=24)&&(position<=27)){
                            AppUtil.toast("此题无需回答！请选择29题回答！", 1000);
                        }
                        if((position>=30)&&(position<33)){
                            AppUtil.toast("此题无需回答！请选择33题回答！", 1000);
                        }
                    }
                } else {
                    // Row 0 has no predecessor, so it always opens.
                    if (position > 0) {
                        SurveyQuestionVo sqv = list.get(position - 1);
                        String answer = sqv.answer;
                        if (answer == null || answer.equals("")) {
                            // 上一题未答时，仅当对应的前置题选了"0"（第24、30题选"3"亦同）才允许跳过
                            if(position == 23&&list.get(20).answer!=null){
                                if(list.get(20).answer.equals("0")){
                                    jumpShow(position, wenjuanId);
                                }else{
                                    AppUtil.toast("没有填写内容！请按顺序回答！", 1000);
                                }
                            }
                            else if(position==28&&list.get(23).answer!=null){
                                if(list.get(23).answer.equals("0")||list.get(23).answer.equals("3")){
                                    jumpShow(position, wenjuanId);
                                }else{
                                    AppUtil.toast("没有填写内容！请按顺序回答！", 1000);
                                }
                            }
                            else if(position==32&&list.get(29).answer!=null){
                                if(list.get(29).answer.equals("0")||list.get(29).answer.equals("3")){
                                    jumpShow(position, wenjuanId);
                                }else{
                                    AppUtil.toast("没有填写内容！请按顺序回答！", 1000);
                                }
                            }
                            else{
                                AppUtil.toast("没有填写内容！请按顺序回答！", 1000);
                            }
                        } else {
                            // Only row 28 gets the extra check; any other row whose predecessor is
                            // answered opens at once.
                            if(position==28){
                                // For position 28 with its predecessor answered, the page opens
                                // when position 23 is "0", or when one of positions 24 to 27 is
                                // not "0". When all four are "0", a warning appears instead.
                                if(!list.get(23).answer.equals("0")){
                                    // 统计第25至28题中答案为"0"的题数
                                    int answerNum0=0;
                                    // Example: rows 24 to 27 holding "0", "0", "2", "0" give a
                                    // count of 3, so row 28 opens; four "0" answers give 4 and the
                                    // two-second toast.
                                    for(int i=24;i<28;i++){
                                        if((list.get(i).answer.equals("0")))
                                            answerNum0++;
                                    }
                                    if(answerNum0==4)
                                        AppUtil.toast("请回到25至28题中,选择一项经常饮的酒！", 2000);
                                    else
                                        jumpShow(position, wenjuanId);
                                }else{
                                    jumpShow(position, wenjuanId);
                                }
                            }else{
                                jumpShow(position, wenjuanId);
                            }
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
        // The extras and flags match the contents list, but the target is SurveyQuestionsForm,
        // which receives the 0-based row as "currentPageId".
        Intent intent = new Intent(SurveyListForm.this, SurveyQuestionsForm.class);
        intent.putExtra("currentPageId", position);
        intent.putExtra("wenjuanId", wenjuanId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
