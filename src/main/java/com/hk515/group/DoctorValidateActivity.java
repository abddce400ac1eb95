/*
 * Lists doctors' friend requests on top of BaseListActivity, with pull-to-refresh from the top
 * only. Tapping a row opens the doctor page if the request is already accepted (state 1), or
 * ValidateDetailActivity for result if it is pending (state 0). The row's button accepts the
 * request directly, and a long press offers to delete the record. The row involved is kept in
 * pendingAcceptInfo or pendingDeleteInfo until onMessage gets the reply, which it tells apart by
 * what 202 or 201. A RESULT_OK from the detail page sets req, and the list is fetched again on the
 * next onRestart.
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
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DoctorValidateActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Used with startActivityForResult in openDetail; onActivityResult matches the same value as
     * the literal 101.
     */
    private final int requestCode = 101;//点击列表
    private final int deleteMessageWhat = 201;
    private final int addFriendMessageWhat = 202;
    /**
     * The record waiting for a delete reply; on success it is removed from items and cleared, on
     * failure it stays set.
     */
    ValidateInfo pendingDeleteInfo = null;
    /**
     * Set only by a RESULT_OK from the detail page, and reset once onRestart has used it, so each
     * result causes one reload.
     */
    private boolean req = false;//点击详情后需要刷新

    /**
     * Settings of the older list base: reload from the server on start, first page index. The
     * current BaseListActivity does both by itself (it fetches from index 0 whenever its cache is
     * old or empty), so nothing else reads them.
     */
    boolean needRefresh;
    int firstPageIndex;


    @Override
    protected void onMessage(Message msg) {
        // Both replies close the loading popup first; on failure msg.obj must be non-null, since
        // its text is shown in the alert.
        switch (msg.what) {
            case deleteMessageWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    cacheEnabled = true;
                    ToastUtils.showToast("操作成功");
                    if (pendingDeleteInfo != null) {
                        items.remove(pendingDeleteInfo);
                        adapter.notifyDataSetChanged();
                        pendingDeleteInfo = null;
                        // Deleting the last row switches the page to the no-data view.
                        if (items.size() < 1) {
                            RequestHelper.showNoData(this);
                        }
                    }
                } else {
                    DialogHelper.showSingleAlert(this, 0, msg.obj.toString(), null);
                }
                break;
            case addFriendMessageWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    cacheEnabled = true;
                    ToastUtils.showToast("操作成功");
                    if (pendingAcceptInfo != null) {
                        // State 1 is the value onItemClick treats as accepted, so tapping this row
                        // afterwards opens the doctor page.
                        pendingAcceptInfo.setState(1);
                        adapter.notifyDataSetChanged();
                        // Writes the acceptance into the local chat store and sends the
                        // conversation entry before the doctor page opens.
                        ValidateDetailActivity.sendAcceptMessage(pendingAcceptInfo);
                        //进入好友详情
                        Intent intent = new Intent(this, DoctorDetailActivity.class);
                        // The doctor page is keyed by the requester's user id, not by the
                        // request's own id.
                        intent.putExtra("EXTRA_DATA", pendingAcceptInfo.getValidataUserId());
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
        //重新进入界面需要刷新数据
        if (req) {
            req = false;
            // The refresh spinner is turned on by hand because this reload does not come from a
            // pull.
            refreshLayout.setRefreshing(true);
            // Only the page index reaches the request; fetchPage ignores maxNum and minNum.
            fetchPage(1, 0, 0, handler);
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> list) {
        // This activity is passed as the click listener, so the accept button in each row ends up
        // in onClick.
        return new ValidateListAdapter(this, (List) list, this, R.drawable.icon_photo_doctor_default);
    }

    @Override
    protected String getCacheKey() {
        // The cache key is the string "DoctorDetailActivity".
        return DoctorDetailActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter() {
        setPageName("yk2210");
        TopBarUtils.createTopbarForActivity(this).setTitle("新的医生好友");
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(0);
        needRefresh = true;
        firstPageIndex = 0;
    }


    @Override
    protected void showData(Collection<?> list) {
        // A new adapter is built for each list shown, replacing the one from createAdapter.
        adapter = new ValidateListAdapter(this, (List) list, this, R.drawable.icon_photo_doctor_default);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int pageIndex, int maxNum, int minNum, Handler m) {
        // Replies go to the handler passed in, which the base supplies.
        DoctorRequests.loadNewDoctorUsers(this, m, pageIndex);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        // Refresh is only offered by pulling from the top.
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // No header views are added.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValidateInfo info = (ValidateInfo) parent.getAdapter().getItem(position);
        // Rows with any state other than 0 or 1 do nothing when tapped.
        if (info.getState() == 1) {
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            // The page is the requesting doctor's; getId() is the request's own id.
            intent.putExtra("EXTRA_DATA", info.getValidataUserId());
            startActivity(intent);
        } else if (info.getState() == 0) {
            openDetail(info);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ValidateInfo info = (ValidateInfo) parent.getAdapter().getItem(position);
        // Returning true consumes the long press, so a normal item click does not also fire.
        DialogHelper.showCancelConfirm(this, 0, "清除该记录？", new ValidateDeleteListener(this, info));
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (DisplayUtil.isClickAllowed(this)) {
                    // The row's ValidateInfo is read from the button tag; a button without a tag
                    // does nothing.
                    Object o = v.getTag(R.id.tag_click_content);
                    if (o != null) {
                        ValidateInfo i = (ValidateInfo) o;
                        RequestHelper.showPopLoading(this);
                        DoctorRequests.validateDoctorPatient(this, handler, addFriendMessageWhat, i.getValidataUserId());
                        // A second accept before the first reply arrives replaces this, so only
                        // the latest row is updated.
                        pendingAcceptInfo = i;
                    }
                }
                break;

        }
    }


    private ValidateInfo pendingAcceptInfo = null;

    private void openDetail(ValidateInfo info) {
        Intent intent = new Intent(this, ValidateDetailActivity.class);
        // The whole ValidateInfo is sent as a Serializable extra, and the detail page reads it
        // back under the same key.
        intent.putExtra("EXTRA_DATA", info);
        startActivityForResult(intent, this.requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter hides the field of the same name; both hold 101 here.
        switch (requestCode) {
            case 101://点击好友项
                if (resultCode == RESULT_OK) {
                    req = true;
                }
                break;
        }
    }
}
