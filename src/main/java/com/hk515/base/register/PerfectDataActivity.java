/*
 * Profile completion screen: the user enters a name, picks a hospital, department and professional
 * title through three chooser screens, and submits. Values already on the logged-in user are
 * preloaded into both the labels and the hospital, department and professional objects.
 * validateInput checks those objects and submit reads them. Each chooser is started with its own
 * request code (78, 79, 80), and onActivityResult replaces the matching object. The submit
 * response comes back to PerfectDataHandler with what = requestCode, and that handler acts on it
 * according to mode, the int passed in EXTRA_DATA.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Department;
import com.hk515.entity.Hospital;
import com.hk515.entity.Professional;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

import java.io.Serializable;

/**
 * 完善资料页：填写姓名并选择医院、科室、职称，邀请码选填，然后提交
 */
@SuppressWarnings("ConstantConditions")
public class PerfectDataActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_data);
        setHandler(handler);
        setPageName("yk4810");
        // Mode decides whether the back button is shown (101 or 103) and what PerfectDataHandler
        // does after a successful submit. A missing extra gives 0, which hides back and leads, on
        // success, to the toast branch.
        mode = getIntent().getIntExtra("EXTRA_DATA", 0);
        initData();
    }

    /**
     * Time of the last back press that showed the warning toast. Starting at 0 means the first
     * press always just warns.
     */
    private long lastBackTime = 0;

    private void initData() {
        // Views must be bound before the preload below writes into them.
        initViews();
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TopBarUtils.createTopbarForActivity(this).setTitle("完善资料")
                .setBackVisible(false).setBackVisible(mode == 103 || mode == 101).setBackListener(this);

        // Preloading builds the selection objects as well as the labels, so a returning user can
        // submit without reopening the choosers. Each block runs only when its name is non-empty.
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();

            if (!StringUtils.isEmpty(user.getName()))
                editName.setText(user.getName());

            if (!StringUtils.isEmpty(user.getHospitalName())) {
                hospitalText.setText(user.getHospitalName());
                // Province, city and district ids are copied in here because submit reads them
                // back from hospital.
                hospital = new Hospital();
                hospital.setId(user.getHospitalId());
                hospital.setName(user.getHospitalName());
                hospital.setProvinceId(user.getProviceid());
                hospital.setCityId(user.getCityid());
                hospital.setAreaId(user.getDistrictid());
            }

            if (!StringUtils.isEmpty(user.getProfessinaldepartmentname())) {
                departmentText.setText(user.getProfessinaldepartmentname());
                department = new Department();
                department.setId(user.getProfessionaldepartmentid());
                department.setName(user.getProfessinaldepartmentname());
                department.setFirstDepartmentId(user
                        .getFirstProfessionalDepartmentId());
            }

            if (!StringUtils.isEmpty(user.getProfessionaltitlename())) {
                professionalText.setText(user.getProfessionaltitlename());
                professional = new Professional();
                professional.setId(user.getProfessionaltitleid());
                professional.setName(user.getProfessionaltitlename());
            }
        }
        // Colours the optional marker inside the invite code label with text_main.
        inviteCodeLabel.setText(AppUtils.formatHighlightedText(this, "邀请码(选填)", "(选填)", R.color.text_main));
    }

    /**
     * Message what used for the submit response; PerfectDataHandler switches on it.
     */
    static final int requestCode = 45;
    int mode = 0;
    /**
     * Each selection stays null until it is preloaded or chosen, and validateInput refuses to
     * submit while any of them is null.
     */
    private Hospital hospital = null;
    private Department department = null;
    private Professional professional = null;

    private void initViews() {
        editName = (EditText) findViewById(R.id.edit_name);
        hospitalRow = findViewById(R.id.rl_hospital);
        hospitalText = (TextView) findViewById(R.id.text_hospital);
        departmentRow = findViewById(R.id.rl_department);
        departmentText = (TextView) findViewById(R.id.text_department);
        professionalRow = findViewById(R.id.rl_professional);
        professionalText = (TextView) findViewById(R.id.text_professional);
        inviteCodeRow = findViewById(R.id.rl_invite_code);
        inviteCodeLabel = (TextView) findViewById(R.id.text_invite_code);
        inviteCodeText = (TextView) findViewById(R.id.edit_invite_code);
        updateButton = (Button) findViewById(R.id.btn_update);
        // Only these four views use this listener here; the back arrow gets it through the top
        // bar's setBackListener.
        AppUtils.setClickListeners(this, new View[]{hospitalRow, departmentRow,
                professionalRow, updateButton});
    }

    private TextView hospitalText;
    private View hospitalRow;
    private TextView departmentText;
    private View departmentRow;
    private TextView professionalText;
    private View professionalRow;
    private TextView inviteCodeLabel;
    private View inviteCodeRow;
    private TextView inviteCodeText;
    private EditText editName;
    Button updateButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current hospital, if any, is passed so the chooser can start from it.
            case R.id.rl_hospital:
                Intent i = new Intent(this, ChooseHospitalFirstActivity.class);
                if (hospital != null)
                    i.putExtra("EXTRA_DATA", hospital);
                startActivityForResult(i, 78);
                break;
            case R.id.rl_department:
                i = new Intent(this, ChooseDepartmentFirstActivity.class);
                if (department != null)
                    i.putExtra("EXTRA_DATA", department);
                startActivityForResult(i, 79);
                break;
            case R.id.rl_professional:
                i = new Intent(this, ChooseProfessionalActivity.class);
                // The professional chooser receives only the id, under the highlight key, not the
                // whole object.
                if (professional != null)
                    i.putExtra(BaseChooseListActivity.highLightIdKey,
                            professional.getId());
                startActivityForResult(i, 80);
                break;

            // validateInput guarantees that hospital, department and professional are non-null,
            // which submit relies on.
            case R.id.btn_update:
                if (validateInput()) {
                    submit();
                }
                break;
            // Back from this page logs out, closes every activity and opens login, instead of
            // returning to the previous page.
            case R.id.top_back:
                UserManager.getInstance().logoff();
                MApplication.finishAllActivities();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    //完善资料
    private void submit() {
        // The button stays unclickable until PerfectDataHandler re-enables it on the response,
        // which blocks duplicate submits.
        updateButton.setClickable(false);
        RequestHelper.showPopLoading(this);
        User user = new User();
        user.setName(editName.getText().toString());
        user.setHospitalId(hospital.getId());
        user.setHospitalName(hospital.getName());

        user.setProfessionaldepartmentid(department.getId());
        user.setProfessinaldepartmentname(department.getName());

        user.setProfessionaltitleid(professional.getId());
        user.setProfessionaltitlename(professional.getName());

        // Province, city and district come from the chosen hospital, not from separate inputs.
        user.setProviceid(hospital.getProvinceId());
        user.setCityid(hospital.getCityId());
        user.setDistrictid(hospital.getAreaId());

        // The invite code is optional: it is sent even when empty, and only a non-empty code
        // records a click track.
        String inviteCode = inviteCodeText.getText().toString();
        if (!StringUtils.isEmpty(inviteCode))
            ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "邀请码", getPageName(), "完善资料页"));
        RegisterRequests.consummateDoctorUser(this, handler, requestCode, user, inviteCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are matched by the request codes used in onClick. A cancelled result, null data
        // or a missing extra leaves the previous selection in place.
        switch (requestCode) {
            case 78:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Serializable s = data
                                .getSerializableExtra("EXTRA_DATA");
                        if (s != null) {
                            // The cast assumes this chooser returns a Hospital under EXTRA_DATA.
                            hospital = (Hospital) s;
                            hospitalText.setText(hospital.getName());
                        }
                    }
                }

                break;
            case 79:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Serializable s = data
                                .getSerializableExtra("EXTRA_DATA");
                        if (s != null) {
                            department = (Department) s;
                            departmentText.setText(department.getName());
                        }
                    }
                }

                break;
            case 80:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Serializable s = data
                                .getSerializableExtra("EXTRA_DATA");
                        if (s != null) {
                            professional = (Professional) s;
                            professionalText.setText(professional.getName());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one toast shows: name, then
        // hospital, department, professional. For example, an empty name with no hospital shows
        // only the name message.
        String errorMsg = null;

        if (StringUtils.isEmpty(editName.getText().toString())) {
            errorMsg = "请输入真实姓名";
            // Only the name error opens the keyboard; the other fields are filled through
            // choosers.
            AppUtils.showSoftInput(this, editName);
        } else if (hospital == null) {
            errorMsg = "请选择所在医院";
        } else if (department == null) {
            errorMsg = "请选择科室";
        } else if (professional == null) {
            errorMsg = "请选择职称";
        }

        if (errorMsg != null)
            ToastUtils.showToast(errorMsg);

        return errorMsg == null;
    }

    /**
     * Created at field initialisation, so it already exists when onCreate passes it to setHandler.
     */
    private Handler handler = new PerfectDataHandler(this);

    /**
     * Leaving takes two back presses within 2000 ms. The first press warns, and a second press
     * clicks the top-bar back, which logs out. For example, presses 1.5 s apart leave the page,
     * while presses 3 s apart both just warn.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {

            ToastUtils.showToast("请先完善个人资料");

            lastBackTime = System.currentTimeMillis();
        } else {
            View backView = findViewById(R.id.top_back);
            // Clicking the view reuses the logout path in onClick; if there is no back view,
            // nothing happens.
            if (backView != null) backView.performClick();
        }
    }

}
