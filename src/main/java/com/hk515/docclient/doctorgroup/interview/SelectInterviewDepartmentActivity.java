/*
 * Lets the user pick interview departments from a checkbox list, filled from a local cache when
 * one exists and otherwise from the server. onCreate builds the views, reads the already-selected
 * ids from the Intent, then initData fills the shared departments list. An "全部科室" entry with id
 * "0" is put at index 0 whenever the list comes from the cache. showLoadResult then checks entries
 * against selectedIds, builds a new adapter and shows the confirm button. Listener objects built
 * with this activity handle confirm, item clicks, retry and the request's success and error.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DepartmentInfo;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 采访系列科室选择活动
 */
public class SelectInterviewDepartmentActivity extends BaseActivity
{
    /** 当前窗口简写标识 */
    private final String TAG = SelectInterviewDepartmentActivity.class
                                      .getSimpleName();
    
    /** 当前上下文 */
    Context context = this;
    
    /** 展示所有科室的列表 */
    MListView listView;
    
    /** 科室列表的 Adapter */
    DepartmentAdapter departmentAdapter;
    
    /** 当前要展示的科室 */
    List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();
    
    /** 外部传入的已经选择的科室 ID list */
    List<String> selectedIds = new ArrayList<String>();
    
    /** 默认科室数据 */
    private DepartmentInfo defaultDepartment;
    
    /** 缓存科室数据读取和保存的 key */
    private final String cacheKey = "INTERVIEW_SELECT_DEPARTMENT";
    
    
    /**
     * The order matters: the theme goes before super.onCreate, and initViews runs before initData
     * because initData may call showLoadResult, which uses listView and sets its adapter.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // A theme only applies if it is set before super.onCreate and setContentView create the
        // window.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        setPageCode("YSQ1221");
        initViews();
        readIntent(getIntent());
        initData();
    };
    
    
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
    
    
    /**
     * 初始化列表数据，优先读取缓存
     */
    private void initData()
    {
        departments.clear();
        // Reads the JSON text stored under cacheKey; an empty result means nothing is cached and
        // the server request is used.
        String jsonStr = CacheUtil.getCache(context, cacheKey, "0", 0);
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                // The cache holds a JSON array of the same shape parseDepartments reads: objects
                // with "DepartmentsName" and "ID".
                JSONArray responseArray = new JSONArray(jsonStr);
                parseDepartments(departments, responseArray);
                // The "all" entry is added only on this cache path, after parsing, so it always
                // ends up first.
                addAllDepartment();
            }
            catch (JSONException e)
            {
            }
        }
        // A non-empty list means the cache was enough and no request is made; an empty one falls
        // through to requestDepartments.
        if (departments.size() != 0)
        {
            showLoadResult(true, true);
        }
        else
        {
            requestDepartments();
        }
    }
    
    /**
     * 保存缓存
     */
    void saveCache(String jsonStrData)
    {
        // Writes under the same cacheKey that initData reads, so the next open can skip the
        // request.
        CacheUtil.saveCache(context, jsonStrData, cacheKey, "0");
    }
    
    /**
     * 设置列表全部科室选项
     */
    final void addAllDepartment()
    {
        // Built once and reused; its id "0" is the value showLoadResult treats as "everything
        // selected".
        if(defaultDepartment == null){
            defaultDepartment = new DepartmentInfo();
            defaultDepartment.setId("0");
            defaultDepartment.setName("全部科室");
        }
        departments.add(0, defaultDepartment);
    }
    
    /**
     * 展示取消或者获取数据的结果
     */
    void showLoadResult(boolean loadFinished, boolean success)
    {
        // Three outcomes: finished with success shows the list, finished without success shows the
        // empty view, and not finished shows the retry view with the confirm button hidden.
        if (loadFinished)
        {
            if (success)
            {
                HttpHelper.showContent((Activity) context);
                setRightVisibility(View.VISIBLE);
                
                if (selectedIds.size() > 0)
                {
                    // If the first selected id is "0", every entry is checked, including the "all"
                    // entry itself; e.g. ["0"] checks all rows, while ["12","30"] checks only rows
                    // whose id is 12 or 30.
                    if(selectedIds.get(0).equals("0")){
                        for (DepartmentInfo info : departments)
                        {
                            info.setChecked(true);
                        }
                    }
                    else{
                        // Compares each selected id with every department, so ids not in the list
                        // are simply ignored.
                        for (String id : selectedIds)
                        {
                            for (DepartmentInfo info : departments)
                            {
                                if (id.equals(info.getId()))
                                {
                                    info.setChecked(true);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // With no incoming selection every check is cleared, whatever state parsing
                    // left.
                    for (DepartmentInfo info : departments)
                    {
                        info.setChecked(false);
                    }
                }
                // A new adapter is set instead of notifying the old one, so the list rebinds from
                // the updated departments.
                departmentAdapter = new DepartmentAdapter();
                listView.setAdapter(departmentAdapter);
            }
            else
            {
                HttpHelper.showEmpty((Activity) context);
                setRightVisibility(View.GONE);
            }
        }
        else
        {
            setRightVisibility(View.GONE);
            HttpHelper.showRetry((Activity) context,
                    new DepartmentRetryListener(this));
        }
    }
    
    /**
     * 读取 Intent 中的数据
     */
    private void readIntent(Intent intent)
    {
        if (intent != null)
        {
            selectedIds.clear();
            // Replaces the list object with the one carried by the Intent rather than copying into
            // it.
            selectedIds = intent
                    .getStringArrayListExtra("INTENT_KEY_DEPARTMENT_ID_LIST");
        }
    }
    
    /**
     * 初始化界面操作
     */
    private void initViews()
    {
        findViews();
        initTitle();
        // The list is fixed: no paging and no pull to refresh.
        listView.disableLoadMore();
        listView.disableRefresh();
        // An empty adapter is set up front so the list has one before any data arrives.
        departmentAdapter = new DepartmentAdapter();
        listView.setAdapter(departmentAdapter);
        setListeners();
    }
    
    /**
     * 设置监听
     */
    private void setListeners()
    {
        // rightButton is the title bar's confirm button, shown only after a successful load.
        rightButton.setOnClickListener(new DepartmentConfirmClickListener(this));
        listView.setOnItemClickListener(new DepartmentItemClickListener(this));
    }
    
    /**
     * 获得控件引用
     */
    private void findViews()
    {
        listView = (MListView) findViewById(R.id.list);
    }
    
    /**
     * 控制标题
     */
    private void initTitle()
    {
        setTitleText(R.string.select_department);
        setRightText(R.string.confirm);
        // Hidden until showLoadResult succeeds, so confirm can't be pressed on an empty list.
        setRightVisibility(View.GONE);
    }
    
    
    /**
     * Stops at the first checked entry; an empty list gives false.
     */
    final boolean hasChecked()
    {
        boolean hasChecked = false;
        for (DepartmentInfo info : departments)
        {
            if (info.isChecked())
            {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }
    
    /**
     * 请求科室数据
     */
    final void requestDepartments()
    {
        // The loading view is shown first; the success and error listeners later replace it.
        HttpHelper.showLoading((Activity) context);
        try
        {
            // Request body is {"DepartmentType":3}.
            JSONObject data = new JSONObject(new JSONStringer().object()
                    .key("DepartmentType").value(3).endObject().toString());
            HttpHelper.post((Activity) context, data,
                    "BasicData/GetDepartments",
                    new DepartmentsLoadSuccessListener(this),
                    new DepartmentsLoadErrorListener(this));
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * 解析返回的科室数据
     */
    void parseDepartments(List<DepartmentInfo> departments,
            JSONArray departmentArray) throws JSONException
    {
        // getString throws JSONException when a key is missing, which stops the loop; entries
        // added before that element stay in the list.
        for (int i = 0; i < departmentArray.length(); i++)
        {
            JSONObject subjectObj = departmentArray.getJSONObject(i);
            DepartmentInfo department = new DepartmentInfo();
            department.setName(subjectObj.getString("DepartmentsName"));
            department.setId(subjectObj.getString("ID"));
            // Every parsed entry starts unchecked; the real checks are applied later in
            // showLoadResult.
            department.setChecked(false);
            departments.add(department);
        }
    }
    
    /**
     * 采访活动中科室列表的 Adapter
     */
    class DepartmentAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // Reads the activity's departments list directly, so the adapter always shows its
            // current contents.
            return departments.size();
        }
        
        
        @Override
        public Object getItem( int position )
        {
            return departments.get(position);
        }
        
        
        @Override
        public long getItemId( int position )
        {
            return 0;
        }
        
        
        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            DepartmentViewHolder holder;
            // Rows are recycled: a view is inflated only when convertView is null, and its holder
            // is kept in the view's tag.
            if (convertView == null)
            {
                holder = new DepartmentViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.genb_interviews_department_item, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.txt_department);
                holder.container = convertView.findViewById(R.id.re_department);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.item_cb);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DepartmentViewHolder) convertView.getTag();
            }
            
            DepartmentInfo department = departments.get(position);
            holder.nameView.setText(department.getName());
            // Keeps the row container from taking focus, so row clicks can reach the list's item
            // click listener.
            holder.container.setFocusable(false);
            // The box is set from the model on every bind, so a recycled row doesn't keep the
            // previous row's check state.
            holder.checkBox.setChecked(department.isChecked());
            
            return convertView;
        }
        
    }
    
    /**
     * 采访活动科室列表 item 的缓存
     */
    private class DepartmentViewHolder
    {
        TextView nameView;
        
        CheckBox checkBox;
        
        View container;
    }
}
