/*
 * Shows a questionnaire tied to an Information item passed as the DATA extra and submits the
 * answers to earn points. onCreate sets up views and the submit listener, then initData reads the
 * item and loadQuestions asks ApiRequests for the questions, with results arriving on the handler
 * under LOAD_REQUEST. submitAnswers disables the button and sends the answers under
 * SUBMIT_REQUEST. Without the DATA extra, neither request is sent.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hk515.api.ApiRequests;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Information;
import com.hk515.entity.InformationQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 资讯积分活动界面
 * 
 */
public class GetIntegralActivity extends BaseActivity {

	/**
	 * Request codes that let the handler tell question loads apart from answer submissions.
	 */
	final int LOAD_REQUEST = 100;

	final int SUBMIT_REQUEST = 101;

	LinearLayout questionnaireLayout;

	EditText answerEdit;

	Button submitButton;

	LinearLayout questionsLayout;

	private final int TYPE_SINGLE = 1;

	private final int TYPE_MULTIPLE = 2;

	int questionType = 0;

	List<InformationQuestion> questions;

	Information information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_integral);
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		setTitleText("获取积分");
		setRightVisibility(View.GONE);
		submitButton = (Button) findViewById(R.id.btn_submit);
		answerEdit = (EditText) findViewById(R.id.edit_answer);
		questionnaireLayout = (LinearLayout) findViewById(R.id.ll_questionnaire);
		questionsLayout = (LinearLayout) findViewById(R.id.ll_questions);
	}

	public void initData() {
		Intent intent = getIntent();
		information = (Information) intent.getSerializableExtra("DATA");
		if (information != null) {
		}

		loadQuestions();
	}

	public void initListeners() {
		submitButton.setOnClickListener(new AnswerSubmitClickListener(this));
	}

	public void loadQuestions() {
		if (information != null) {
			// Created only once, so repeated loads pass the same list to ApiRequests.
			if (questions == null) {
				questions = new ArrayList<InformationQuestion>();
			}
			ApiRequests.requestQuestions(this, handler, questions, information.getId(), LOAD_REQUEST);
		}
	}

	public void submitAnswers(JSONArray answers, String remark, long questionId) {
		if (information != null) {
			// Blocks further taps while the submission is sent; nothing in this class makes the
			// button clickable again.
			submitButton.setClickable(false);
			ApiRequests.submitAnswers(this, handler, answers, questionId, questionType, remark, information.getId(),
					SUBMIT_REQUEST);
		}
	}

	private Handler handler = new IntegralHandler(this);
}
