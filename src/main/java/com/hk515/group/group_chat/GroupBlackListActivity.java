/*
 * Shows the blacklist of one group, whose room id comes in as EXTRA_DATA from the settings screen.
 * fetchPage chains QueryGroupChatBlackListRequest, maps its response on the computation scheduler
 * with BlackListResponseMapper, and delivers the result on the main thread to
 * BlackListResultCallback together with the handler and actionType. A row's button opens a
 * confirmation dialog whose listener gets the chosen doctor, and removeMember runs
 * RemoveGroupChatBlackListRequest with a loading action and RemoveBlackUserCallback. Both
 * subscriptions go into the base class's subscriptions.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupBlackListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Replaced in setupAdapter by the intent extra, which is null when the extra is absent.
     */
    String roomId = "";
    private final int removeWhat = 0xBA;

    @Override
    protected BaseAdapter createAdapter(Collection<?> result) {
        return new RemoveMembersAdapter(this, (List) result);
    }

    @Override
    protected String getCacheKey() {
        return GroupBlackListActivity.class.getSimpleName();
    }

    @Override
    protected void onMessage(Message msg) {
        // Unlike DoctorGroupListActivity, this method does not call super.onMessage, so only
        // removeWhat is handled here.
        if (refreshLayout != null)
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        switch (msg.what) {
            case removeWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("操作成功");
                    if (msg.obj != null) {
                        ((DoctorInfo) msg.obj).setIsRemove(true);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    String errorMsg = "操作失败";
                    ToastUtils.showToast(errorMsg);
                }
                break;
        }
    }

    @Override
    protected void setupAdapter() {
        TopBarUtils.createTopbarForActivity(this).setTitle("黑名单");
        cacheDuration = 0;
        listView.setOnItemClickListener(this);
        // Stops any refresh spinner while the screen is set up.
        refreshLayout.setRefreshing(false);
        roomId = getIntent().getStringExtra("EXTRA_DATA");
    }

    @Override
    protected void showData(Collection<?> data) {

    }

    @Override
    protected void fetchPage(int actionType, int pageIndex, int pageSize, Handler handler) {
        // Mapping runs on the computation scheduler, and the callback runs on the main thread, so
        // it can touch the views and the handler.
        subscriptions.add(new QueryGroupChatBlackListRequest(this, this)
                .request().observeOn(Schedulers.computation())
                .map(new BlackListResponseMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BlackListResultCallback(this, handler, actionType)));
    }


    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // This screen adds no header views.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The doctor is read from the button's tag_click_content tag; a button without
                // that tag does nothing.
                if (v.getTag(R.id.tag_click_content) != null) {
                    DoctorInfo doctorInfo = (DoctorInfo) v.getTag(R.id.tag_click_content);
                    confirmRemoveMember(doctorInfo);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void confirmRemoveMember(final DoctorInfo doctorInfo) {
        // Shows a cancel/confirm dialog and hands the doctor to BlackListRemoveListener.
        DialogHelper.showCancelConfirmCustom(this, 0, "确定删除", "您确定要移除该成员", new BlackListRemoveListener(this, doctorInfo));
    }

    /**
     * 把某个成员移出黑名单
     */
    void removeMember(DoctorInfo doctorInfo) {
        // doOnSubscribe shows the loading indicator when the request is subscribed.
        // subscribeOn(mainThread) makes that action run on the main thread, and the callback also
        // receives results there.
        subscriptions.add(new RemoveGroupChatBlackListRequest(this, this, doctorInfo)
                .request()
                .doOnSubscribe(new ShowLoadingAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemoveBlackUserCallback(this, doctorInfo)));
    }
}
