/*
 * Routes an incoming deep link to an app screen. A caller first stores the link in the static uri
 * field, then calls handleUrl, which matches the link's path against known fragments in a fixed
 * order, starts the matching activity with the extras taken from the query parameters, and reports
 * whether the link was recognised. Detail links for news, medical records, activities and
 * questionnaires go through openDiscoverDetail. The static state is cleared after every handleUrl
 * call, so each stored link is used at most once.
 */
package com.hk515.discover;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.bp.BpWebActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.group.RecommendDoctorActivity;
import com.hk515.group.TheSameHospitalDepartmentActivity;
import com.hk515.group.group_chat.CreateDoctorChatGroupActivity;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.group.studio.StudioListActivity;
import com.hk515.group.studio.StudioMainPageActivity;
import com.hk515.main.DoctorAssistantActivity;
import com.hk515.main.MyPatientActivity;
import com.hk515.main.tool.VisitTemplateActivity;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;

/**
 * 处理Deep Link跳转的辅助类
 */
public class DeepLinkHandler {

    /**
     * Path of the link being handled; it is set at the start of handleUrl and reset by clear().
     */
    private static String currentPath = null;   // 当前Uri的路径
    /**
     * This is set from outside before handleUrl or openDiscoverDetail runs, and both read it
     * directly.
     */
    public static Uri uri = null;                // 外部传递的Uri数据

    /**
     * Resets both static fields so a stale link cannot be replayed on a later call.
     */
    public static void clear() {
        currentPath = null;
        uri = null;
    }

    /**
     * 处理url跳转
     */
    public static boolean handleUrl(final BaseActivity activity) {
        // The result stays false for a null link or an empty path; for a recognised path it
        // becomes true and is lowered again only where a required parameter is missing or
        // rejected.
        boolean success = false;
        currentPath = uri == null ? null : uri.getPath();
        LogUtils.logError("web jump url --> " + currentPath);

        // Paths are matched with contains, so the first branch whose fragment occurs anywhere in
        // the path wins; order matters, for example a path with my_doctor_studios also contains
        // doctor_studio and must reach the studio-list branch first.
        if (!StringUtils.isEmpty(currentPath) && uri != null) {
            success = true;

            if (currentPath.contains("my_personal_info")) {
                /* 个人信息 */
                activity.startActivity(new Intent(activity, PersonalDataActivity.class));
            } else if (currentPath.contains("my_qrcode")) {
                /* 我的二维码 */
                activity.startActivity(new Intent(activity, MyQrCodeActivity.class));
            } else if (currentPath.contains("qrcode_get_room_info")) {
                /* 扫码加入群聊 */
                final String roomId = uri.getQueryParameter("roomid");

                // Without a roomid query parameter, no screen opens and the link counts as
                // unhandled.
                if (!StringUtils.isEmpty(roomId)) {
                    Intent intent = new Intent(activity, JoinGroupConfirmActivity.class);
                    intent.putExtra("EXTRA_DATA", roomId);
                    activity.startActivity(intent);
                } else {
                    success = false;
                }
            } else if (currentPath.contains("followup_templet")) {
                /* 随访模板 */
                activity.startActivity(new Intent(activity, VisitTemplateActivity.class));
            } else if (currentPath.contains("recommendation_doctors")) {
                /* 推荐医生 */
                Intent intent = new Intent(activity, RecommendDoctorActivity.class);
                activity.startActivity(intent);
            } else if (currentPath.contains("same_hospital_dept_doctors")) {
                /* 同院同科医生 */
                Intent intent = new Intent(activity, TheSameHospitalDepartmentActivity.class);
                activity.startActivity(intent);
            } else if (currentPath.contains("create_group_room")) {
                /* 创建群聊 */
                Intent intent = new Intent(activity, CreateDoctorChatGroupActivity.class);
                activity.startActivity(intent);
            } else if (currentPath.contains("my_doctor_studios")) {
                /* 我的工作室 */
                Intent intent = new Intent(activity, StudioListActivity.class);
                activity.startActivity(intent);
            } else if (currentPath.contains("doctor_studio")) {
                /* 工作室详情 */
                final String studioId = uri.getQueryParameter("studioId");
                final String ownerId = uri.getQueryParameter("ownerId");
                final String sourceType = uri.getQueryParameter("source_type");

                // source_type 1 and 2 record different tracking events, and any other value
                // records nothing; the same scheme is used in the doctor home page branch below.
                if ("1".equals(sourceType)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "工作室来源", "yk3110", "咨询详情"));
                } else if ("2".equals(sourceType)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "工作室来源", "yk3210", "病例详情"));
                }

                Intent intent = new Intent(activity, StudioMainPageActivity.class);
                intent.putExtra("EXTRA_KEY_STUDIO_ID", studioId);

                // When no user is logged in, nothing is started, yet success stays true. The
                // creator flag is true only when the logged-in user's id equals the ownerId
                // parameter.
                if (UserManager.getInstance().isLoggedIn()) {
                    intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR",
                            TextUtils.equals(UserManager.getInstance().getUser().getId(), ownerId));
                    activity.startActivity(intent);
                }
            } else if (currentPath.contains("doctor_home_page")) {
                /* 医生个人主页 */
                final String doctorId = uri.getQueryParameter("doctorid");
                final String sourceType = uri.getQueryParameter("source_type");

                if ("1".equals(sourceType)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "个人来源", "yk3110", "咨询详情"));
                } else if ("2".equals(sourceType)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "个人来源", "yk3210", "病例详情"));
                }

                // Tracking is recorded before this check, so a link without doctorid is still
                // tracked but reported as unhandled.
                if (!StringUtils.isEmpty(doctorId)) {
                    Intent intent = new Intent(activity, DoctorPageActivity.class);
                    intent.putExtra("EXTRA_DATA", doctorId);
                    activity.startActivity(intent);
                } else {
                    success = false;
                }
            } else if (currentPath.contains("my_rights")) {
                /* 我的权益 */
                if (AppUtils.checkExperience(activity)) {
                    Intent intent = new Intent(activity, StationaryWebActivity.class);
                    intent.putExtra("EXTRA_DATA", AppConfig.WebUrl.MY_RIGHTS);
                    intent.putExtra(StationaryWebActivity.addUserParamsExtraKey, true);
                    activity.startActivity(intent);
                }
            } else if (currentPath.contains("my_patients")) {
                /* 我的患者 */
                activity.startActivity(new Intent(activity, MyPatientActivity.class));
            } else if (currentPath.contains("bmj_bp_detail")) {
                /* bmj详情页面 */
                final String bmjUrl = uri.getQueryParameter("url");
                // The page gets the user's token: only the token host's pages are opened
                final String bpHost = AppConfig.env == 2 ? "tokenapi.example" : Uri.parse(activity.getString(R.string.token_url_debug)).getHost();
                // Two cases open the page: a missing or empty url parameter, or a url whose host
                // equals the expected host. Any other host returns false without opening anything.
                // The expected host depends on whether AppConfig.env is 2.
                if (StringUtils.isEmpty(bmjUrl) || TextUtils.equals(bpHost, Uri.parse(bmjUrl).getHost())) {
                    Intent intent = new Intent(activity, BpWebActivity.class);
                    intent.putExtra("EXTRA_DATA", bmjUrl);
                    activity.startActivity(intent);
                } else {
                    success = false;
                }
            } else if (currentPath.contains("industrynewsdetail") ||
                    currentPath.contains("medicalrecorddetail") ||
                    currentPath.contains("activitypage") ||
                    currentPath.contains("questionnaire")) {
                /* 发现详情页面 */
                openDiscoverDetail(activity);
            } else if (currentPath.contains("doctor_assistant")) {
                /* 联系客服 */
                if (UserManager.getInstance().isLoggedIn()) {
                    // The outer login check makes this branch do nothing, while still returning
                    // success, when no user is logged in; a logged-in user in experience mode gets
                    // an alert with the service phone instead of the chat.
                    if (AppUtils.checkExperienceAllowed(activity, false)) {
                        ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "联系客服", activity.getPageName(), "我"));
                        User user = UserManager.getInstance().getUser();
                        // The assistant contact uses the fixed id "101"; without a cached vcard,
                        // the default name "医客小助手" and an empty avatar are used.
                        Vcard vcard = VcardDao.getVcard(user.getId(), "101");
                        String name = vcard == null ? "医客小助手" : vcard.getName();
                        String header = vcard == null ? "" : vcard.getAvatarUrl();

                        Conversation conversation = new Conversation(user.getId(), "101", "", name,
                                header, 0, "", "", 0, "", "", 101, 1);

                        Intent intent = new Intent(activity, DoctorAssistantActivity.class);
                        intent.putExtra("EXTRA_IS_FROM_MINE_PAGE", true);
                        intent.putExtra("EXTRA_DATA", conversation);
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showAlert(activity, 0, "联系客服",
                                "您正处于体验模式中，如有疑问请拨打客服电话\n" + activity.getResources().getString(R.string.service_phone), null);
                    }
                }
            } else {
                // Any path that matches no known fragment is reported as unhandled.
                success = false;
            }
        }
        // Clearing happens on every exit path, including after openDiscoverDetail, so the caller
        // must store a fresh uri before each call.
        clear();
        return success;
    }

    /**
     * 根据url打开发现详情页面
     */
    public static void openDiscoverDetail(BaseActivity activity) {
        // Only links whose scheme equals the app's hk_scheme string are handled; for others, and
        // for a null uri, nothing happens.
        if (uri != null && uri.getScheme().equals(activity.getString(R.string.hk_scheme))) {
            String id = null;
            int actType = -1;
            String discoverId = uri.getQueryParameter("newsid");
            String medicalrecordId = uri.getQueryParameter("medicalrecordid");
            String activityId = uri.getQueryParameter("activityid");
            String questionId = uri.getQueryParameter("questionnaireId");

            // Parameters are tried in a fixed order and the first non-empty one sets both the id
            // and the type: newsid gives 1, medicalrecordid 2, activityid 3, questionnaireId 4. A
            // link carrying both newsid and activityid therefore opens as type 1.
            if (!StringUtils.isEmpty(discoverId)) {
                id = discoverId;
                actType = 1;
            } else if (!StringUtils.isEmpty(medicalrecordId)) {
                id = medicalrecordId;
                actType = 2;
            } else if (!StringUtils.isEmpty(activityId)) {
                id = activityId;
                actType = 3;
            } else if (!StringUtils.isEmpty(questionId)) {
                id = questionId;
                actType = 4;
            }

            // If no id parameter is present, actType stays -1 and no screen opens.
            if (!StringUtils.isEmpty(id) && actType != -1) {
                // The uri is cleared before the activity starts, so a direct call to this public
                // method also consumes the link.
                clear();
                Intent intent = new Intent(activity, DiscoverDetailActivity.class);
                intent.putExtra("ID", id);
                // The constant 2 is passed as the statistics source for every detail page opened
                // from a link.
                intent.putExtra("STATISTICS_SORCE", 2);
                intent.putExtra("ACTIVITY_TYPE", actType);
                activity.startActivity(intent);
            }
        }
    }
}
