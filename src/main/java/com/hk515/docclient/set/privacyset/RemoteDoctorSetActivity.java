/*
 * Shows a doctor's remote-service settings (daily question limit, unit price and opening date) and
 * lets the doctor edit them. onCreate reads the logged-in user's id, binds the views and title
 * bar, then posts a config request whose success and error listener objects receive this activity.
 * showContent(true) copies the serviceCount, price, openDate and editable fields into the views.
 * showContent(false) shows the no-data view and registers a retry listener. The confirm button
 * stays hidden until content is shown. checkInput and updateServiceConfig are package-visible, so
 * collaborators such as the click listener can validate and submit.
 */
package com.hk515.docclient.set.privacyset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程医生设置
 */
public class RemoteDoctorSetActivity extends BaseActivity {
    private final String TAG = RemoteDoctorSetActivity.class.getSimpleName();
    /**
     * Alias of this, passed wherever an Activity is needed, including from inner code.
     */
    Activity activity = this;

    EditText serviceCountEdit;//接受提问人数
    EditText orderPriceEdit;//订购单价
    private TextView openDateText;//开通日期
    private String doctorUserId = "";
    private View contentView;//主体部分
    private View noDataView;//无数据部分
    private int serviceType = 0;//服务类型
    /**
     * showContent treats 0 as "no value" and leaves the field's text as it is.
     */
    int serviceCount = 0;//接受人数
    int price = 0;//订单价格
    /**
     * Written into openDateText only when non-empty.
     */
    String openDate = "";//开通日期
    /**
     * true enables both inputs in black; false disables them and greys them out (see
     * updateEditState).
     */
    boolean editable = true;//接受人数和订单是否可编辑


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the no-title theme is in force when the window is created.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);

        setPageCode("SZ1840");

        setContentView(R.layout.activity_remote_doctor_set);
        // loadCurrentUser must run before loadServiceConfig because the request carries
        // doctorUserId. initView must run before it too, because loadServiceConfig toggles
        // contentView and noDataView.
        loadCurrentUser();
        initView();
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

    /**
     * 获取当前用户
     */
    private void loadCurrentUser() {
        // If no user is logged in, or the user is null, doctorUserId stays "" and serviceType
        // stays 0. The config request is still sent, with the empty id.
        if (UserManager.getInstance(activity).isLoggedIn()) {
            User doctor = UserManager.getInstance(activity).getUser();
            if (doctor != null) {
                serviceType = doctor.getServiceType();
                doctorUserId = doctor.getId();
            }
        }
    }

    /**
     * 显示主要部分
     *
     * @param flag boolean
     */
    void showContent(boolean flag) {
        if (flag) {
            contentView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            setRightButtonVisibility(View.VISIBLE);
            // For example, serviceCount 20 and price 0 fill only the count field; the price field
            // keeps its current text.
            if (serviceCount != 0) {
                serviceCountEdit.setText(serviceCount + "");
            }
            if (price != 0) {
                orderPriceEdit.setText(price + "");
            }
            // Runs after the text is set, so the enabled state and colour apply to the values just
            // shown.
            updateEditState();
            if (!TextUtils.isEmpty(openDate)) {
                openDateText.setText(openDate);
            }
        } else {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            setRightButtonVisibility(View.GONE);
            // Failure path: the retry listener holds this activity so a retry can reach back into
            // it.
            HttpHelper.setRetryListener(activity, new ServiceConfigRetryListener(this));

        }
    }

    /**
     * 更新可编辑状态
     */
    private void updateEditState() {
        if (editable) {
            serviceCountEdit.setEnabled(true);
            orderPriceEdit.setEnabled(true);
            serviceCountEdit.setTextColor(getResources().getColor(R.color.black));
            orderPriceEdit.setTextColor(getResources().getColor(R.color.black));
        } else {
            serviceCountEdit.setEnabled(false);
            orderPriceEdit.setEnabled(false);
            serviceCountEdit.setTextColor(getResources().getColor(R.color.gray));
            orderPriceEdit.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private void initView() {
        findViews();
        initTitleBar();
        setListeners();
    }

    private void setListeners() {
        rightButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void initTitleBar() {
        setTitleRes(R.string.remote_doctor_set);
        setRightButtonText(R.string.confirm);
        // Hidden until showContent(true), so nothing can be submitted before the config has
        // loaded.
        setRightButtonVisibility(View.GONE);
    }

    private void findViews() {
        serviceCountEdit = (EditText) findViewById(R.id.edt_service_count);
        orderPriceEdit = (EditText) findViewById(R.id.edt_order_price);
        openDateText = (TextView) findViewById(R.id.tev_open_date_show);
        contentView = findViewById(R.id.sv_content);
        noDataView = findViewById(R.id.ll_no_data);
    }

    /**
     * Stops at the first failure. Emptiness is checked first, then the count (10 to 100
     * inclusive), then the price (100 to 300 inclusive). For example, count 50 with price 350
     * passes the count check, clears the price field and opens the keyboard on it.
     */
    final boolean checkInput() {
        boolean valid = false;
        if (checkEmpty()) {
            int serviceCountThis = Integer.parseInt(serviceCountEdit.getText()
                    .toString());
            if (serviceCountThis < 10 || serviceCountThis > 100) {
                Toast.makeText(activity, "每天接受提问人数在10-100人之间", Toast.LENGTH_LONG)
                        .show();
                serviceCountEdit.setText("");
                AppUtils.showSoftInput(activity, serviceCountEdit);
            } else {
                // This local price shadows the price field, so validation never changes the stored
                // value.
                int price = Integer.parseInt(orderPriceEdit.getText()
                        .toString());
                if (price < 100 || price > 300) {
                    Toast.makeText(activity, "订购单价在100-300元之间", Toast.LENGTH_LONG)
                            .show();
                    orderPriceEdit.setText("");
                    AppUtils.showSoftInput(activity, orderPriceEdit);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Checks the count field before the price field, so only one toast shows even when both are
     * empty.
     */
    final boolean checkEmpty() {
        boolean flag = false;
        if (TextUtils.isEmpty(serviceCountEdit.getText()
                .toString())) {
            Toast.makeText(activity, "请填写接受提问人数", Toast.LENGTH_LONG)
                    .show();
            AppUtils.showSoftInput(activity, serviceCountEdit);
        } else if (TextUtils.isEmpty(orderPriceEdit.getText()
                .toString())) {
            Toast.makeText(activity, "请填写订购单价", Toast.LENGTH_LONG)
                    .show();
            AppUtils.showSoftInput(activity, orderPriceEdit);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取远程医生配置信息
     */
    final void loadServiceConfig() {
        // The no-data view stays up while the request is pending; only the response handling can
        // reveal the content.
        contentView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        HttpHelper.showLoading(activity);
        try {
            JSONObject jsonO = new JSONObject();
            // Always sends ServiceType 1, not the serviceType read from the user.
            jsonO.put("ServiceType", 1);
            jsonO.put("DoctorUserId", doctorUserId);
            HttpHelper.postWithErrorListener(activity, jsonO, "DoctorConfig/GetPatientServicesConfig", new ServiceConfigSuccessListener(this), new ServiceConfigErrorListener(this));
        } catch (JSONException e) {
        }
    }

    /**
     * 提交信息
     */
    final void updateServiceConfig() {

        // Sends the raw edit-text strings, not parsed numbers, so checkInput is expected to have
        // passed first.
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("DoctorUserId", doctorUserId);
            jsonO.put("PeopleAmountLimit", serviceCountEdit.getText()
                    .toString());
            jsonO.put("Price", orderPriceEdit.getText()
                    .toString());
            HttpHelper.postWithErrorListener(activity, jsonO, "DoctorConfig/UpdateRemoteDoctorServiceConfig", new UpdateConfigSuccessListener(this), new UpdateConfigErrorListener(this));
        } catch (Exception e) {
        }
    }


}
