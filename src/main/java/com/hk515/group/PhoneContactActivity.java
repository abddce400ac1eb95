/*
 * Shows the doctors found through the phone's contacts, drawing first from a cached list and then
 * refreshing it. onCreate builds the views, loads any cached `DoctorInfo` list into
 * `contactDoctors` and shows it, then starts `LoadContactsRunnable` on a new thread; server
 * lookups go through `DoctorRequests.queryDoctorsByPhoneNumbers` with `refreshDoctors`, and
 * responses arrive on `PhoneContactHandler`. `contactDoctors` is both the adapter's data and what
 * onDestroy writes back to the cache, which happens only when `cacheDirty` is set. Row buttons
 * either send an SMS invite or open `SendValidateMessageActivity`, and row taps open a doctor page
 * for some states.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.CacheObject;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 手机通讯录
 */
public class PhoneContactActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private final int pageSize = 5;
    ListView listView;
    SwipyRefreshLayout refreshLayout;
    AddDoctorAdapter adapter;
    /**
     * List shown by the adapter; loadCache clears and refills this same instance, and onDestroy
     * stores it under the cache key.
     */
    ArrayList<DoctorInfo> contactDoctors = new ArrayList<DoctorInfo>();
    /**
     * List handed to `queryDoctorsByPhoneNumbers`; the refresh button re-sends that query when it
     * holds entries and otherwise reloads contacts from scratch.
     */
    List<DoctorInfo> refreshDoctors = new ArrayList<DoctorInfo>();
    private CacheHelper cacheHelper = null;
    /**
     * onDestroy writes `contactDoctors` to the cache only while this is true.
     */
    boolean cacheDirty = false;
    /**
     * Registered with the base activity in onCreate and passed to the doctor query, so its
     * messages reach `PhoneContactHandler`.
     */
    Handler handler = new PhoneContactHandler(this);
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setHandler(handler);
        setPageName("yk2120");
        // setupViews must run first, because loadCache uses `listView` and `refreshLayout`;
        // loadCache must precede loadContacts, which checks whether cached rows exist.
        setupViews();
        loadCache();
        loadContacts();
    }

    private void loadCache(){
        if (cacheHelper == null) {
            // Created lazily from the application context; onDestroy repeats the same check, so
            // either method may be the first to need it.
            cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
        }
        // The key is built the same way in onDestroy, so reads and writes use one entry.
        final String cacheKey = AppUtils.getLogTag(null, PhoneContactActivity.class.getSimpleName(), true);
        CacheObject cache = cacheHelper.getCacheObject(cacheKey);
        // On a miss, or an entry with a null object, no adapter is set here and the list stays
        // empty. The cast assumes the entry holds `DoctorInfo` objects, as onDestroy writes.
        if(cache != null && cache.getObject() != null){
            contactDoctors.clear();
            contactDoctors.addAll((Collection<DoctorInfo>) cache.getObject());
            adapter = new AddDoctorAdapter(this,contactDoctors,false);
            listView.setAdapter(adapter);
        }
        // Added whether or not the cache had data.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RefreshLayoutListener(this));
    }

    private void setupViews(){
        findViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("手机通讯录");
        refreshLayout.initStyle();
        listView.setDividerHeight(0);
        // `R.id.refreshLayout` is the same view as `refreshLayout`; disabling it turns off its
        // refresh gesture on this screen.
        findViewById(R.id.refreshLayout).setEnabled(false);
    }

    private void findViews(){
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        listView.setOnItemClickListener(this);
    }

    private void loadContacts(){
        // The full-page loading indicator appears only when no cached rows are already shown.
        if(contactDoctors.size() == 0) {
            RequestHelper.showLoadingForLoadLayout(this);
        }
        // Contacts load on a plain background thread rather than on the UI thread.
        Thread th = new Thread(new LoadContactsRunnable(this));
        th.start();
    }

    final void requestData(){
        DoctorRequests.queryDoctorsByPhoneNumbers(this, handler, 0, refreshDoctors);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_refresh:
                // With results from an earlier lookup, only the server query is repeated; with
                // none, contacts are read again first.
                if(refreshDoctors.size() > 0) {
                    requestData();
                }else{
                    loadContacts();
                }
                break;
            case R.id.btn:
                // The row button carries its `DoctorInfo` under `tag_click_content`; a button
                // without that tag does nothing.
                Object btnTag =  view.getTag(R.id.tag_click_content);
                if(btnTag != null) {
                    DoctorInfo doctorInfo = (DoctorInfo) btnTag;
                    // State 3 sends an invite SMS to the doctor's phone number; every other state
                    // opens the validation screen with the doctor id.
                    if(doctorInfo.getState() == 3){
                        //邀请
                        AppUtils.sendSms(this, doctorInfo.getPhoneNumber(), getResources().getString(R.string.sms_invite_doctor));
                    }else{
                        //添加
                        Intent intent = new Intent(this, SendValidateMessageActivity.class);
                        intent.putExtra("EXTRA_DATA", doctorInfo.getId());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DoctorInfo doctorInfo = (DoctorInfo) parent.getAdapter().getItem(position);
        // Only states 1 and 4 open the doctor page; taps on rows in other states are ignored.
        if(doctorInfo.getState() == 4 || doctorInfo.getState() == 1){
            Intent intent = new Intent(this, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA", doctorInfo.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if(cacheDirty) {
            if (cacheHelper == null) {
                cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
            }
            final String cacheKey = AppUtils.getLogTag(null, PhoneContactActivity.class.getSimpleName(), true);
            // Saves the current list under the key loadCache reads, so the next launch can show it
            // at once.
            cacheHelper.put(cacheKey, contactDoctors, 43200);
        }
        super.onDestroy();
    }
}
