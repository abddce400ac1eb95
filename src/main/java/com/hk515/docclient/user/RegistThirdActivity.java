/*
 * Profile step of registration. It reads the registration map from the intent and lets the user
 * pick a city, department and title on other screens. The user also types a name, hospital,
 * skilled illnesses and an optional invitation code. Picker results return through
 * onActivityResult and are written into the map and shown on the labels. checkInput validates
 * everything and, on success, writes the typed values and sex into the same map for the next step.
 * The row and next-step listeners receive this activity and call its methods.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;

public class RegistThirdActivity extends BaseActivity {
	private EditText hospitalEdit;
	private EditText illnessEdit;
	private EditText invitationEdit;
	private EditText nameEdit;

	private RadioGroup sexGroup;

	/**
	 * 所在城市Layout
	 */
	private View cityLayout;
	/**
	 * 科室Layout
	 */
	private View departmentLayout;
	/**
	 * 职称Layout
	 */
	private View jobLayout;

	/**
	 * 所在城市Text
	 */
	private TextView cityText;
	/**
	 * 科室Text
	 */
	private TextView departmentText;
	/**
	 * 职称Text
	 */
	private TextView jobText;

	/**
	 * 真实姓名
	 */
	private String realName;
	/**
	 * 医院名称
	 */
	private String hospitalName;
	/**
	 * 擅长疾病
	 */
	private String goodIllness;
	/**
	 * 邀请码
	 */
	private String invitationCode;

	/**
	 * Shared registration data, filled by earlier steps, by picker results here and by checkInput.
	 */
	HashMap<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist_third);
		setPageCode("ZC1210");
		initViews();
		initListeners();
		// Read after the listeners are set; no click can happen before onCreate returns, so the
		// map is in place by then.
		this.params = (HashMap<String, String>) getIntent().getSerializableExtra("DATA");
	}

	private void initViews() {
		setTitleText(R.string.regist);
		setTopRightText(R.string.next_step);
		this.sexGroup = (RadioGroup) findViewById(R.id.radio_group);
		this.cityLayout = findViewById(R.id.ll_city);
		this.departmentLayout = findViewById(R.id.ll_department);
		this.jobLayout = findViewById(R.id.ll_profession);

		this.nameEdit = (EditText) findViewById(R.id.et_userNmae);
		this.hospitalEdit = (EditText) findViewById(R.id.et_hospital);
		this.illnessEdit = (EditText) findViewById(R.id.et_goodIllness);
		this.invitationEdit = (EditText) findViewById(R.id.et_InvitationCode);

		this.cityText = (TextView) findViewById(R.id.txt_city);
		this.departmentText = (TextView) findViewById(R.id.txt_department);
		this.jobText = (TextView) findViewById(R.id.txt_job);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent means the picker returned nothing, so the current choices stay as they
		// are.
		if (null != data) {
			// The result code picks the field: 101 is the city, 102 the department and 103 the
			// title. Any other code is ignored.
			switch (resultCode) {
			case 101:// 城市
				this.cityText.setText(data.getStringExtra("City"));
				this.params.put("CityId", data.getStringExtra("CityId"));
				this.params.put("CityName", data.getStringExtra("City"));
				// The province entries come from the Area extras returned along with the city.
				this.params.put("ProvinceName", data.getStringExtra("Area"));
				this.params.put("ProvinceId", data.getStringExtra("AreaId"));
				break;
			case 102:// 科室
				this.params.put("ProDepartmentId", data.getStringExtra("DepartmentID"));
				this.params.put("ProDepartmentName", data.getStringExtra("Department"));
				this.departmentText.setText(data.getStringExtra("Department"));
				break;
			case 103:// 职称
				this.params.put("PositionTitleName", data.getStringExtra("Profession"));
				this.params.put("PositionTitleId", data.getStringExtra("ProfessionId"));
				this.jobText.setText(data.getStringExtra("Profession"));
				break;
			default:
				break;
			}

		}
	}

	public void initListeners() {
		this.topRightButton.setOnClickListener(new ThirdStepNextClickListener(this));
		this.cityLayout.setOnClickListener(new CityRowClickListener(this));
		this.departmentLayout.setOnClickListener(new DepartmentRowClickListener(this));
		this.jobLayout.setOnClickListener(new JobRowClickListener(this));
	}

	/**
	 * 如果输入的信息正确则返回true
	 */
	public boolean checkInput() {
		this.realName = this.nameEdit.getText().toString();
		this.hospitalName = this.hospitalEdit.getText().toString();
		this.goodIllness = this.illnessEdit.getText().toString();
		this.invitationCode = this.invitationEdit.getText().toString().trim();
		String errorMessage = null;
		// Fields are checked in screen order and the first failure sets the message. For typed
		// fields, the keyboard is raised on the failing one. A picker choice counts as made only
		// when its ID is in the map.
		if (TextUtils.isEmpty(this.realName)) {
			AppUtils.showSoftInput(this, this.nameEdit);
			errorMessage = "请输入真实姓名";
		} else if (!StringUtils.isRealName(this.realName)) {
			errorMessage = "真实姓名格式不正确，不超过10个字符";
		} else if (TextUtils.isEmpty(this.params.get("CityId"))) {
			errorMessage = "请选择所在城市";
		} else if (TextUtils.isEmpty(this.hospitalName)) {
			AppUtils.showSoftInput(this, this.hospitalEdit);
			errorMessage = "请输入医院名称";
		} else if (TextUtils.isEmpty(this.params.get("ProDepartmentId"))) {
			errorMessage = "请选择科室";
		} else if (TextUtils.isEmpty(this.params.get("PositionTitleId"))) {
			errorMessage = "请选择职称";
		} else if (TextUtils.isEmpty(this.goodIllness)) {
			AppUtils.showSoftInput(this, this.illnessEdit);
			errorMessage = "请输入擅长疾病";
		} else if (!StringUtils.isEmpty(this.invitationCode)) {
			if (!StringUtils.isInvitationCode(this.invitationCode))
				errorMessage = "邀请码输入有误";
		}

		if (null != errorMessage) {
			ToastUtils.showToast(errorMessage);
		} else {
			// Typed values are written only after all checks pass, so a failed attempt leaves the
			// map unchanged.
			if (this.params != null) {
				this.params.put("RealName", this.realName);
				this.params.put("HospitalName", this.hospitalName);
				this.params.put("Hobby", this.goodIllness);
				int checkId = this.sexGroup.getCheckedRadioButtonId();
				// Female maps to 1. Male, or no selection (-1), maps to 0.
				int sex = (checkId == R.id.rdo_female) ? 1 : 0;
				this.params.put("Sex", "" + sex);
				this.params.put("InvitationCode", this.invitationCode);
			}
		}
		// True exactly when no error message was set.
		return (null != errorMessage) ? false : true;
	}
}
