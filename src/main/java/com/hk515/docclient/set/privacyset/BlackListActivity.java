/*
 * Shows the blacklist of doctors and patients and lets each entry be removed. onCreate builds the
 * list with a header and BlackListAdapter, then loadBlackList posts a query whose success and
 * error callbacks are built with this activity. parseBlackInfo turns one JSON row into a
 * BlackInfo, and blackInfos is the list the adapter reads directly. showList picks the content,
 * empty or network-error view. Each row's remove button carries its own entry to
 * BlackRemoveClickListener; deleteBlackInfo posts the server delete, and removeBlackInfo drops the
 * entry locally, switching to the empty view once none are left.
 */
package com.hk515.docclient.set.privacyset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BlackInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlackListActivity extends BaseActivity implements MListView.ListViewListener {

    // ================================================================
    // Fields
    // ================================================================
    private final String tag = BlackListActivity.class.getSimpleName();
    private MListView listView;
    Activity activity = this;
    /**
     * Shared by the adapter and the request methods. The adapter reads it directly, so every
     * change needs notifyDataSetChanged or a switch to the empty view to show up.
     */
    List<BlackInfo> blackInfos = new ArrayList<BlackInfo>();

    private BlackListAdapter adapter;

    // ================================================================
    // Methods for/from SuperClass/Interfaces
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it applies before the
        // layout is inflated.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);

        setPageCode("SZ1850");

        initView();

        // Called after initView so that adapter exists when showList later refreshes it.
        loadBlackList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ================================================================
    // Methods
    // ================================================================

    void showList(boolean networkOn, boolean recordExist) {
        // A false networkOn shows the retry view whatever recordExist is. With data, the content
        // view is shown and the adapter re-reads blackInfos.
        if (networkOn) {
            if (recordExist) {
                HttpHelper.showContentView(activity);
                adapter.notifyDataSetChanged();
            } else {
                // 界面显示列表为空
                HttpHelper.showEmptyView(activity);
            }
        } else {
            HttpHelper.showNetworkError(activity, new BlackListRetryListener(this));
        }
    }

    private void initView() {
        findViews();
        setupListeners();
        setupTitle();

        // Pull-to-refresh and load-more are off, which is why onRefresh and onLoadMore are empty;
        // the whole list arrives in one request.
        listView.disablePullRefresh();
        listView.disablePullLoad();
        listView.setXListViewListener(this);

        View headView = LayoutInflater.from(activity).inflate(R.layout.black_list_activity_list_header_layout, null);
        listView.addHeaderView(headView);

        adapter = new BlackListAdapter();
        listView.setAdapter(adapter);
    }

    private void setupListeners() {

    }

    private void setupTitle() {
        setTitleText(R.string.black_list);
        setRightButtonVisibility(View.GONE);
    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
    }

    class BlackListAdapter extends BaseAdapter {

        private BlackListAdapter() {
        }

        @Override
        public int getCount() {
            return blackInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return blackInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through a BlackListViewHolder kept in the view tag. Each bind resets
         * the visibility of every field and attaches a new BlackRemoveClickListener for the
         * current entry, so a recycled row never keeps the previous entry's state or removes the
         * wrong item.
         */
        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            final BlackInfo blackInfo = blackInfos.get(position);
            BlackListViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new BlackListViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.black_list_item, null);

                viewHolder.baseInfoView = (TextView) convertView.findViewById(R.id.tev_base);
                viewHolder.diseaseView = (TextView) convertView.findViewById(R.id.tev_disease);
                viewHolder.professionalView = (TextView) convertView.findViewById(R.id.tev_professional);
                viewHolder.hospitalView = (TextView) convertView.findViewById(R.id.tev_hospital);
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
                viewHolder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BlackListViewHolder) convertView.getTag();
            }

            // Doctor rows show name, an optional title that is hidden when empty, and hospital and
            // department joined with no separator, so hospital "A" and department "B" show "AB".
            // The photo is loaded from its URL with default_photo_doc as the fallback image.
            if (blackInfo.isDoctor()) {
                viewHolder.hospitalView.setVisibility(View.VISIBLE);
                viewHolder.professionalView.setVisibility(TextUtils.isEmpty(blackInfo.getProfessional()) ? View.GONE
                        : View.VISIBLE);
                viewHolder.diseaseView.setVisibility(View.GONE);

                viewHolder.baseInfoView.setText(blackInfo.getName());
                viewHolder.professionalView.setText(blackInfo.getProfessional());
                viewHolder.hospitalView.setText(blackInfo.getHospital() + blackInfo.getDepartment());

                ImageLoader.getInstance().displayImage(blackInfo.getPhotoUrl(), viewHolder.photoView,
                        ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
            } else {
                viewHolder.hospitalView.setVisibility(View.GONE);
                viewHolder.professionalView.setVisibility(View.GONE);
                viewHolder.diseaseView.setVisibility(View.VISIBLE);

                // The patient line skips empty parts. Name 张三, age 30 and empty city gives
                // "张三，30岁"; an age of 0 is left out, and an empty name makes the line start with
                // "，".
                StringBuffer buffer = new StringBuffer();
                if (!TextUtils.isEmpty(blackInfo.getName())) {
                    buffer.append(blackInfo.getName());
                }

                if (blackInfo.getAge() != 0) {
                    buffer.append("，" + blackInfo.getAge() + "岁");
                }

                if (!TextUtils.isEmpty(blackInfo.getCity())) {
                    buffer.append("，" + blackInfo.getCity());
                }

                viewHolder.baseInfoView.setText(buffer.toString());

                viewHolder.diseaseView.setText("病症：" + blackInfo.getDisease());
                // Sex 0 gets the male avatar; any other value gets the female one.
                viewHolder.photoView.setImageResource(blackInfo.getSex() == 0 ?
                        R.drawable.man_avatar_l : R.drawable.girl_avatar_l);
            }

            // 绑定事件
            viewHolder.removeButton.setOnClickListener(new BlackRemoveClickListener(BlackListActivity.this, blackInfo));

            return convertView;
        }

    }

    /**
     * Caches the six child views of one row so getView looks them up only when a row is first
     * inflated.
     */
    private class BlackListViewHolder {
        TextView baseInfoView;
        TextView professionalView;
        TextView hospitalView;
        TextView diseaseView;
        ImageView photoView;
        Button removeButton;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /*******************
     * 网络请求
     ***********************/

    final void loadBlackList() {
        // The loading view covers the list until a callback replaces it.
        HttpHelper.showLoadingView(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StartIndex", 0);
            jsonObject.put("EndIndex", 0);
            HttpHelper.post(activity, jsonObject, "SNS/QueryBlacklist", new QueryBlackListCallback(this),
                    new QueryBlackListErrorCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the entry locally. When the last one goes, the empty view replaces the list instead of
     * an empty refresh.
     */
    void removeBlackInfo(BlackInfo blackInfo) {
        blackInfos.remove(blackInfo);
        if (blackInfos.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            HttpHelper.showEmptyView(activity);
        }
    }

    /**
     * Shows a progress dialog and posts the entry's opposite id as DeleteUserId.
     * DeleteBlackCallback keeps the entry, so the success path can remove exactly that item.
     */
    void deleteBlackInfo(final BlackInfo blackInfo) {
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("DeleteUserId", blackInfo.getOppesiteId());
            HttpHelper.post(activity, jobj, "SNS/DeleteBlacklist", new DeleteBlackCallback(this, blackInfo),
                    new DeleteBlackErrorCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UserType 2 marks a doctor. All fields are set in order inside one try, and org.json getInt
     * throws when UserType, Sex or Age is missing or not numeric, so parsing stops there and the
     * partly filled BlackInfo is still returned. City is always empty, so patient rows never show
     * a city.
     */
    BlackInfo parseBlackInfo(JSONObject jobj) {
        BlackInfo blackInfo = new BlackInfo();
        try {
            blackInfo.setOppesiteId(RequestHelper.getJsonString(jobj, "RealUserId"));
            blackInfo.setDoctor(jobj.getInt("UserType") == 2);
            blackInfo.setName(RequestHelper.getJsonString(jobj, "RealName"));
            blackInfo.setProfessional(RequestHelper.getJsonString(jobj, "PositionTitleName"));
            blackInfo.setHospital(RequestHelper.getJsonString(jobj, "HospitalName"));
            blackInfo.setPhotoUrl(RequestHelper.getJsonString(jobj, "IconUrl"));

            blackInfo.setSex(jobj.getInt("Sex"));
            blackInfo.setAge(jobj.getInt("Age"));
            blackInfo.setDisease(RequestHelper.getJsonString(jobj, "Disease"));
            blackInfo.setDepartment(RequestHelper.getJsonString(jobj, "DepartmentName"));
            blackInfo.setCity("");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return blackInfo;
    }
}
