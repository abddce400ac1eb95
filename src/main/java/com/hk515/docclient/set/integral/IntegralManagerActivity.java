/*
 * Shows the user's points total, with links to the points detail and rules screens. onCreate finds
 * the views, attaches a click listener to each link, then requests the score. The response goes to
 * ManagerUserScoreCallback together with this activity.
 */
package com.hk515.docclient.set.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * 描述：积分管理
 */
public class IntegralManagerActivity extends BaseActivity {

    private View detailView, instructionView;
    TextView scoreText;

    String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setPageCode("SZ1600");
        initView();
        // Must follow initView, because the listeners are set on the views that initView looks up.
        bindListeners();
        loadScore();
    }

    public void initView() {
        setTitleText("积分");
        // 8 is the value of View.GONE.
        setRightButtonVisibility(8);
        detailView = findViewById(R.id.integral_detail);
        instructionView = findViewById(R.id.integral_instruction);
        scoreText = (TextView) findViewById(R.id.txt_integral);
    }

    public void bindListeners() {
        detailView.setOnClickListener(new DetailClickListener(this));
        instructionView.setOnClickListener(new InstructionClickListener(this));
    }

    public void loadScore() {
        HttpHelper.request(this, new JSONObject(), "Score/GetUserScore",
                new ManagerUserScoreCallback(this));
    }

}
