/*
 * Shows a list of provinces for filtering doctor searches and returns the tapped one's id and name
 * to the caller. loadProvinces fills the shared provinces list from the local cache, or calls
 * requestProvinces for the FindDoctors/QueryArea request when the cache yields no rows. updateView
 * then refreshes the adapter created in initViews. An unrestricted entry with id "0" is put at
 * index 0 after each fill. The static finishOnRestart flag lets other code close this screen the
 * next time it restarts.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ProvinceInfo;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找医生条件筛选-选择省份。
 */
public class SelectProvinceActivity extends BaseActivity {

    private final String logTag = SelectProvinceActivity.class.getSimpleName();

    Context context = this;

    List<ProvinceInfo> provinces = new ArrayList<>();
    MListView listView;
    private ProvinceAdapter provinceAdapter;

    /**
     * Set from outside; onRestart clears it before finishing, so each setting closes the screen
     * once.
     */
    public static boolean finishOnRestart = false;


    /**
     * Cache key for the raw server array; the unrestricted entry is not stored and is added again
     * after each load.
     */
    private final String cacheKey = "FIND_DOCTOR_SELECT_PROVINCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate and setContentView so the inflated layout uses this theme.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_layout);

        setPageCode("YSQ1152");

        // The adapter must exist before loadProvinces, because the cached path calls updateView,
        // which notifies it.
        initViews();

        loadProvinces();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (finishOnRestart) {
            finishOnRestart = false;
            this.finish();
        }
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

    private void saveProvincesCache(String value) {
        CacheUtil.saveCache(context, value, cacheKey, "0");
    }

    /**
     * Uses the cache only if it parses to a non-empty array; otherwise it requests from the
     * server.
     */
    private void loadProvinces() {
        provinces.clear();
        boolean hasData = false;

        // 从缓存中得到数据
        String provinceCacheJSON = CacheUtil.getCache(context, cacheKey, "0", 0);
        if (!TextUtils.isEmpty(provinceCacheJSON)) {
            JSONArray provinceArray;

            try {
                provinceArray = new JSONArray(provinceCacheJSON);
                if (provinceArray.length() > 0) {
                    provinces.clear();
                    for (int i = 0; i < provinceArray.length(); i++) {
                        provinces.add(this
                                .parseProvince(provinceArray.getJSONObject(i)));
                        // Set inside the loop, so it becomes true only once at least one province
                        // was parsed.
                        hasData = true;
                    }

                    // Inserted after parsing so it lands at index 0, ahead of the provinces.
                    addAllProvinceOption();
                }
            } catch (JSONException e) {

            }
        }
        if (hasData) {
            updateView(true, true);
        } else {
            requestProvinces();
        }
    }

    /**
     * The content state notifies the adapter to redraw from provinces. An empty server array gives
     * the empty state, and a failed request or bad JSON gives the error state, whose retry goes to
     * the network.
     */
    private void updateView(boolean loadSuccess, boolean hasData) {
        if (loadSuccess) {
            if (hasData) {
                /* 加载成功 */
                HttpHelper.showContent((Activity) context);
                provinceAdapter.notifyDataSetChanged();
            } else {
                /* 没有数据 */
                HttpHelper.showEmpty((Activity) context);
            }
        } else {
            /* 加载失败 */
            HttpHelper.showError((Activity) context, new HttpHelper.OnClickEvent() {
                @Override
                public void onClickEvent() {
                    requestProvinces();
                }
            });
        }

    }

    private void initViews() {
        setupTitleBar();
        findViews();
        listView.disableLoadMore();
        listView.disableRefresh();
        provinceAdapter = new ProvinceAdapter();
        listView.setAdapter(provinceAdapter);
        setListeners();
    }

    /**
     * A tap returns at once with RESULT_OK; there is no confirm step. The index is position minus
     * one, so position 1 returns the unrestricted entry with id "0".
     */
    private void setListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent data = new Intent();
                data.putExtra("INTENT_KEY_PROVINCE_ID",
                        provinces.get(position - 1).getId());
                data.putExtra("INTENT_KEY_PROVINCE_NAME",
                        provinces.get(position - 1).getName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        });

    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
    }

    private void setupTitleBar() {
        setTitleText(R.string.select_provinces);
        setRightButtonVisibility(View.GONE);
    }

    /**
     * Creates a new entry on each call; both callers clear provinces before refilling, so the list
     * holds one such entry.
     */
    final void addAllProvinceOption() {
        ProvinceInfo p = new ProvinceInfo();
        p.setId("0");
        p.setName("不限");
        provinces.add(0, p);
    }

    /**
     * Posts the query with ProvinceID 0; only ERROR_CODE_0 with a non-empty array replaces the
     * list.
     */
    final void requestProvinces() {
        HttpHelper.showLoading((Activity) context);
        try {
            JSONObject json = new JSONObject();
            json.put("ProvinceID", 0);
            HttpHelper.request((Activity) context, json, "FindDoctors/QueryArea",
                    new Listener<String>() {

                        @Override
                        public void onResponse(String json) {
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(json);
                                int errCode = jobj.getInt(HttpHelper.ERROR_CODE);
                                if (errCode == HttpHelper.ERROR_CODE_0) {
                                    JSONArray ary = jobj
                                            .getJSONArray(HttpHelper.XDATAS);
                                    if (ary.length() > 0) {
                                        // Cleared only on a non-empty reply, so an empty or failed
                                        // reply leaves the previous list in place.
                                        provinces.clear();
                                        for (int i = 0; i < ary.length(); i++) {
                                            provinces.add(parseProvince(ary
                                                    .getJSONObject(i)));
                                        }

                                        addAllProvinceOption();
                                        // The array is cached without the unrestricted entry,
                                        // matching what loadProvinces expects to read back.
                                        saveProvincesCache(ary.toString());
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
     * Reads AreaId and AreaName; a missing key throws JSONException to the caller.
     */
    private ProvinceInfo parseProvince(JSONObject province)
            throws JSONException {
        ProvinceInfo provinceInfo = new ProvinceInfo();
        provinceInfo.setId(province.getString("AreaId"));
        provinceInfo.setName(province.getString("AreaName"));
        return provinceInfo;

    }

    /**
     * Plain text rows bound to provinces by index; getItemId is constant because clicks are
     * resolved by position.
     */
    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {

            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * Reuses the holder of a recycled row and always resets its text to the province at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder provinceHolder;

            if (convertView == null) {
                provinceHolder = new ProvinceViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.select_province_listview_item, null);

                provinceHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tev_name);

                convertView.setTag(provinceHolder);

            } else {
                provinceHolder = (ProvinceViewHolder) convertView.getTag();
            }

            ProvinceInfo province = provinces.get(position);
            provinceHolder.nameView.setText(province.getName());

            return convertView;
        }
    }

    class ProvinceViewHolder {
        TextView nameView;
    }

}
