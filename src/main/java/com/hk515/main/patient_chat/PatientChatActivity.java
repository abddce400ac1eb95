/*
 * Runs the doctor's side of a chat with one patient, on top of the shared chat screen from
 * BaseChatActivity. Setup asks the server for the patient's chat rights and profile, loads
 * quick-reply templates and queues any appointment or follow-up notice passed in by the caller.
 * Every async result comes back to uiHandler as a Message: what picks the request, arg1 holds
 * success or failure, and obj holds the payload or an error text. onHandleMessage reads these
 * results and updates patientChatInfo, the tip bar, input enabling and the shared messages list.
 * Appointment and follow-up cards are added to that list, saved to the local conversation and
 * message stores, then sent over IM.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.PatientChatInfo;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.entity.TopMenu;
import com.hk515.entity.User;
import com.hk515.entity.VisitInfo;
import com.hk515.main.PatientDetailsActivity;
import com.hk515.main.tool.PlusSelectDateActivity;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ChooseListAdapter;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.BaseChatActivity;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.view.BasePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 医患交流
 */
public class PatientChatActivity extends BaseChatActivity {

    /**
     * Request codes that onPickResult switches on; each branch reads different extras from the
     * returned Intent.
     */
    final static int REQUEST_QUICK_RESPONSE = 112;
    /**
     * The date picker returns an EXTRA_ADD_NUMBER PlusMarkInfo under this code.
     */
    private final static int REQUEST_ADD_NUMBER = 113;

    /**
     * Handler what-codes. They must stay distinct from each other and from scrollToBottomWhat (778), which is also sent
     * to uiHandler.
     */
    private final static int MSG_ADD_RECORD = 213;
    /**
     * 快速回复列表
     */
    public static ArrayList<BaseEntity> quickResponses = new ArrayList<>();
    /**
     * Result of queryQuickResponses. That request is sent only while the list is empty or still
     * holds the built-in defaults.
     */
    private final static int MSG_QUICK_RESPONSES = 214;
    /**
     * Result of checkChatRight, the request sent from loadHistoryMessages.
     */
    private final static int MSG_PATIENT_INFO = 215;
    /**
     * 结束服务
     */
    final static int MSG_END_SERVICE = 216;
    /**
     * 发送加号通知
     */
    private final static int MSG_PLUS_MARK = 217;
    /**
     * 发送随访通知
     */
    private final static int MSG_FOLLOW_UP = 218;

    //是否由患者详情页进入
    private boolean isFromPatientDetail = false;

    /**
     * Stays null until the MSG_PATIENT_INFO request succeeds. onInputDisabled and the avatar
     * click both check for null.
     */
    private PatientChatInfo patientChatInfo = null;
    /**
     * Rebuilt on each restoreDraft call; onPickResult dismisses it once a picked reply has been
     * sent.
     */
    BasePopupWindow quickResponsePopup = null;
    /**
     * Starts as "请稍候" and is replaced when MSG_PATIENT_INFO ends with sending not allowed.
     */
    private String loadingTip = "请稍候";
    private boolean pendingRefresh = false;
    /**
     * Makes queryHistoryMessages check the guide preference once per activity instance for
     * logged-in, non-experience users.
     */
    private boolean hasShownGuide = false;

    /**
     * Dispatches async results by what. On failure obj is expected to carry a message, and its
     * toString() is shown as the toast.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADD_RECORD:
                // Closes the loading popup that onExtraClick opened before sending
                // addMedicalRecord, whatever the outcome.
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("消息已添加到该患者的诊疗记录列表");
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case MSG_QUICK_RESPONSES:
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    // Replaces the static list, so later popups in any instance use the server
                    // templates; on failure the defaults stay.
                    quickResponses = (ArrayList<BaseEntity>) msg.obj;
                }
                break;
            case MSG_PATIENT_INFO:

                // Starts false so that every path not reaching isHasRight (failure, null payload,
                // no right, no chat id) ends up disabling input below.
                boolean isAllowSendMsg = false;
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        patientChatInfo = (PatientChatInfo) msg.obj;
                        // Example: sex 1 and age 30 give "女  30岁"; a type 2 service priced "20"
                        // then gives "女  30岁 已付费患者 20元/次", and type 3 uses "元/月".
                        String tip = initViews();
                        if (patientChatInfo.isForeverFreeUser()) {
                            tip += " 已设为永久免费患者 ";
                        } else if (patientChatInfo.getServiceType() == 2 || patientChatInfo.getServiceType() == 3) {
                            tip += " 已付费患者 " + patientChatInfo.getPriceDetail() + (patientChatInfo.getServiceType() == 2 ? "元/次" : "元/月");
                            // The end-service entry shows only for per-visit (type 2) service and
                            // stays hidden for monthly service.
                            findViewById(R.id.text_end_service).setVisibility(patientChatInfo.getServiceType() == 2 ? View.VISIBLE : View.GONE);
                        } else {
                            tip += " 未付费患者 ";
                        }
                        setTipVisible(true, tip);
                        // The avatar is replaced only when the server URL is non-empty and differs
                        // after trimming both sides; updateOppositePhotoUrl then refreshes the
                        // shown avatar.
                        if (!StringUtils.isEmpty(patientChatInfo.getPatientPhotoUrl())
                                && !conversation.getPhotoUrl().trim().equals(patientChatInfo.getPatientPhotoUrl().trim())) {
                            conversation.setPhotoUrl(patientChatInfo.getPatientPhotoUrl());
                            updateOppositePhotoUrl(conversation.getPhotoUrl());
                        }
                        if (!patientChatInfo.isBindDoctor()) {
                            String name = StringUtils.isEmpty(patientChatInfo.getPatientName()) ? conversation.getName() : patientChatInfo.getPatientName();
                            addTipMessage(name + "还不是您的患者，暂时无法交流。");
                        }
                        // Input enabled here can still be turned off below when no chat id can be
                        // found.
                        if (patientChatInfo.isHasRight()) {
                            isAllowSendMsg = true;
                            setInputEnabled(true);
                        }
                        String chatId = patientChatInfo.getPatientChatId();
                        // A chat id from the server overrides the stored one. When both are empty,
                        // chatting is blocked because the IM sends use getOppositeChatId.
                        if (!StringUtils.isEmpty(chatId)) {
                            conversation.setOppositeChatId(chatId);
                        } else if (StringUtils.isEmpty(conversation.getOppositeChatId())) {
                            setTipVisible(true, "网络加载失败，暂时不能与对方聊天");
                            if (AppConfig.isDebug) {
                                ToastUtils.showToast("ChatId为空");
                            }
                            isAllowSendMsg = false;
                        }
                    }
                } else {
                    setTipVisible(true, "网络开小差，暂不能与该患者聊天");
                }
                // Reached on request failure, a null payload, no chat right or a missing chat id.
                if (!isAllowSendMsg) {
                    setInputEnabled(false);
                    // onInputDisabled toasts this text when a bound patient still cannot be
                    // messaged.
                    loadingTip = "暂不能与该患者聊天";
                }
                break;
            case MSG_END_SERVICE:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The remark JSON (didEndService true, chatOperationType 102) goes with the
                    // outgoing message. The text links to the appraisal page through the
                    // patient_scheme URL scheme.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("didEndService", true);
                    map.put("chatOperationType", 102);
                    String text = "本次咨询已结束。<a href=\"" + getResources().getString(R.string.patient_scheme) + "://appraise_doctorservice\">评价本次服务</a>";
                    addMessageWithRemark(text, new JSONObject(map).toString(), false);

                    // This type 4 notice is only appended to the in-memory list here. It is
                    // neither stored nor sent, so tipCount keeps it out of the paging offset.
                    ChatMessage message = createChatMessage();
                    message.setMessageContentType(4);
                    message.setTextContent("本次咨询已结束。");
                    messages.add(message);
                    tipCount++;
                    adapter.notifyDataSetChanged();
                    uiHandler.sendEmptyMessageDelayed(scrollToBottomWhat, 50);
                    findViewById(R.id.text_end_service).setVisibility(View.GONE);
                    // The tip is rewritten to unpaid only when the tip bar is showing, e.g. "男
                    // 45岁 未付费患者".
                    if (tipLayout.getVisibility() == View.VISIBLE) {
                        String tip = initViews() + " 未付费患者";
                        setTipVisible(true, tip);
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                // Runs on both outcomes, so the loading popup shown for the end-service request
                // always closes.
                RequestHelper.dismissPopLoading();
                break;
            case MSG_PLUS_MARK:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // A success with no payload is still treated as a failure and shows
                        // request_fail.
                        sendAppointmentMessage((PlusMarkInfo) msg.obj);
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case MSG_FOLLOW_UP:
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    VisitInfo visitInfo = (VisitInfo) msg.obj;
                    // Example: a visit named "高血压" becomes "高血压随访提醒". This name is both the card
                    // title and the conversation summary.
                    visitInfo.setVisitname(visitInfo.getVisitname() + "随访提醒");
                    sendFollowUpMessage(visitInfo);
                }
                break;
        }
    }

    /**
     * Shows a type 6 appointment card. It builds the text and a remark JSON with the card fields,
     * appends the card and scrolls to it, saves a conversation summary and broadcasts it, stores
     * the message, and then sends an IM copy.
     */
    private void sendAppointmentMessage(PlusMarkInfo info) {
        final User user = UserManager.getInstance().getUser();
        String content = "已给您预约\n\n就诊时间：" + info.getAdditionDateTime() + " " + info.getHourPeriods() + "\n\n备注：" + info.getNotes();
        final ChatMessage message = createChatMessage();
        message.setMessageContentType(6);
        message.setTextContent(content);
        JSONObject subject = new JSONObject();
        // A JSONException is ignored, so the remark then holds only the keys put before the
        // failure.
        try {
            subject.put("msgTitle", "预约提醒");
            subject.put("msgSubTitle", user.getName() + "医生已给您预约");
            subject.put("msgDateTime", "就诊时间：\n" + info.getAdditionDateTime() + " " + info.getHourPeriods());
            subject.put("msgRemark", info.getNotes());
            subject.put("msgContentType", 6);
        } catch (Exception e) {
        }
        message.setRemark(subject.toString());
        messages.add(message);
        adapter.notifyDataSetChanged();
        uiHandler.sendEmptyMessageDelayed(scrollToBottomWhat, 50);
        try {
            // Cloned so the "预约提醒" summary and timestamp are saved and broadcast without changing
            // this.conversation.
            Conversation conversation = (Conversation) this.conversation.clone();
            conversation.setContent("预约提醒");
            conversation.setTime(message.getTimestamp());
            ConversationDao.saveConversation(conversation, false);
            broadcastConversationSent(conversation);
        } catch (Exception e) {
        }
        // The local record keeps content type 6 so the card layout is used when history is
        // reloaded.
        ChatMessageStore.insertMessage(message);
        try {
            // The wire copy is changed to a plain text message (type 1, sendState 0). The card
            // details travel in the remark that the clone carries, and the original message is
            // passed along with the JSON.
            ChatMessage msg = message.clone();
            msg.setMessageContentType(1);
            msg.setSendState(0);
            String jsonSource = ImMessageHelper.toJson(msg);
            ImMessageHelper.sendChatMessage(conversation.getOppositeChatId(), jsonSource, null, message, 0);
        } catch (Exception e) {
            LogUtils.logException("sendMsg plus message error", e);
        }
    }

    /**
     * Follows the same flow as sendAppointmentMessage, but for a type 7 follow-up card; msgRemark
     * is empty and the summary is the visit name.
     */
    private void sendFollowUpMessage(VisitInfo info) {
        final User user = UserManager.getInstance().getUser();
        String content = info.getVisitname() + "\n" + user.getName() + "医生已给您发起随访计划\n下次提醒：" + info.getNextRemindTime();
        final ChatMessage message = createChatMessage();
        message.setMessageContentType(7);
        message.setTextContent(content);
        JSONObject subject = new JSONObject();
        try {
            subject.put("msgTitle", info.getVisitname());
            subject.put("msgSubTitle", user.getName() + "医生已给您发起随访计划");
            subject.put("msgDateTime", "下次提醒：\n" + info.getNextRemindTime());
            subject.put("msgRemark", "");
            subject.put("msgContentType", 7);
        } catch (Exception e) {
        }
        message.setRemark(subject.toString());
        messages.add(message);
        adapter.notifyDataSetChanged();
        uiHandler.sendEmptyMessageDelayed(scrollToBottomWhat, 50);
        try {
            Conversation conversation = (Conversation) this.conversation.clone();
            conversation.setContent(info.getVisitname());
            conversation.setTime(message.getTimestamp());
            ConversationDao.saveConversation(conversation, false);
            broadcastConversationSent(conversation);
        } catch (Exception e) {
        }
        ChatMessageStore.insertMessage(message);
        try {
            ChatMessage msg = message.clone();
            msg.setMessageContentType(1);
            msg.setSendState(0);
            String jsonSource = ImMessageHelper.toJson(msg);
            ImMessageHelper.sendChatMessage(conversation.getOppositeChatId(), jsonSource, null, message, 0);
        } catch (Exception e) {
            LogUtils.logException("sendMsg flow_up message error", e);
        }
    }

    /**
     * After the base handling, a remark whose chatOperationType is 201 marks the patient as no
     * longer bound and disables input. optInt returns 0 when the key is missing, and any parse
     * error is swallowed, so other messages pass through unchanged.
     */
    @Override
    protected void onMessageAdded(ChatMessage msg) {
        super.onMessageAdded(msg);
        if (!StringUtils.isEmpty(msg.getRemark())) {
            try {
                JSONObject json = new JSONObject(msg.getRemark());
                int chatOperationType = json.optInt("chatOperationType");
                if (chatOperationType == 201) {
                    patientChatInfo.setIsBindDoctor(false);
                    setInputEnabled(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the "sex  age岁" prefix of the tip bar. Sex 1 gives 女 and any other value gives 男.
     * Needs patientChatInfo to be set.
     */
    private String initViews() {
        String tip = "";
        tip += patientChatInfo.getPatientSex() == 1 ? "女" : "男";
        tip += "  ";
        tip += patientChatInfo.getPatientAge() + "岁";
        return tip;
    }

    @Override
    protected void initLayouts() {
    }

    /**
     * Used as this screen's setup. setupChat queues delayed notices from the launching Intent,
     * then the chat-right request goes out; both results come back through uiHandler.
     */
    @Override
    protected void initRecorder() {
        setPageName("yk1600");
        setupChat();
        loadHistoryMessages();
        // The built-in defaults have empty ids, so an empty first id means the server list has not
        // been loaded yet. Once server templates with ids are in the static list, later screens
        // skip the request.
        if (quickResponses.size() == 0 || StringUtils.isEmpty(quickResponses.get(0).getId())) {
            quickResponses = new ArrayList<>();
            quickResponses.add(new BaseEntity("", "哪里不舒服?"));
            quickResponses.add(new BaseEntity("", "最近感觉有没好点?"));
            quickResponses.add(new BaseEntity("", "我知道了。"));
            quickResponses.add(new BaseEntity("", "拍个照片发给我看下。"));
            quickResponses.add(new BaseEntity("", "建议你直接来我的医院找我吧。"));
            PatientChatApi.queryQuickResponses(this, uiHandler, MSG_QUICK_RESPONSES);
        }
        // Kept hidden until MSG_PATIENT_INFO shows it for type 2 service.
        findViewById(R.id.text_end_service).setVisibility(View.GONE);
        getWindow().getDecorView()
                .getViewTreeObserver().addOnGlobalLayoutListener(new PatientChatLayoutListener(this));
    }

    private void setupChat() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromPatientDetail = intent.getBooleanExtra("EXTRA_IS_FROM_PATIENT_DETAIL_ACTIVITY", false);
            Serializable info = intent.getSerializableExtra("EXTRA_ADD_NUMBER");
            if (info != null) {
                // Posted to uiHandler as a successful MSG_PLUS_MARK result after 1000 ms, so the
                // card is sent by the same handler path the picker result uses.
                RequestHelper.sendResultMessage(uiHandler, MSG_PLUS_MARK, true, (PlusMarkInfo) info, 1000);
            }
            info = intent.getSerializableExtra("EXTRA_FLOW_UP");
            if (info != null) {
                RequestHelper.sendResultMessage(uiHandler, MSG_FOLLOW_UP, true, info, 1000);
            }
        }
    }

    /**
     * Despite its name, this only sends the chat-right request; the patient info it returns
     * arrives as MSG_PATIENT_INFO.
     */
    private void loadHistoryMessages() {
        /**
         * 检测是否与患者有聊天权限
         */
        PatientChatApi.checkChatRight(this, uiHandler, MSG_PATIENT_INFO, conversation.getOppositeId());
    }

    @Override
    protected void initMoreMenu() {
        // These view ids are also the click ids that onExtraClick switches on.
        addFunctionItem(R.id.text_add_number, R.drawable.selector_chat_more_add_number, "预约",moreLayoutFirst);
        addFunctionItem(R.id.text_quick_response,R.drawable.selector_chat_more_quick_response, "快速回复", moreLayoutFirst);
        addFunctionItem(R.id.text_end_service, R.drawable.selector_chat_more_end_service, "结束本次服务",moreLayoutSecond);
    }

    @Override
    protected void initBottomBar() {
        // The top menu uses four columns but adds three items here.
        columnCount = 4;
        ArrayList<TopMenu> arrayList = new ArrayList<>();
        arrayList.add(new TopMenu(R.drawable.ic_patient_chat_top_menu_pay_detail, "收费详情"));
        arrayList.add(new TopMenu(R.drawable.ic_patient_chat_top_menu_visit_plan, "随访计划"));
        arrayList.add(new TopMenu(R.drawable.ic_patient_chat_top_menu_visite_records, "诊疗记录"));
        topBarView = TopBarUtils.createTopbarForActivity(this)
                .setTitle(conversation.getName())
                .setClickListener(new PatientChatTopBarListener(this))
                .setMenu(0, arrayList, new PatientChatMenuListener(this), 0);
    }

    /**
     * An unbound patient gets a tip message in the chat. A bound patient gets loadingTip as a
     * toast, and before patient info arrives a fixed toast is shown.
     */
    @Override
    protected void onInputDisabled() {
        if (patientChatInfo != null) {
            if (!patientChatInfo.isBindDoctor()) {
                String name = StringUtils.isEmpty(patientChatInfo.getPatientName()) ? conversation.getName() : patientChatInfo.getPatientName();
                addTipMessage(name + "还不是您的患者，暂时无法交流。");
            } else {
                ToastUtils.showToast(loadingTip);
            }
        } else {
            ToastUtils.showToast("暂未获取到患者信息");
        }
    }

    /**
     * Content type picks the actions: text (1) can be copied, added to records or deleted; type 3
     * can be added or deleted; types 2, 6 and 7 can only be deleted. Other types pass an empty
     * list. Always returns true to consume the long click.
     */
    @Override
    protected boolean onMessageLongClick(View v, int position) {
        ChatMessage message = messages.get(position);
        ArrayList<OperationItem> items = new ArrayList<>();
        switch (message.getMessageContentType()) {
            case 1:
                items.add(new OperationItem(R.id.operation_copy, "复制"));
                items.add(new OperationItem(R.id.operation_add_to_records, "添加到诊疗记录"));
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
            case 3:
                items.add(new OperationItem(R.id.operation_add_to_records, "添加到诊疗记录"));
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
            case 6:
            case 7:
            case 2:
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
        }
        showOperationWindow(messages.get(position), items);
        return true;
    }

    @Override
    protected void onExtraClick(View v) {
        switch (v.getId()) {
            // Only a message with sendState 0 can become a medical record; the result comes back
            // as MSG_ADD_RECORD.
            case R.id.operation_add_to_records:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "添加到诊疗记录", getPageName(), "医患交流页"));
                Object object = v.getTag(R.id.tag_click_content);
                if (object != null) {
                    ChatMessage message = (ChatMessage) object;
                    if (message.getSendState() != 0) {
                        ToastUtils.showToast("消息未发送成功，不能作为诊疗记录");
                        return;
                    }
                    RequestHelper.showPopLoading(this);
                    PatientChatApi.addMedicalRecord(this, uiHandler, MSG_ADD_RECORD, message);
                }
                break;
            case R.id.text_add_number:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B10", "加号", getPageName(), "医患交流页"));
                Intent intent = new Intent(this, PlusSelectDateActivity.class);
                // Tells the picker it was opened from chat and for which patient; the chosen slot
                // comes back under REQUEST_ADD_NUMBER.
                intent.putExtra(PlusSelectDateActivity.EXTRA_SKIP_CHAT, true);
                intent.putExtra(PlusSelectDateActivity.EXTRA_SKIP_PATIENT_ID, conversation.getOppositeId());
                startActivityForResult(intent, REQUEST_ADD_NUMBER);
                break;
            case R.id.text_end_service:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B11", "结束本次服务", getPageName(), "医患交流页"));
                DialogHelper.showCancelConfirm(this, 0, "结束本次服务？", new StopServiceDialogListener(this));
                break;
            case R.id.text_quick_response:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "快速回复", getPageName(), "医患交流页"));
                restoreDraft();
                break;
            case R.id.icon_tip_remove:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "浮层框删除", getPageName(), "医患交流页"));
                break;
            // The tag holds the list position. Layout type 1 opens the logged-in doctor's own
            // page; otherwise the patient's details are shown.
            case R.id.image_photo:
                Object obj = v.getTag(R.id.tag_click_content);
                if (obj != null) {
                    int position = (Integer) obj;
                    if (messages.get(position).getLayoutType() == 1) {
                        if (UserManager.getInstance().isLoggedIn()) {
                            IntentUtils.startActivity(this, DoctorPageActivity.class,
                                    "EXTRA_DATA", UserManager.getInstance().getUser().getId());
                        } else {
                            ToastUtils.showToast("抱歉，找不到用户参数");
                        }
                        return;
                    }
                    // When opened from the patient details page, finishing returns to that page
                    // instead of opening another copy on top.
                    if (isFromPatientDetail) {
                        finish();
                    } else {
                        Intent detailsIntent = new Intent(this, PatientDetailsActivity.class);
                        PatientInfo info = new PatientInfo();
                        info.setPhotoUrl(conversation.getPhotoUrl());
                        // Age is known only after MSG_PATIENT_INFO has succeeded; before that it
                        // is left unset.
                        if (patientChatInfo != null) {
                            info.setAge(patientChatInfo.getPatientAge());
                        }
                        info.setName(conversation.getName());
                        info.setId(conversation.getOppositeId());
                        info.setSex(conversation.getSex());
                        detailsIntent.putExtra("PatientInfo", info);
                        detailsIntent.putExtra("IfChatSendThisPatient", true);
                        startActivity(detailsIntent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_QUICK_RESPONSE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Serializable serializable = data.getSerializableExtra("EXTRA_NEW_QUICK_RESPONSE_LIST");
                    if (serializable != null) {
                        // The picker returns the full edited list, which replaces the static one
                        // for every screen.
                        quickResponses = (ArrayList<BaseEntity>) serializable;
                    }
                    serializable = data.getSerializableExtra("EXTRA_DATA");
                    if (serializable != null) {
                        // A reply chosen in the picker is sent at once as a text message instead
                        // of being put in the input box.
                        sendTextMessage(((BaseEntity) serializable).getName());
                        if (quickResponsePopup != null && quickResponsePopup.isShowing()) {
                            quickResponsePopup.dismiss();
                        }
                    }
                }
                break;
            case REQUEST_ADD_NUMBER:
                // Only messages is checked for null before data is read.
                if (resultCode == Activity.RESULT_OK && messages != null) {
                    Serializable info = data.getSerializableExtra("EXTRA_ADD_NUMBER");
                    if (info != null) {
                        // Delivered 500 ms later through the same MSG_PLUS_MARK path as the launch
                        // extra.
                        RequestHelper.sendResultMessage(uiHandler, MSG_PLUS_MARK, true, (PlusMarkInfo) info, 500);
                    }
                }
                break;
        }
    }

    PopupWindow floatingTipPopup = null;

    /**
     * Shows the first-use guide: the preference flag is written before the floating menu opens, so
     * the guide appears at most once per install. A click is then simulated on top_right2.
     */
    final void queryHistoryMessages() {
        if (!hasShownGuide && UserManager.getInstance().isLoggedIn()) {
            if (!UserManager.getInstance().getUser().isExperience()) {
                SharedPreferences preferences = getSharedPreferences("init_data", MODE_PRIVATE);
                if (!preferences.getBoolean("PREFERENCES_KEY_FLOATING_PATIENT_CHAT", false)) {
                    preferences.edit().putBoolean("PREFERENCES_KEY_FLOATING_PATIENT_CHAT", true).apply();
                    floatingTipPopup = DialogHelper.showFloatingMenu(this, 5,
                            0, 0, null, new PatientChatPopupDismissListener(this));
                    findViewById(R.id.top_right2).performClick();
                }
                // Set even when the flag was already stored, so the preference is read only once
                // per instance.
                hasShownGuide = true;
            }
        }
    }

    /**
     * Opens a bottom popup half the screen tall with the template list. Pull-to-refresh is turned
     * off, and "查看更多" and item clicks go to their listeners.
     */
    private void restoreDraft() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_list, null);
        quickResponsePopup = new BasePopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this) / 2);
        quickResponsePopup.setPageName("yk1620");
        if (quickResponsePopup != null) {
            TopBarUtils.createTopbar(contentView)
                    .setTitle("常用回复模板")
                    .setRightText("查看更多", new QuickResponseClickListener(this))
                    .setBackVisible(false);
            contentView.findViewById(R.id.refreshLayout).setEnabled(false);
            ListView actualListView = (ListView) contentView.findViewById(R.id.list);
            // Shows at most the first five templates; subList is a view over the static list.
            if (quickResponses.size() > 5) {
                actualListView.setAdapter(new ChooseListAdapter(this, quickResponses.subList(0, 5)));
            } else {
                actualListView.setAdapter(new ChooseListAdapter(this, quickResponses));
            }
            actualListView.setOnItemClickListener(new PatientChatItemClickListener(this));
            quickResponsePopup.setFocusable(true);
            quickResponsePopup.setOutsideTouchable(true);
            // A half-transparent dark backdrop; with focusable and outside-touchable set, a tap
            // outside closes the popup.
            quickResponsePopup.setBackgroundDrawable(new ColorDrawable(0x7F323232));
            quickResponsePopup.setAnimationStyle(R.style.amin_pop_window_bottom_top);
            // The keyboard is hidden first so it does not cover the popup anchored at the bottom.
            AppUtils.hideSoftInput(this);
            quickResponsePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    TopBarUtils.TopbarView topBarView;

    /**
     * Puts a chosen quick response into the input box, after what is already typed.
     */
    final void insertQuickResponse(String text) {
        // Example: with "好的，" already typed, choosing "我知道了。" leaves "好的，我知道了。".
        inputEdit.append(text);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared patient-mode globals when the screen closes.
        super.onDestroy();
        AppConfig.patientMode = false;
        AppConfig.currentPatient = null;
    }

    @Override
    public void onUrlClick(View view, String url) {
        super.onUrlClick(view, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also cleared on creation, after the base class has set up the screen.
        AppConfig.patientMode = false;
        AppConfig.currentPatient = null;
    }
}
