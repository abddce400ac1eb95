/*
 * Lets a user compose a new micro-interview from a title, an intro, one or more departments, and a
 * date with start and end times. Title and intro are read from the text fields on demand.
 * Departments and times come back through onActivityResult from screens opened by the click
 * listeners bound in bindListeners. validateInputs checks the fields in a fixed order and toasts
 * the first problem; submitInterview packs the stored fields into one JSON request and posts it.
 * readInputs must run before submitInterview, because submitInterview sends the title and content
 * fields rather than reading the inputs itself.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增微访谈
 */
public class CreateInterviewActivity extends BaseActivity
{
	private final String TAG = CreateInterviewActivity.class.getSimpleName();
	private View timeLayout;//区分时，应该把同一类型的控件定义在一起
	private EditText titleInput, contentInput;
	private TextView dateText;
	private View departmentLayout;
	private TextView departmentText;
	/**
	 * Kept as a Context but cast to Activity wherever an Activity is needed; it always holds this
	 * activity.
	 */
	Context context = this;
	//把集合型数据结构指定为泛型
	List<String> departmentIds = new ArrayList<String>();
	private List<String> departmentNames = new ArrayList<String>();
	/**
	 * These stay empty until a time result arrives; validateInputs tests only timeDate for
	 * emptiness.
	 */
	String timeDate = "", startTime = "", endTime = "";
	private String title = "", content = "";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{//this Activity does not need the ActionBar (the title bar is provided by the Activity itself)
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interviews_create);

		this.setPageId("YSQ1220");
		//keep the soft keyboard hidden when the page opens
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initViews()
	{
		initTitleBar();//先进行title初始化
		// findViews must run before bindListeners, which attaches listeners to the views looked up
		// here.
		findViews();
		bindListeners();
	}

	/**
	 * 查找控件
	 */
	private void findViews()
	{
		timeLayout = findViewById(R.id.rl_time);//txt_date的爹
		titleInput = (EditText) findViewById(R.id.et_title);
		contentInput = (EditText) findViewById(R.id.et_content);
		dateText = (TextView) findViewById(R.id.txt_date);
		departmentLayout = findViewById(R.id.rl_select_department);//tev_select_department的爹
		departmentText = (TextView) findViewById(R.id.tev_select_department);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		this.setTitleText(R.string.create_interview);//在BaseActivity中写的方法，设置标题
		this.setBackVisibility(0);//显示返回按钮
		this.setRightButtonText(R.string.confirm);//创建右上角的文本
	}

	/**
	 * 添加监听
	 */
	private void bindListeners()
	{
		departmentLayout.setOnClickListener(new DepartmentClickListener(this));
		timeLayout.setOnClickListener(new TimeClickListener(this));
		// rightButton comes from the base activity; initTitleBar gives it the confirm text, and
		// here it gets the submit listener.
		rightButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * 读取所有输入
	 */
	protected void readInputs()
	{
		title = titleInput.getText().toString();
		content = contentInput.getText().toString();
	}

	/**
	 * 校验
	 *
	 * @return
	 */
	final boolean validateInputs()
	{
		String errorMessage = null;//空的
		// Reads the fields first so the checks below see the current text, and so title and
		// content hold what submitInterview will send.
		this.readInputs();//读取所有输入
		// Checks run in a fixed order and only the first failure is reported: with an empty title
		// and no department, the user sees only the title message.
		if (TextUtils.isEmpty(title))
		{
			// For text errors the keyboard is opened on the offending field; department and time
			// errors only show the toast.
			AppUtils.showSoftInput((Activity) context, titleInput);
			errorMessage = "请输入微访谈名称";
		}
		else if (StringUtils.isLengthOutOfRange(title, 1, 15))
		{
			AppUtils.showSoftInput((Activity) context, titleInput);
			errorMessage = "微访谈名称输入的长度1-15个字符";
		}
		else if (TextUtils.isEmpty(content))
		{
			AppUtils.showSoftInput((Activity) context, contentInput);
			errorMessage = "请输入微访谈简介";
		}
		else if (StringUtils.isLengthOutOfRange(content, 1, 300))
		{
			AppUtils.showSoftInput((Activity) context, contentInput);
			errorMessage = "微访谈简介输入的长度1-300个字符";
		}
		else if (departmentIds == null || departmentIds.size() == 0)
		{
			errorMessage = "请选择科室";
		}
		else if (TextUtils.isEmpty(timeDate))
		{
			errorMessage = "请选择微访谈开始结束时间";
		}
		if (errorMessage != null)
		{
			ToastUtils.showToast(errorMessage);
		}
		return errorMessage == null;//判断是否出现了错误
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 选择时间
		if (requestCode == 103 && resultCode == 104)
		{
			timeDate = data.getStringExtra("INTENT_KEY_TIME_DATE");//获取Intent中的值
			startTime = data.getStringExtra("INTENT_KEY_TIME_START");
			endTime = data.getStringExtra("INTENT_KEY_TIME_END");
			// 显示微访谈进行时间
			showTimeRange();
		}
		// 选择科室
		if (requestCode == 100 && resultCode == 101)
		{
			// Both lists are replaced outright, so a new selection does not add to the previous
			// one.
			departmentIds = data.getStringArrayListExtra("INTENT_KEY_SELECT_DEPARTMENT_ID_LIST");//获取选择到的部门id
			departmentNames = data.getStringArrayListExtra("INTENT_KEY_SELECT_DEPARTMENT_NAME_LIST");//获取选择到的部门名称
			//显示参与科室
			showDepartments(departmentNames);
		}
	}

	/**
	 * 显示微访谈进行时间
	 */
	private void showTimeRange()
	{
		// Every hyphen in the date becomes a slash for display only; timeDate itself is sent
		// unchanged.
		String date = timeDate.replace("-", "/");
		dateText.setText("进行时间： " + date + "  " + startTime + " - " + endTime);//微访谈进行时间
	}

	/**
	 * 显示参与科室
	 *
	 * @param list
	 */
	private void showDepartments(List<String> list)
	{
		// Names are joined with a full-width comma after the label: ["A", "B", "C"] shows "参与科室:
		// A，B，C". An empty list restores the prompt text.
		if (list.size() > 0)
		{
			//用StringBuffer拼科室的名字，可见StringBuffer用于拼操作比较多的字符串之间拼接
			//而String用于不需要改变的情况、数量也只有一份。
			StringBuffer buffer = new StringBuffer();
			buffer.append("参与科室:  ");
			for (int i = 0; i < list.size(); i++)
			{
				if (i == 0)
				{
					buffer.append(list.get(i));
				}
				else
				{
					buffer.append("，" + list.get(i));
				}
			}
			departmentText.setText(buffer);//显示参与科室

		}
		else
		{
			departmentText.setText("选择科室");//若未选择科室，则显示选择科室，以便点击选择
		}
	}

	/**
	 * 提交新增访谈
	 */
	final void submitInterview()//final表明不能被子类重写，实现了对封装的保护。
	{
		HttpHelper.showLoadingDialog(this);
		try
		{
			JSONObject data = new JSONObject();
			// StartTime and EndTime both carry timeDate, so start and end fall on the same day and
			// only StartTimePick and EndTimePick differ.
			data.put("StartTime", this.timeDate);
			data.put("StartTimePick", this.startTime);
			data.put("EndTime", this.timeDate);
			data.put("EndTimePick", this.endTime);

			data.put("MicroInterviewTitle", title);
			data.put("MicroInterviewContent", content);

			// 只选了ID为"0"的科室时为1，否则为3
			int permission;
			// Example: ids ["0"] give permission 1, while ["0", "5"] or ["5"] give 3.
			if (departmentIds.size() == 1 && departmentIds.get(0).equals("0"))
			{
				permission = 1;
			}
			else
			{
				permission = 3;
			}

			// 科室ID列表
			JSONArray array = new JSONArray();
			for (String departmentId : departmentIds)
			{
				array.put(departmentId);
			}

			// The body has three keys: the interview data object, the permission status and the
			// department id array.
			JSONObject requestJsonObject = new JSONObject();
			requestJsonObject.put("MicroInterviewData", data);
			requestJsonObject.put("AccessPermissionsStatus", permission);
			requestJsonObject.put("DepartmentIdList", array);
			HttpHelper.post((Activity) context, requestJsonObject, "MicroInterview/CreateMicroInterview", new CreateSuccessListener(this),
					new CreateErrorListener(this));
		}
		catch (Exception e)
		{
		}
	}

}
