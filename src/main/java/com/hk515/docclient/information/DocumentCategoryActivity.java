/*
 * Shows one list whose mode comes from the FLAG intent extra. For 124 or 125 it sets a title and
 * asks the server for categories; for 126 it reads saved search keywords from shared preferences.
 * initData picks the mode, fills the shared categories list and then builds the adapter. The
 * adapter draws each entry as a plain string in history mode and as a DocumentCategoryModel name
 * otherwise. onCreate calls initListeners after initData to attach the clear-history and
 * item-click listeners, which each receive this activity.
 */
package com.hk515.docclient.information;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentCategoryModel;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类界面
 */
public class DocumentCategoryActivity extends BaseActivity {

    public static int REQUEST_CODE_1 = 120;
    public static int REQUEST_CODE_2 = 121;
    public static int REQUEST_CODE_3 = 123;
    Button clearHistoryButton;
    SharedPreferences searchHistoryPrefs;
    /**
     * Mode read from the FLAG extra in initData. A missing extra gives 0, which matches no branch,
     * so no title is set and the list stays empty. getView also reads it on every row to choose
     * how to cast each entry.
     */
    int flag = 0;
    /**
     * 分类（检索历史时为历史关键词）
     */
    List categories;
    CategoryAdapter categoryAdapter;
    private MListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_category);

        listView = (MListView) findViewById(R.id.list);
        listView.setPullRefreshEnable(false);
        listView.hideHeaderView();
        listView.hideFooterView();
        clearHistoryButton = (Button) this.findViewById(R.id.btn_clear_history);

        setRightButtonVisibility(View.GONE);
        // The views are looked up first because initData writes to clearHistoryButton and
        // listView.
        initData();
        initListeners();

    }

    public void initData() {
        flag = this.getIntent().getIntExtra("FLAG", 0);

        if (flag == 124) {
            setTitleText("科室分类");
            loadHomeData();
        }

        if (flag == 125) {
            setTitleText("期刊分类");
            loadHomeData();
        }

        if (flag == 126) {
            setTitleText("检索历史");
            categories = new ArrayList<String>();
            searchHistoryPrefs = this.getSharedPreferences("SEARCH_HISTORY", MODE_PRIVATE);
            // The history is stored as a JSON array string under a key with the same name as the
            // preferences file, and a missing key yields the empty string.
            String historyStr = searchHistoryPrefs.getString("SEARCH_HISTORY", "");
            // The JSONException is swallowed, so a malformed stored string skips the clear-button
            // and empty-view steps that follow the failing point.
            try {
                if (historyStr != null && !historyStr.equals("")) {
                    JSONArray jsonArray = new JSONArray(historyStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String s = jsonArray.getString(i);
                        // Null or empty entries are skipped, so a stored array of "a", "" and "b"
                        // lists two keywords.
                        if (s != null && !s.equals("")) {
                            categories.add(s);
                        }
                    }
                    //如果有历史记录，则清除按钮可见
                    if (categories.size() > 0) {
                        clearHistoryButton.setVisibility(View.VISIBLE);
                    }
                    //如果没有历史记录，则显示，暂无数据
                    if (categories.size() == 0) {
                        HttpHelper.showEmptyView(this);
                    }
                } else {
                    // A missing or empty stored string shows the empty view and leaves the list
                    // empty.
                    HttpHelper.showEmptyView(this);
                }
            } catch (JSONException e) {
            }
        }

        // The adapter is created in every mode, after the mode-specific loading has started or
        // finished.
        categoryAdapter = new CategoryAdapter();
        listView.setAdapter(categoryAdapter);
    }

    public void initListeners() {
        clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
    }

    class CategoryAdapter extends BaseAdapter {

        /**
         * The category modes don't create categories in initData, so an empty list is made here
         * when it is still null, and getCount then returns 0 instead of failing.
         */
        public CategoryAdapter() {
            if (categories == null) {
                categories = new ArrayList<Object>();
            }
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.literature_category_item, null);
                // The tag stores the item TextView itself, so a reused row skips the findViewById
                // lookup.
                convertView.setTag((TextView) convertView
                        .findViewById(R.id.txt_literature_category_item));
            }
            TextView text = (TextView) convertView.getTag();
            //如果是从搜索历史进入
            //不需要进行转化，直接设置数据
            if (flag == 126) {
                text.setText((String) categories.get(position));
            } else {
                text.setText(((DocumentCategoryModel) categories.get(position)).getCategoryName());
            }
            return convertView;
        }
    }

    /**
     * 获取分类信息
     */
    public void loadHomeData() {
        // Shows the loading view and posts an empty JSON body. CategoryDataListener receives this
        // activity to handle the reply.
        HttpHelper.showLoadingView(this);
        HttpHelper.post(this, new JSONObject(), "MedicalDocument/GetMedicalDocumentHome",
                new CategoryDataListener(this));
    }
}
