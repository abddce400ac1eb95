/*
 * Lists the user's recent conversations from ConversationDao so the share carried in the intent
 * can be sent to one of them, with a search box that filters by name or by upper-case pinyin spell
 * name. Tapping a row asks for confirmation, and shareToConversation then builds and sends the
 * message off the main thread and finishes the screen on success. The share header opens
 * ShareDoctorOrChatRoomActivity for a result. When no usable conversation exists, that page opens
 * directly and this one finishes. onCreate reads the share, builds the views and the search
 * controller over the conversations list, and then fills that same list.
 */
package com.hk515.discover.share_doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SearchListController;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享到最近联系人
 */
public class ShareRecentlyDoctorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private View shareHeader;
    private ListView listView;
    
    /**
     * Protected so that TouchHideKeyboardListener can clear its focus.
     */
    protected EditText searchInput;
    private View clearButton;
    private View searchHeader;
    /**
     * 顶部栏右侧按钮
     */
    private TextView topRightText;
    
    /**
     * 跳转到选择医生或群组页面的请求码
     */
    private final int requestCode = 701;
    /**
     * Package-visible so ShareConfirmCallback can read it at confirm time; it stays null when the
     * intent carried no share.
     */
    ShareInfo shareInfo = null;
    private SearchListController contactSelector;
    /**
     * This class does not reassign it; it is cleared and refilled in place, so the search
     * controller created before loading still holds the filled list.
     */
    protected List<Conversation> conversations = new ArrayList<>();
    /**
     * ShareRecentlyHandler ignores every message; the handler is registered through setHandler in
     * onCreate.
     */
    private Handler handler = new ShareRecentlyHandler(this);

    /**
     * Posts one record to Common/ShareStatistical with no callbacks, so its outcome is not
     * observed. shareInfo must be non-null, and UserId is sent as an empty string when no user is
     * logged in.
     */
    public static void reportShareStatistics(ShareInfo shareInfo,int sharePlatform) {
        HashMap<String, Object> params = new HashMap<>();
        String findId = shareInfo.getId();
        params.put("FindType", shareInfo.getType());//内容类型
        params.put("SharePlatform", sharePlatform);//分享平台
        params.put("FindId", findId);//内容ID
        User user = UserManager.getInstance().getUser();
        params.put("UserId", user != null ? user.getId() : "");//用户Id
        RequestHelper.postRequest(null, params, "Common/ShareStatistical", null, null);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_new_doctor_friends: {
                // Opened for a result under requestCode so onActivityResult can close this screen
                // once the chooser reports a sent share.
                Intent intent = new Intent(this, ShareDoctorOrChatRoomActivity.class);
                intent.putExtra("EXTRA_SHARE_INFO", shareInfo);
                startActivityForResult(intent, requestCode);
            }
            break;
            case R.id.icon_delete: {
                searchInput.setText("");
            }
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries RESULT_SEND_MEESGE true, the key ShareResultSubscriber sets,
        // closes this screen; a chooser that returns no data leaves it open.
        if (requestCode == this.requestCode && data != null) {
            if (data.getBooleanExtra("RESULT_SEND_MEESGE", false)) {
                //分享成功,返回到分享页面
                finish();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // If readShareInfoFromIntent calls finish(), onCreate keeps running, so the views are
        // still built and conversations loaded with shareInfo null.
        setHandler(handler);
        readShareInfoFromIntent();
        setupViews();
        loadConversations();
    }
    
    private void setupViews() {
        initViews();
        initSelector();
        listView.setOnTouchListener(new TouchHideKeyboardListener(this));
    }
    
    private void initSelector() {
        List<SearchListController.TextProvider> providers = new ArrayList<>();
        providers.add(new ConversationNameSelector(this));
        providers.add(new ConversationSpellNameSelector(this));
        SearchListController.FilterResultListener listener = new ConversationDataCallback(this);
        // Filters conversations with the name and spell-name providers and delivers the matches to
        // ConversationDataCallback, which swaps them into listAdapter.
        contactSelector = new SearchListController(this, searchInput, clearButton, listView, listener, conversations, null, providers);
    }
    
    private void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle("分享到");
        topRightText = (TextView) findViewById(R.id.top_right);
        
        searchHeader = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        searchInput = (EditText) searchHeader.findViewById(R.id.edit_input);
        clearButton = searchHeader.findViewById(R.id.icon_delete);
        listView = (ListView) findViewById(R.id.list);
        
        shareHeader = LayoutInflater.from(this).inflate(R.layout.header_share_doctor, null);
        
        listView.setOnItemClickListener(this);
        // Pull-to-refresh is turned off; this list comes only from the local database.
        findViewById(R.id.refreshLayout).setEnabled(false);
        // The headers are added before loadConversations calls setAdapter, and they take positions
        // 0 and 1.
        listView.addHeaderView(searchHeader);
        listView.addHeaderView(shareHeader);
        AppUtils.setClickListeners(this, new View[]{shareHeader, clearButton, topRightText});
    }
    
    protected MyAdapter listAdapter;
    
    protected void loadConversations() {
        // getUser() must return a user, because its id selects which conversations are read.
        User user = UserManager.getInstance().getUser();
        if (conversations != null) {
            conversations.clear();
            conversations.addAll(ConversationDao.getConversations(user.getId()));
        }
        // With no stored conversations there is nothing to pick, so the doctor/group chooser opens
        // instead.
        if (conversations == null || conversations.size() == 0) {
            openShareDoctorPage();
            finish();
            return;
        }
        
        //该分享类型下，从列表中移除与分享内容ID相同的会话
        if (shareInfo != null && shareInfo.getLoaclShareType() == 8){
            // Local share type 8 drops conversations whose opposite id equals the shared item's
            // id; for example, sharing item "42" removes the conversation with opposite id "42"
            // from the choices.
            for (int index = 0; index < conversations.size(); index++) {
                if (shareInfo.getId().equals(conversations.get(index).getOppositeId())) {
                    conversations.remove(index);
                }
            }
        }
        // The same fallback applies when that filter empties the list.
        if (conversations.size() == 0) {//移除后，如果列表没有数据
            openShareDoctorPage();
            finish();
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            // Sets the text that ConversationSpellNameSelector matches against.
            conversation.setSpellName(AppUtils.toPinyin(conversation.getName()).toUpperCase());
        }
        // A new adapter over the same list; ConversationDataCallback later swaps its data for the
        // filtered results.
        listAdapter = new MyAdapter(conversations);
        listView.setAdapter(listAdapter);
    }
    
    private void openShareDoctorPage() {
        // Passes shareInfo on unchanged and closes this screen itself.
        Intent intent = new Intent(this, ShareDoctorOrChatRoomActivity.class);
        intent.putExtra("EXTRA_SHARE_INFO", shareInfo);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the two header views. Asking the ListView's own adapter resolves that
        // offset; a header row gives null and is ignored.
        Conversation conversation = (Conversation) parent.getAdapter().getItem(position);
        if (conversation == null) {
            return;
        }
        // Tag 0 is handed back to the callback, which ignores it and shares on confirm.
        DialogHelper.showCancelConfirm(this, 0, "确定分享给：" + conversation.getName(), new ShareConfirmCallback(this, conversation));
    }
    
    /**
     * Holds a row's views, looked up once per inflated row and kept in the view's tag.
     */
    static class ViewHolder {
        ImageView photoView;
        TextView nameView;
        View dividerView;
        TextView groupCountView;
        
        public ViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            nameView = (TextView) view.findViewById(R.id.text_name);
            dividerView = view.findViewById(R.id.diviver_bottom);
            groupCountView = (TextView) view.findViewById(R.id.group_count);
        }
    }
    
    protected class MyAdapter extends BaseAdapter {
        
        /**
         * Public so ConversationDataCallback can point it at the filtered list.
         */
        public List<Conversation> data = new ArrayList<>();
        
        public MyAdapter(List<Conversation> data) {
            this.data = data;
        }
        
        @Override
        public int getCount() {
            return data.size();
        }
        
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick carries nothing; rows are
            // found by position.
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Conversation conversation = data.get(position);
            ViewHolder holder;
            
            if (convertView == null) {
                convertView = View.inflate(ShareRecentlyDoctorActivity.this, R.layout.item_doctor_chatroom, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The fallback image depends on the opposite role: 4, 5 and 6 each have their own, and
            // any other role uses the doctor image.
            int defaultPhoto = R.drawable.icon_photo_doctor_default;
            switch (conversation.getOppositeRole()) {
                case 4:
                    defaultPhoto = R.drawable.icon_doctor_group;
                    break;
                case 5:
                    defaultPhoto = R.drawable.icon_studio_chat_group;
                    break;
                case 6: {
                    defaultPhoto = R.drawable.ic_studio_default;
                }
                break;
            }
            String photoUrl = conversation.getPhotoUrl();
            ImageDisplayer.displayImageWithDefault(photoUrl, holder.photoView, defaultPhoto);
            
            holder.nameView.setText(conversation.getName());
            // Chat type 2 rows show a member count, e.g. "(12)人" for 12 members. If the room is
            // not in ImService.chatRooms, the text is left empty.
            if (ImMessageHelper.getChatType(conversation.getOppositeRole()) == 2) {
                holder.groupCountView.setVisibility(View.VISIBLE);
                // Cleared first because a recycled row may still show another room's count.
                holder.groupCountView.setText("");
                if (ImService.chatRooms != null) {
                    ChatRoom chatRoom = ImService.chatRooms.get(conversation.getOppositeId());
                    if (chatRoom != null) {
                        holder.groupCountView.setText("(" + chatRoom.getRoomMembersCount() + ")人");
                    }
                }
            } else {
                holder.groupCountView.setVisibility(View.GONE);
            }
            
            // The divider appears only under the last row; for example, with 5 rows only position
            // 4 shows it.
            holder.dividerView.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
    
    /**
     * Runs the share pipeline. ShareMessageBuilder builds the message on the computation
     * scheduler, and ShowPopLoadingFunc shows the loading popup on the main thread.
     * ShareDoctorSendObservableFunc runs on ImService.executor and ShareDoctorSendFunc on the io
     * scheduler. ShareResultSubscriber gets the outcome on the main thread, and on success it
     * finishes the given activity. A null conversation or shareInfo gets the failure toast, and
     * nothing starts.
     */
    public static void shareToConversation(Conversation conversation, ShareInfo shareInfo, BaseActivity activity) {
        if (conversation == null || shareInfo == null) {
            ToastUtils.showToast("抱歉，分享失败了");
            return;
        }
        
        Observable.create(new ShareMessageBuilder(shareInfo, conversation)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .map(new ShowPopLoadingFunc(activity)).observeOn(Schedulers.from(ImService.executor)).flatMap(new ShareDoctorSendObservableFunc())
                .observeOn(Schedulers.io()).map(new ShareDoctorSendFunc(shareInfo)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareResultSubscriber(activity));
    }
    
    public void readShareInfoFromIntent() {
        Object info = getIntent().getSerializableExtra("EXTRA_SHARE_INFO");
        // The extra must be a Serializable ShareInfo under EXTRA_SHARE_INFO; without it the user
        // is told and the screen finishes.
        if (info != null) {
            shareInfo = (ShareInfo) info;
        } else {
            ToastUtils.showToast("请传入待分享内容");
            finish();
        }
    }
    
    
}
