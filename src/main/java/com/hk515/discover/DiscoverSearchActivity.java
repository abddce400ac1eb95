/*
 * Search screen for discover lists, built on BaseSearchActivity. It supplies the request call
 * (searchDiscover), the adapter (DiscoverAdapter) and a tip key, and opens DiscoverDetailActivity
 * for a tapped result. The ACTIVITY_TYPE intent extra, which defaults to 0, picks the endpoint and
 * statistics code and is passed on unchanged to the detail screen.
 */
package com.hk515.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.BaseSearchActivity;

import java.util.ArrayList;

/**
 * 
 * ClassName: DiscoverSearchActivity<br/>
 * Function: 发现搜索页面.
 * 
 */
public class DiscoverSearchActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void fetchSearch(String keyword, Handler handler, int messageWhat, int page, int pageSize) {
        // With ACTIVITY_TYPE missing, the type is 0, and searchDiscover then posts to an empty
        // URL.
        DiscoverRequests.searchDiscover(this, handler, messageWhat, getIntent().getIntExtra("ACTIVITY_TYPE", 0), keyword, page, pageSize);
    }

    @Override
    protected boolean onResultMessage(Message msg) {
        return false;
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<Object> datas) {
        return new DiscoverAdapter(this, datas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计code
        if (getIntent().getIntExtra("ACTIVITY_TYPE", 0) == 1) {// 最新资讯
            setPageName("yk3120");
        } else if (getIntent().getIntExtra("ACTIVITY_TYPE", 0) == 2) {// 专业知识
            setPageName("yk3220");
        }
        initViews();
    }

    /**
     * initViews:初始化页面控件.
     */
    private void initViews() {
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Results are DiscoverInfo objects as built by SearchResultCallback. The detail screen
        // gets the item's id and the same ACTIVITY_TYPE so it can pick the matching detail kind.
        DiscoverInfo info = (DiscoverInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, DiscoverDetailActivity.class);
        intent.putExtra("ID", info.getId());
        intent.putExtra("ACTIVITY_TYPE", getIntent().getIntExtra("ACTIVITY_TYPE", 0));
        startActivity(intent);
    }

    @Override
    protected String getTipType() {
        // Gives each type its own key, e.g. type 2 gives "DiscoverSearchActivity2".
        return DiscoverSearchActivity.class.getSimpleName() + getIntent().getIntExtra("ACTIVITY_TYPE", 0);
    }
}
