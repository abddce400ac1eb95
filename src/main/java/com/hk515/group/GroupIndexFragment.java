/*
 * Builds the main-tab screen of the group section: shortcut buttons in a header above a list of
 * conversations, plus a top-bar menu for adding a doctor or creating a group. Conversations load
 * through an Rx chain whose map step runs on the io scheduler and whose result is delivered on the
 * main thread, both through helper classes given this fragment. A local broadcast receiver lives
 * from onCreate to onDestroy, so it covers the whole fragment and not just its view. Tapping a
 * conversation opens a screen chosen by its opposite role, and a long press offers deletion.
 * refreshBubble shows the contact badge based on AppConfig.doctorCount.
 */
package com.hk515.group;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.TopMenu;
import com.hk515.entity.User;
import com.hk515.group.group_chat.CreateDoctorChatGroupActivity;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.studio.StudioChatActivity;
import com.hk515.group.studio.StudioListActivity;
import com.hk515.main.BaseListMessageAdapter;
import com.hk515.utils.AppUtils;
import com.hk515.utils.AppConfig;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;

import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 医客圈首页
 *
 */
public class GroupIndexFragment extends BaseIndexFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TopBarUtils.MenuItemListener {

    ListView listView;
    View noNewMessageView;
    View lateChatView;
    private View contactBubbleView;
    BaseListMessageAdapter messageAdapter;

    /**
     * Menu entries for the top bar; index 0 is add doctor and index 1 is create group, matching
     * the cases in onMenuItemClick.
     */
    private ArrayList<TopMenu> topMenus = new ArrayList<TopMenu>();

    private BroadcastReceiver receiver = new GroupIndexReceiver(this);

    @Override
    protected void onTopBarReady(MainActivity mainActivity) {

        // Fills the list only while it is empty, so repeated calls keep exactly two entries.
        if (topMenus != null && topMenus.size() < 1) {
            topMenus.add(new TopMenu(R.drawable.ic_top_menu_group_add_doctor, "添加医生"));
            topMenus.add(new TopMenu(R.drawable.ic_top_menu_group_start_group_chat, "创建群组"));
        }

        mainActivity.topBar.setTitle("医客圈")
                .setClickListener(new GroupIndexTopBarListener(this))
                .setMenu(R.drawable.selector_top_menu_group, topMenus, this, 0);

        /**
         * 修改导航条
         */
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up the bar becomes immersive and the status bar view is shown; on
            // older versions both are left unchanged.
            mainActivity.topBar.setImmersive(true).setFitStatusBar(true);
            mainActivity.statusBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int provideTabIndex() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk2000");
        // Registered here and unregistered in onDestroy, so the receiver keeps getting the bubble
        // and chat actions even between onDestroyView and onDestroy.
        AppUtils.registerLocalReceiver(receiver, new String[]{"action_bubble", "ACTION_XMPP_CHAT_MESSAGE_ARRIVED", "ACTION_XMPP_CHAT_MESSAGE_SENDED"});
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        AppUtils.unregisterLocalReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_index, null);
        // initHeader needs rootView to be assigned already, because findViews searches it for the
        // list.
        initHeader();
        loadConversations();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initHeader() {
        findViews();
        // The header is inflated on its own and gets this fragment as its shortcut buttons'
        // listener directly, since list item clicks do not reach it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_index_fragment_list, null);
        contactBubbleView = header.findViewById(R.id.bubble_contact);
        noNewMessageView = header.findViewById(R.id.rl_no_new_message);
        lateChatView = header.findViewById(R.id.text_late_chat);

        AppUtils.setClickListenersByIds(header, this, new int[]{R.id.btn_fun_contact, R.id.btn_fun_studio, R.id.btn_fun_hot_recommend});

        // Passing false for isSelectable keeps the header from being selected or clicked as a list
        // row.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        refreshBubble();
    }

    /**
     * 加载会话
     */
    final void loadConversations() {
        // Starts from the single value 2. The first observeOn moves the map step onto an io
        // thread, and the second moves the success and error callbacks back to the main thread for
        // view updates.
        Observable.just(2)
                .observeOn(Schedulers.io()).map(new GroupIndexConversationsFunc(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new GroupIndexConversationsAction(this)
                , new GroupIndexErrorAction(this));
    }

    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.list);
        AppUtils.setClickListenersByIds(rootView, this, new int[]{R.id.btn_fun_contact, R.id.btn_fun_studio, R.id.btn_fun_hot_recommend});
    }

    @Override
    public void onPageShow(int tabIndex) {
        super.onPageShow(tabIndex);
        // Reloads conversations only when the reported tab index is 2.
        if (tabIndex == 2) {
            // 刷新数据
            loadConversations();
        }
    }

    // 刷新提示气泡
    final void refreshBubble() {
        // Does nothing until initHeader has found the bubble in the header.
        if (null != contactBubbleView) {
            // Visible only when doctorCount is positive; zero or a negative count hides it with
            // GONE, so it takes no space.
            contactBubbleView.setVisibility(AppConfig.doctorCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取联系人
            case R.id.btn_fun_contact:
                // Each shortcut records a click track with its own code and label before it starts
                // the target screen.
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "医生好友", getPageName(), "医客圈"));
                startActivity(new Intent(getActivity(), DoctorFriendsActivity.class));
                break;
            case R.id.btn_fun_studio:// 医客工作室
                ClickTrackManager.addTrack(ClickTrack.newInstance("B8", "医客工作室", getPageName(), "医客圈"));
                startActivity(new Intent(getActivity(), StudioListActivity.class));
                break;
            case R.id.btn_fun_hot_recommend:// 热门推荐
                ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "热门推荐", getPageName(), "医客圈"));
                startActivity(new Intent(getActivity(), HotRecommendActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header added, ListView wraps the adapter, so parent.getAdapter() is the wrapper,
        // and the position, which counts the header, maps to the right conversation.
        Conversation conversation = (Conversation) parent.getAdapter().getItem(position);

        // Tells ImMessageHelper which chat is current before any chat screen opens, using the
        // conversation's owner and opposite ids.
        ImMessageHelper.refreshCurrentChat(conversation.getOwnerId(), conversation.getOppositeId());

        // Roles other than 1, 4, 5, 6 and 104 fall through every case and do nothing on tap.
        switch (conversation.getOppositeRole()) {
            /**
             * 医生
             */
            case 1:
                IntentUtils.startActivity(getActivity(), DoctorChatActivity.class,
                        "EXTRA_DATA", conversation);
                break;
            /**
             * 群组
             */
            case 4:
            case 5:
                IntentUtils.startActivity(getActivity(), DoctorGroupChatActivity.class,
                        "EXTRA_DATA", conversation);
                break;
            /**
             * 医生验证
             */
            case 104:
                // Starts the list with no extras, because that screen fetches its own data.
                Intent intent = new Intent(getActivity(), DoctorValidateListActivity.class);
                startActivity(intent);
                break;
            /**
             * 医客工作室
             */
            case 6:
                IntentUtils.startActivity(getActivity(), StudioChatActivity.class,
                        "EXTRA_DATA", conversation);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Conversation conversation = (Conversation) parent.getAdapter().getItem(position);
        boolean handled = false;
        // The delete dialog appears only for a non-null row and a user who is not an experience
        // user; otherwise the press is not consumed.
        if (conversation != null && !UserManager.getInstance().getUser().isExperience()) {
            DialogHelper.showCancelConfirm(getActivity(), 0, "确定删除此消息吗？", new ConversationDeleteListener(this, conversation));
            handled = true;
        }
        return handled;
    }

    @Override
    public void onMenuItemClick(int index) {
        switch (index) {
            case 0:// 添加医生
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "添加医生", getPageName(), "医客圈"));
                // Guarded by getActivity() so that a detached fragment starts nothing.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), AddDoctorFriendActivity.class));
                }

                break;
            case 1:// 创建群组
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "创建群组", getPageName(), "医客圈"));
                // 判断是否登录
                if (UserManager.getInstance().isLoggedIn()) {
                    User user = UserManager.getInstance().getUser();
                    if (user.isDoctorCertificated()) {// 是认证医生
                        startActivity(new Intent(getActivity(), CreateDoctorChatGroupActivity.class));
                    } else if (user.isDoctorCertificating()) {
                        ToastUtils.showToast("正在为您审核哦，认证完成后再来试试吧");
                    } else {
                        DialogHelper.showCancelConfirm(getActivity(), 0, "认证通过后才可以创建群组哦", new GroupIndexAuthListener(this));
                    }
                }
                break;

            default:
                break;
        }
    }
}
