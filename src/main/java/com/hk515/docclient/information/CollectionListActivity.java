/*
 * Lists saved (collected) articles twenty at a time by posting a JSON index range to
 * "CollectionRecord/GetCollectionList", with CollectionListCallback getting the response. Row taps
 * go to CollectionItemClickListener, and openDocument starts ReadDocumentActivity for a result.
 * When that screen returns resultCode 20 with isCollected false, the selected row is dropped
 * locally and one item is fetched to refill the end. Pending requests are cancelled in onStop.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.CollectionModel;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionListActivity extends BaseActivity implements MListView.XListViewListener {

    // 分页加载编号
    int pageNumber = 1;

    // 我的收藏列表
    MListView listView;
    // 列表适配器
    MAdapter adapter;

    // 当前选中的Item
    int selectedPosition = -1;

    /**
     * Defaults to true, so a result without the extra keeps the row.
     */
    private boolean isCollected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genb_connection_list);
        initViews();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this activity's pending HTTP requests once it is no longer visible.
        HttpHelper.cancelRequests(this);
    }

    // 初始化控件
    public void initViews() {
        setTitleRightVisibility(View.GONE);
        listView = (MListView) findViewById(R.id.list);
        // 标题
        setTitleText(R.string.collect);
    }

    // 初始化数据
    public void initData() {
        // 列表
        listView.setXListViewListener(this);
        // The adapter owns the collection list; refresh, removal and top-up loads all work on
        // adapter.colletionList.
        adapter = new MAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new CollectionItemClickListener(this));
        HttpHelper.showLoading(this);

        // 加载收藏列表
        loadCollections(false);
    }

    // 打开资讯文档内容
    public void openDocument(String url, long id) {
        Intent intent = new Intent(this, ReadDocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));
        intent.putExtra("Id", id);

        // 200 is the request code, but onActivityResult checks only resultCode, not this code.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onRefresh() {

        // Clearing the list and resetting pageNumber to 1 makes the next request ask for items 1
        // to 20 again.
        adapter.colletionList.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        HttpHelper.showLoading(this);
        loadCollections(false);
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageNumber unchanged; this method does not advance it.
        listView.prepareLoadMore();
        loadCollections(false);
    }

    public class MAdapter extends BaseAdapter {
        private Context mcontext;
        protected List<CollectionModel> colletionList;

        public MAdapter(Context mcontext) {
            this.mcontext = mcontext;
            colletionList = new ArrayList<CollectionModel>();
        }

        @Override
        public int getCount() {
            return colletionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike the agenda adapter, this returns the model itself.
            return colletionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CollectionModel collectionModel = colletionList.get(position);
            CollectionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.connection_list_item, null);
                holder = new CollectionViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.connection_name);
                convertView.setTag(holder);
            } else {
                holder = (CollectionViewHolder) convertView.getTag();
            }
            // Rows are numbered from 1: position 0 shows "1、" followed by the title.
            holder.titleView.setText((position + 1) + "、" + collectionModel.getTitle());
            return convertView;
        }
    }

    private class CollectionViewHolder {
        TextView titleView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only for resultCode 20, so other results leave the list alone.
        if (resultCode == 20) {
            isCollected = data.getBooleanExtra("isCollected", true);

            if (!isCollected) {
                // -1 means no row was recorded, so nothing is removed or refetched.
                if (selectedPosition != -1) {
                    // Removing before the refetch shrinks the list, so loadCollections(true) asks
                    // for the index just past the new end.
                    adapter.colletionList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    // 重新加载数据
                    loadCollections(true);
                }
            }
        }
    }

    // 加载收藏列表
    public void loadCollections(boolean isFirstItem) {
        JSONObject param = new JSONObject();

        int startIndex, endIndex;
        if (!isFirstItem) {
            // Ranges are 1-based and inclusive: page 1 gives 1 to 20, and page 3 gives 41 to 60.
            startIndex = (pageNumber - 1) * 20 + 1;
            endIndex = pageNumber * 20;
        } else {
            // 只补加载列表末尾的一条
            startIndex = adapter.colletionList.size() + 1;
            // Both bounds are the same, so exactly one item is requested. For example, 20 rows
            // with one removed leaves 19, so the request asks for 20 to 20.
            endIndex = adapter.colletionList.size() + 1;
        }
        try {
            param.put("StartIndex", startIndex);
            param.put("EndIndex", endIndex);
        } catch (JSONException e) {
        }
        // isFirstItem is passed on to the callback together with this activity.
        HttpHelper.postJson(this, param, "CollectionRecord/GetCollectionList", new CollectionListCallback(this,
                isFirstItem));
    }
}
