/*
 * Shows a paged list of points records. onCreate sets up the list, then bindAdapter attaches an
 * adapter over the shared items list and requests the page held in pageIndex. Scrolling to the end
 * triggers onLoadMore, which repeats the same request. Results go to IntegralListCallback, which
 * is given this activity. Each row is a map of strings, read through the three key fields.
 */
package com.hk515.docclient.set.integral;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：积分明细
 */
public class IntegralDetailActivity extends BaseActivity implements MListView.IXListViewListener {

    MListView listView;
    MAdapter adapter;
    /**
     * Created by the adapter's constructor if still null. getCount and getView read it on every
     * redraw.
     */
    List<Map<String, String>> items;

    /**
     * Keys looked up in each row map. A key missing from a map gives null from Map.get for that
     * TextView.
     */
    String integralKey = "integral";
    String dateKey = "date";
    String detailKey = "detail";

    /**
     * Starts at 1; loadList sends whatever value it holds at call time.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        setPageCode("SZ1610");
        initView();
        bindAdapter();
    }

    public void initView() {
        setRightButtonVisibility(8);
        setTitleText("积分明细");
        listView = (MListView) findViewById(R.id.list);
        // Pull-to-refresh is turned off, which matches the empty onRefresh.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    public void bindAdapter() {
        // Constructing the adapter ensures items exists, so getCount returns 0 instead of failing
        // before the first page arrives.
        adapter = new MAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadList();
    }

    public void loadList() {
        HttpHelper.requestPage(this, new JSONObject(), "Score/GetScoreList", pageIndex,
                new IntegralListCallback(this));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Reuses loadList, so the page requested is the value of pageIndex at this moment.
        loadList();
    }

    private class ViewHolder {
        TextView txtIntegral;
        TextView txtDate;
        TextView txtDetail;
    }

    public class MAdapter extends BaseAdapter {

        public MAdapter() {
            if (items == null) {
                items = new ArrayList<Map<String, String>>();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            Map<String, String> item = items.get(position);
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and have their views looked up.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.integral_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.txtIntegral = (TextView) convertView.findViewById(R.id.txt_integral);
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.txtDetail = (TextView) convertView.findViewById(R.id.txt_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtIntegral.setText(item.get(integralKey));
            viewHolder.txtDetail.setText(item.get(detailKey));
            viewHolder.txtDate.setText(item.get(dateKey));
            return convertView;
        }
    }
}
