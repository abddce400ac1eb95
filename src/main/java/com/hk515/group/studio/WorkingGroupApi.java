/*
 * Static helpers for the working-group server endpoints and for parsing their JSON. Each request
 * method builds a HashMap of parameters, binds a callback to the caller's Handler and request
 * code, and posts to a WorkingGroup path through RequestHelper, so results arrive later as Handler
 * messages rather than return values. The parse methods copy response fields onto entity objects
 * with optString and optInt, so absent fields become empty strings or zero. joinImGroupIfNeeded
 * links a studio to the IM service by saving a local vcard and queueing a join task.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.hk515.entity.Article;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ServiceEvaluation;
import com.hk515.entity.Studio;
import com.hk515.entity.Vcard;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkingGroupApi {

    public static DoctorInfo parseDoctorInfo(JSONObject jsonObject)
    {
        // Null input returns an empty DoctorInfo rather than null.
        DoctorInfo info = new DoctorInfo();
        if(jsonObject != null)
        {
            info.setId(jsonObject.optString("DoctorUserId"));
            // DoctorUserId fills both the id and the doctor code.
            info.setDoctorCode(jsonObject.optString("DoctorUserId"));
            info.setPhotoUrl(jsonObject.optString("Avatar"));
            // Avatar is used first; when it is empty, AvatarUrl is tried instead.
            if(StringUtils.isEmpty(info.getPhotoUrl()))
                info.setPhotoUrl(jsonObject.optString("AvatarUrl"));
            // Name wins whenever the key exists, even with an empty value; DoctorName is read only
            // when Name is absent.
            info.setName(jsonObject.has("Name") ? jsonObject.optString("Name") : jsonObject.optString("DoctorName"));
            info.setDoctorChatId(jsonObject.optString("DoctorChatId"));
            info.setHospital(jsonObject.optString("HospitalName"));
            info.setDepartment(jsonObject.optString("ProfessionalDepartmentName"));
            info.setProfessional(jsonObject.optString("ProfessionalTitleName"));
            info.setBlackGroupListId(jsonObject.optString("BlackGroupListId"));
            // Only Role 1 marks the master, so Role 2 or a missing Role gives false.
            info.setIsMaster(jsonObject.optInt("Role", 0) == 1);
            info.setGoodAtLables(parseGoodAtLabels(jsonObject.optJSONArray("GoodAt")));
        }
        return info;
    }

    public static void requestStudioInfo(Activity activity, Handler handler, int requestCode, String wokringGroupId)
    {
        // The reply for one studio's info goes to the handler under requestCode through
        // StudioInfoCallback.
        StudioInfoCallback callBack = new StudioInfoCallback(handler, requestCode);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", wokringGroupId);
        RequestHelper.postRequest(activity, params, "WorkingGroup/GetWorkingGroupInfo", callBack);
    }

    public static List<Article> parseArticles(JSONArray jsonarray)
    {
        // Returns null, not an empty list, when the array is null or empty, so callers must check
        // for null.
        List list = null;
        if(jsonarray != null && jsonarray.length() > 0)
        {
            list = new ArrayList();
            for(int i = 0; i < jsonarray.length(); i++)
            {
                Article article = new Article();
                article.setId(jsonarray.optJSONObject(i).optString("ID"));
                article.setName(jsonarray.optJSONObject(i).optString("Name"));
                article.setHitCount(jsonarray.optJSONObject(i).optInt("HitCount"));
                article.setReviewCount(jsonarray.optJSONObject(i).optInt("ReviewCount"));
                article.setCreateDateTime(jsonarray.optJSONObject(i).optString("CreateDateTime"));
                article.setArticleType(jsonarray.optJSONObject(i).optInt("ArticleType"));
                article.setShareUrl(jsonarray.optJSONObject(i).optString("ShareUrl"));
                article.setShareTitle(jsonarray.optJSONObject(i).optString("ShareTitle"));
                article.setShareSummery(jsonarray.optJSONObject(i).optString("ShareSummery"));
                article.setSharePicUrl(jsonarray.optJSONObject(i).optString("SharePicUrl"));
                article.setTurnUrl(jsonarray.optJSONObject(i).optBoolean("IsTurnUrl"));
                article.setTurnUrl(jsonarray.optJSONObject(i).optString("TurnUrl"));
                list.add(article);
            }

        }
        return list;
    }

    static ArrayList parseGoodAtLabels(JSONArray goodAtArray) {
        // Uses the same null-for-empty rule as parseArticles. optString turns non-string entries
        // into text, so a number 3 becomes "3".
        ArrayList labels = null;
        if(goodAtArray != null && goodAtArray.length() > 0)
        {
            labels = new ArrayList();
            for(int i = 0; i <goodAtArray.length(); i++)
                labels.add(goodAtArray.optString(i));

        }
        return labels;
    }

    public static void requestStudioAppraises(Activity activity, Handler handler, int requestCode, String workingGroupId)
    {
        // Requests the studio's appraisals; StudioAppraisesCallback delivers the reply to the
        // handler under requestCode.
        StudioAppraisesCallback callback = new StudioAppraisesCallback(handler, requestCode);
        java.util.HashMap params = new HashMap();
        params.put("WorkingGroupId", workingGroupId);
        RequestHelper.postRequest(activity, params, "WorkingGroup/QueryWorkingGroupAppraises", callback);
    }

    static ArrayList parseServiceEvaluations(JSONArray appraiseList)
    {
        // Maps each appraisal object to a ServiceEvaluation, and returns null for a null or empty
        // array.
        ArrayList list = null;
        if(appraiseList != null && appraiseList.length() > 0)
        {
            list = new ArrayList();
            for(int i = 0; i < appraiseList.length(); i++)
            {
                ServiceEvaluation evaluation = new ServiceEvaluation();
                evaluation.setPhotoUrl(appraiseList.optJSONObject(i).optString("AvatarUrl"));
                evaluation.setEvaluateName(appraiseList.optJSONObject(i).optString("PatientShowName"));
                evaluation.setEvaluateTime(appraiseList.optJSONObject(i).optString("AppraiseDateTime"));
                evaluation.setStartCout(appraiseList.optJSONObject(i).optInt("TotalStar"));
                evaluation.setEvaluateContent(appraiseList.optJSONObject(i).optString("AppraiseContent"));
                evaluation.setSex(appraiseList.optJSONObject(i).optInt("Sex"));
                list.add(evaluation);
            }

        }
        return list;
    }

    public static void modifyStudioInfo(Activity activity, Handler handler, int requestCode, Studio studio)
    {
        StudioOperationResultCallback callback = new StudioOperationResultCallback(handler, requestCode);
        HashMap params = new HashMap();
        // An empty room id or introduction is sent as null rather than as an empty string.
        params.put("WorkingGroupId", TextUtils.isEmpty(studio.getRoomId()) ? null : studio.getRoomId());
        // The picture URL is sent as given, so an empty URL stays an empty string, unlike the room
        // id and introduction.
        params.put("Photo", studio.getHomePagePicUrl() == null ? null : studio.getHomePagePicUrl());
        params.put("Introduction", TextUtils.isEmpty(studio.getIntro()) ? null : studio.getIntro());
        // The labels go as an Object array, or as null when the studio has none.
        params.put("GoodAtLabel", studio.getGoodAtLables() != null ? studio.getGoodAtLables().toArray() : null);
        RequestHelper.postRequest(activity, params, "WorkingGroup/ModifyWorkingGroupInfo", callback);
    }

    public static void requestStudioMembers(Context context, Handler handler, int requestCode, String workingGroupId)
    {
        // Takes a Context rather than an Activity, so it can be called from places that have only
        // a Context.
        StudioInfoListCallback callback = new StudioInfoListCallback(handler, requestCode);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", workingGroupId);
        RequestHelper.postRequest(context, params, "WorkingGroup/QueryWorkingGroupMembers", callback);
    }

    public static void operateCommunicationGroup(final Activity activity, final Handler handler, final int requestCode, final String workingGroupId, final boolean isOpen)
    {
        // isOpen is both sent as Open and given to ChatRoomCallback. StudioMainHandler's 8002 case
        // expects a ChatRoom payload when the call succeeds.
        ChatRoomCallback callback = new ChatRoomCallback(isOpen, handler, requestCode);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", workingGroupId);
        params.put("Open", isOpen);
        RequestHelper.postRequest(activity, params, "WorkingGroup/OperateCommunicationGroup", callback);
    }

    public static void requestMyStudios(Activity activity, Handler handler, int requestCode)
    {
        // No parameters are built here; the callback is given the activity as well as the handler.
        RequestHelper.postRequest(activity, null, "WorkingGroup/QueryMyWorkingGroups", new StudioHomeCallback(handler, requestCode, activity));
    }

    // Joins the studio's chat room in the IM service when it is active and not yet known locally.
    static void joinImGroupIfNeeded(Studio studio)
    {
        // The join runs only when all four conditions hold: the status is 1, the IM room map
        // exists, the room is not already in it, and the IM service is logged in. A studio with
        // status 0, for example, is skipped.
        if(studio.getStatus() == 1 && ImService.chatRooms != null && ImService.chatRooms.get(studio.getRoomId()) == null && ImService.loggedIn)
        {
	        // The vcard is saved only for a logged-in user, but the join task is queued on
	        // ImService.executor either way and runs off the calling thread.
	        if(UserManager.getInstance().isLoggedIn()) {
		        Vcard vcard = new Vcard(UserManager.getInstance().getUser().getId(), studio.getRoomId(), studio.getRoomId(), studio.getRoomName(), studio.getRoomPictrueUrl(), 0, 0, 6, "");
		        VcardDao.save(vcard);
	        }
            ImService.executor.execute(new JoinChatRoomTask(studio));
        }
    }

    public static Studio parseStudio(JSONObject jsonObject, boolean isMyCreateStudio)
    {
        // Null input returns an empty Studio. isMyCreateStudio comes from the caller, not from the
        // JSON.
        Studio studio = new Studio();
        if(jsonObject != null)
        {
            studio.setRoomId(jsonObject.optString("WorkingGroupId"));
            studio.setRoomName(jsonObject.optString("Name"));
            studio.setHomePagePicUrl(jsonObject.optString("Photo"));
            studio.setOwnerPicUrl(jsonObject.optString("ThumbnailUrl"));
            studio.setIntro(jsonObject.optString("Introduction"));
            studio.setStatus(jsonObject.optInt("Status"));
            studio.setCreaterUserId(jsonObject.optString("OwnerUserId"));
            studio.setCreateUserName(jsonObject.optString("OwnerUserName"));
            studio.setIsMyCreateStudio(isMyCreateStudio);
            JSONArray goodAtArray = jsonObject.optJSONArray("GoodAtLabel");
            ArrayList labels = new ArrayList();
            // Labels are set only when GoodAtLabel has items; otherwise the studio keeps Studio's
            // default.
            if(goodAtArray != null && goodAtArray.length() > 0)
            {
                for(int i = 0; i < goodAtArray.length(); i++)
                    labels.add(goodAtArray.optString(i));

                studio.setGoodAtLables(labels);
            }
        }
        return studio;
    }

    public static void requestRecommendedStudios(Activity activity, Handler handler, int requestCode, boolean isListedInOrderList, int page)
    {
        StudioListCallback callback = new StudioListCallback(handler, requestCode, activity);
        // addIndexParams fills in the paging fields for the given page before the ordering flag is
        // added. StudioListCallback parses the reply.
        HashMap params = RequestHelper.addIndexParams(new HashMap(), page);
        params.put("IsListedInOrderList", isListedInOrderList);
        RequestHelper.postRequest(activity, params, "WorkingGroup/GetMoreRecommendWorking", callback);
    }

    public static void operateStudioMembers(Activity activity, Handler handler, int requestCode, String workingGroupId, int operateType, List member)
    {
        StudioMembersCallback callback = new StudioMembersCallback(handler, requestCode, member, activity);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", workingGroupId);
        params.put("OperateType", Integer.valueOf(operateType));
        // DoctorUserIds is sent only when the list has entries; a null or empty member list sends
        // the request without that key.
        if(member != null && member.size() > 0)
        {
            JSONArray array = new JSONArray();
            // The loop body is empty, and the update clause appends each member's id, so two
            // members give a two-id JSON array. Every element must be a DoctorInfo or the cast
            // throws.
            for(Iterator iterator = member.iterator(); iterator.hasNext(); array.put(((DoctorInfo) iterator.next()).getId()));
            params.put("DoctorUserIds", array);
        }
        RequestHelper.postRequest(activity, params, "WorkingGroup/OperateWorkingGroupMember", callback);
    }

    public static void dissolveStudio(Activity activity, Handler handler, int requestCode, String studioId)
    {
        // StudioOperationCallback receives the activity as well as the handler and request code.
        StudioOperationCallback callback = new StudioOperationCallback(handler, requestCode, activity);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", studioId);
        RequestHelper.postRequest(activity, params, "WorkingGroup/DissolveWorkingGroup", callback);
    }

    public static void notifyChatGroupCreated(Activity activity, Handler handler, int requestCode, String studioId)
    {
        // StudioMainHandler calls this with a null activity and handler and code 0, and both are
        // passed on to StudioOperationActivityCallback as they are.
        StudioOperationActivityCallback callback = new StudioOperationActivityCallback(handler, requestCode, activity);
        HashMap params = new HashMap();
        params.put("WorkingGroupId", studioId);
        RequestHelper.postRequest(activity, params, "WorkingGroup/NotifyEjabberdCreateChatGroupSuccessPara", callback);
    }
}
