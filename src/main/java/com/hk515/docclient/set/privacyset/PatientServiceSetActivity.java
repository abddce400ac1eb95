/*
 * Lets a doctor open or close the patient service and set a daily question limit and a price.
 * loadUserConfig reads serviceType from the stored user. For types 2 or 3, loadServiceConfig asks
 * the server for the current settings; for any other type it goes straight to updateServiceView in
 * the closed state. updateServiceView switches between the form and the network-error view, and
 * fills the form from acceptCount, price and openDate. Those are package fields, and the callbacks
 * built with this activity can set them. The confirm button's listener works with validateInputs,
 * checkInputNotEmpty and submitServiceConfig.
 */
package com.hk515.docclient.set.privacyset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者服务设置界面
 */
public class PatientServiceSetActivity extends BaseActivity {

    // ================================================================
    // Constants
    // ================================================================

    private final String tag = PatientServiceSetActivity.class.getSimpleName();

    // ================================================================
    // Fields
    // ================================================================
    CheckBox openServiceBox;
    CheckBox closeServiceBox;
    TextView openServiceText;
    TextView closeServiceText;
    EditText acceptCountEdit;
    EditText priceEdit;
    private TextView openDateText;
    private View contentView, noDataView;

    private User doctorUser;
    Activity activity = this;

    /**
     * Only 2 and 3 check the open box and trigger the server query; every other value is handled
     * as closed.
     */
    int serviceType = 0;
    /**
     * Zero counts as unset: updateServiceView leaves the edit field untouched for 0, both here and
     * for price.
     */
    int acceptCount = 0;
    int price = 0;
    String openDate = "";
    /**
     * A second gate in setInputEnabled: while false, the inputs stay disabled and gray even when
     * the service is open.
     */
    boolean editable = true;

    // ================================================================
    // Methods for/from SuperClass/Interfaces
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the layout is inflated.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);

        setPageCode("SZ1830");
        setContentView(R.layout.activity_patient_service_set);

        // Order matters: serviceType must be loaded and the views found before loadServiceConfig
        // reads them.
        loadUserConfig();

        initUi();

        loadServiceConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // ================================================================
    // Methods
    // ================================================================

    /**
     * 加载本地保存的用户配置
     */
    private void loadUserConfig() {
        // A null user leaves serviceType at 0, so the screen opens closed without a request.
        doctorUser = UserManager.getInstance(activity).getUser();
        if (doctorUser != null) {
            serviceType = doctorUser.getServiceType();
        }
    }

    /**
     * 更新服务显示状态
     */
    void updateServiceView(boolean isNetworkOn) {
        if (isNetworkOn) {
            contentView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            setRightButtonVisibility(View.VISIBLE);
            // Open state: open box checked, inputs enabled when editable allows, and stored values
            // shown only when they are set.
            if (serviceType == 3 || serviceType == 2) {
                openServiceBox.setChecked(true);
                setInputEnabled(true);
                if (acceptCount != 0) {
                    acceptCountEdit.setText("" + acceptCount);
                }

                if (price != 0) {
                    priceEdit.setText("" + price);
                }

                if (!TextUtils.isEmpty(openDate)) {
                    openDateText.setText(openDate);
                }
            } else {
                // Closed state: close box checked, inputs grayed, and today's date shown as the
                // opening date.
                openServiceBox.setChecked(false);
                closeServiceBox.setChecked(true);
                setInputEnabled(false);
                openDateText.setText(getTodayDate());
            }
        } else {
            // No network: the form is hidden, a retry view is shown, and the confirm button is
            // removed so nothing can be submitted.
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            HttpHelper.showNetworkError(activity, new ServiceSetRetryListener(this));
            setRightButtonVisibility(View.GONE);
        }
    }

    private void initUi() {
        findViews();
        bindListeners();
        setupTitleBar();
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new ServiceSetConfirmListener(this));
        openServiceBox.setOnClickListener(new OpenServiceClickListener(this));
        closeServiceBox.setOnClickListener(new CloseServiceClickListener(this));
        openServiceText.setOnClickListener(new OpenServiceTextClickListener(this));
        closeServiceText.setOnClickListener(new CloseServiceTextClickListener(this));
    }

    private void setupTitleBar() {
        setTitleText(R.string.patient_service_set);
        setRightButtonText(R.string.confirm);

        setRightButtonVisibility(View.GONE);
    }

    private void findViews() {
        openServiceBox = (CheckBox) findViewById(R.id.check_box_open_service);
        closeServiceBox = (CheckBox) findViewById(R.id.check_box_close_service);
        openServiceText = (TextView) findViewById(R.id.tev_open_service);
        closeServiceText = (TextView) findViewById(R.id.tev_close_service);
        acceptCountEdit = (EditText) findViewById(R.id.edt_accept_question_count);
        priceEdit = (EditText) findViewById(R.id.edt_order_price);
        openDateText = (TextView) findViewById(R.id.tev_open_date_show);

        contentView = findViewById(R.id.sv_content);
        noDataView = findViewById(R.id.ll_no_data);
    }

    /**
     * 控制输入框是否可用
     */
    void setInputEnabled(boolean isEnable) {
        // Both flags must be true. setInputEnabled(true) with editable false still disables both
        // fields and grays them.
        if (isEnable && editable) {
            acceptCountEdit.setEnabled(true);
            priceEdit.setEnabled(true);
            acceptCountEdit.setTextColor(getResources().getColor(R.color.black));
            priceEdit.setTextColor(getResources().getColor(R.color.black));
        } else {
            acceptCountEdit.setEnabled(false);
            priceEdit.setEnabled(false);
            acceptCountEdit.setTextColor(getResources().getColor(R.color.gray));
            priceEdit.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * 检查数据是否合规
     */
    final boolean validateInputs() {
        // Runs only after checkInputNotEmpty passes. Count must be 20–100 and price 10–100, both
        // inclusive. A count of 15 clears the count field and opens the keyboard on it, and the
        // price isn't checked until the count passes.
        boolean checkPass = false;

        if (checkInputNotEmpty()) {

            int peopleNumber = Integer.parseInt(acceptCountEdit.getText().toString());
            if (peopleNumber < 20 || peopleNumber > 100) {
                Toast.makeText(activity, "每天接受提问人数在20-100人之间", Toast.LENGTH_LONG).show();
                acceptCountEdit.setText("");
                AppUtils.showSoftInput(activity, acceptCountEdit);
            } else {

                int singlePrice = Integer.parseInt(priceEdit.getText().toString());
                if (singlePrice < 10 || singlePrice > 100) {
                    Toast.makeText(activity, "订购单价在10-100元之间", Toast.LENGTH_LONG).show();
                    priceEdit.setText("");
                    AppUtils.showSoftInput(activity, priceEdit);
                } else {
                    checkPass = true;
                }
            }
        }
        return checkPass;
    }

    /**
     * 检查输入的文本均不为空
     */
    final boolean checkInputNotEmpty() {
        // Count is checked before price, so only one toast appears and the keyboard opens on the
        // first empty field.
        boolean isAllNotEmpty = false;
        if (TextUtils.isEmpty(acceptCountEdit.getText().toString())) {
            Toast.makeText(activity, "请填写接受提问人数", Toast.LENGTH_LONG).show();
            AppUtils.showSoftInput(activity, acceptCountEdit);
        } else if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            Toast.makeText(activity, "请填写订购单价", Toast.LENGTH_LONG).show();
            AppUtils.showSoftInput(activity, priceEdit);
        } else {
            isAllNotEmpty = true;
        }
        return isAllNotEmpty;
    }

    /**
     * @return 当前日期
     */
    @SuppressLint("SimpleDateFormat")
    private String getTodayDate() {
        // Four-digit year, then two-digit month and day, separated by slashes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 查询服务配置
     */
    final void loadServiceConfig() {
        // Types other than 2 and 3 skip the request and render the closed state at once.
        if (serviceType != 3 && serviceType != 2) {
            updateServiceView(true);
        } else { // 查询自己的服务配置
            // The form stays hidden behind the loading view until a callback calls
            // updateServiceView.
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            HttpHelper.showLoadingView(activity);

            try {
                JSONObject jobj = new JSONObject();
                jobj.put("ServiceType", 2);
                jobj.put("DoctorUserId", doctorUser.getId());
                HttpHelper.post(activity, jobj, "DoctorConfig/GetPatientServicesConfig", new ServiceConfigCallback(this), new ServiceConfigErrorCallback(this));
            } catch (JSONException je) {
                // A JSON build failure shows the network-error view with its retry listener.
                updateServiceView(false);
            }
        }
    }

    /**
     * 提交服务配置
     */
    void submitServiceConfig(boolean isOpen, final int acceptCount, final int orderPrice) {
        // Shows a progress dialog and posts the edit fields' text, isOpen and the user id. On any
        // exception the dialog is dismissed here, since no callback will run to close it.
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("PeopleAmountLimitEveryDay", acceptCountEdit.getText().toString());
            jobj.put("Price", priceEdit.getText().toString());
            jobj.put("OpenService", isOpen);
            jobj.put("DoctorUserId", doctorUser.getId());

            HttpHelper.post(activity, jobj, "DoctorConfig/UpdatePatientServicesConfig", new UpdateServiceCallback(this), new UpdateServiceErrorCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            HttpHelper.dismissProgressDialog();
        }
    }
}
