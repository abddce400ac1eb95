package com.hk515.docclient.interviews;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Answers a question of a micro-interview (extras MicroInterviewID, MicroIinterviewQuestionID),
 * started from the interviewee's question list (InterviewsingCreateActivity). Written from its
 * callers: the question form (InterviewsQuestionActivity) whose text is posted as
 * MicroInterviewServices/SendMicroIinterviewReply.
 */
public class InterviewsAnswerActivity extends InterviewsQuestionActivity {
	private int MicroIinterviewQuestionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MicroIinterviewQuestionID = getIntent().getIntExtra("MicroIinterviewQuestionID", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String title() {
		return "回答问题";
	}

	@Override
	protected String emptyMessage() {
		return "请输入回答内容！";
	}

	@Override
	protected String endpoint() {
		return "MicroInterviewServices/SendMicroIinterviewReply";
	}

	@Override
	protected JSONStringer body() throws JSONException {
		return super.body().key("MicroIinterviewQuestionID").value((long) MicroIinterviewQuestionID);
	}
}
