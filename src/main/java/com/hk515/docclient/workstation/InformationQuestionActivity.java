/*
 * Shows a full-screen popup of questions that the user answers either as free text or by picking
 * one of two or three radio answers, and submits the answers to earn points. The adapter builds
 * each row and records answers in the popup's shared fields: typed text goes into answerContent
 * keyed by question id, chosen answers go into the paired answerId and questionId lists, and
 * question ids by row position go into index. The confirm button checks that every question is
 * answered, joins the answers into one reply string and posts it on a new thread. questionAnswers
 * sends its outcome back through handler, which shows the server's message and, on success, opens
 * the detail screen and closes the current one.
 */
package com.hk515.docclient.workstation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.common.Encryption;
import com.hk515.docclient.R;
import com.hk515.entity.InformationAnswer;
import com.hk515.entity.InformationQuestion;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("InflateParams")
//问答的PopupWindow
public class InformationQuestionActivity extends PopupWindow {
	private Activity context;
	private InformationQuestionAdapter adapter;
	private Button btn_ok;
	private LinearLayoutForListView lv;
	private ImageView img;
	private String UserID;
	private int BusinessInfoID;
	private int ProfessionalPrideID;
	private int ProfessionalPrideType;
	/**
	 * Question ids by row position, sized to the number of questions. getView fills only positions
	 * 0 to 2, and the submit handler reads it only when its length is 1, 2 or 3.
	 */
	private int index[];
	/**
	 * A value of 1 selects free-text answers; any other value selects radio-button answers.
	 */
	private int isquestiontype;
	private String username;
	private String password;
	/**
	 * Selected answer ids. Entry i pairs with entry i of questionId, because the radio click
	 * listeners add to both lists together and the unchecked listeners remove from both.
	 */
	private List<String> answerId = new ArrayList<String>();
	private List<String> questionId = new ArrayList<String>();
	/**
	 * Typed answers keyed by question id as a string. Empty text never stores an entry, and a
	 * later edit overwrites the earlier one for the same id.
	 */
	private Map<String, String> answerContent = new HashMap<String, String>();
	private View mMenuView;

	/**
	 * Score is used only in the confirm button's label. UserID, username and password are stored
	 * for the submit request.
	 */
	public InformationQuestionActivity(Activity context,
			List<InformationQuestion> list, String Score, String UserID,
			int BusinessInfoID, int ProfessionalPrideID,
			int ProfessionalPrideType, int questiontype, String username,
			String password) {
		super(context);
		this.context = context;
		this.BusinessInfoID = BusinessInfoID;
		this.UserID = UserID;
		this.ProfessionalPrideID = ProfessionalPrideID;
		this.ProfessionalPrideType = ProfessionalPrideType;
		isquestiontype = questiontype;
		this.username = username;
		this.password = password;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.information_question, null);
		btn_ok = (Button) mMenuView.findViewById(R.id.btn_ok);
		lv = (LinearLayoutForListView) mMenuView.findViewById(R.id.lv_question);
		img = (ImageView) mMenuView.findViewById(R.id.img);
		// list.size() throws on a null list, so the caller must pass a list.
		index = new int[list.size()];
		adapter = new InformationQuestionAdapter(context, list, btn_ok);
		lv.setAdapter(adapter);
		// Tapping img closes the popup without submitting anything.
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_ok.setText("确认提交，" + Score + "积分到手");

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// A focusable popup lets the EditText rows take keyboard input.
		this.setFocusable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));
	}

	@SuppressLint("InflateParams")
	public class InformationQuestionAdapter extends BaseAdapter {
		private List<InformationQuestion> list;
		private Activity mcontext;
		/**
		 * Holds the question id most recently written as an EditText tag.
		 */
		private int flags = -1;
		private Button btn_ok;
		private String str = "";
		/**
		 * Replaced with the current item's answers each time a radio row is bound.
		 */
		private List<InformationAnswer> answerList = new ArrayList<InformationAnswer>();

		public InformationQuestionAdapter(Activity mcontext,
				List<InformationQuestion> list, Button btn_ok) {
			this.mcontext = mcontext;
			this.list = list;
			this.btn_ok = btn_ok;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InformationQuestion item = list.get(position);
			// Records the row's question id at its position, so that submit can read the answers
			// in list order.
			if (position == 0) {
				index[0] = (int) item.getId();
			} else if (position == 1) {
				index[1] = (int) item.getId();
			} else if (position == 2) {
				index[2] = (int) item.getId();
			}
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.information_question_item, null);
				holder = new ViewHolder();
				holder.txt_question_e = (TextView) convertView
						.findViewById(R.id.txt_question_e);
				holder.txt_question_r = (TextView) convertView
						.findViewById(R.id.txt_question_r);
				// Both row layouts are inflated together, and the question type decides which one
				// is shown.
				holder.rl_rdo = convertView.findViewById(R.id.rl_rdo);
				holder.rl_et = convertView.findViewById(R.id.rl_et);
				holder.et_question = (EditText) convertView
						.findViewById(R.id.et_question);
				holder.rdo_group = (RadioGroup) convertView
						.findViewById(R.id.rdo_group);
				holder.rdo_1 = (RadioButton) convertView
						.findViewById(R.id.rdo_1);
				holder.rdo_2 = (RadioButton) convertView
						.findViewById(R.id.rdo_2);
				holder.rdo_3 = (RadioButton) convertView
						.findViewById(R.id.rdo_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (InformationQuestionActivity.this.isquestiontype == 1) {
				holder.rl_et.setVisibility(View.VISIBLE);
				holder.rl_rdo.setVisibility(View.GONE);
				holder.txt_question_e.setText(item.getQuestionsContent());
				flags = (int) item.getId();
				// The tag carries the question id, both for the watcher below and for
				// findViewWithTag in the submit handler.
				holder.et_question.setTag(flags);
				holder.et_question.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence text, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence text,
							int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// The id is read from the tag when the text changes, not captured when the
						// watcher is added. After a view is reused, the text is stored under the
						// id the view is currently tagged with.
						str = s.toString();
						if (str != null && !"".equals(str)) {
							int mFlags = (Integer) holder.et_question.getTag();
							answerContent.put(String.valueOf(mFlags), str);
						}
					}
				});
			} else {
				holder.rdo_group.setFocusable(false);
				holder.rl_et.setVisibility(View.GONE);
				holder.txt_question_r.setText(item.getQuestionsContent());
				// Entries 0 and 1 are read without a size check, so a non-null answer list must
				// hold at least two answers.
				answerList = item.getInformationAnswerInfo();
				if (item.getInformationAnswerInfo() != null) {
					final InformationAnswer answer1 = answerList.get(0);
					holder.rdo_1.setText(answer1.getAnswer());
					final InformationAnswer answer2 = answerList.get(1);
					holder.rdo_2.setText(answer2.getAnswer());
					// With exactly two answers the third button is hidden. With three or more
					// answers only the first three are shown.
					if (answerList.size() < 3) {
						holder.rdo_3.setVisibility(View.GONE);
					} else {
						final InformationAnswer answer3 = answerList.get(2);
						holder.rdo_3.setText(answer3.getAnswer());
						holder.rdo_3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (holder.rdo_3.isChecked()
										&& !answerId.contains(String.valueOf(answer3.getAnswerID()))) {
									// A click adds the selection only while checked and not yet
									// added (a tap on the checked answer changes nothing). The
									// checked-change listener below removes it on uncheck.
									// List.remove(Object) drops one equal entry, so each question
									// keeps at most one selection in answerId and questionId.
									answerId.add(String.valueOf(answer3
											.getAnswerID()));
									questionId.add(String.valueOf(answer3
											.getbIQuestionID()));
								}
							}
						});
						holder.rdo_3
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton button,
											boolean isChecked) {
										if (!isChecked) {
											answerId.remove(String
													.valueOf(answer3
															.getAnswerID()));
											questionId.remove(String
													.valueOf(answer3
															.getbIQuestionID()));
										}
									}
								});
					}
					holder.rdo_1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (holder.rdo_1.isChecked()
									&& !answerId.contains(String.valueOf(answer1.getAnswerID()))) {
								answerId.add(String.valueOf(answer1
										.getAnswerID()));
								questionId.add(String.valueOf(answer1
										.getbIQuestionID()));
							}
						}
					});
					holder.rdo_1
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton button, boolean isChecked) {
									if (!isChecked) {
										answerId.remove(String.valueOf(answer1
												.getAnswerID()));
										questionId.remove(String
												.valueOf(answer1
														.getbIQuestionID()));
									}
								}
							});
					holder.rdo_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (holder.rdo_2.isChecked()
									&& !answerId.contains(String.valueOf(answer2.getAnswerID()))) {
								answerId.add(String.valueOf(answer2
										.getAnswerID()));
								questionId.add(String.valueOf(answer2
										.getbIQuestionID()));
							}
						}
					});
					holder.rdo_2
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton button, boolean isChecked) {
									if (!isChecked) {
										answerId.remove(String.valueOf(answer2
												.getAnswerID()));
										questionId.remove(String
												.valueOf(answer2
														.getbIQuestionID()));
									}
								}
							});
				}

			}
			// The confirm listener is set again on every getView call. Each call replaces the
			// previous listener, and all of them read the same shared state.
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String ReplayContent = "";
					String msgString = "";
					if (InformationQuestionActivity.this.isquestiontype == 1) {
						// The last question's text is read straight from its view and stored, in
						// addition to what the watcher recorded. Every question must then have an
						// entry, counted by the map's size. For answers a, b and c the reply is
						// a$^@^$b$^@^$c.
						if (index.length == 3) {
							EditText answerEdit = (EditText) lv
									.findViewWithTag(index[2]);
							String mStr = answerEdit.getText().toString();
							if (mStr != null && !"".equals(mStr)) {
								answerContent.put(String.valueOf(index[2]),
										answerEdit.getText().toString());
							}
							if (answerContent.size() < 3) {
								msgString = "请先回答问题再提交！";
							} else {
								ReplayContent = answerContent
										.get(String.valueOf(index[0]))
										+ "$^@^$"
										+ answerContent.get(String
												.valueOf(index[1]))
										+ "$^@^$"
										+ answerContent.get(String
												.valueOf(index[2]));
							}
						} else if (index.length == 2) {
							EditText answerEdit = (EditText) lv
									.findViewWithTag(index[1]);
							String mStr = answerEdit.getText().toString();
							if (mStr != null && !"".equals(mStr)) {
								answerContent.put(String.valueOf(index[1]),
										answerEdit.getText().toString());
							}
							if (answerContent.size() < 2) {
								msgString = "请先回答问题再提交！";
							} else {
								ReplayContent = answerContent
										.get(String.valueOf(index[0]))
										+ "$^@^$"
										+ answerContent.get(String
												.valueOf(index[1]));
							}
						} else if (index.length == 1) {
							EditText answerEdit = (EditText) lv
									.findViewWithTag(index[0]);
							String mStr = answerEdit.getText().toString();
							if (mStr != null && !"".equals(mStr)) {
								answerContent.put(String.valueOf(index[0]),
										answerEdit.getText().toString());
							}
							if (answerContent.size() < 1) {
								msgString = "请先回答问题再提交！";
							} else {
								ReplayContent = answerContent
										.get(String.valueOf(index[0]));
							}
						}
					} else {
						// Both id lists are sorted separately in ascending order and then paired
						// by rank into question,answer| groups. For example, question ids 12 and
						// 10 with answer ids 7 and 5 give 10,5|12,7|.
						if (index.length == 3) {
							if (answerId.size() < 3) {
								msgString = "请先回答问题再提交！";
							} else {
								int[] compare = {
										Integer.valueOf(answerId.get(0)),
										Integer.valueOf(answerId.get(1)),
										Integer.valueOf(answerId.get(2)) };
								Arrays.sort(compare);
								int[] questioncompare = {
										Integer.valueOf(questionId.get(0)),
										Integer.valueOf(questionId.get(1)),
										Integer.valueOf(questionId.get(2)) };
								Arrays.sort(questioncompare);
								ReplayContent = questioncompare[0] + ","
										+ compare[0] + "|" + questioncompare[1]
										+ "," + compare[1] + "|"
										+ questioncompare[2] + ","
										+ compare[2] + "|";
							}
						} else if (index.length == 2) {
							if (answerId.size() < 2) {
								msgString = "请先回答问题再提交！";
							} else {
								int[] compare = {
										Integer.valueOf(answerId.get(0)),
										Integer.valueOf(answerId.get(1)) };
								Arrays.sort(compare);
								int[] questioncompare = {
										Integer.valueOf(questionId.get(0)),
										Integer.valueOf(questionId.get(1)) };
								Arrays.sort(questioncompare);
								ReplayContent = questioncompare[0] + ","
										+ compare[0] + "|" + questioncompare[1]
										+ "," + compare[1] + "|";
							}
						} else if (index.length == 1) {
							// With a single question the stored strings are used directly, without
							// parsing or sorting.
							if (answerId.size() < 1) {
								msgString = "请先回答问题再提交！";
							} else {
								ReplayContent = questionId.get(0) + ","
										+ answerId.get(0) + "|";
							}
						}

					}
					// A non-empty message means a question was left unanswered, so only the toast
					// is shown and nothing is sent.
					if (msgString != null && !"".equals(msgString)) {
						Toast.makeText(mcontext, msgString, Toast.LENGTH_SHORT)
								.show();
					} else {
						final String content = ReplayContent;
						// The network call runs off the UI thread, and its result comes back
						// through handler.
						new Thread() {
							public void run() {
								questionAnswers(content);
							}
						}.start();
					}
				}
			});
			return convertView;
		}
	}

	// 提交问答
	private void questionAnswers(String ReplayContent) {
		// These defaults stay in place unless a parsed response overrides them, so a null response
		// reports failure with the network message.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// BusinessInfoID is sent under the ProfessionalPrideID key. The ProfessionalPrideID
			// field is used only to open the detail screen after success.
			JSONStringer v = new JSONStringer().object().key("UserID")
					.value(UserID).key("UserName").value(username)
					.key("PassWord").value(password)
					.key("ProfessionalPrideID").value(BusinessInfoID)
					.key("ReplyContent").value(ReplayContent)
					.key("PlatformType").value(1L).endObject();
			// The request body carries only the MD5 and CBC strings that Encryption derives from
			// the payload JSON, not the JSON itself.
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONObject res = jsonHelper
					.postLoading(
							"ProfessionalPrideServices/AddBusinessInfoScore",
							new JSONStringer().object()
									.key("ParaHashMd5").value(MD5String)
									.key("ParaHashCBC").value(CBCString)
									.endObject().toString());
			if (res != null && !"".equals(res)) {
				// A missing key throws JSONException and skips the rest of the block, keeping the
				// values set before the throw.
				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The message is sent even after a JSONException, so the UI still gets a result to show.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs this
	 * popup, so handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				Toast.makeText(context, ReturnMessage, Toast.LENGTH_SHORT)
						.show();
				// On success the detail screen is started for the stored ProfessionalPrideID and
				// type. The hosting Activity is then finished and the popup dismissed.
				Intent intent = new Intent(context,
						InformationDetailActivity.class);
				intent.putExtra("ProfessionalPrideID", ProfessionalPrideID);
				intent.putExtra("ProfessionalPrideType", ProfessionalPrideType);
				context.startActivity(intent);
				context.finish();
				dismiss();
			} else {
				Toast.makeText(context, ReturnMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Caches one row's views in the row view's tag, so reused rows skip findViewById. The _e views
	 * belong to the text layout and the _r views to the radio layout.
	 */
	private class ViewHolder {
		TextView txt_question_e;
		TextView txt_question_r;
		EditText et_question;
		RadioGroup rdo_group;
		RadioButton rdo_1;
		RadioButton rdo_2;
		RadioButton rdo_3;
		View rl_rdo;
		View rl_et;
	}
}
