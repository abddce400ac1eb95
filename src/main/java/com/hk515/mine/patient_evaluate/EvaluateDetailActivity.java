/*
 * Shows one patient evaluation and, depending on its appeal status, offers an appeal. The list
 * screen passes a PatientEvaluate extra, and its id drives a detail query. DetailHandler stores
 * the parsed result in evaluate and calls bindDetail, which fills the texts, rating bars and
 * appeal button. Tapping the button opens EvaluateAppealActivity with the id when
 * AppUtils.checkExperience passes, and closes this screen.
 */
package com.hk515.mine.patient_evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientEvaluate;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.RatingBarView;

/**
 * 评论详情
 */

public class EvaluateDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView timeText;
    private TextView evaluateText;
    private RatingBarView comprehensiveBar;
    private RatingBarView professionalBar;
    private RatingBarView serviceBar;
    private Button appealButton;

    private int appealStatus;// 申诉状态（0=可以申诉，1=申诉审核中）
    private String serviceAppraiseId = "";
    /**
     * Set by DetailHandler just before it calls bindDetail; it stays null until a detail query
     * succeeds.
     */
    PatientEvaluate evaluate = null;

    private Handler handler = new DetailHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluatedetail);
        setPageName("yk4210");
        // initLayout also starts the detail request, so views must already be found by then.
        initLayout();
        if (appealStatus == -1) {
            appealButton.setVisibility(View.GONE);
        }
    }

    private void initLayout() {
        initViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("评价详情");
        loadDetail();
    }

    private void loadDetail() {
        // The extra must be a PatientEvaluate, and a missing extra throws a NullPointerException
        // here.
        serviceAppraiseId = ((PatientEvaluate) getIntent().getSerializableExtra("EVALUATE_DETAIL")).getServiceAppraiseId();
        // DetailHandler dismisses this when the result arrives.
        RequestHelper.showPopLoading(this);
        EvaluateApi.queryEvaluateDetail(this, handler, 0, serviceAppraiseId);
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        evaluateText = (TextView) findViewById(R.id.tv_evaluate);
        comprehensiveBar = (RatingBarView) findViewById(R.id.rb_comprehensive_evaluate);
        professionalBar = (RatingBarView) findViewById(R.id.rb_Professional_attitude);
        serviceBar = (RatingBarView) findViewById(R.id.rb_Service_attitude);
        appealButton = (Button) findViewById(R.id.btn_appeal);
        appealButton.setOnClickListener(this);
    }

    final void bindDetail() {
        if (evaluate != null) {
            nameText.setText(StringUtils.isEmpty(evaluate.getPatientShowName()) ? "" : evaluate.getPatientShowName());
            timeText.setText(evaluate.getTime());
            // Float.parseFloat throws NumberFormatException on an empty or non-numeric star
            // string, such as the empty string optString gives for a missing field.
            comprehensiveBar.setStar(Float.parseFloat(evaluate.getTotalStar()));
            professionalBar.setStar(Float.parseFloat(evaluate.getSpecialityLevel()));
            serviceBar.setStar(Float.parseFloat(evaluate.getServiceAttitude()));
            evaluateText.setText(StringUtils.isEmpty(evaluate.getEvaluate()) ? "" : evaluate.getEvaluate());
            appealStatus = evaluate.getAppealStatus();
            // Status 0 shows the button. Status 1 shows it disabled with an in-review label.
            // Statuses 2 and 3 hide it, and 3 also shows an already-appealed dialog. Any other
            // value leaves the button as the layout set it.
            if (appealStatus == 0) {
                appealButton.setVisibility(View.VISIBLE);
            } else if (appealStatus == 1) {
                appealButton.setVisibility(View.VISIBLE);
                appealButton.setText("申诉审核中");
                appealButton.setEnabled(false);
            } else if (appealStatus == 2) {
                appealButton.setVisibility(View.GONE);
            } else if (appealStatus == 3) {
                appealButton.setVisibility(View.GONE);
                DialogHelper.showChoiceDialog(this, 0, null, "您已经申诉过了!", "知道了", new DetailDialogListener(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appeal:
                if (AppUtils.checkExperience(this)) {
                    Intent intent = new Intent(EvaluateDetailActivity.this, EvaluateAppealActivity.class);
                    Bundle bundle = new Bundle();
                    // The key must match the getStringExtra key in EvaluateAppealActivity.
                    bundle.putString("serviceAppraiseId", serviceAppraiseId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This screen is closed, so leaving the appeal screen returns to the one below
                    // it, such as the list, whose onRestart reloads.
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
