/*
 * Shows the departments for the micro-interview subscription screen with checkboxes and submits
 * the checked set. onCreate wires the views and reads the stored login. A background thread then
 * fetches the departments and posts their count to handler, which fills the ListView through
 * MyAdapter on the UI thread. The confirm button reads the adapter's position-keyed state map,
 * turns checked rows into department IDs and sends them from another thread through
 * saveDepartments. handler_saveDepartments then shows or records the result. Both requests send
 * the credentials JSON only as an encrypted string plus its MD5 hash.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DepartmentsInfo;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 微访谈-科室订阅类
 */

public class InterviewsSubscribeActivity extends BaseActivity {
    // 获取所有对应科室
    private List<DepartmentsInfo> list = new ArrayList<DepartmentsInfo>();
    // 在适配器中判断checkbox
    private MyAdapter adapter;

    // 完成按钮
    private Button btnOK;
    // 返回按钮
    private Button btn_back;
    // 保存用户名和密码
    private String Username = "0";
    /**
     * Both stay at "0" when no user is logged in; otherwise initControll overwrites them before
     * either request thread starts.
     */
    private String Password = "0";

    // 列表
    private ListView lv;
    // 科室布局
    private View ll_department;
    // 进度条布局
    private View ll_progress;
    // 线程
    Runnable runnable;
    //线程请求
    private Handler handler;

    /*
     * @category 初始化页面
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_choice_list);
        // 初始化控件
        initControll();
        // 加载数据信息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ll_progress.setVisibility(View.GONE);
                // arg1 carries the department count, so 0 covers both an empty reply and a request
                // that failed before adding any entry.
                if (msg.arg1 == 0) {
                    ll_department.setVisibility(View.GONE);
                    MessShow("没有数据");
                } else {
                    ll_department.setVisibility(View.VISIBLE);
                    // Reads the field list, which the worker replaced before posting, so the
                    // adapter gets the fetched departments.
                    adapter = new MyAdapter(list, InterviewsSubscribeActivity.this);
                    lv.setAdapter(adapter);
                }
            }
        };
        runnable = new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread because getDepartmentList waits for the postLoading
                // reply.
                list = getDepartmentList();
                Message msg = handler.obtainMessage();
                msg.arg1 = list.size();
                msg.sendToTarget();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

        // 初始化单击事件
        initClick();

    }

    /**
     * @ 初始化控件
     */
    private void initControll() {
        setText(R.id.topMenuTitle, "微访谈订阅");
        setText(R.id.btnTopMore, "确定");
        ll_department = findViewById(R.id.ll_list);
        ll_progress = findViewById(R.id.ll_progress);

        btnOK = (Button) findViewById(R.id.btnTopMore);
        btn_back = (Button) findViewById(R.id.btn_back);
        lv = (ListView) findViewById(R.id.lv_lv);

        list = new ArrayList<DepartmentsInfo>();
        // The login state decides which credentials go into both requests.
        manage = new PropertiesManage();
        if (manage.IsLogin()) {
            UserLogin info = manage.GetUser();
            Username = info.getLoginName();
            Password = info.getPassword();
        }

    }

    /**
     * @ 单击事件
     */
    private void initClick() {

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 科室列表尚未加载
                if (adapter == null) {
                    return;
                }

                HashMap<Integer, Boolean> state = adapter.state;
                int s[] = new int[state.size()];

                // A local list that shadows the department field and holds one department ID per
                // checked row: rows 0 and 2 checked with IDs 5 and 9 give [5, 9].
                final List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // The adapter stores only true entries and removes unchecked ones, so a
                    // non-null entry means the row is checked.
                    if (state.get(i) != null && !"".equals(state.get(i))) {
                        DepartmentsInfo info = (DepartmentsInfo) adapter.getItem(i);
                        list.add(info.getiD());
                    }
                }

                for (int i = 0; i < list.size(); i++) {
                    s[i] = list.get(i);
                }

                // The dialog opened here is dismissed by handler_saveDepartments once the request
                // finishes.
                showLoading("提示", "正在发送请稍候！");
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // saveDepartments waits on the request, so it runs on a new thread and
                        // reports back through handler_saveDepartments.
                        saveDepartments(list);
                    }
                });
                thread.start();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 获取科室列表及其订阅状态
     */
    private List<DepartmentsInfo> getDepartmentList() {
        List<DepartmentsInfo> list = new ArrayList<DepartmentsInfo>();
        IJsonLoading jsonHelper = new JsonLoading();
        try {
            // This credential JSON is not posted as is; only its encrypted form and MD5 go out, as
            // ParaHashCBC and ParaHashMd5.
            JSONStringer jsonStringer = new JSONStringer()
                    .object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("PlatformType").value(1)
                    .endObject();
            Map<String, String> mCBCString = Encryption.getEncryption(jsonStringer.toString());
            String MD5String = Encryption.getMD5(jsonStringer.toString());
            String CBCString = mCBCString.get("CBCString");
            JSONObject res = jsonHelper.postLoading("MicroInterviewServices/GetSubscribeorNoSubscribeDepartmentsDictionary",
                    new JSONStringer()
                            .object()
                            .key("ParaHashCBC").value(CBCString)
                            .key("ParaHashMd5").value(MD5String)
                            .endObject()
                            .toString());
            // Any reply without IsSuccess true leaves the returned list empty.
            if (res != null && !"".equals(res) && res.getBoolean("IsSuccess")) {
                JSONArray array = res.getJSONArray("ReturnData");
                if (array != null && !"".equals(array)) {
                    int len = array.length();
                    if (len > 0) {
                        // A missing field throws JSONException, which ends the loop, and the
                        // method returns the entries already added.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            DepartmentsInfo info = new DepartmentsInfo();
                            info.setiD(obj.getInt("ID"));
                            info.setDepartmentsName(obj.getString("DepartmentsName"));
                            info.setSubscribeState(obj.getBoolean("SubscribeState"));
                            list.add(info);
                        }
                        return list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 提交订阅的科室
     *
     * @param departments 选中的科室ID
     */
    private void saveDepartments(List<Integer> departments) {

        // The message is obtained up front so that every path, including a JSONException, still
        // posts one result to the UI thread.
        final Message msg = handler_saveDepartments.obtainMessage();
        boolean IsSuccess = false;
        // Shown when no usable reply arrives; a non-empty ReturnMessage from the server replaces
        // it.
        String ReturnMessage = "您的网络不太给力，请稍候再试！";
        IJsonLoading jsonHelper = new JsonLoading();
        try {
            JSONStringer jsonStringer = new JSONStringer()
                    .object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("DepartmentID").value(departments)
                    .key("PlatformType").value(1)
                    .endObject();
            // 去掉列表两侧的引号，使其作为数组发送
            String newStr = jsonStringer.toString().replace("\"[", "[");
            // JSONStringer writes the List through its toString as a quoted string, e.g.
            // "DepartmentID":"[5, 9]"; dropping the outer quotes gives "DepartmentID":[5, 9]. The
            // hash and the encryption are both computed from this edited text.
            String newStr2 = newStr.replace("]\"", "]");
            Map<String, String> mCBCString = Encryption.getEncryption(newStr2);
            String MD5String = Encryption.getMD5(newStr2);
            String CBCString = mCBCString.get("CBCString");
            JSONObject res = jsonHelper.postLoading("MicroInterviewServices/SubscriptionOrRemoveByDepartmentId",
                    new JSONStringer()
                            .object()
                            .key("ParaHashCBC").value(CBCString)
                            .key("ParaHashMd5").value(MD5String)
                            .endObject()
                            .toString());
            if (res != null && !"".equals(res)) {
                // IsSuccess stays false unless the reply says otherwise, and a missing key throws
                // and keeps both defaults.
                IsSuccess = res.getBoolean("IsSuccess");
                String sm = res.getString("ReturnMessage");
                if (sm != null && !"".equals(sm)) {
                    ReturnMessage = sm;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSuccess", IsSuccess);
        bundle.putString("ReturnMessage", ReturnMessage);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Initialized together with the activity, so its messages are handled on the UI thread.
     */
    private Handler handler_saveDepartments = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pdDialog.dismiss();
            Bundle bundle = msg.getData();
            boolean IsSuccess = bundle.getBoolean("IsSuccess");
            String ReturnMessage = bundle.getString("ReturnMessage");
            if (IsSuccess) {
                SharedPreferences settings = getSharedPreferences("hk_doc_interviews", Context.MODE_PRIVATE);
                // Records the saved subscription under interviews_s_flags in hk_doc_interviews
                // before the screen closes.
                settings.edit().putInt("interviews_s_flags", 1).commit();
                finish();
            } else {
                MessShow(ReturnMessage);
            }

        }

    };

}
