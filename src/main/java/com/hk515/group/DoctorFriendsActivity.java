/*
 * Doctor-friend list built on BaseFriendsActivity. It supplies the cache key, two header rows (new
 * friend requests and doctor groups) and the request through DoctorRequests.loadDoctorFriends. A
 * bubble on the new-friends row follows AppConfig.doctorCount; it is refreshed on resume, and a
 * local receiver for action_bubble stays registered while the screen is resumed. Clicking a friend
 * opens DoctorPageActivity for a result, and RESULT_OK clears the search text and reloads with
 * loadData(1).
 */
package com.hk515.group;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.group_chat.DoctorGroupListActivity;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;

import java.util.List;

/**
 * 好友列表Activity
 */
public class DoctorFriendsActivity extends BaseFriendsActivity {

    @Override
    protected String getCacheKey() {
        // The simple class name, "DoctorFriendsActivity", so this list has its own cache entry.
        return DoctorFriendsActivity.class.getSimpleName();
    }

    @Override
    protected void addExtraHeaders(List<View> headers) {
        // Both views are created in initTopBar, which the base class runs before addExtraHeaders,
        // so neither is null here; they appear in this order under the search header.
        headers.add(headerOne);
        headers.add(headerTwo);
    }

    @Override
    protected void requestFriends(Handler handler, int requestId) {
        DoctorRequests.loadDoctorFriends(this, handler, requestId);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
                // Cases 0 and 1 are the codes loadData passes to requestFriends. A successful
                // reply with no body replaces the content with the no-data layout.
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj == null)
                    RequestHelper.showCustomView(this, getNoDataView());
                break;
            default:
                break;
        }
    }

    private View getNoDataView() {
        // Inflated once and reused. The group row gets id header_doctor_group so onClick treats it
        // like headerTwo; the bubble is re-evaluated on every call.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.layout_doctor_friends_no_data, null);
            View rlNew = noDataView.findViewById(R.id.rl_new_doctor_friends);
            rlNew.findViewById(R.id.diviver_bottom).setVisibility(View.VISIBLE);
            rlNew.setOnClickListener(this);
            View rlGroup = noDataView.findViewById(R.id.rl_group);
            ((ImageView) rlGroup.findViewById(R.id.image_photo)).setImageResource(R.drawable.icon_doctor_group);
            rlGroup.setId(R.id.header_doctor_group);
            rlGroup.setOnClickListener(this);
            ((TextView) rlGroup.findViewById(R.id.text_name)).setText("医生群");
        }
        noDataView.findViewById(R.id.bub_new_doctor_count).setVisibility(AppConfig.doctorCount > 0 ? View.VISIBLE : View.GONE);
        return noDataView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is resumed.
        AppUtils.unregisterLocalReceiver(bubbleReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bubble is brought up to date before the receiver is registered.
        updateBubble();
        AppUtils.registerLocalReceiver(bubbleReceiver, new String[]{"action_bubble"});
    }

    @Override
    protected void initTopBar() {
        setPageName("yk2200");
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("医生好友")
                .setRightText("添加", this);

        headerOne = LayoutInflater.from(this).inflate(R.layout.header_new_doctor_friends, null);
        // The base class hides this divider when friends is non-empty and shows it otherwise.
        emptyView = headerOne.findViewById(R.id.diviver_bottom);
        bubbleView = headerOne.findViewById(R.id.bub_new_doctor_count);
        headerTwo = LayoutInflater.from(this).inflate(R.layout.header_new_doctor_friends, null);
        // headerTwo reuses the new-friends layout and takes the group id, the group icon and the
        // label "医生群".
        headerTwo.findViewById(R.id.divivi).setVisibility(View.VISIBLE);
        headerTwo.setId(R.id.header_doctor_group);
        ((ImageView) headerTwo.findViewById(R.id.image_photo)).setImageResource(R.drawable.icon_doctor_group);
        ((TextView) headerTwo.findViewById(R.id.text_name)).setText("医生群");
        // Clicks on both headers go to this activity's onClick.
        AppUtils.setClickListeners(this, new View[]{headerOne, headerTwo});
    }

    @Override
    protected int getDefaultPhotoRes(BaseFriendInfo friendInfo) {
        return R.drawable.icon_photo_doctor_default;
    }

    private View headerOne;
    private View headerTwo;
    private View bubbleView;
    private View noDataView;

    final void updateBubble() {
        // Either view may not exist yet, so each is checked for null; both show the bubble only
        // when doctorCount is above 0.
        if (bubbleView != null)
            bubbleView.setVisibility(AppConfig.doctorCount > 0 ? View.VISIBLE : View.GONE);
        if (noDataView != null)
            noDataView.findViewById(R.id.bub_new_doctor_count).setVisibility(AppConfig.doctorCount > 0 ? View.VISIBLE : View.GONE);
    }

    private BroadcastReceiver bubbleReceiver = new DoctorFriendsActionReceiver(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_new_doctor_friends://新的医生好友
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "新的医生好友", getPageName(), "我的医生好友"));
                startActivity(new Intent(this, DoctorValidateListActivity.class));
                break;
            case R.id.top_right://顶部添加按钮点击
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "添加", getPageName(), "我的医生好友"));
                Intent intent = new Intent(this, AddDoctorFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.header_doctor_group:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "我的群组", getPageName(), "我的医生好友"));
                startActivity(new Intent(this, DoctorGroupListActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads through ListView's adapter, so header rows give null and are ignored; friend rows
        // are cast to DoctorInfo.
        DoctorInfo data = (DoctorInfo) adapterView.getAdapter().getItem(i);
        if (data != null) {
            Intent intent = new Intent(this, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA", data.getId());
            startActivityForResult(intent, REQUEST_DOCTOR_PAGE);
        }
    }

    private final int REQUEST_DOCTOR_PAGE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DOCTOR_PAGE:
                if (resultCode == RESULT_OK) {
                    // A non-empty search is cleared first, then loadData(1) refreshes with the
                    // spinner and keeps the current rows until the reply arrives.
                    if (!StringUtils.isEmpty(searchInput.getText().toString()))
                        searchInput.setText("");
                    loadData(1);
                }
        }
    }

    @Override
    protected void onSearchClicked() {
        // Only records click track B2 for the top search button.
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "顶部搜索按钮", getPageName(), "我的医生好友"));
    }
}
