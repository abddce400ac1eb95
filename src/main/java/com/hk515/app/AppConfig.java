package com.hk515.app;

import android.content.Context;

import com.hk515.base.MApplication;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.PatientInfo;
import com.hk515.utils.PreferenceUtils;

import java.io.File;

/**
 * Build flags, shared keys and the screen state that several screens hand on to each other.
 */
public class AppConfig {

    /**
     * 运行环境: 0 开发, 1 测试, 2 正式. Only 2 turns off logs and debug tools and turns on the
     * emulator and signature check in MApplication.
     */
    public static final int env = 0;

    /**
     * Debug builds show SMS codes in dialogs, shorten the code countdown and use the debug keys
     * and hosts.
     */
    public static final boolean isDebug = env != 2;

    /**
     * Lets the login screen switch between the inside (test) and the outside servers, and lets
     * the saved choice apply at start.
     */
    public static final boolean allowInsideRequestUrl = isDebug;

    /**
     * Whether requests, chat and web tools go to the inside (test) servers. Saved under
     * "IsInsideRequestUrl"; outside until switched.
     */
    public static boolean insideRequestUrl = false;

    /**
     * Whether the older chat service (utils.xmpp.XmppService) joins group chats and takes
     * invitations; the current one (utils.im) always does.
     */
    public static boolean groupChatEnabled = true;

    /**
     * Test server address entered on the login screen; empty for the request_url_debug default.
     */
    public static String customTestUrl = PreferenceUtils.getString("SHARE_PRE_KEY_CUSTOM_TEST_URL", "");

    /**
     * Read by MApplication once its setup is done, so that this class initialises there.
     */
    public static String primaryValue = "";
    public static String secondaryValue = "";

    public static final boolean jpushEnabled = true;

    /**
     * 0: codes from the server are filled in for the user and passwords are remembered; 2: no
     * filling and only login names are remembered.
     */
    public static final int loginMode = 0;

    /**
     * Chat input state that experience users keep.
     */
    public static final boolean defaultInputEnabled = true;

    /**
     * Whether doctors who are not friends may still write to each other.
     */
    public static final boolean allowNonFriendChat = false;

    /**
     * Statistics are posted at most once in this many milliseconds.
     */
    public static final long postInterval = 60 * 60 * 1000L;

    public static final String DEFAULT_ERROR_MESSAGE = "网络请求失败，请稍后重试";

    /**
     * Broadcast extras: the conversation, the chat message and whether it was sent.
     */
    public static final String EXTRA_CONVERSATION = "EXTRA_CONVERSATION";
    public static final String KEY_CHAT_MESSAGE = "KEY_CHAT_MESSAGE";
    public static final String KEY_SEND_SUCCESS = "KEY_SEND_SUCCESS";

    public static class WebUrl {
        public static final String MY_RIGHTS = "http://web.example/appweb_yk/wdqy.html";
        public static final String FUNCTION_INTRODUCTION = "http://web.example/appweb_yk/gnjs.html";
    }

    /**
     * The patient whose follow-up plans are shown, while patientMode is on. Set by the patient
     * details and chat screens, which clear both again when they open and close.
     */
    public static PatientInfo currentPatient = null;
    public static boolean patientMode = false;

    /**
     * A patient deleted on the details screen, removed from the patient list when it shows again.
     */
    public static BaseFriendInfo pendingRemoveItem = null;

    /**
     * Set when the data behind a list changes elsewhere, cleared by the list once it reloads.
     */
    public static boolean patientListChanged = false;
    public static boolean validateListChanged = false;
    public static boolean refreshVisitTemplate = false;
    public static boolean visitPlanChanged = false;
    public static boolean needRefreshSchedule = false;

    /**
     * Mass message text, kept while patients are picked.
     */
    public static String draftMessage = "";

    /**
     * The app's own directory, with a trailing slash: on external storage when it is there.
     */
    public static String getRootPath() {
        Context context = MApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The app's cache directory, with a trailing slash.
     */
    public static String getCacheDir() {
        Context context = MApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
