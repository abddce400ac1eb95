/*
 * Screen that lists the doctors returned by GroupChatApi.queryUsersNotInGroup for a room, so they
 * can be removed one at a time. fetchPage reads the room id from EXTRA_DATA, and when a page
 * arrives (what 0) the current user's own entry is dropped. Tapping a row's remove button opens a
 * confirm dialog. A successful reply tagged with requestCode marks that doctor as removed, records
 * it and submits a KickMemberMessageTask. finish always returns RESULT_OK, attaching the removed
 * doctors when there are any.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.MaterialDialogBuilder;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SearchListController;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImService;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RemoveRoomMembersActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected EditText searchInput;
    private View headerView;
    private View deleteIconView;
    private SearchListController searchHelper;

    public String extraData = "";
    /**
     * A compile-time constant, 0xba (186), which is why it can serve as a case label. It tags
     * remove results and is distinct from fetchPage's requestCode parameter, which shadows it.
     */
    protected final int requestCode = 0xba;
    /**
     * Created on the first successful removal, so it stays null, and finish attaches no extra,
     * when nothing was removed.
     */
    protected ArrayList<DoctorInfo> removedMembers = null;

    @Override
    protected void onMessage(Message msg) {
        // Every message resets the pull direction to TOP.
        if (refreshLayout != null) {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }

        switch (msg.what) {
            case 0:
                if (items == null || adapter == null) {
                    break;
                }

                // Hide the current user from the list
                for (Object item : items) {
                    DoctorInfo doctorInfo = (DoctorInfo) item;
                    if (doctorInfo.getId().equals(UserManager.getInstance().getUser().getId())) {
                        // Breaking right after the remove ends the for-each before its iterator
                        // sees the change. Only the first entry matching the user's id is dropped.
                        items.remove(doctorInfo);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case requestCode:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("移除成员成功");
                    if (removedMembers == null) {
                        removedMembers = new ArrayList<DoctorInfo>();
                    }
                    if (msg.obj != null) {
                        DoctorInfo doctorInfo = (DoctorInfo) msg.obj;
                        removedMembers.add(doctorInfo);
                        doctorInfo.setIsRemove(true);
                        adapter.notifyDataSetChanged();
                        if (items.size() == 0) {
                            RequestHelper.showMessageForLoadLayout(this, null, "没有可以移除的成员了",
                                    getResources().getDrawable(R.drawable.icon_load_no_data), null, false, false);
                        }
                        // The kick task runs on ImService.executor after the row has already been
                        // marked as removed.
                        sendRemoveRequest(doctorInfo);
                    }
                } else {
                    ToastUtils.showToast("移除成员失败");
                }
                break;
            default:
                break;
        }
    }

    protected void sendRemoveRequest(DoctorInfo member) {
        ImService.executor.execute(new KickMemberMessageTask(this, member));
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> items) {
        return new RemoveMembersAdapter(this, (List) items);
    }

    @Override
    protected String getCacheKey() {
        return RemoveRoomMembersActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter() {
        TopBarUtils.createTopbarForActivity(this).setTitle("移除成员");
        cacheDuration = 0;
        listView.setOnItemClickListener(this);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void showData(Collection<?> items) {

    }

    @Override
    protected void fetchPage(int requestCode, int pageSize, int pageIndex, Handler handler) {

        // The room id comes only from the intent, and when it is empty nothing is queried.
        extraData = getIntent().getStringExtra("EXTRA_DATA");
        if (!StringUtils.isEmpty(extraData))
            GroupChatApi.queryUsersNotInGroup(this, handler, requestCode, extraData);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // searchInput and deleteIconView must be assigned before loadFromCacheOrFetch runs,
        // because it hands them to the SearchListController.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        searchInput = (EditText) headerView.findViewById(R.id.edit_input);
        deleteIconView = headerView.findViewById(R.id.icon_delete);
        deleteIconView.setOnClickListener(this);

        searchInput.setHint("搜索");

        loadFromCacheOrFetch();

        ArrayList<View> headerViews = new ArrayList<View>();
        headerViews.add(headerView);
        return headerViews;
    }

    /**
     * Builds a SearchListController over the search input, the delete icon, listView and items. It
     * matches text through a name provider and a spell-name provider, with
     * RemoveMembersDataCallback receiving its data.
     */
    private void loadFromCacheOrFetch() {
        List<SearchListController.TextProvider> providers = new ArrayList<SearchListController.TextProvider>();
        providers.add(new RemoveMemberNameProvider(this));
        providers.add(new RemoveMemberSpellNameProvider(this));

        RemoveMembersDataCallback dataCallback = new RemoveMembersDataCallback(this);
        searchHelper = new SearchListController(this, searchInput, deleteIconView, listView, dataCallback, items, null, providers);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn:
                // The tag is set by RemoveMembersAdapter on bind; a null tag does nothing.
                if (v.getTag(R.id.tag_click_content) != null) {
                    showRemoveDialog((DoctorInfo) v.getTag(R.id.tag_click_content));

                }
                break;
            case R.id.icon_delete:
                searchInput.setText("");
                break;
        }
    }

    protected void showRemoveDialog(DoctorInfo data) {

        // Tapping the label toggles the checkbox. The confirm listener receives the doctor, the
        // builder and the checkbox, so it can read the checkbox state when removal is confirmed.
        final MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(this).setMessage("您确定要移除该成员吗？");
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_remove_room_member, null);
        final CheckBox checkbox = (CheckBox) contentView.findViewById(R.id.checkbox);
        contentView.findViewById(R.id.text_check).setOnClickListener(new CheckBoxToggleListener(this, checkbox));
        dialogBuilder.setContentView(contentView);

        dialogBuilder.setPositiveButton("确定移除", new RemoveMemberConfirmListener(this, dialogBuilder, data, checkbox))
                .setNegativeButton("取消", new DialogDismissListener(this, dialogBuilder))
                .setCancelable(true);
        dialogBuilder.show();

    }

    @Override
    public void finish() {

        Intent data = new Intent();
        // Removed doctors are handed back under REQUEST_REMOVE_DOCTORLIST. RESULT_OK is set either
        // way, including when nobody was removed.
        if (removedMembers != null) {
            data.putExtra("REQUEST_REMOVE_DOCTORLIST", removedMembers);
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through parent.getAdapter() makes position account for the search
        // header, because ListView wraps the adapter when headers are present.
        DoctorInfo data = (DoctorInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, DoctorPageActivity.class);
        intent.putExtra("EXTRA_DATA", data.getId());
        startActivity(intent);
    }
}
