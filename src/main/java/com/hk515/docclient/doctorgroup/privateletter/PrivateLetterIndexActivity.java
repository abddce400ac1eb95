/*
 * Runs the peer-communication home screen, which has two modes. The choice depends on the login
 * state and on verifyState read from the current user. When the user is not logged in, or
 * verifyState is 0 or 3, it shows up to ten recommended doctors and a "find more" button. The
 * doctors come from a local cache, and from the server only when the cache yields none. Otherwise
 * it builds, once, a two-page ViewPager kept in step with a RadioGroup. The title button then
 * opens the follow-request list. checkLoginState must run before refresh on both create and
 * restart, because refresh branches on the fields it sets.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.base.PageBase;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MListView;
import com.hk515.view.ScrollCancelableViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLetterIndexActivity extends BaseActivity {

    MListView listView;
    ScrollCancelableViewPager viewPager;
    List<PageBase> fragments;
    private final String tag = PrivateLetterIndexActivity.class.getSimpleName();
    Context context = this;
    /**
     * Starts at 0, so the recommended-doctors mode is used until checkLoginState reads a user.
     */
    private int verifyState = 0;
    private boolean isLoggedIn = false;
    List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
    /**
     * Stays null until initViewPager runs; onPause checks for this before forwarding the pause.
     */
    public PageBase currentFragment = null;

    // 查找更多医生按钮
    private Button findMoreButton;
    private View contentView, listContainer;
    private RadioGroup radioGroup;

    /**
     * Index i must match fragments.get(i), because page changes click radioButtons[position].
     */
    private RadioButton[] radioButtons = new RadioButton[2];
    private final String cacheKey = "RECOMMEND_PRIVATE_LETTER_DATA";
    private boolean pagerInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateletter_index);
        // Must come before refresh, which reads isLoggedIn and verifyState.
        checkLoginState();
        initViews();
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reading the state on restart lets a login or verification change made elsewhere
        // switch the mode when the user returns.
        checkLoginState();
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) currentFragment.onPagePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载推荐医生：先读缓存，缓存为空时请求服务器
     */
    private void initDoctors() {
        // Cleared first so the cached entries replace the list instead of being appended to it.
        doctors.clear();
        parseDoctors(CacheUtil.getCacheData(context, cacheKey, "0", 0));
        // Only a cache with no usable entries leads to a network request. A non-empty cache is
        // shown as-is, with no refresh from the server.
        if (doctors.size() != 0) showContent(true);
        else loadRecommendedDoctors();
    }

    /**
     * 保存缓存
     *
     * @param body
     */
    private void saveCache(String body) {
        CacheUtil.saveCache(context, body, cacheKey, "0");
    }

    /**
     * 加载本地缓存
     */
    final void loadCache() {
        // Re-reads the data just saved by saveCache, using getCache rather than the getCacheData
        // read used in initDoctors.
        doctors.clear();
        parseDoctors(CacheUtil.getCache(context, cacheKey, "0"));
    }

    /**
     * 解析出医生列表数据
     *
     * @param body
     */
    private void parseDoctors(String body) {
        // An empty or null body leaves the list empty, which the callers treat as having no
        // doctors.
        if (!TextUtils.isEmpty(body)) {
            try {
                // A JSONException stops the loop at the first bad entry. Entries parsed before it
                // stay in the list.
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DoctorInfo info = DoctorInfoParser.parse(obj);
                    doctors.add(info);
                }
            } catch (JSONException e) {

            }
        }
    }

    private void refresh() {
        if (!isLoggedIn) {
            initDoctors();
        } else if (verifyState == 0 || verifyState == 3) {
            initDoctors();
        } else {
            // The pager and its fragments are built only on the first refresh that reaches this
            // branch, because the guard is set inside initViewPager.
            if (!pagerInitialized) {
                initViewPager();
            }
            // In this mode showContent ignores its argument, so false here does not show the error
            // view.
            showContent(false);
        }
    }

    /**
     * 读取登录状态和审核状态
     */
    private void checkLoginState() {
        isLoggedIn = UserManager.getInstance(getApplicationContext()).isLoggedIn();
        if (isLoggedIn) {
            User user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
            if (user != null)
                verifyState = user.getVerifyState();
            else {
                ToastUtils.showToast(getResources().getString(R.string.user_error));
            }
        }
    }

    /**
     * 已登录且审核通过时显示私信页，否则显示推荐医生列表
     *
     * @param isShow
     */
    private void showContent(boolean isShow) {
        // This is the same test as in refresh. Keeping the two in step ensures the shown views
        // match the chosen mode.
        if (this.isLoggedIn && verifyState != 0 && verifyState != 3) {
            setTitleRightVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            findMoreButton.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            if (isShow) {
                // The null check cannot be true because doctors is final-initialised; an empty
                // list shows the empty view.
                if (doctors == null || doctors.size() == 0) HttpHelper.showEmptyView(this);
                else HttpHelper.showContentView(this);
            } else {
                // The retry goes straight to the server and does not re-read the cache.
                HttpHelper.showErrorView(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecommendedDoctors();
                    }
                });
            }
            findMoreButton.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            setTitleRightVisibility(View.GONE);

            // A new adapter is attached on every call in this mode, which also redraws the list
            // after doctors has changed.
            listView.setAdapter(new ContactAdapter());
        }
    }

    private void initViews() {
        findViews();
        // The recommended list is a single fixed page, so paging and pull-to-refresh are turned
        // off.
        listView.disableLoadMore();
        listView.disablePullRefresh();
        radioGroup.setVisibility(View.GONE);
        initTitleBar();
        setListeners();
    }

    private void setListeners() {
        // This button is visible only in the verified mode (see showContent); it opens the
        // follow-request list.
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PrivateLetterDocInviteAddAttentionActivity.class);
                startActivity(i);
            }
        });
        findMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ContactsFindDoctorActivity.class);
                i.putExtra("index", 0);
                startActivity(i);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent adapter rather than directly from doctors. The
                // DoctorInfo is then passed as an extra to the send screen.
                DoctorInfo info = (DoctorInfo) parent.getItemAtPosition(position);
                Intent i = new Intent(context, PrivateLetterSendActivity.class);
                i.putExtra("doctor", info);
                startActivityForResult(i, 100);
            }
        });
    }

    private void initTitleBar() {
        setTitleText(R.string.peer_communicate);
        setTitleRightVisibility(View.GONE);
    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
        findMoreButton = (Button) findViewById(R.id.btn_find_more_doc);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        contentView = findViewById(R.id.content);
        listContainer = findViewById(R.id.ll_lv);
    }

    private void initViewPager() {
        // The flag is set first so that later calls to refresh skip building the pager again.
        pagerInitialized = true;
        viewPager = (ScrollCancelableViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<PageBase>();
        fragments.add(new PrivateLetterState());
        fragments.add(new PrivateLetterContacts());
        radioButtons[0] = (RadioButton) findViewById(R.id.radio_btn_private_letter);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio_btn_contact);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_btn_private_letter:
                        // Passing false jumps to the page without a scroll animation.
                        viewPager.setCurrentItem(0, false);
                        currentFragment = fragments.get(0);
                        break;

                    case R.id.radio_btn_contact:
                        viewPager.setCurrentItem(1, false);
                        currentFragment = fragments.get(1);
                        break;
                }
            }
        });
        // Matches the pager's starting item 0, so onPause reaches the right page before the user
        // switches tabs.
        currentFragment = fragments.get(0);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // Set after the adapter and the first page, so the initial setCurrentItem(0) is made
        // before this listener is attached.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 请求服务器获取推荐医生信息
     */
    final void loadRecommendedDoctors() {
        HttpHelper.showLoadingView((Activity) context);
        try {
            JSONObject jsonObject = new JSONObject();
            // The request asks for recommended doctors at positions 1 through 10. The service type
            // and location values are sent as fixed constants.
            jsonObject.put("IsRecommendDoctor", true);
            jsonObject.put("DoctorServiceType", 3);
            jsonObject.put("LocationAttributeID", 8);
            jsonObject.put("StartIndex", 1);
            jsonObject.put("EndIndex", 10);
            HttpHelper.sendRequest(this, jsonObject, "FindDoctors/SearchDoctors", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONArray data = jsonObject.getJSONArray("ReturnData");
                            // The raw ReturnData array is stored and then parsed back from the
                            // cache, so the list shown is exactly what the next cached start-up
                            // will show.
                            saveCache(data.toString());
                            loadCache();
                            showContent(true);
                        } else {
                            showContent(false);
                        }
                    } catch (JSONException e) {
                        showContent(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showContent(false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads doctors directly; showContent attaches a new instance after each load.
     */
    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ContactViewHolder vh = null;
            if (view == null) {
                vh = new ContactViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.private_letter_contacts_item, null);
                vh.ivPhoto = (ImageView) view.findViewById(R.id.img_photo);
                vh.tvName = (TextView) view.findViewById(R.id.tev_name);
                vh.tvProfessional = (TextView) view.findViewById(R.id.tev_professional);
                vh.tvHospital = (TextView) view.findViewById(R.id.tev_hospital);
                vh.tvIcon = (TextView) view.findViewById(R.id.tev_icon_sixin);
                view.setTag(vh);
            } else vh = (ContactViewHolder) view.getTag();
            DoctorInfo info = doctors.get(position);
            ImageLoader.getInstance().displayImage(info.getPhotoPath(), vh.ivPhoto, ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
            vh.tvName.setText(info.getName());
            vh.tvProfessional.setText(info.getProfessional());
            // The hospital and department strings are joined with no separator.
            vh.tvHospital.setText(info.getHospital() + info.getDepartment());
            // Every row shows the same fixed label, set again here because rows are recycled.
            vh.tvIcon.setVisibility(View.VISIBLE);
            vh.tvIcon.setText("私信");
            return view;
        }
    }

    class ContactViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvProfessional, tvHospital, tvIcon;
    }

    /**
     * Serves the pages from the fragments list in order, so page i is fragments.get(i).
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clicking the matching radio button checks it, which fires onCheckedChanged. That
            // handler updates currentFragment and keeps the tabs in step with a swipe.
            radioButtons[position].performClick();
        }
    }
}
