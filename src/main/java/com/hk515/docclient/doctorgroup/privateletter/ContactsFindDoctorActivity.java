/*
 * Search form for finding doctors by city, department and name. The filters start as "不限" with id
 * "0". Picker screens' choices are saved in the SharedPreferences file
 * "SHARED_PRE_FIND_DOC_PARAME", and restoreParams loads them back into the fields and views after
 * a restart, a state restore or a picker result. Leaving with the back key clears that file in
 * onDestroy, so the next visit starts from the defaults. Listener objects built with this activity
 * handle the back button, pickers, search, the keyboard action, text changes and clearing the
 * name.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;

public class ContactsFindDoctorActivity extends BaseActivity
{

    private final String TAG = ContactsFindDoctorActivity.class.getSimpleName();
    Context context = this;

    private View cityLayout,departmentLayout;
    private TextView cityView, departmentView;
    EditText nameEdit;
    Button searchButton;
    ImageView clearIcon;// 删除医生姓名

    private SharedPreferences prefs = null;// 当前Activity的轻量级存储
    private SharedPreferences.Editor prefsEditor = null;
    
    String departmentName = "";
    String departmentId = "";
    private String cityName = "";
    String cityId = "";
    String doctorName = "";
    
    
    /**
     * Set only by the back key; onDestroy uses it to decide whether the saved filters are wiped.
     */
    boolean exitByBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPageCode("YSQ1240");
        
        setContentView(R.layout.activity_contacts_finddoctor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏输入软键盘

        initAll();
    }

    /**
     * 初始化界面
     */
    private void initAll() {
        findViews();
        initTitle();
        // A fresh screen always starts with unrestricted filters; saved ones are read only on
        // restart or restore.
        resetFilters();
        setListeners();
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        setTitleText(R.string.find_doc);
        setRightVisibility(View.GONE);
    }

    /**
     * 获取控件引用
     */
    private void findViews()
    {
        cityView = (TextView) findViewById(R.id.txt_city);
        departmentView = (TextView) findViewById(R.id.txt_departmentName);
        nameEdit = (EditText) findViewById(R.id.et_doctorName);
        
        cityLayout = findViewById(R.id.lay_city);
        departmentLayout = findViewById(R.id.lay_departmentName);
        searchButton = (Button)findViewById(R.id.btn_search);
        clearIcon = (ImageView) findViewById(R.id.cancel_icon);// 删除
    }

    /**
     * 重置查询条件
     */
    private void resetFilters() {
        cityName = "不限";
        cityId = "0";
        cityView.setText(cityName);
        departmentName = "不限";
        departmentId = "0";
        departmentView.setText(departmentName);
    }
    
    /**
     * 查询之前的参数
     */
    private void restoreParams()
    {
        prefs = getSharedPreferences("SHARED_PRE_FIND_DOC_PARAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        // Missing keys come back as "", which the checks below turn into the "不限"/"0" default.
        cityName = prefs.getString("SHAREDPRE_KEY_CITY_NAME", "");
        cityId = prefs.getString("SHAREDPRE_KEY_CITY_ID", "");
        departmentName = prefs.getString("SHAREDPRE_KEY_DEPARTMENT_NAME", "");
        departmentId = prefs.getString("SHAREDPRE_KEY_DEPARTMENT_ID", "");
        
        // An empty, null or literal "null" city id falls back to "不限" with id "0"; otherwise the
        // saved name is shown.
        if(cityId != null && !cityId.equals("") && !cityId.equals("null") ){
            cityView.setText(cityName);
        }else{
            cityName = "不限";
            cityId = "0";
            cityView.setText(cityName);
        }
        // Same fallback rule for the department as for the city.
        if(departmentId.equals("")|| departmentId == null || departmentId.equals("null")){
            departmentName = "不限"; 
            departmentId = "0";
            departmentView.setText(departmentName);
        }else{
            departmentView.setText(departmentName);
        }
    }

    /**
     * 读取文本框内容
     */
    final void readDoctorName()
    {
        // Only leading and trailing spaces are trimmed: "  王 " becomes "王".
        doctorName = nameEdit.getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean keyProcessed =  true;
        // Back is consumed here (true) and marks the exit so the saved filters get cleared; other
        // keys return false, so they are not marked as handled.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            exitByBack = true;
            finish();
        }else{
            keyProcessed = false;
        }
        return keyProcessed;
    }

    private void setListeners()
    {
        backButton.setOnClickListener(new FindDoctorBackClickListener(this));
        cityLayout.setOnClickListener(new FindDoctorCityClickListener(this));
        departmentLayout.setOnClickListener(new FindDoctorDepartmentClickListener(this));
        searchButton.setOnClickListener(new FindDoctorSearchClickListener(this));
        nameEdit.setOnEditorActionListener(new FindDoctorEditorActionListener(this));
        nameEdit.addTextChangedListener(new FindDoctorNameTextWatcher(this));
        clearIcon.setOnClickListener(new FindDoctorClearClickListener(this));
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        restoreParams();//恢复上次的查询条件
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        restoreParams();//恢复上次的查询条件
    }

    /**
     * The pickers' choices (FindDoctorCityClickListener: province 1, then its city 3;
     * FindDoctorDepartmentClickListener: 2) go where restoreParams reads them, which onRestart
     * already did before the result came.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data saves nothing and keeps the current filters.
        if (data == null) {
            return;
        }
        // Writes go to the same file restoreParams reads, so the restoreParams call at the end
        // picks them up at once.
        SharedPreferences.Editor editor = getSharedPreferences("SHARED_PRE_FIND_DOC_PARAME", Context.MODE_PRIVATE).edit();
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 不限 (id "0") has no cities; a province goes on to its cities.
            if (!"0".equals(data.getStringExtra("INTENT_KEY_PROVINCE_ID"))) {
                // The province extras are passed on as they are to SelectCityActivity; the city is
                // saved only when that screen returns under request 3.
                startActivityForResult(new Intent(this, SelectCityActivity.class).putExtras(data), 3);
                return;
            }
            // Choosing the "不限" province resets the city to "不限"/"0".
            editor.putString("SHAREDPRE_KEY_CITY_ID", "0").putString("SHAREDPRE_KEY_CITY_NAME", "不限");
        } else if (requestCode == 3 && resultCode == 1) {
            // The city picker reports success with result code 1, not RESULT_OK.
            editor.putString("SHAREDPRE_KEY_CITY_ID", data.getStringExtra("INTENT_KEY_CITY_ID"))
                    .putString("SHAREDPRE_KEY_CITY_NAME", data.getStringExtra("INTENT_KEY_CITY_NAME"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            editor.putString("SHAREDPRE_KEY_DEPARTMENT_ID", data.getStringExtra("INTENT_KEY_DEPARTMENT_ID"))
                    .putString("SHAREDPRE_KEY_DEPARTMENT_NAME", data.getStringExtra("INTENT_KEY_DEPARTMENT_NAME"));
        } else {
            return;
        }
        // commit writes synchronously, so the values are saved before restoreParams reads them.
        editor.commit();
        restoreParams();
    }

    @Override
    protected void onDestroy()
    {
        // Only a back-key exit clears the filters; any other destroy keeps them.
        if(exitByBack) {
            prefs = getSharedPreferences("SHARED_PRE_FIND_DOC_PARAME", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.clear();
            prefsEditor.commit();
        }
        super.onDestroy();
    }
}
