/*
 * Each instance of this fragment shows one survey question as a page of a ViewPager. It builds
 * radio buttons or check boxes from the question's options, saves the picked answer through
 * SurveyDAO and moves the pager on. Skip rules keyed on question ids jump over follow-up questions
 * whose answers depend on an earlier choice. For surveys 15 and 10, the page numbered one past the
 * last question becomes an upload page; survey 15 also collects a health-entry form into a UserVo
 * and turns it into JSON. Cmd15 carries out the upload and reports back through the shared
 * handler. onCreateView must run createButton before setEvent and showAns, because those methods
 * find the option views by their index-based ids.
 */
package com.talledex.zjjk.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talledex.zjjk.HealthAssessForm;
import com.talledex.zjjk.R;
import com.talledex.zjjk.SurveyQuestionsForm;
import com.talledex.zjjk.cmd.impl.Cmd15;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;
import com.talledex.zjjk.vo.UserVo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 问卷Fragment
 */
public class MyWenjuanPageFragment extends Fragment {

    /**
     * 当前是哪道题
     */
    private String number = "";
    /**
     * 题目内容
     */
    private TextView questionText;
    /**
     * 题目序号
     */
    private TextView numberText;

    /**
     * 总题目数目
     */
    private int allTotalCount;

    /**
     * 选项所在的线性布局
     */
    private LinearLayout linearLayout;

    /**
     * 下一题按钮
     */
    private Button nextBtn;

    /**
     * 问卷题目信息内容
     */
    private SurveyQuestionVo sqv;

    /**
     * 所属问卷
     */
    private SurveyVo sv;

    /**
     * 单选按钮
     */
    private RadioGroup radioGroup;
    /**
     * Holds only the most recently created radio button; each pass of the option loop in
     * createButton overwrites it.
     */
    private RadioButton radioButton;

    /**
     * 多选复选框
     */
    private CheckBox checkBox;

    /**
     * 体检内容提交
     */
    private Button button;

    /**
     * Set in submit from the parsed weight and read by the handler on a successful upload. It
     * stays 0 on the survey-10 upload path, so the weight log is written only after a survey-15
     * health-entry upload.
     */
    private double weight;

    /**
     * Supplied through the constructor and used for starting activities and building dialogs, in
     * place of getActivity().
     */
    private Context context;

    /**
     * 单选多选
     */
    private int choic_type;

    /**
     * 选项数目
     */
    private int optionCount;

    /**
     * 页面根视图
     */
    private View view;

    /**
     * 用于翻页
     */
    private ViewPager viewPager;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * both runs the delayed page jumps and receives the Cmd15 upload results: what 0 is a failure
     * and what 1 a success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Re-enabling the upload button, which its click listener disabled, lets the
                    // user retry.
                    AppUtil.toast("上传失败!");
                    button.setEnabled(true);
                    break;
                case 1:
                    // On success the server's message text is read from the message data under the
                    // key "message".
                    AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(), "message"));
                    button.setEnabled(true);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                    // HealthAssessForm instance. NEW_TASK is needed because the start goes through
                    // the stored context rather than an activity.
                    Intent intent = new Intent(context, HealthAssessForm.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    // Records the uploaded weight under the current date, formatted by
                    // AppUtil.formatDate2.
                    if (weight != 0) {
                        WeightDAO.getinstance().saveWeightInput("" + weight, AppUtil.formatDate2(new Date()));
                    }
                    break;
            }
        }
    };

    /**
     * number is the 1-based page label and must be numeric text, since several methods call
     * Integer.parseInt on it. allTotalCount is the number of question pages, so the page labelled
     * allTotalCount + 1 is the upload page.
     */
    public MyWenjuanPageFragment(SurveyQuestionVo sqv, String number, ViewPager viewPager, int allTotalCount, SurveyVo sv, Context context) {
        this.sqv = sqv;
        this.number = number;
        Log.e("number", number);
        this.viewPager = viewPager;
        this.allTotalCount = allTotalCount;
        this.sv = sv;
        this.context = context;
    }

    /**
     * The 500 ms delay lets the newly checked option show before the page changes. Running showAns
     * after jumpShow re-applies sqv.answer to this page's controls, because jumpShow may have
     * cleared the radio checks and the in-memory answers.
     */
    private void sendPost() {
        // 延迟0.5秒跳转到下一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpShow();
                showAns();
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept in a field because the option lookups findViewById(0..n-1) in
        // other methods all search this tree. That keeps ids from clashing between pages.
        view = inflater.inflate(R.layout.wenjuan_page, container, false);

        /**
         * 用于添加相应的选项选择框
         */
        linearLayout = (LinearLayout) view.findViewById(R.id.optionLinearLayout);
        // Centres the option controls horizontally within the options column.
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        /**
         * 下一题按钮
         */
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        /**
         * 题目内容
         */
        questionText = (TextView) view.findViewById(R.id.questionText);
        /**
         * 题目序号
         */
        numberText = (TextView) view.findViewById(R.id.numberText);

        /**
         * 设置相应的题目文字与对应的题目序号
         */
        if (sqv != null) {
            // The question title may carry HTML markup, which Html.fromHtml renders as styled
            // text.
            questionText.setText(Html.fromHtml(sqv.questionTitle));
            numberText.setText(number);
        }

        /**
         * 创建每题item
         */
        createButton();

        /**
         * 设置相应的点击事件
         */
        setEvent();

        /**
         * 将每个题目对应的答案显示在相应的位置
         */
        showAns();

        return view;
    }

    /**
     * 创建当前项目
     */
    private void createButton() {
        /**
         * 设置题目内容颜色
         */
        questionText.setTextColor(Color.BLACK);

        // Example: with 40 questions, the page labelled "41" for survey 15 takes this branch and
        // shows the health-entry form instead of options.
        if (sqv.surveyId == 15 && (Integer.parseInt(number) == allTotalCount + 1)) {
            View uploadView = LinearLayout.inflate(getActivity(), R.layout.jiankangluru, null);
            LinearLayout uploadLinearLayout = (LinearLayout) view.findViewById(R.id.uploadLayout);
            // Clearing first leaves the inflated jiankangluru form as the only child of
            // uploadLayout.
            uploadLinearLayout.removeAllViews();
            uploadLinearLayout.addView(uploadView);
            // Fills the form from the stored user data and wires its upload button. This also
            // points the button field at that button, which the handler re-enables.
            uploadHealth(uploadLinearLayout);

            // Replaces the question title set in onCreateView, since this page has no question of
            // its own.
            questionText.setText("请补充健康录入内容 (请拖动填完并上传)");

            // The number badge gets a completion background, and the page number is hidden.
            LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.numberLayout);
            linearlayout.setBackgroundResource(R.drawable.n_wenjuan_ok);
            numberText.setVisibility(View.GONE);
        } else if (sqv.surveyId == 10 && (Integer.parseInt(number) == allTotalCount + 1)) {
            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setText("点击上传后，知己专家便可依据您的体质情况，为您制定健康改善和调养计划。");
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(20);
            textView.setPadding(15, 0, 5, 5);

            LinearLayout buttonLayout = new LinearLayout(getActivity().getApplicationContext());

            button = new Button(getActivity().getApplicationContext());
            button.setText("上传");
            button.setTextSize(20);
            button.setBackgroundResource(R.drawable.healthplan_n);

            // Picks the button size in pixels from the width AppUtil reports. Example: 240 gives
            // 120x35, 320 gives 180x50, and 480 gives 240x80.
            int width = AppUtil.getScreenWidth(view);
            if (width <= 240) {
                button.setLayoutParams(new ViewGroup.LayoutParams(120, 35));
            } else if (width > 240 && width <= 320) {
                button.setLayoutParams(new ViewGroup.LayoutParams(180, 50));
            } else {
                button.setLayoutParams(new ViewGroup.LayoutParams(240, 80));
            }

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabling the button blocks repeated uploads until the handler re-enables it
                    // on either result.
                    v.setEnabled(false);
                    AppUtil.toast("正在上传，请稍候!");
                    // The third argument is null because this survey sends no health-entry JSON.
                    // Results come back through the handler's what 0 and what 1 cases.
                    Cmd15.execute(sv, handler, null);
                }
            });

            questionText.setText("恭喜你完成了所有的问题！");
            LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.numberLayout);
            linearlayout.setBackgroundResource(R.drawable.n_wenjuan_ok);
            numberText.setVisibility(View.GONE);

            buttonLayout.addView(button);
            linearLayout.addView(textView);
            linearLayout.addView(buttonLayout);
        } else {
            // For an ordinary question, choiceType 1 gives radio buttons and 2 gives check boxes.
            // Any other value adds no options and leaves the next button hidden.
            if (sqv != null) {
                choic_type = sqv.choiceType;
                optionCount = sqv.options.size();

                /**
                 * 单选型
                 */
                if (choic_type == 1) {
                    // A RadioGroup keeps exactly one button checked at a time, which matches the
                    // single answer string saved per question.
                    radioGroup = new RadioGroup(getActivity().getApplicationContext());
                    for (int i = 0; i < optionCount; i++) {
                        String optionTitle = sqv.options.get(i).optionTitle;
                        String optionValue = sqv.options.get(i).optionValue;

                        radioButton = new RadioButton(getActivity().getApplicationContext());
                        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        radioButton.setLayoutParams(param);
                        // The ids 0..optionCount-1 are the only way showAns, jumpShow and the next
                        // button find these options again. Option order therefore equals id order.
                        radioButton.setId(i);
                        radioButton.setButtonDrawable(R.drawable.radiobutton);
                        radioButton.setText("\t" + optionTitle);
                        radioButton.setTextColor(Color.BLACK);
                        // The tag carries optionValue, and that value, not the visible title, is
                        // what gets saved as the answer.
                        radioButton.setTag(optionValue);
                        // Radio pages have no next button; a click saves the answer and advances
                        // on its own.
                        radioButton.setOnClickListener(radioButtonClickListener);

                        radioGroup.addView(radioButton);

                    }
                    linearLayout.addView(radioGroup);
                }

                /**
                 * 复选型
                 */
                if (choic_type == 2) {
                    // Check boxes reuse the same index-as-id scheme, so box i is found with
                    // view.findViewById(i).
                    for (int i = 0; i < optionCount; i++) {
                        String optionTitle = sqv.options.get(i).optionTitle;
                        String optionValue = sqv.options.get(i).optionValue;

                        checkBox = new CheckBox(getActivity().getApplicationContext());
                        checkBox.setId(i);
                        checkBox.setButtonDrawable(R.drawable.mycheckbox_drawable);
                        checkBox.setText("\t" + optionTitle);
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setTag(optionValue);

                        // An option whose value is "0" acts as an exclusive choice. Clicking it
                        // unchecks all other boxes, saves "0" alone and advances like a radio
                        // click.
                        if (optionValue.equals("0")) {
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loop skips id 0 and unchecks ids 1 and up. This relies
                                    // on the exclusive "0" option being the first option.
                                    for (int j = 0; j < optionCount; j++) {
                                        if (j == 0) {
                                        } else {
                                            ((CheckBox) view.findViewById(j)).setChecked(false);
                                        }
                                    }
                                    // The tag is always "0" here, so the saved answer is "0"
                                    // whether the box was just checked or unchecked.
                                    String answer = v.getTag().toString();

                                    sqv.answer = answer;
                                    SurveyDAO.saveAnswer(sqv);
                                    /**
                                     * 点击按钮,0.5秒后跳到下一题
                                     */
                                    sendPost();

                                }
                            });
                        } else {
                            // Clicking any other box only unchecks box id 0, the exclusive option.
                            // The combined answer is saved later by the next button.
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((CheckBox) view.findViewById(0)).setChecked(false);
                                }
                            });
                        }

                        linearLayout.addView(checkBox);
                    }
                    // The next button appears only on multi-choice pages; single-choice pages
                    // advance through radioButtonClickListener.
                    nextBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Wires the next button that multi-choice pages use to save every checked value as one
     * comma-joined answer.
     */
    private void setEvent() {
        /**
         * 所有题目的下一步通用(点击下一个)
         */
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sqv != null) {
                    // On the last question page, number equals allTotalCount and the click only
                    // logs; no answer is saved or page changed there.
                    if (Integer.parseInt(number) != allTotalCount) {
                        String quesAns = "";
                        // This shadows the optionCount field with a fresh count taken from sqv.
                        int optionCount = sqv.options.size();

                        for (int i = 0; i < optionCount; i++) {
                            // The casts to CheckBox hold because the next button is shown only for
                            // choiceType 2.
                            if (((CheckBox) view.findViewById(i)).isChecked()) {
                                quesAns += "," + ((CheckBox) view.findViewById(i)).getTag();
                            }
                        }

                        if (!quesAns.equals("")) {
                            // Drops the leading comma. Example: boxes tagged "1" and "3" give
                            // ",1,3", which becomes "1,3".
                            quesAns = quesAns.substring(1, quesAns.length());
                            sqv.answer = quesAns;
                            SurveyDAO.saveAnswer(sqv);

                            /**
                             * 跳转下一页
                             */
                            jumpShow();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "请选择内容！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e("!!", "上传");
                    }
                }
            }
        });
    }

    /**
     * 判断答案,跳转页面
     */
    private void jumpShow() {
        // Chooses the next page from fixed question-id ranges. Pages in ranges 235–236, 260–267
        // and 270–271 depend on the answers to questions 234, 259 and 269 of survey 15.
        if (!number.equals(allTotalCount)) {

            // Reached when the user is on a dependent page, for example by swiping, while the
            // controlling answer says the page should be skipped.
            if (sqv.id > 234 && sqv.id <= 236) {
                // Reads the saved answer of question 234 in survey 15. An answer of "0" means its
                // follow-ups do not apply.
                if (SurveyDAO.getAnswerById(15, 234).equals("0")) {
                    // The casts to RadioButton assume every page in these ranges is single-choice.
                    for (int j = 0; j < optionCount; j++) {
                        ((RadioButton) view
                                .findViewById(j)).setChecked(false);
                    }

                    // Clears the answers strictly between ids 234 and 237, so jiaoyan's count does
                    // not include leftover answers to skipped questions.
                    updateAnswerById("234", "237");
                    AppUtil.toast("此题不用回答,请跳至24题", 1000);

                    // The jump runs 200 ms later through the handler. Index 23 is the page
                    // labelled 24, the one named in the toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(23);
                        }
                    }, 200);
                } else {
                    // Because number is 1-based, passing it as a 0-based pager index selects the
                    // next page. Example: page "5" sits at index 4, and setCurrentItem(5) shows
                    // page "6".
                    viewPager.setCurrentItem(Integer.parseInt(number));
                }
            } else if (sqv.id > 259 && sqv.id < 268) {
                // For question 259, either "0" or "3" makes pages 260–267 not apply. The fallback
                // jump goes to index 28, the page labelled 29.
                if (SurveyDAO.getAnswerById(15, 259).equals("0") || SurveyDAO.getAnswerById(15, 259).equals("3")) {
                    for (int j = 0; j < optionCount; j++) {
                        ((RadioButton) view
                                .findViewById(j)).setChecked(false);
                    }
                    updateAnswerById("259", "268");
                    AppUtil.toast("此题不用回答,请跳至29题", 1000);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(28);
                        }
                    }, 200);

                } else {
                    viewPager.setCurrentItem(Integer.parseInt(number));
                }
            } else if (sqv.id > 269 && sqv.id < 272) {
                if (SurveyDAO.getAnswerById(15, 269).equals("0") || SurveyDAO.getAnswerById(15, 269).equals("3")) {
                    for (int j = 0; j < optionCount; j++) {
                        ((RadioButton) view
                                .findViewById(j)).setChecked(false);
                    }
                    updateAnswerById("269", "272");
                    AppUtil.toast("此题不用回答,请跳至33题", 1000);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(32);
                        }
                    }, 200);
                } else {
                    viewPager.setCurrentItem(Integer.parseInt(number));
                }
            } else {
                // Handles the controlling questions themselves. It uses the answer just stored in
                // sqv, clears the dependent answers and jumps past the dependent pages.
                if (sqv.id == 234 && sqv.answer.equals("0")) {
                    updateAnswerById("234", "237");
                    // Current index is number - 1. number + 2 lands two pages beyond the next one,
                    // so the two pages after this question are skipped.
                    viewPager.setCurrentItem(Integer.parseInt(number) + 2);
                } else if (sqv.id == 259 && (sqv.answer.equals("0") || sqv.answer.equals("3"))) {
                    updateAnswerById("259", "268");
                    // number + 4 skips the four pages that follow this question.
                    viewPager.setCurrentItem(Integer.parseInt(number) + 4);
                } else if (sqv.id == 269 && (sqv.answer.equals("0") || sqv.answer.equals("3"))) {
                    updateAnswerById("269", "272");
                    viewPager.setCurrentItem(Integer.parseInt(number) + 2);
                } else {
                    // Every other question simply advances one page.
                    viewPager.setCurrentItem(Integer.parseInt(number));
                }
            }
        }
    }

    /**
     * 清空跳过的题目的答案：数据库及内存中的sv.questions
     */
    private void updateAnswerById(String beginAnswerId, String endAnswerId) {
        // Clears the database copy first, then the in-memory copy in sv.questions, so both agree
        // for later counts and page rebuilds.
        SurveyDAO.updateAnswerById(beginAnswerId, endAnswerId);
        for (SurveyQuestionVo q : sv.questions) {
            // Both bounds are exclusive. Example: ("234", "237") clears ids 235 and 236 only.
            if (q.id > Long.parseLong(beginAnswerId) && q.id < Long.parseLong(endAnswerId)) {
                q.answer = "";
            }
        }
    }

    /**
     * 显示已保存的答案
     */
    private void showAns() {
        // Restores the saved answer to this page's controls, both when the page is built and after
        // each auto-advance.
        if (sqv != null) {
            String answer = sqv.answer;
            // A null answer means the question was never answered, so nothing is checked. On
            // upload pages optionCount stays 0 and the loops do not run.
            if (answer != null) {
                /**
                 * 设置单选框选中
                 */
                if (choic_type == 1) {
                    // A single-choice answer is one option value and is matched against each
                    // button's tag exactly.
                    for (int i = 0; i < optionCount; i++) {
                        if (view.findViewById(i).getTag().toString().equals(answer)) {
                            ((RadioButton) view
                                    .findViewById(i)).setChecked(true);
                        }
                    }
                } else {
                    /**
                     * 设置复选框选中
                     */
                    for (int i = 0; i < optionCount; i++) {
                        // An answer without a comma is a single value. Example: "2" checks only
                        // the box tagged "2".
                        if (answer.indexOf(",") == -1) {
                            if (view.findViewById(i).getTag().toString().equals(answer)) {
                                ((CheckBox) view
                                        .findViewById(i)).setChecked(true);
                            }
                        } else {
                            // Example: "1,3" splits into "1" and "3", and the boxes tagged with
                            // either value get checked.
                            String[] answerArray = answer.split(",");
                            for (int j = 0; j < answerArray.length; j++) {
                                if (view.findViewById(i).getTag().toString().equals(answerArray[j])) {
                                    ((CheckBox) view
                                            .findViewById(i)).setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 单选按钮点击事件
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        /**
         * 保存所选答案并跳到下一题
         */
        @Override
        public void onClick(View v) {
            // Reads the chosen value from the clicked button's tag.
            if (sqv != null) {
                String answer = v.getTag().toString();
                sqv.answer = answer;
                // Saves the answer before the delayed jump, so the skip logic in jumpShow and the
                // check in jiaoyan see the new value.
                SurveyDAO.saveAnswer(sqv);
                /**
                 * 点击按钮,0.5秒后跳到下一题
                 */
                sendPost();
            }
        }
    };

    /**
     * 体检录入内容
     * @param uploadLinearLayout
     */
    private void uploadHealth(final LinearLayout uploadLinearLayout) {
        // The index into this array is the stored fatliver code, 0 to 3. showDialog stores the
        // picked index, and the switch below maps the code back to its label.
        final String[] fatlivers = new String[]{"无", "轻度", "中度", "重度"};
        // Reloads the user record before reading it, so the form starts from what UserDAO
        // currently holds.
        UserDAO.reload();
        final UserVo userVo = UserDAO.getUserVo();
        // An empty check date defaults to today. submit later splits rdate on "-" and expects
        // three parts.
        if (userVo.rdate.equals("")) {
            userVo.rdate = AppUtil.formatDate(new Date());
        }

        final TextView rdate = (TextView) uploadLinearLayout.findViewById(R.id.rdate);
        final TextView fatliver = (TextView) uploadLinearLayout.findViewById(R.id.fatliver);
        fatliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(userVo, fatliver, fatlivers);
            }
        });

        // Points the shared button field at the form's upload button, so the handler re-enables
        // this button after an upload.
        button = (Button) uploadLinearLayout.findViewById(R.id.btn_lurureg);

        setInputTextValue(R.id.height, userVo.height, uploadLinearLayout);

        // When WeightDAO has a recorded weight, it replaces the stored user weight as the
        // prefilled value.
        HashMap<String, String> map = WeightDAO.getinstance().getWeightLastDate();
        if (map != null) {
            userVo.weight = map.get("weight");
        }
        setInputTextValue(R.id.weight, userVo.weight, uploadLinearLayout);
        // The pressure_h box shows lpressure and pressure_l shows hpressure. setValue reads them
        // back with the same pairing, so each value returns to the field it came from.
        setInputTextValue(R.id.pressure_h, userVo.lpressure, uploadLinearLayout);
        setInputTextValue(R.id.pressure_l, userVo.hpressure, uploadLinearLayout);
        setInputTextValue(R.id.sugar_a, userVo.asugar, uploadLinearLayout);
        setInputTextValue(R.id.sugar_p, userVo.psugar, uploadLinearLayout);
        setInputTextValue(R.id.sugarblood, userVo.sugarblood, uploadLinearLayout);
        setInputTextValue(R.id.kb, userVo.kb, uploadLinearLayout);
        setInputTextValue(R.id.tc, userVo.tc, uploadLinearLayout);
        setInputTextValue(R.id.tg, userVo.tg, uploadLinearLayout);
        setInputTextValue(R.id.hdl, userVo.hdl, uploadLinearLayout);
        setInputTextValue(R.id.ldl, userVo.ldl, uploadLinearLayout);

        // Only codes 0 to 3 set a label; any other non-empty code leaves the view's text as it
        // was.
        if (!userVo.fatliver.equals("")) {
            switch (Integer.parseInt(userVo.fatliver)) {
                case 0:
                    fatliver.setText("无");
                    break;
                case 1:
                    fatliver.setText("轻度");
                    break;
                case 2:
                    fatliver.setText("中度");
                    break;
                case 3:
                    fatliver.setText("重度");
                    break;
            }
        }
        if (!userVo.rdate.equals("")) {
            rdate.setText(userVo.rdate);
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads every box back into userVo, clamping each value to its range, before the
                // required-field checks run.
                setValue(userVo, uploadLinearLayout);

                // The checks go in order and stop at the first empty required field, focusing it.
                // asugar and sugarblood are not required.
                if (userVo.height.equals("")) {
                    uploadLinearLayout.findViewById(R.id.height).requestFocus();
                    AppUtil.toast("请录入身高!");
                } else if (userVo.weight.equals("")) {
                    uploadLinearLayout.findViewById(R.id.weight).requestFocus();
                    AppUtil.toast("请录入体重!");
                } else if (userVo.kb.equals("")) {
                    uploadLinearLayout.findViewById(R.id.kb).requestFocus();
                    AppUtil.toast("请录入腰围!");
                } else if (userVo.hpressure.equals("")) {
                    uploadLinearLayout.findViewById(R.id.pressure_l).requestFocus();
                    AppUtil.toast("请录入血压高压!");
                } else if (userVo.lpressure.equals("")) {
                    uploadLinearLayout.findViewById(R.id.pressure_h).requestFocus();
                    AppUtil.toast("请录入血压低压!");
                } else if (userVo.tc.equals("")) {
                    uploadLinearLayout.findViewById(R.id.tc).requestFocus();
                    AppUtil.toast("请录入总胆固醇!");
                } else if (userVo.tg.equals("")) {
                    uploadLinearLayout.findViewById(R.id.tg).requestFocus();
                    AppUtil.toast("请录入甘油三脂!");
                } else if (userVo.hdl.equals("")) {
                    uploadLinearLayout.findViewById(R.id.hdl).requestFocus();
                    AppUtil.toast("请录入高密度脂蛋白!");
                } else if (userVo.ldl.equals("")) {
                    uploadLinearLayout.findViewById(R.id.ldl).requestFocus();
                    AppUtil.toast("请录入低密度脂蛋白!");
                } else if (userVo.psugar.equals("")) {
                    uploadLinearLayout.findViewById(R.id.sugar_p).requestFocus();
                    AppUtil.toast("请录入空腹血糖!");
                } else if (userVo.fatliver.equals("")) {
                    uploadLinearLayout.findViewById(R.id.fatliver).requestFocus();
                    AppUtil.toast("请录入脂肪肝!");
                } else if (userVo.rdate.equals("")) {
                    uploadLinearLayout.findViewById(R.id.rdate).requestFocus();
                    AppUtil.toast("请选择体检日期!");
                } else {
                    if (!userVo.lpressure.equals("") && !userVo.hpressure.equals("")) {
                        // Equal values pass. Example: lpressure 90 with hpressure 80 is rejected,
                        // and focus goes to the pressure_h box.
                        if (Integer.parseInt(userVo.lpressure) > Integer.parseInt(userVo.hpressure)) {
                            uploadLinearLayout.findViewById(R.id.pressure_h).requestFocus();
                            AppUtil.toast("舒张压必须小于收缩压！");
                            return;
                        }
                    }
                    // If every expected survey answer is present, the button is disabled, the user
                    // data is saved and submitted. Otherwise the user is sent back to
                    // SurveyQuestionsForm with wenjuanId 1.
                    if (jiaoyan() == true) {
                        v.setEnabled(false);
                        UserDAO.save();
                        submit(userVo);
                    } else {
                        AppUtil.toast("你还有未填完的问题！请答完题在上传！");
                        Intent intent = new Intent();
                        intent.putExtra("wenjuanId", 1);
                        intent.setClass(context, SurveyQuestionsForm.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });


        // Tapping the date field opens a date picker that fills both userVo.rdate and this view.
        rdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(0, userVo, rdate).show();
            }

        });
    }

    /**
     * 验证是否有未填完的制问卷
     *
     * @return
     */
    private boolean jiaoyan() {
        // Checks completion by comparing the number of expected answers with the number of
        // non-empty answers. The counts must match exactly.
        boolean b = true;
        // Starts from the total question count. Skip answers then lower the expected count by the
        // number of pages they exclude.
        int allCount = SurveyDAO.getQuestions(sv).size();//总题目数
        // Positions 29, 23 and 20 are 0-based list indexes. The list must hold at least 30
        // questions, or get(29) throws IndexOutOfBoundsException.
        String answer = SurveyDAO.getQuestions(sv).get(29).answer;
        if (answer != null && (answer.equals("0") || answer.equals("3"))) {
            allCount -= 2;
        }
        // Example: 40 questions where position 23 is answered "3" and the other two are not skip
        // answers gives an expected count of 36.
        answer = SurveyDAO.getQuestions(sv).get(23).answer;
        if (answer != null && (answer.equals("0") || answer.equals("3"))) {
            allCount -= 4;
        }
        answer = SurveyDAO.getQuestions(sv).get(20).answer;
        if (answer != null && answer.equals("0")) {
            allCount -= 2;
        }
        // Counts answers that are neither null nor empty. Skipped questions must already be
        // cleared by updateAnswerById, or the extra answers make this count too high.
        int wanchengNum = 0;//完成题目数
        for (int i = 0; i < SurveyDAO.getQuestions(sv).size(); i++) {
            if (SurveyDAO.getQuestions(sv).get(i).answer != null
                    && !SurveyDAO.getQuestions(sv).get(i).answer.equals("")) {
                wanchengNum += 1;
            }
        }

        if (!(allCount == wanchengNum)) {
            b = false;
        }

        return b;
    }

    public void submit(UserVo userVo) {
        // Builds the health-entry payload from the validated userVo. sbp is taken from hpressure
        // and dbp from lpressure.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("height", Integer.parseInt(userVo.height));
            jsonObj.put("weight", Double.parseDouble(userVo.weight));
            jsonObj.put("sbp", Integer.parseInt(userVo.hpressure));
            jsonObj.put("dbp", Integer.parseInt(userVo.lpressure));
            jsonObj.put("glu", Double.parseDouble(userVo.psugar));
            // The fasting-sugar key clu and the hbalc key are added only when a value was entered,
            // since both fields are optional.
            if (userVo.asugar != null && !userVo.asugar.equals("")) {
                jsonObj.put("clu", Double.parseDouble(userVo.asugar));
            }
            if (!userVo.sugarblood.equals("") && userVo.sugarblood != null) {
                jsonObj.put("hbalc", Double.parseDouble(userVo.sugarblood));
            }

            jsonObj.put("kb", Integer.parseInt(userVo.kb));
            jsonObj.put("tc", Double.parseDouble(userVo.tc));
            jsonObj.put("tg", Double.parseDouble(userVo.tg));
            jsonObj.put("hdl", Double.parseDouble(userVo.hdl));
            jsonObj.put("ldl", Double.parseDouble(userVo.ldl));
            jsonObj.put("fatliver", Integer.parseInt(userVo.fatliver));

            // Turns the yyyy-MM-dd date into yyyyMMdd by joining the three parts without
            // separators.
            String[] tdate = userVo.rdate.split("-");
            jsonObj.put("rdate", tdate[0] + tdate[1] + tdate[2]);

            AppUtil.toast("正在上传，请稍候!");
            // Stores the weight for the handler, which logs it through WeightDAO only after a
            // successful upload.
            weight = Double.parseDouble(userVo.weight);
            Cmd15.execute(sv, handler, jsonObj);
        } catch (Exception e) {
            // Any parse or JSON error is logged through LogDAO, and Cmd15 is not called.
            LogDAO.getInstance().save(e);
        }
    }

    /**
     * Ids missing from the layout are skipped rather than failing.
     */
    private void setInputTextValue(int id, String value, LinearLayout layout) {
        TextView view = (TextView) layout.findViewById(id);
        if (view != null) {
            view.setText(value);
        }
    }

    /**
     * Each field follows one pattern: read the text, and if it is non-empty, clamp it. The range
     * array holds the maximum at index 0 and the minimum at index 1, and a clamped value is
     * written back to the EditText so the user sees the correction.
     */
    private void setValue(UserVo userVo, LinearLayout layout) {
        userVo.asugar = getValueById(R.id.sugar_a, layout);
        if (!userVo.asugar.equals("")) {
            double asugarIn = Double.parseDouble(userVo.asugar);
            if (asugarIn > userVo.asugarRange[0]) {
                userVo.asugar = String.valueOf(userVo.asugarRange[0]);
                ((EditText) layout.findViewById(R.id.sugar_a)).setText(userVo.asugar);
            } else if (asugarIn < userVo.asugarRange[1]) {
                userVo.asugar = String.valueOf(userVo.asugarRange[1]);
                ((EditText) layout.findViewById(R.id.sugar_a)).setText(userVo.asugar);
            }
        }
        // hdl tests the minimum before the maximum; the result matches the other fields.
        userVo.hdl = getValueById(R.id.hdl, layout);
        if (!userVo.hdl.equals("")) {
            double hdlIn = Double.parseDouble(userVo.hdl);
            if (hdlIn < userVo.hdlRange[1]) {
                userVo.hdl = String.valueOf(userVo.hdlRange[1]);
                ((EditText) layout.findViewById(R.id.hdl)).setText(userVo.hdl);
            } else if (hdlIn > userVo.hdlRange[0]) {
                userVo.hdl = String.valueOf(userVo.hdlRange[0]);
                ((EditText) layout.findViewById(R.id.hdl)).setText(userVo.hdl);
            }
        }
        userVo.height = getValueById(R.id.height, layout);
        if (!userVo.height.equals("")) {
            // height, hpressure, kb and lpressure are parsed with Integer.parseInt, so text with a
            // decimal point throws NumberFormatException here.
            int heightIn = Integer.parseInt(userVo.height);
            if (heightIn > userVo.heightRange[0]) {
                userVo.height = String.valueOf(userVo.heightRange[0]);
                ((EditText) layout.findViewById(R.id.height)).setText(userVo.height);
            } else if (heightIn < userVo.heightRange[1]) {
                userVo.height = String.valueOf(userVo.heightRange[1]);
                ((EditText) layout.findViewById(R.id.height)).setText(userVo.height);
            }
        }
        // hpressure is read from the pressure_l box, following the same pairing used when the form
        // was filled.
        userVo.hpressure = getValueById(R.id.pressure_l, layout);
        if (!userVo.hpressure.equals("")) {
            int hpressureIn = Integer.parseInt(userVo.hpressure);
            if (hpressureIn > userVo.hpressureRange[0]) {
                userVo.hpressure = String.valueOf(userVo.hpressureRange[0]);
                ((EditText) layout.findViewById(R.id.pressure_l)).setText(userVo.hpressure);
            } else if (hpressureIn < userVo.hpressureRange[1]) {
                userVo.hpressure = String.valueOf(userVo.hpressureRange[1]);
                ((EditText) layout.findViewById(R.id.pressure_l)).setText(userVo.hpressure);
            }
        }
        userVo.kb = getValueById(R.id.kb, layout);
        if (!userVo.kb.equals("")) {
            int kbIn = Integer.parseInt(userVo.kb);
            if (kbIn > userVo.kbRange[0]) {
                userVo.kb = String.valueOf(userVo.kbRange[0]);
                ((EditText) layout.findViewById(R.id.kb)).setText(userVo.kb);
            } else if (kbIn < userVo.kbRange[1]) {
                userVo.kb = String.valueOf(userVo.kbRange[1]);
                ((EditText) layout.findViewById(R.id.kb)).setText(userVo.kb);
            }
        }
        userVo.ldl = getValueById(R.id.ldl, layout);
        if (!userVo.ldl.equals("")) {
            double ldlIn = Double.parseDouble(userVo.ldl);
            if (ldlIn > userVo.ldlRange[0]) {
                userVo.ldl = String.valueOf(userVo.ldlRange[0]);
                ((EditText) layout.findViewById(R.id.ldl)).setText(userVo.ldl);
            } else if (ldlIn < userVo.ldlRange[1]) {
                userVo.ldl = String.valueOf(userVo.ldlRange[1]);
                ((EditText) layout.findViewById(R.id.ldl)).setText(userVo.ldl);
            }
        }
        // lpressure is read from the pressure_h box.
        userVo.lpressure = getValueById(R.id.pressure_h, layout);
        if (!userVo.lpressure.equals("")) {
            int lpressureIn = Integer.parseInt(userVo.lpressure);
            if (lpressureIn > userVo.lpressureRange[0]) {
                userVo.lpressure = String.valueOf(userVo.lpressureRange[0]);
                ((EditText) layout.findViewById(R.id.pressure_h)).setText(userVo.lpressure);
            } else if (lpressureIn < userVo.lpressureRange[1]) {
                userVo.lpressure = String.valueOf(userVo.lpressureRange[1]);
                ((EditText) layout.findViewById(R.id.pressure_h)).setText(userVo.lpressure);
            }
        }
        userVo.psugar = getValueById(R.id.sugar_p, layout);
        if (!userVo.psugar.equals("")) {
            double psugarIn = Double.parseDouble(userVo.psugar);
            if (psugarIn > userVo.psugarRange[0]) {
                userVo.psugar = String.valueOf(userVo.psugarRange[0]);
                ((EditText) layout.findViewById(R.id.sugar_p)).setText(userVo.psugar);
            } else if (psugarIn < userVo.psugarRange[1]) {
                userVo.psugar = String.valueOf(userVo.psugarRange[1]);
                ((EditText) layout.findViewById(R.id.sugar_p)).setText(userVo.psugar);
            }
        }
        userVo.sugarblood = getValueById(R.id.sugarblood, layout);
        if (!userVo.sugarblood.equals("")) {
            double sugarbloodIn = Double.parseDouble(userVo.sugarblood);
            if (sugarbloodIn > userVo.sugarbloodRang[0]) {
                userVo.sugarblood = String.valueOf(userVo.sugarbloodRang[0]);
                ((EditText) layout.findViewById(R.id.sugarblood)).setText(userVo.sugarblood);
            } else if (sugarbloodIn < userVo.sugarbloodRang[1]) {
                userVo.sugarblood = String.valueOf(userVo.sugarbloodRang[1]);
                ((EditText) layout.findViewById(R.id.sugarblood)).setText(userVo.sugarblood);
            }
        }
        userVo.tc = getValueById(R.id.tc, layout);
        if (!userVo.tc.equals("")) {
            double tcIn = Double.parseDouble(userVo.tc);
            if (tcIn > userVo.tcRange[0]) {
                userVo.tc = String.valueOf(userVo.tcRange[0]);
                ((EditText) layout.findViewById(R.id.tc)).setText(userVo.tc);
            } else if (tcIn < userVo.tcRange[1]) {
                userVo.tc = String.valueOf(userVo.tcRange[1]);
                ((EditText) layout.findViewById(R.id.tc)).setText(userVo.tc);
            }
        }
        userVo.tg = getValueById(R.id.tg, layout);
        if (!userVo.tg.equals("")) {
            double tgIn = Double.parseDouble(userVo.tg);
            if (tgIn > userVo.tgRange[0]) {
                userVo.tg = String.valueOf(userVo.tgRange[0]);
                ((EditText) layout.findViewById(R.id.tg)).setText(userVo.tg);
            } else if (tgIn < userVo.tgRange[1]) {
                userVo.tg = String.valueOf(userVo.tgRange[1]);
                ((EditText) layout.findViewById(R.id.tg)).setText(userVo.tg);
            }
        }
        // Weight is read last. submit parses it again to set the weight field for the handler.
        userVo.weight = getValueById(R.id.weight, layout);
        if (!userVo.weight.equals("")) {
            double weightIn = Double.parseDouble(userVo.weight);
            if (weightIn > userVo.weightRange[0]) {
                userVo.weight = String.valueOf(userVo.weightRange[0]);
                ((EditText) layout.findViewById(R.id.weight)).setText(userVo.weight);
            } else if (weightIn < userVo.weightRange[1]) {
                userVo.weight = String.valueOf(userVo.weightRange[1]);
                ((EditText) layout.findViewById(R.id.weight)).setText(userVo.weight);
            }
        }
    }

    /**
     * Returns null when no view has that id, and otherwise the box's current text.
     */
    public String getValueById(int id, LinearLayout layout) {
        EditText text = (EditText) layout.findViewById(id);
        String value = null;
        if (text != null) {
            value = text.getText().toString();
        }
        return value;
    }

    private void showDialog(final UserVo userVo, final TextView fatliver, final String[] fatlivers) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the 0-based row picked, so the stored code matches the index into
                // fatlivers.
                userVo.fatliver = String.valueOf(which);
                fatliver.setText(fatlivers[which]);
            }
        };

        // A list dialog showing the fatlivers labels; picking a row closes it and calls the
        // listener.
        new AlertDialog.Builder(context).setIcon(R.drawable.setuparrow).setItems(fatlivers, listener).show();
    }

    protected Dialog onCreateDialog(int id, final UserVo userVo, final TextView rdate) {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        int _year = c.get(Calendar.YEAR);
        int _month = c.get(Calendar.MONTH);
        int _day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                StringBuilder date = new StringBuilder();
                // DatePicker months are 0-based, hence the + 1.
                String month = String.valueOf(monthOfYear + 1);
                String day = String.valueOf(dayOfMonth);
                date.append(String.valueOf(year)).append("-");
                // Month and day are zero-padded to two digits. Example: monthOfYear 2 and day 5
                // produce the suffix "-03-05".
                if (monthOfYear + 1 < 10) {
                    date.append("0").append(month).append("-");
                } else {
                    date.append(month).append("-");
                }
                if (dayOfMonth < 10) {
                    date.append("0").append(day);
                } else {
                    date.append(day);
                }
                // The resulting yyyy-MM-dd text is the form submit splits on "-".
                userVo.rdate = date.toString();
                rdate.setText(date.toString());
            }
        }, _year, _month, _day);
    }

}
