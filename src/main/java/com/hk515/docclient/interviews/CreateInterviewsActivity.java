/*
 * Collects a micro-interview draft from the screen (title, summary, date and time slot, audience
 * scope), checks it, and posts it to the server. The draft lives in the InterviewsCreate held in
 * item. It is written to the default SharedPreferences on every pause, and onCreate reads it back
 * unless the intent carries flags 1, so leaving for the date or department picker keeps what was
 * typed. On submit, a worker thread builds the request JSON, wraps its encrypted and MD5 forms in
 * an outer object and posts it. A main-thread Handler then either finishes the activity and clears
 * the draft, or shows the server's message.
 */
package com.hk515.docclient.interviews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.InterviewsCreate;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CreateInterviewsActivity extends BaseActivity {


	private RadioButton rdo_all;
	private RadioButton rdo_doc;
	private Button btn_back;
	private Button btn_doc;
	private EditText et_title;
	private EditText et_content;
	private TextView txt_date;
	private Button btn_next;
	private View rl_time;
	private SharedPreferences mPerferences;

	private InterviewsCreate item;

	/**
	 * These stay "0" and are sent as they are unless isLogin is true, in which case initControll
	 * replaces them with the signed-in account's values.
	 */
	private String Username = "0";
	private String Password = "0";
	private String UserID;
	/**
	 * Read from the intent extra "flags" with default 0; the value 1 makes onCreate skip restoring
	 * the saved draft.
	 */
	private int flags;
	/**
	 * Set only by the handler after a successful submit, so onPause stops rewriting the draft it
	 * has just cleared.
	 */
	private boolean isSubmitted;


	/**
	 * Built by Validate from the current Calendar without zero padding, then compared with the
	 * chosen start date and start time.
	 */
	private String curDate, curTime;

	/**
	 * The label text of btn_doc as captured by bind, saved and restored with the draft and put
	 * back on the button when scope is 1.
	 */
	private String Department;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interviews_create);

		initControll();

		// bind runs before any restore, so when flags is 1, item holds only the widgets' initial
		// text.
		bind();


		if(flags !=1){
			getPreference();
		}
		initClick();

	}

	@Override
	protected void onPause() {

		super.onPause();
		// This runs on every pause, including the finish() calls in the picker handlers, so the
		// draft is written before leaving, unless it was just submitted. getPreference reads the same keys back.
		if (isSubmitted) {
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = settings.edit();
		mEditor.putString("Content", item.getContent()).putString("EndTime", item.getEndTime())
				.putString("EndTimePick", item.getEndTimePick()).putString("minSocpe", item.getMinSocpe())
				.putString("PromptContent",item.getPromptContent()).putInt("Scope", item.getScope())
				.putString("StartTime",item.getStartTime()).putString("StartTimePick", item.getStartTimePick())
				.putString("Title", item.getTitle()).putString("Department", Department).putInt("State", item.getState()).commit();
	}

	private void initControll() {

		setText(R.id.topMenuTitle, "发起微访谈");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_doc = (Button) findViewById(R.id.btn_doc);
		btn_next = (Button) findViewById(R.id.btn_next);
		rl_time = findViewById(R.id.rl_time);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		txt_date = (TextView) findViewById(R.id.txt_date);
		rdo_all = (RadioButton) findViewById(R.id.rdo_all);
		rdo_doc = (RadioButton) findViewById(R.id.rdo_doc);

		item = new InterviewsCreate();

		flags = getIntent().getIntExtra("flags", 0);

		if (isLogin) {
			UserID = info.getId();
			Username  = info.getLoginName();
			Password  = info.getPassword();
		}

	}

	private void initClick() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// bind copies the latest typed title and content into item before finish(),
				// because the onPause that follows saves item as the draft.
				bind();

				Intent i = new Intent(CreateInterviewsActivity.this, InterviewsDateWidget.class);
				startActivity(i);
				finish();
			}
		});

		rdo_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both radio buttons are kept exclusive by hand: each click checks its own button,
				// unchecks the other, sets scope 0 for all or 1 for department, and shows or hides
				// the department button.
				rdo_all.setChecked(true);
				item.setScope(0);
				if (rdo_all.isChecked()) {
					rdo_doc.setChecked(false);
				}
				btn_doc.setVisibility(View.GONE);

			}
		});

		rdo_doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				rdo_doc.setChecked(true);
				item.setScope(1);
				if (rdo_doc.isChecked()) {
					rdo_all.setChecked(false);
				}
				btn_doc.setVisibility(View.VISIBLE);

			}
		});

		btn_doc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same as the time row: capture the typed text so the draft saved on pause is
				// current.
				bind();

				Intent intent = new Intent(CreateInterviewsActivity.this, InterviewsDepartmentActivity.class);
				startActivity(intent);
				finish();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Validate()) {
					showLoading("提示", "正在创建微访谈请稍候！");
					// The request runs off the main thread; registerInterviews reports back
					// through handler. The draft is then cleared here whatever the outcome, and
					// the handler clears it again on success.
					Thread workThread = new Thread(new Runnable() {

						@Override
						public void run() {
							registerInterviews();
							clearDefaultPreferences();

						}
					});
					workThread.start();
				}

			}
		});


	}

	/**
	 * Loads each draft key into item and the widgets. Missing keys fall back to empty strings and
	 * scope 0.
	 */
	private void getPreference() {

		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);

		item.setContent(mPerferences.getString("Content", ""));
		item.setEndTime(mPerferences.getString("StartTime", ""));
		item.setEndTimePick(mPerferences.getString("EndTimePick", ""));
		item.setPromptContent(mPerferences.getString("PromptContent", ""));
		item.setScope(mPerferences.getInt("Scope", 0));
		item.setStartTime(mPerferences.getString("StartTime", ""));
		item.setStartTimePick(mPerferences.getString("StartTimePick", ""));
		item.setTitle(mPerferences.getString("Title", ""));
		item.setState(mPerferences.getInt("State", 0));
		Department = mPerferences.getString("Department", "");


		et_title.setText(item.getTitle());
		// The date label is built only when the start date and both time picks are non-empty, so a
		// partial draft leaves it blank.
		if (item.getStartTime() != null && !"".equals(item.getStartTime())) {
			if (item.getStartTimePick() != null && !"".equals(item.getStartTimePick())) {
				if (item.getEndTimePick() != null && !"".equals(item.getEndTimePick())) {
					SimpleDateFormat myFmt = new SimpleDateFormat("MM月dd日");
					// Dashes become slashes before Date.parse. After formatting as MM月dd日, "月0" is
					// removed so a leading zero in the day disappears; the month keeps its zero.
					String date1 = item.getStartTime().replace("-", "/");
					String str = myFmt.format(Date.parse(date1));
					txt_date.setText(str.replace("月0", "月") + " " + item.getStartTimePick() + "-" + item.getEndTimePick());
				}
			}
		}
		et_content.setText(item.getContent());

		// Scope 0 stores a single space as minSocpe. Scope 1 restores the saved minSocpe and the
		// department label. Any other scope leaves the radio buttons as laid out.
		if (item.getScope() == 0) {
			item.setMinSocpe(" ");

			rdo_all.setChecked(true);
			rdo_doc.setChecked(false);
			btn_doc.setVisibility(View.GONE);
		} else if (item.getScope() == 1) {
			rdo_all.setChecked(false);
			rdo_doc.setChecked(true);
			btn_doc.setVisibility(View.VISIBLE);

			item.setMinSocpe(mPerferences.getString("minSocpe", ""));
			btn_doc.setText(Department);
		}
	}

	/**
	 * Checks run in order and the first failure sets the message shown by MessShow. It returns
	 * true only when no check failed. The date-label check comes before the date parsing, so
	 * valueOf runs only after a slot has been chosen.
	 */
	private boolean Validate() {

		bind();

		String msgString = null;
		Calendar c = Calendar.getInstance();

		curDate = String.valueOf(c.get(Calendar.YEAR)) + "-"
				+ (c.get(Calendar.MONTH) + 1) + "-"
				+ String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		curTime = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.valueOf(c.get(Calendar.MINUTE));


		if (TextUtils.isEmpty(item.getTitle())) {
			msgString = "微访谈名称没有填写！";
		} else if (Validator.isLength(item.getTitle(), 1, 30)) {
			msgString = "微访谈名称输入的长度1-30个字符！";
		} else if (TextUtils.isEmpty(item.getContent())) {
			msgString = "微访谈简介没有填写！";
		} else if (Validator.isLength(item.getContent(), 1, 300)) {
			msgString = "微访谈简介输入的长度1-300个字符！";
		} else if (TextUtils.isEmpty(txt_date.getText().toString())) {
			msgString = "微访谈时间没有填写！";
		} else if (java.sql.Date.valueOf(curDate).after(java.sql.Date.valueOf(item.getStartTime()))) {
			msgString = "开始日期必须大于当前日期！";
		}else {
			// On the same day, the start time must be strictly later than now; appending ":00"
			// compares both at minute resolution.
			boolean sameDay = java.sql.Date.valueOf(curDate).equals(java.sql.Date.valueOf(item.getStartTime()));
			if (sameDay && Time.valueOf(item.getStartTimePick() + ":00").equals(
					Time.valueOf(curTime + ":00")) ) {
				msgString = "开始时间必须大于当前时间！";
			}
			else if (sameDay && Time.valueOf(curTime + ":00").after(
					Time.valueOf(item.getStartTimePick() + ":00")) ) {
				msgString = "开始时间必须大于当前时间！";
			}
			else if (Time.valueOf(item.getStartTimePick() + ":00").equals(
					Time.valueOf(item.getEndTimePick() + ":00")) ){
				msgString = "结束时间必须大于开始时间！";
			}
			else if (Time.valueOf(item.getStartTimePick() + ":00").after(
					Time.valueOf(item.getEndTimePick() + ":00")) ){
				msgString = "结束时间必须大于开始时间！";
			}
			else if (item.getStartTimePick() != null&& !"".equals(item.getStartTimePick())) {
				if (item.getEndTimePick() != null&& !"".equals(item.getEndTimePick())) {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date bt = null;
					Date et = null;
					try {
						bt = df.parse(item.getStartTime() + " "
								+ item.getStartTimePick() + ":00");
						et = df.parse(item.getStartTime() + " "
								+ item.getEndTimePick() + ":00");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// hour and minute are truncated whole units, so any span of 5 hours or more fails
					// the upper bound. For example, 10:00–15:30 gives l = 19,800,000 ms, hour 5
					// and minute 330, which is rejected. 10:00–10:09 gives minute 9, which is
					// rejected.
					long l = et.getTime() - bt.getTime();
					long hour = l / (60 * 60 * 1000);
					long minute = l / (60 * 1000);
					if (hour >= 5 || minute < 10) {
						msgString = "微访谈时间段只能大于等于10分钟小于5小时！";
					}
				}
			}
		}

		if (msgString != null) {
			MessShow(msgString);
		}

		return msgString == null;
	}

	/**
	 * Copies the trimmed title and content and the department label from the widgets into item and
	 * Department. It is called before leaving for a picker and before validating.
	 */
	private void bind() {
		item.setTitle(et_title.getText().toString().trim());
		Department = btn_doc.getText().toString();
		item.setContent(et_content.getText().toString().trim());
	}

	private void clearDefaultPreferences(){
		// Clears the whole default preferences file, not only the draft keys written in onPause.
		PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
	}

	private Handler handler = new Handler() {
		// Runs on the main thread and first dismisses the loading dialog that btn_next opened.
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();

			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");

			if (IsSuccess) {

				// On success, interviews_c_flags is set to 1 in the separate "hk_doc_interviews"
				// preferences file.
				SharedPreferences settings = getSharedPreferences("hk_doc_interviews", MODE_PRIVATE);
				settings.edit().putInt("interviews_c_flags", 1).commit();

				// isSubmitted is set before finish so that the onPause that follows does not write
				// the draft back.
				isSubmitted = true;
				clearDefaultPreferences();

				finish();
			} else {
				flags = 0;
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Runs on the worker thread. The network message stays as ReturnMessage when there is no
	 * response or a JSONException is thrown.
	 */
	private void registerInterviews() {
		boolean isSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";

		// Scope 1 with a non-empty minSocpe is sent as scope 3. Without one, minSocpe becomes "0"
		// and scope stays 1. The change is made on item itself, so it carries into a later retry
		// and into the saved draft.
		if (item.getScope() == 1){
			if (item.getMinSocpe() != null && !"".equals(item.getMinSocpe())){
				item.setScope(3);
			}
			else item.setMinSocpe("0");
		}

		try {


			// State is always sent as 1, with PlatformType 1 and Source 2, whatever State the
			// draft holds.
			JSONStringer v = new JSONStringer().object().key("Username").value(Username).key("Password").value(Password)
					.key("UserID").value(UserID).key("PlatformType").value(1)
					.key("Content").value(item.getContent()).key("EndTime").value(item.getEndTime())
					.key("EndTimePick").value(item.getEndTimePick()).key("minSocpe").value(item.getMinSocpe())
					.key("Scope").value(item.getScope()).key("StartTime").value(item.getStartTime())
					.key("StartTimePick").value(item.getStartTimePick()).key("State").value(1)
					.key("Title").value(item.getTitle()).key("Source").value(2).endObject();

			// The outer body carries the CBCString entry from Encryption.getEncryption and the
			// Encryption.getMD5 value, both computed from the same inner JSON text.
			Map<String, String> mCBCString = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");

			JSONStringer vehicle = new JSONStringer().object().key("ParaHashCBC")
					.value(CBCString).key("ParaHashMd5").value(MD5String).endObject();

			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/SendMicroInter", vehicle.toString());

			if (res != null && !"".equals(res)) {
				isSuccess = res.getBoolean("IsSuccess");
				ReturnMessage = res.getString("ReturnMessage");
			}

		} catch (JSONException e) {
			ErrorLog.W("WBwftCAcitvity", e);
		}
		// A message is sent on every path, including after an exception, so the handler always
		// dismisses the loading dialog.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", isSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();

	}
}
