/*
 * Chat screen for the assistant conversation, built on BaseChatActivity. initRecorder sets the
 * experience flag and input state, the link scheme prefix and the source-page flag, then starts a
 * chain. The chain requests and parses a welcome response, passes it through VcardSyncFunc,
 * filters it with WelcomeRequestFunc-style WorkingTimeFunc, waits one second, maps it with
 * WelcomeMessageFunc and appends the result to the chat on the main thread. The top-right button
 * either runs the experience branch or repeats the same request behind a loading popup.
 * restoreDraft picks one of three dialogs from isExperience and isOnline. onUrlClick turns in-app
 * scheme links into screen launches.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ClickTrack;
import com.hk515.group.studio.StudioListActivity;
import com.hk515.mine.patient_evaluate.EvaluateDetailActivity;
import com.hk515.mine.patient_evaluate.PatientEvaluateActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.im.BaseChatActivity;
import com.hk515.utils.im.ChatMessageSender;
import com.hk515.utils.rxtest.ApiResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorAssistantActivity extends BaseChatActivity {
    private final String assistantName;
    /**
     * Starts as "://" and is replaced in initRecorder with the hk_scheme string plus "://", so
     * onUrlClick matches only the full scheme prefix.
     */
    private String schemeSeparator;
    private final String patientPath;
    private final String appraisePath;
    private final String platformApiPath;
    private final String studiosPath;
    private boolean fromMinePage;
    /**
     * Starts true and selects the dialog in restoreDraft. The experience branch of onExtraClick
     * forces it to true before calling restoreDraft.
     */
    boolean isOnline;
    String lastSessionId;
    private boolean isExperience;

    public DoctorAssistantActivity() {
        assistantName = "医客小助手";
        schemeSeparator = "://";
        patientPath = "patient";
        appraisePath = "appraise";
        platformApiPath = "platformapi";
        studiosPath = "my_doctor_studios";
        fromMinePage = false;
        isOnline = true;
        lastSessionId = "";
        isExperience = false;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void initLayouts() {
    }

    @Override
    protected void initMoreMenu() {

    }

    @Override
    protected void initBottomBar() {
        if (StringUtils.isEmpty(conversation.getName())) {
            conversation.setName(assistantName);
        }
        TopBarUtils.createTopbarForActivity(this).setTitle(conversation.getName()).setRight2Icon(R.drawable.ic_top_menu_contact_service, this);
    }

    @Override
    protected void initRecorder() {
        setPageName("yk1500");
        if (UserManager.getInstance().isLoggedIn()
            && UserManager.getInstance().getUser().isExperience()) {
            // Experience accounts are flagged first. onInputDisabled, restoreDraft and
            // onExtraClick all branch on this flag.
            isExperience = true;
            setInputEnabled(false);
        } else {
            setInputEnabled(true);
        }
        schemeSeparator = getResources().getString(R.string.hk_scheme) + "://";
        // Voice input is hidden on this screen.
        voiceButton.setVisibility(View.GONE);
        fromMinePage = getIntent().getBooleanExtra("EXTRA_IS_FROM_MINE_PAGE", false);
        initViews();
    }

    private void initViews() {
        // If WorkingTimeFunc returns false the item is dropped and nothing is appended. The chain
        // is kept in subscriptions with the screen's other subscriptions.
        subscriptions.add(queryHistoryMessages()
            .observeOn(Schedulers.io())
            .map(new VcardSyncFunc(this))
            .observeOn(Schedulers.io())
            .filter(new WorkingTimeFunc(this))
            .delay(1000L, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .map(new WelcomeMessageFunc(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ChatAppendAction(this), new DoctorAssistantErrorAction(this)));
    }

    /**
     * Returns true only when the screen was opened from the mine page, the user is logged in,
     * lastSessionId is non-empty, and the stored last text for the user is empty or differs from
     * it. For example, lastSessionId "a" with stored "b" gives true, and stored "a" gives false.
     */
    final boolean setupChat() {
        if (fromMinePage && UserManager.getInstance().isLoggedIn() && !StringUtils.isEmpty(lastSessionId)) {
            String d = ChatMessageStore.getLastTextContent(UserManager.getInstance().getUser().getId());
            if (StringUtils.isEmpty(d) || !d.equals(lastSessionId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onInputDisabled() {
        if (isExperience) {
            ToastUtils.showToast(R.string.experience);
        }
    }

    @Override
    protected boolean onMessageLongClick(View view, int position) {
        return false;
    }

    @Override
    protected void onExtraClick(View extra) {
        switch (extra.getId()) {
            case R.id.top_right2:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角电话", getPageName(), "医客小助手"));
                if (isExperience) {
                    isOnline = true;
                    restoreDraft();
                } else {
                    loadHistoryMessages();
                }
        }
    }

    private void loadHistoryMessages() {
        // The loading popup is shown first, and WelcomeRequestSubscriber receives the response on
        // the main thread.
        RequestHelper.showPopLoading(this);
        subscriptions.add(queryHistoryMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new WelcomeRequestSubscriber(this)));
    }

    private Observable<ApiResponse> queryHistoryMessages() {
        // Shared start of both chains, so each call to initViews or loadHistoryMessages sends a
        // new request. UserInfoParseFunc maps the response on a computation thread.
        return new WelcomeMessageRequest(this, this)
            .request()
            .observeOn(Schedulers.computation())
            .map(new UserInfoParseFunc(this));
    }

    final void restoreDraft() {
        // Dialog ids 0, 1 and 2 tell the experience notice, the online offer and the offline
        // notice apart. Only the last two get a listener.
        if (isExperience) {
            DialogHelper.showChoiceDialog(DoctorAssistantActivity.this,
                0, "联系客服", "您正在处于体验模式中，如有疑问请拨打客服电话" + getResources().getString(R.string.service_phone), "我知道了", null);
        } else if (isOnline) {
            DialogHelper.showActionDialog(DoctorAssistantActivity.this,
                1, "很高兴为您服务，有疑问可以给我留言或电话联系小医哦",
                "下次再说", "电话联系", new DoctorAssistantPhoneListener(DoctorAssistantActivity.this));
        } else {
            DialogHelper.showActionDialog(DoctorAssistantActivity.this,
                2, "小医已经下班休息了，有问题可以给我留言哦，我看到后会第一时间回复您的",
                "那算了", "我要留言", new DoctorAssistantMenuListener(DoctorAssistantActivity.this));
        }
    }

    final void showKeyboardLater() {
        // The keyboard task runs on uiHandler after 300 ms.
        uiHandler.postDelayed(new ShowKeyboardTask(this), 300);
    }

    @Override
    protected void onPickResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Set after super.initAdapter(), so the assistant icon is used as the other side's photo.
        adapter.oppositePhotoRes = R.drawable.icon_doctor_assistant;
    }

    @Override
    protected void sendMessageToServer(ChatMessage message) {
        // The callback is attached before send so that it is in place when the send finishes. The
        // message goes to the conversation's opposite chat id.
        message.setSendCall(new ChatMessageSenderCallback(this));
        ChatMessageSender.getInstance().send(conversation.getOppositeChatId(), message, "ACTION_XMPP_MSG_SEND_FINISH");
    }

    @Override
    public void onUrlClick(View view, String url) {
        super.onUrlClick(view, url);
        // After trimming, replace removes every occurrence of the separator, not only the prefix.
        // For example, the scheme plus "://patient/42" becomes parts ["patient", "42"] and opens
        // PatientDetailsActivity with PatientId "42".
        url = url.trim();
        if (url.startsWith(schemeSeparator)) {
            url = url.replace(schemeSeparator, "");
            String[] parts = url.split("/");
            switch (parts[0]) {
                case "patient":
                    // A patient link without an id segment does nothing.
                    if (parts.length < 2) {
                        break;
                    }
                    Intent intent = new Intent(this, PatientDetailsActivity.class);
                    intent.putExtra("PatientId", parts[1]);
                    startActivity(intent);
                    break;
                case "appraise":
                    // "appraise" alone opens the evaluation list. "appraise/7" opens the detail
                    // screen with EXTRA_DATA "7".
                    if (parts.length < 2) {
                        startActivity(new Intent(this, PatientEvaluateActivity.class));
                    } else {
                        Intent evaluationIntent = new Intent(this, EvaluateDetailActivity.class);
                        evaluationIntent.putExtra("EXTRA_DATA", parts[1]);
                        startActivity(evaluationIntent);
                    }
                    break;
                case "platformapi":
                    // Only "platformapi/my_doctor_studios" is handled; other platformapi links are
                    // ignored.
                    if (parts.length > 1) {
                        switch (parts[1]) {
                            case "my_doctor_studios":
                                startActivity(new Intent(this, StudioListActivity.class));
                                break;
                        }
                    }
                    break;
            }
        }
    }

}
