/*
 * Lists doctor friend requests in a pull-to-refresh list built on BaseListActivity, fetching pages
 * with DoctorRequests.loadNewDoctorUsers and showing them with ValidateListAdapter. Tapping a row
 * opens the doctor page or the detail screen depending on the row's state. A row's button sends an
 * agree request directly, and a long press asks whether to clear the record. Replies come back to
 * onMessage keyed by deleteWhat or agreeWhat, and the row each reply acts on waits in
 * pendingDeleteInfo or pendingAgreeInfo until then. needsRefresh carries a successful result from
 * the detail screen into the next onRestart or onResume, which reloads the first page.
 */
package com.hk515.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.ValidateInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 医生验证消息列表
 */
public class DoctorValidateListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code for the detail screen; onActivityResult reacts only to this code combined with
     * RESULT_OK.
     */
    private final int detailRequestCode = 101;

    private final int deleteWhat = 201;
    private final int agreeWhat = 202;

    private boolean needsRefresh = false;
    /**
     * The row awaiting removal. On a successful deleteWhat reply, onMessage drops it from items
     * and resets it to null; while it is null, a reply removes nothing.
     */
    ValidateInfo pendingDeleteInfo = null;
    /**
     * The row whose agree request is in flight. onClick sets it, and a successful agreeWhat reply
     * marks it with state 1 in place instead of reloading the list.
     */
    private ValidateInfo pendingAgreeInfo = null;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> items) {
        return new ValidateListAdapter(this, (List) items, this, R.drawable.icon_photo_doctor_default);
    }

    @Override
    protected String getCacheKey() {
        return "";
    }

    @Override
    protected void setupAdapter() {
        setPageName("yk2210");
        TopBarUtils.createTopbarForActivity(this).setTitle("新的医生好友");
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(0);
        cacheAll = true;
        cacheDuration = 0;
    }

    @Override
    protected void showData(Collection<?> list) {
        adapter = new ValidateListAdapter(this, (List) list, this, R.drawable.icon_photo_doctor_default);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int pageOffset, int minId, int duration, Handler handler) {
        // Only pageOffset is forwarded and minId and duration are ignored; onRestart and onResume
        // call this with page 1 to reload from the top.
        DoctorRequests.loadNewDoctorUsers(this, handler, pageOffset);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValidateInfo validateInfo = (ValidateInfo) parent.getAdapter().getItem(position);

        // 如果已经是好友，则点击跳转到医生页面
        if (validateInfo.getState() == 1) {
            Intent intent = new Intent(this, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA", validateInfo.getValidataUserId());
            startActivity(intent);
        } else if (validateInfo.getState() == 0) {
            openDetail(validateInfo);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Each long press builds a fresh listener bound to the pressed row. Returning true
        // consumes the press, so the same touch does not also fire onItemClick.
        ValidateInfo selectInfo = (ValidateInfo) parent.getAdapter().getItem(position);
        DoctorValidatePopupListener doctorValidatePopupListener = new DoctorValidatePopupListener(this, selectInfo);
        DialogHelper.showCancelConfirm(this, 0, "清除该记录？", doctorValidatePopupListener);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (AppUtils.checkExperience(this)) {
                    // The row's ValidateInfo is read from the button's tag under
                    // tag_click_content; a button without that tag is ignored.
                    Object obj = v.getTag(R.id.tag_click_content);
                    if (null != obj) {
                        ValidateInfo validateInfo = (ValidateInfo) obj;
                        RequestHelper.showPopLoading(this);
                        DoctorRequests.validateDoctorPatient(this, handler, agreeWhat, validateInfo.getValidataUserId());
                        pendingAgreeInfo = validateInfo;
                    }
                }
                break;
        }
    }

    private void openDetail(ValidateInfo validateInfo) {
        Intent intent = new Intent(this, DoctorValidateDetailActivity.class);
        intent.putExtra("EXTRA_DATA", validateInfo);
        startActivityForResult(intent, detailRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case detailRequestCode:
                // Only a RESULT_OK return flags a reload; the reload itself waits for onRestart or
                // onResume.
                if (resultCode == Activity.RESULT_OK) {
                    needsRefresh = true;
                }
                break;
        }
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case deleteWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    cacheEnabled = true;
                    ToastUtils.showToast("操作成功");

                    if (null != pendingDeleteInfo) {
                        items.remove(pendingDeleteInfo);
                        adapter.notifyDataSetChanged();
                        pendingDeleteInfo = null;

                        // Removing the last row switches to the no-data view instead of leaving an
                        // empty list.
                        if (items.size() < 1) {
                            RequestHelper.showNoData(this);
                        }
                    }
                } else {
                    // On failure, msg.obj is shown as the error text, so a failed reply must carry
                    // a non-null obj.
                    DialogHelper.showSingleAlert(this, 0, msg.obj.toString(), null);
                }
                break;
            case agreeWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    cacheEnabled = true;
                    ToastUtils.showToast("操作成功");

                    // 改变界面显示
                    if (null != pendingAgreeInfo) {
                        // Flipping the row to state 1 makes onItemClick open the doctor page for
                        // it from now on. The local chat records are then written through the
                        // shared static notifyApproved.
                        pendingAgreeInfo.setState(1);
                        adapter.notifyDataSetChanged();

                        // 保存临时数据
                        // 创建医生Chat
                        DoctorValidateDetailActivity.notifyApproved(pendingAgreeInfo);

                        // 跳转到医生页面
                        Intent intent = new Intent(this, DoctorPageActivity.class);
                        intent.putExtra("EXTRA_DATA", pendingAgreeInfo.getValidataUserId());
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showSingleAlert(this, 0, msg.obj.toString(), null);
                }

                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 根据查看详情页面返回状态刷新
        if (needsRefresh) {
            // Clearing the flag here matters because onResume runs right after onRestart and
            // checks the same flag; without this, the first page would be fetched twice.
            needsRefresh = false;
            refreshLayout.setRefreshing(true);
            fetchPage(1, 0, 0, handler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 根据查看详情页面返回状态刷新
        if (needsRefresh) {
            needsRefresh = false;
            refreshLayout.setRefreshing(true);
            fetchPage(1, 0, 0, handler);
        }
        if (UserManager.getInstance().isLoggedIn()) {
            // Clears the unread count that ConversationDao keeps under "104" for the current user.
            // GroupIndexFragment sends conversations with opposite role 104 to this screen.
            ConversationDao.clearUnreadCount("104",
                    UserManager.getInstance().getUser().getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.checkLogin(this, new DoctorValidateListEmptyListener(this));
    }

}
