/*
 * Lets the user pick one department from a list and returns its id and name to the caller.
 * onCreate reads any preselected id from the intent, then loadDepartments fills the shared
 * departments list from the local cache or, when nothing is cached, from the
 * FindDoctors/QueryProDepartments request, and updateView shows the result. An "all departments"
 * entry with id "0" sits at index 0. The selection lives in departmentId and departmentName: row
 * clicks update it, and the title bar's right button sends it back with RESULT_OK.
 * DepartmentAdapter keeps a per-row checked map that row clicks rewrite so only one radio button
 * is on.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DepartmentInfo;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科室
 */
public class SelectDepartementActivity extends BaseActivity {

    private final String logTag = SelectDepartementActivity.class.getSimpleName();

    Context context = this;
    SharedPreferences preferences;


    /**
     * Key under which the raw server array is cached; the "all departments" entry is not part of
     * what is stored, so every load adds it again.
     */
    private final String cacheKey = "FIND_DOCTOR_SELECT_DEPARTMENT";

    MListView listView;
    DepartmentAdapter departmentAdapter;

    /**
     * 缓存的科室集合
     */
    List<DepartmentInfo> departments = new ArrayList<>();

    /**
     * Single shared "all departments" entry, created lazily; reusing the same instance lets the
     * contains check in requestDepartments detect that it is already in the list.
     */
    private DepartmentInfo allDepartment;


    /**
     * Current selection, seeded from the intent and returned by the right button; an empty or "0"
     * id means the first list entry is chosen once data is shown.
     */
    String departmentName = "";
    String departmentId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_layout);

        setPageCode("YSQ1151");

        // Must run before loadDepartments, because updateView and the adapter read departmentId to
        // decide which row starts checked.
        readIntentExtras(getIntent());

        initViews();

        loadDepartments();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills departments from the cache when possible and shows them at once; if nothing is cached,
     * or the cached text is not a JSON array, it falls back to the network request.
     */
    private void loadDepartments() {
        departments.clear();
        boolean hasData = false;

        // 从缓存中得到数据
        String departmentCacheJSON = CacheUtil.getCache(context, cacheKey, "0", 0);

        if (!TextUtils.isEmpty(departmentCacheJSON)) {
            JSONArray departmentArray;
            try {
                departmentArray = new JSONArray(departmentCacheJSON);
                hasData = true;
                // Added before the parsed entries so the "all" option is index 0, which the
                // default selection in updateView relies on.
                addAllDepartmentOption();
                parseDepartments(departments, departmentArray);
            } catch (JSONException e) {
            }
        }

        if (hasData) {
            updateView(true, true);
        } else {
            requestDepartments();
        }

    }

    /**
     * Stores the server array as text under the same key that loadDepartments reads back on the
     * next launch.
     */
    private void saveDepartmentsCache(String value) {
        CacheUtil.saveCache(context, value, cacheKey, "0");
    }


    /**
     * Inserts at index 0 rather than appending, shifting the parsed departments down by one.
     */
    final void addAllDepartmentOption() {
        if (allDepartment == null) {
            allDepartment = new DepartmentInfo();
            allDepartment.setId("0");
            allDepartment.setName("全部科室");
        }
        departments.add(0, allDepartment);
    }


    /**
     * Switches the page between content, empty and error states. A false loadSuccess means the
     * request or its JSON failed, while success with no data means the server returned an empty
     * array. The confirm button is visible only in the content state, so nothing can be returned
     * before a list exists.
     */
    private void updateView(boolean loadSuccess, boolean hasData) {
        if (loadSuccess) {
            if (hasData) {
                /* 加载成功 */
                HttpHelper.showContent((Activity) context);
                setRightButtonVisibility(View.VISIBLE);
                // 默认显示不限科室
                if (TextUtils.isEmpty(departmentId)
                        || departmentId.equals("0")) {
                    departmentId = departments.get(0).getId();
                    departmentName = departments.get(0).getName();
                }
                // A fresh adapter is built each time so its checked map is recomputed from the
                // current list and departmentId.
                departmentAdapter = new DepartmentAdapter();
                listView.setAdapter(departmentAdapter);
            } else {
                /* 没有数据 */
                HttpHelper.showEmpty((Activity) context);
                setRightButtonVisibility(View.GONE);
            }
        } else {
            /* 加载失败 */
            setRightButtonVisibility(View.GONE);
            // The retry action always goes to the network, not back to the cache.
            HttpHelper.showError((Activity) context, new HttpHelper.OnClickEvent() {
                @Override
                public void onClickEvent() {
                    requestDepartments();
                }
            });
        }

    }

    /**
     * Either extra may be absent, leaving a null field; TextUtils.isEmpty in updateView treats
     * that the same as an empty id.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            departmentId = intent.getStringExtra("INTENT_KEY_DEPARTMENT_ID");
            departmentName = intent.getStringExtra("INTENT_KEY_DEPARTMENT_NAME");
        }
    }

    private void initViews() {
        findViews();
        setupTitleBar();
        listView.disableLoadMore();
        listView.disableRefresh();
        preferences = getSharedPreferences(
                "SHARED_PRE_FIND_DOC_PARAME",
                Context.MODE_PRIVATE);

        setListeners();
    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
    }

    private void setupTitleBar() {
        setTitleText(R.string.select_department);
        setRightButtonText(R.string.confirm);
        setRightButtonVisibility(View.GONE);
    }

    private void setListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends back whatever departmentId and departmentName hold at this moment, which
                // is the defaulted first entry if the user tapped nothing.
                Intent resultData = new Intent();
                resultData.putExtra("INTENT_KEY_DEPARTMENT_ID", departmentId);
                resultData.putExtra("INTENT_KEY_DEPARTMENT_NAME", departmentName);
                setResult(RESULT_OK, resultData);
                finish();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The data index is the click position minus one, e.g. position 1 selects
                // departments.get(0).
                DepartmentInfo department = departments.get(position - 1);
                departmentId = department.getId();
                departmentName = department.getName();

                // 手动设置选中项
                Map<Integer, Boolean> rdoStatusMap = departmentAdapter.checkedStates;
                // Rewrites every row's flag so only the clicked index is true, e.g. clicking
                // position 3 leaves only index 2 checked; the radio buttons are redrawn from this
                // map, not from their own state.
                for (int i = 0; i < rdoStatusMap.size(); i++) {
                    if (i != position - 1) {
                        rdoStatusMap.put(i, false);
                    } else {
                        rdoStatusMap.put(i, true);
                    }
                }
                departmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the loading state and posts the query; results are appended to departments, and the
     * "all" entry is inserted only if it is not already there.
     */
    final void requestDepartments() {
        HttpHelper.showLoading((Activity) context);
        try {
            JSONObject json = new JSONObject();
            json.put("StartIndex", 0);
            json.put("EndIndex", 0);
            HttpHelper.request((Activity) context, json, "FindDoctors/QueryProDepartments",
                    new Listener<String>() {

                        @Override
                        public void onResponse(String json) {
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(json);
                                // Only ERROR_CODE_0 counts as success; any other code shows the
                                // error state with a retry.
                                int errCode = jobj.getInt(HttpHelper.ERROR_CODE);
                                if (errCode == HttpHelper.ERROR_CODE_0) {
                                    JSONArray ary = jobj
                                            .getJSONArray(HttpHelper.XDATAS);
                                    parseDepartments(departments, ary);
                                    if (ary.length() > 0) {
                                        // Only a non-empty array is cached, so an empty reply does
                                        // not overwrite an earlier stored list.
                                        saveDepartmentsCache(ary.toString());
                                        if (!departments.contains(allDepartment)) {
                                            //未添加全部科室选项时
                                            addAllDepartmentOption();
                                        }
                                        updateView(true, true);
                                    } else {
                                        updateView(true, false);
                                    }
                                } else {
                                    updateView(false, false);
                                }
                            } catch (JSONException e) {
                                updateView(false, false);
                            }
                        }

                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    updateView(false, false);
                }

            });
        } catch (JSONException e) {
        }
    }


    /**
     * Appends one entry per array element with its checked flag cleared; a missing DepartmentName
     * or DepartmentId throws and stops the loop, leaving the earlier entries in the list.
     */
    private void parseDepartments(List<DepartmentInfo> departments,
                                  JSONArray ary) throws JSONException {
        for (int i = 0; i < ary.length(); i++) {
            JSONObject department = ary.getJSONObject(i);
            DepartmentInfo d = new DepartmentInfo();
            d.setName(department.getString("DepartmentName"));
            d.setId(department.getString("DepartmentId"));
            d.setChecked(false);
            departments.add(d);
        }
    }

    /**
     * Binds departments to radio-button rows; the checked map is keyed by list index and built
     * once per adapter.
     */
    class DepartmentAdapter extends BaseAdapter {

        public Map<Integer, Boolean> checkedStates;

        public DepartmentAdapter() {
            initCheckedStates();
        }

        /**
         * Marks true the index whose id equals departmentId and false for every other index, e.g.
         * departmentId "0" checks index 0.
         */
        private void initCheckedStates() {
            checkedStates = new HashMap<>();
            for (int i = 0; i < departments.size(); i++) {
                String depId = departments.get(i).getId();
                if (depId.equals(departmentId)) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }

            }
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row's holder when one is passed in, and always resets both text and
         * checked state because a recycled row may have shown another department.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentViewHolder holder;
            DepartmentInfo department = departments.get(position);

            if (convertView == null) {
                holder = new DepartmentViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.select_department_listview_item, null);
                holder.radioButton = (RadioButton) convertView
                        .findViewById(R.id.item_rdo);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.txt_area);
                convertView.setTag(holder);

            } else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            holder.nameView.setText(department.getName());
            // Relies on checkedStates holding a flag for each index, which initCheckedStates sets
            // up for the list as it was when the adapter was built.
            holder.radioButton.setChecked(checkedStates.get(position));

            return convertView;
        }

    }

    class DepartmentViewHolder {
        RadioButton radioButton;
        TextView nameView;
    }

}
