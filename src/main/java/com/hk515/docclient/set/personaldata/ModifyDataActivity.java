/*
 * Edits the doctor's profile, starting from a User object passed in the intent under "Data".
 * loadData fills the form from that object and marks name, hospital and department as not
 * editable. City and job title come back from picker screens through onActivityResult and are
 * written straight into the same User. The confirm button, city row, job row and sex group each
 * get a listener object holding this activity. validateInput copies the skill and detail text into
 * the User and reports whether the form may be sent; submitInfo then posts the User's fields to
 * the update endpoint.
 */
package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDataActivity extends BaseActivity {
    /**
     * Working copy of the profile: every edit is written here, and submitInfo reads only from it.
     */
    User user;
    private EditText nameEdit, skillEdit, detailEdit;
    private TextView cityText, hospitalText, departmentText, jobText;
    private View cityRow, jobRow;
    private RadioGroup sexGroup;
    /**
     * Set once any field differs from the loaded profile; nothing in this class resets it to
     * false.
     */
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_data);
        setPageId("SZ1110");
        initViews();
        bindListeners();
        loadData();
    }

    // result code 101 returns the picked city, 103 the picked job title
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without returning an intent leaves the form untouched.
        if (data == null) {
            return;
        }
        // Dispatch is on the result code the picker set, not on the request code.
        switch (resultCode) {
            case 101: {
                String cityName = data.getStringExtra("City");
                cityText.setText(cityName);
                user.setCityName(cityName);
                // Long.parseLong throws NumberFormatException if the picker omits the id or sends
                // non-numeric text.
                long cityId = Long.parseLong(data.getStringExtra("CityId"));
                user.setCityId(cityId);

                String areaName = data.getStringExtra("Area");
                user.setAreaName(areaName);
                long areaId = Long.parseLong(data.getStringExtra("AreaId"));
                user.setAreaId(areaId);
                break;
            }
            case 103: {
                String job = data.getStringExtra("Profession");
                jobText.setText(job);
                user.setProfession(job);
                long id = Long.parseLong(data.getStringExtra("ProfessionId"));
                user.setProfessionId(id);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.dismissToast();
    }

    public void loadData() {
        // The intent must carry the User under "Data"; without it the next line throws a
        // NullPointerException.
        user = (User) getIntent().getSerializableExtra("Data");
        nameEdit.setText(user.getRealName() + "(不可修改)");
        // Only sex 1 checks the female button; any other value leaves the layout's default
        // selection.
        if (user.getSex() == 1) {
            sexGroup.check(R.id.rdo_female);
        }
        cityText.setText(user.getCityName());

        hospitalText.setText(user.getHospitalName() + "(不可修改)");

        departmentText.setText(user.getDepartmentName() + "(不可修改)");

        jobText.setText(user.getProfession());

        skillEdit.setText(user.getSkill());
        detailEdit.setText(user.getDetail());
    }

    private void initViews() {
        setTitleText(R.string.modify_data);
        setRightButtonText(R.string.confirm);
        sexGroup = (RadioGroup) findViewById(R.id.radio_group);
        cityRow = findViewById(R.id.rl_city);
        jobRow = findViewById(R.id.rl_job);
        nameEdit = (EditText) findViewById(R.id.et_userNmae);
        hospitalText = (TextView) findViewById(R.id.txt_hospital);
        skillEdit = (EditText) findViewById(R.id.et_goodIllness);
        detailEdit = (EditText) findViewById(R.id.et_detail);
        cityText = (TextView) findViewById(R.id.txt_city);
        departmentText = (TextView) findViewById(R.id.txt_department);
        jobText = (TextView) findViewById(R.id.txt_job);
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new ConfirmClickListener(this));
        cityRow.setOnClickListener(new CityClickListener(this));
        jobRow.setOnClickListener(new JobClickListener(this));
        sexGroup.setOnCheckedChangeListener(new SexChangeListener(this));
    }

    final boolean validateInput() {
        String skill = skillEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString();

        // Skill is compared after trimming but detail as typed, so trailing spaces added to detail
        // alone count as a change.
        if (!skill.equals(user.getSkill()) || !detail.equals(user.getDetail())) {
            changed = true;
        }
        String msg = null;
        // An empty skill is reported ahead of the unchanged case: a blank skill with a changed
        // detail still fails with the missing-skill message.
        if (TextUtils.isEmpty(skill)) {
            msg = "擅长治疗未填写";
        } else if (!changed) {
            msg = "请修改后在提交";
        }
        if (msg != null) {
            ToastUtils.showToast(msg);
        }
        // The typed values are copied into the User even when validation fails, so the next call
        // compares against them while changed keeps its value.
        user.setSkill(skill);
        user.setDetail(detail);
        return msg == null && changed;
    }

    protected void submitInfo() {
        // Blocks repeat taps while the request runs; nothing in this class makes the button
        // clickable again.
        rightButton.setClickable(false);
        JSONObject postData = new JSONObject();
        try {
            postData.put("Sex", user.getSex());
            // The area id and name are sent as the province fields, and skill and detail go out as
            // Hobby and WorkExperience.
            postData.put("ProvinceId", user.getAreaId());
            postData.put("ProvinceName", user.getAreaName());
            postData.put("CityId", user.getCityId());
            postData.put("CityName", user.getCityName());
            postData.put("PositionTitleId", user.getProfessionId());
            postData.put("PositionTitleName", user.getProfession());
            postData.put("Hobby", user.getSkill());
            postData.put("WorkExperience", user.getDetail());
        } catch (JSONException e) {
        }
        HttpHelper.post(this, postData, "DoctorUser/UpdateDoctorInfo", new UpdateInfoResponseListener(this), new UpdateInfoErrorListener(this));
    }
}
