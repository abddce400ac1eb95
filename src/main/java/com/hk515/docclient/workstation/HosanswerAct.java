/*
 * Lets a logged-in user write a comment of at most 300 characters on a content item and send it.
 * The item id, WHEREFROM and position come from the launching Intent, and the credentials come
 * from info. A TextWatcher cuts input to the limit and keeps the remaining-count button current.
 * Sending runs MedicalInfo_Methods.setComment on a worker thread, then posts runnable through
 * handler, which reports the result and closes the screen on success.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;

public class HosanswerAct extends BaseActivity {

	private int medicineContentId;
	private String QuestionCentent;// 回复内容
	private int WHEREFROM;
	private int UserID;
	private String username = "";
	private String password = "";
	private String usertype = "";
	private String picpath = "";
	private int position = 0;

	/**
	 * Blocks double sending: it is cleared when a send starts and set again only when the text is
	 * empty or when runnable reports a result.
	 */
	private boolean isSend = true;

	/**
	 * Written by the worker thread and read by runnable after handler.post.
	 */
	private boolean IsSuccess = false;

	private EditText et_content;
	private Button btn_word;
	private Button btn_send;

	/**
	 * Character limit; the counter shows num minus the current length, so an empty box shows 300.
	 */
	private int num = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_editbox);
		// Created here on the main thread, so runnable, posted from the worker thread, runs where
		// views may be changed.
		handler=new Handler();
		initControll();
		initClick();
	}

	private void initControll() {
		setText(R.id.topMenuTitle, "评论");
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "发送");
		setClickBackListener(R.id.btn_back);

		Intent intent=getIntent();
		medicineContentId=intent.getIntExtra("medicineContentId", 0);
		WHEREFROM=intent.getIntExtra("WHEREFROM", 0);
		position=intent.getIntExtra("position", 0);
		
		et_content = (EditText) findViewById(R.id.et_content);
		setGone(R.id.img);
		btn_word = (Button) findViewById(R.id.btn_word);
		btn_send = (Button) findViewById(R.id.btnTopMore);

		btn_word.setText(num + "");

		// info.getId() must be a numeric string, or parseInt throws and the screen fails to open.
		UserID = Integer.parseInt(info.getId());
		username = info.getLoginName();
		usertype = info.getUserType();
		password = info.getPassword();

	}

	private void initClick() {

		et_content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// edit.getText() get修改前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// s 代表edit.getText()
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = s.toString();
				if (string.length() > num) {
					string = string.substring(0, num);
					temp = string;
				} else {
					temp = s;
				}
			}

			// 实时监听修改后
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				int number = 0;
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					number = num - s.length();
					btn_word.setText(number + "");
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				} else {
					// Text over the limit is cut to its first num characters, with the cursor at
					// the end; for example, 302 characters become 300. setText fires this watcher
					// again, and that second pass sees exactly num characters and shows 0.
					if (s.length() > num) {
						String string = s.toString();
						string = string.substring(0, num);
						number = num - string.length();
						et_content.setText(string);
						et_content.setSelection(num);
					} else {
						number = num - s.length();
					}
					btn_word.setText(number + "");
				}
			}
		});

		btn_word.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_word.setVisibility(View.GONE);
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSend) {
					isSend = false;

					// The trimmed text is what gets sent, so input made only of spaces counts as
					// empty.
					QuestionCentent = et_content.getText().toString().trim();

					boolean isReady = QuestionCentent != null
							&& !"".equals(QuestionCentent);

					if (isReady) {
						showLoading("提示", "正在加载中请稍候！");
						// The network call runs off the main thread; its result comes back through
						// IsSuccess and handler.
						new Thread() {
							public void run() {
								super.run();
								IsSuccess = MedicalInfo_Methods.setComment(medicineContentId,
										QuestionCentent, UserID, username,
										password, picpath, usertype,
										WHEREFROM);
								handler.post(runnable);
							}
						}.start();
					} else {
						// 内容为空时允许再次发送
						isSend = true;
						MessShow("回复内容不能为空！");
					}
				}
			}
		});
	}

	private Handler handler;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// 关闭加载条
			pdDialog.dismiss();

			// Sending is allowed again whatever the outcome, so a failed comment can be retried;
			// on success the activity finishes.
			isSend = true;
			if (IsSuccess) {
				MessShow("评论成功！");
				if (position == 1) {
					finish();
				} else if (position == 3) {
					finish();
				}
				finish();
			} else {
				MessShow("对不起，评论失败，请稍候再试！");
			}
		}
	};
}
