package com.hk515.group;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.hk515.bp.BpWebActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.DoctorChatInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.BaseChatActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 与某个医生的聊天记录页面
 */
public class DoctorChatActivity extends BaseChatActivity {

    /**
     * Request code for DoctorPageActivity; onPickResult finishes the chat when that page returns
     * RESULT_OK.
     */
    private final int REQUEST_DOCTOR_PAGE = 401;
    /**
     * The what value passed to DoctorRequests.checkUserRelationExists and matched in
     * onHandleMessage.
     */
    private final int MSG_LOAD_INFO = 201;

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_INFO:
                // A failed request or a null body only shows the banner tip, and input state is
                // left as it was.
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    DoctorChatInfo data = (DoctorChatInfo) msg.obj;
                    //刷新聊天室ID
                    String chatId = data.getOppositeChatId();
                    // A non-empty id from the server replaces the stored one. An empty id falls
                    // back to the stored one, and only when both are empty does the break skip all
                    // friend handling.
                    if (!StringUtils.isEmpty(chatId)) {
                        conversation.setOppositeChatId(chatId);
                    } else if (StringUtils.isEmpty(conversation.getOppositeChatId())) {
                        //如果当前未拿到有效的聊天室，则聊天功能无法进行
                        //如果拿到有效的聊天室ID，则直接用当前的数据
                        setTipVisible(true, "网络加载失败，暂时不能与对方聊天");
                        break;
                    }

                    // Stays empty for friends, so no tip row is added for them.
                    String tipMsg = "";
                    boolean friend = data.isFriend();
                    if (friend) {
                        setInputEnabled(true);
                    } else {
                        // Non-friends lose the input box unless AppConfig.allowNonFriendChat is
                        // set. The tip is added either way.
                        if (!com.hk515.app.AppConfig.allowNonFriendChat) {
                            setInputEnabled(false);
                        }
                        tipMsg = "您还不是" + conversation.getName() + "的好友，暂时无法交流。请先发送好友验证请求、对方通过后即可交流。"
                                + "<a href=" + "\"" + scheme + validateMessageAction + "\"" + ">"
                                + "发送好友验证" + "</a>";
                    }
                    if (!StringUtils.isEmpty(tipMsg)) {
                        // A local tip row, appended to the list only: not sent or stored.
                        addTipMessage(tipMsg);
                    }
                } else {
                    setTipVisible(true, "网络开小差，暂时不能与对方聊天");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLayouts() {
    }

    @Override
    protected void initMoreMenu() {
        // The clinical-practice entry is added to the first more-menu row only when logged in and
        // bmjUrl is set; otherwise a login check runs with DoctorChatListener as the callback.
        if (AppConfig.isLoggedIn && !StringUtils.isEmpty(AppConfig.bmjUrl))
            addFunctionItem(R.id.text_bmj, R.drawable.selector_chat_more_bmj, "最佳临床实践", moreLayoutFirst);
        else
            AppConfig.checkLogin(this, new DoctorChatListener(this));
    }

    @Override
    protected void initBottomBar() {
        // The title is the other side's conversation name.
        TopBarUtils.createTopbarForActivity(this)
                .setTitle(conversation.getName())
                .setRight2Icon(R.drawable.ic_personal_data, this);

    }

    @Override
    protected void initRecorder() {
        // Sets the page name, sends the first relationship check and reads whether this chat was
        // opened from the doctor detail page, which decides what initViews does.
        setPageName("yk2500");
        DoctorRequests.checkUserRelationExists(this, uiHandler, MSG_LOAD_INFO, conversation.getOppositeId());
        Intent intent = getIntent();
        if (intent != null) {
            fromDoctorDetail = intent.getBooleanExtra("EXTRA_IS_FROM_DOCTOR_DETAIL_ACTIVITY", false);
        }
    }

    /**
     * 有消息收发时根据类型做特殊处理
     */
    @Override
    protected void onMessageAdded(ChatMessage chatMessage) {
        super.onMessageAdded(chatMessage);
        // optInt gives 0 when the key is absent, so only an explicit 150 or 151 triggers a new
        // relationship check; a remark that is not valid JSON is swallowed and triggers nothing.
        if (!StringUtils.isEmpty(chatMessage.getRemark())) {
            try {
                JSONObject o = new JSONObject(chatMessage.getRemark());
                int type = o.optInt("chatOperationType");
                if (type == 150 || type == 151) {
                    DoctorRequests.checkUserRelationExists(this, uiHandler, MSG_LOAD_INFO, conversation.getOppositeId());
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Default avatar for the other doctor's messages.
        adapter.oppositePhotoRes = R.drawable.icon_photo_doctor_default;
    }

    @Override
    protected void onInputDisabled() {
        ToastUtils.showToast("暂时不能聊天");
    }

    @Override
    protected boolean onMessageLongClick(View v, int position) {
        // Content type 1 offers copy and delete; 2, 3, 5 and 8 offer delete only. Any other type
        // still opens the window with an empty list, and returning true consumes the long click.
        ChatMessage message = messages.get(position);
        ArrayList<OperationItem> items = new ArrayList<>();
        switch (message.getMessageContentType()) {
            case 1:
                items.add(new OperationItem(R.id.operation_copy, "复制"));
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
            case 2:
            case 3:
            case 5:
            case 8:
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
            default:
                break;
        }
        showOperationWindow(messages.get(position), items);
        return true;
    }

    @Override
    protected void onExtraClick(View v) {
        switch (v.getId()) {
            case R.id.text_bmj:
                if (AppUtils.checkExperience(this)) {
                    Intent intent = new Intent(this, BpWebActivity.class);
                    intent.putExtra("EXTRA_DATA", AppConfig.bmjUrl);
                    startActivity(intent);
                }
                break;
            case R.id.image_photo: {
                // The avatar's tag holds the row position. Layout type 0 goes through initViews to
                // the other doctor's page; type 1 opens the logged-in user's own page, or shows a
                // toast when nobody is logged in.
                Object tag = v.getTag(R.id.tag_click_content);
                if (tag != null) {
                    int position = (Integer) tag;
                    ChatMessage message = (ChatMessage) listView.getAdapter().getItem(position);
                    switch (message.getLayoutType()) {
                        case 0:
                            initViews();
                            break;
                        case 1:
                            if (UserManager.getInstance().isLoggedIn())
                                IntentUtils.startActivity(this, DoctorPageActivity.class, "EXTRA_DATA", UserManager.getInstance().getUser().getId());
                            else
                                ToastUtils.showToast("抱歉，找不到用户参数");
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case R.id.top_right2:
                initViews();
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前界面是从医生主页过来还是从自己主页过来的，若是从医生主页过来则直接返回
     */
    private void initViews() {
        // When the chat was opened from the doctor detail page, finishing returns to it instead of
        // stacking another copy.
        if (fromDoctorDetail)
            finish();
        else {
            Intent intent = new Intent(this, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA", conversation.getOppositeId());
            // Also adds IS_FROM_DOCTOR_CHAT_ACTIVITY = true to the intent.
            intent.putExtra("IS_FROM_DOCTOR_CHAT_ACTIVITY", true);
            startActivityForResult(intent, REQUEST_DOCTOR_PAGE);
        }
    }

    @Override
    protected void onPickResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_DOCTOR_PAGE:
                if (resultCode == RESULT_OK) finish();
                break;
        }
    }

    private final String scheme = "yk://";
    private final String validateMessageAction = "URL_CLICK_SEND_VALIDATE_MESSAGE";

    @Override
    public void onUrlClick(View widget, String url) {
        super.onUrlClick(widget, url);
        if (url.startsWith(scheme)) {
            url = url.replaceFirst(scheme, "");
            switch (url) {
                case validateMessageAction:
                    Intent intent = new Intent(this, SendValidateMessageActivity.class);
                    intent.putExtra("EXTRA_DATA", conversation.getOppositeId());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Stays false when the extra is missing.
     */
    private boolean fromDoctorDetail = false;
}
