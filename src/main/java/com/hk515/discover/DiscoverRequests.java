/*
 * Static helpers that build the parameter maps for the discover screens' server calls. Each hands
 * its map to RequestHelper.postRequest together with a callback; the callback parses the JSON
 * reply and posts the result to a Handler. The parse methods turn one JSON item into a
 * DiscoverInfo and stamp it with a fixed PridedType: 1 for news, 2 for medical records, 3 for
 * activities and 4 for questionnaires, while industry items take Type from the data. These parsers
 * are shared with the callbacks in this package. Several requests read the department or user id
 * from UserManager's current user, so they need a user to be present.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.base.BaseFragment;
import com.hk515.entity.CommentInfo;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现页面 请求类 ClassName: DiscoverRequests <br/>
 * Function: 发现页面相关请求.
 * 
 */
public class DiscoverRequests {

    /**
     * 
     * requestWithKeyword 根据关键字请求列表、根据科室id请求列表.
     * 
     * @param url
     *            : 请求路径
     * @param key
     *            : 请求参数 关键字
     * @param type
     *            : 列表类型，决定是否带科室id以及解析方式
     */
    public static void requestWithKeyword(Activity activity, BaseFragment fragment, String url, Handler handler, int page, String key, int type) {
        // SearchKeyWord is sent only when a keyword is given; e.g. a null key leaves it out
        // entirely.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(key)) {
            params.put("SearchKeyWord", key);
        }
        // These are the same three types DiscoverListCallback knows how to parse; for them the
        // list is limited to the current user's department.
        if (type == 1 || type == 2 || type == 119) {// 按当前用户所在科室请求
            params.put("DepartmentId", UserManager.getInstance().getUser().getProfessionaldepartmentid());
            LogUtils.logError("DepartmentId----" + UserManager.getInstance().getUser().getProfessionaldepartmentid());
        }
        // This empty list is filled by DiscoverListCallback when the reply arrives.
        ArrayList<DiscoverInfo> list = new ArrayList<DiscoverInfo>();
        // Adds the paging fields to params in place; any exception from it is ignored and the
        // request is still posted.
        try {
            RequestHelper.addIndexParams(params, page);
        } catch (Exception e) {
        }
        RequestHelper.postRequest(activity, params, url, new DiscoverListCallback(type, list, handler, activity), fragment);
    }
    
    /**
     * 发现-搜索
     * 
     * @param activity
     *            当前activity
     * @param messageWhat
     *            请求结果信息标示码
     * @param type
     *            类型 最新资讯/专业知识
     * @param key
     *            搜索关键字
     * @param page
     *            页码.
     * @param pageSize
     *            每页条数
     */
    public static void searchDiscover(Activity activity, Handler handler, int messageWhat, int type, String key, int page, int pageSize) {
        // One type value drives both the parser in the callback and the endpoint chosen below.
        SearchResultCallback callback = new SearchResultCallback(type, handler, messageWhat, activity);
        String url = "";
        // Type 1 maps to the industry news search and type 2 to the medical record search; any
        // other type leaves the URL empty.
        switch (type) {
        case 1:
            url = "Find/QueryIndustryNewList";
            break;
        case 2:
            url = "Find/SearchMedicalrecordList";
            break;
        default:
            break;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Unlike requestWithKeyword, the keyword is put even when it is null or empty, and the
        // department is always sent.
        params.put("SearchKeyWord", key);
        params.put("DepartmentId", UserManager.getInstance().getUser().getProfessionaldepartmentid());
        // The three-argument addIndexParams also sets the page size, and its return value is the
        // map that is posted.
        RequestHelper.postRequest(activity, RequestHelper.addIndexParams(params, page, pageSize), url, callback);
    }

    /**
     * 请求分页列表数据
     * 
     * @param url
     *            请求路径
     * @param page
     *            页码
     */
    public static void requestList(Activity activity, BaseFragment fragment, String url, Handler handler, int page) {
        // Sends paging only, with no filters; ActivityListCallback fills the list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ArrayList<DiscoverInfo> list = new ArrayList<DiscoverInfo>();
        try {
            RequestHelper.addIndexParams(params, page);
        } catch (Exception e) {
        }
        RequestHelper.postRequest(activity, params, url, new ActivityListCallback(list, handler, activity), fragment);
    }

    /**
     * requestDetail:请求相关资讯详情信息. <br/>
     * 
     * @param url
     *            : 请求路径
     * @param id
     *            NewsId MedicalrecordId QuestionnaireId
     * @param ifSecen
     *            1、资讯；2、专业知识；3、调查派
     */
    public static void requestDetail(Activity activity, String url, Handler handler, String id, int ifSecen, int messageWhat) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The same id goes under all three keys, so the map is identical whatever ifSecen is.
        params.put("NewsId", id);
        params.put("MedicalrecordId", id);
        params.put("QuestionnaireId", id);
        DiscoverDetailCallback callback = new DiscoverDetailCallback(ifSecen, handler, messageWhat, activity);
        // For questionnaires the id is also appended to the path, e.g. url "X/" with id "7" posts
        // to "X/7"; the other kinds post to url as given.
        if (ifSecen == 3) {// 如果是调查派
            RequestHelper.postRequest(activity, params, url + id, callback, null);
        } else {
            RequestHelper.postRequest(activity, params, url, callback, null);
        }
    }

    /**
     * 
     * requestDiscoverList:请求发现页面数据列表（资讯/专业知识）
     * 
     * @param url
     *            : 请求路径
     */
    public static void requestDiscoverList(Activity activity, String url, Handler handler, int page) {
        // Posts an empty parameter map with no paging fields; DocumentCategoryCallback fills the
        // list from the reply.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ArrayList list = new ArrayList();
        RequestHelper.postRequest(activity, params, url, new DocumentCategoryCallback(list, handler, activity), null);
    }

    /**
     * 
     * requestFilteredList:请求筛选之后的数据列表
     * 
     * @param url
     *            : 请求路径
     * @param page
     *            ：页数
     * @param DepartmentId
     *            :科室id
     * @param KeyWords
     *            ：关键字
     * @param CategoryId
     *            ：分类id
     */
    public static void requestFilteredList(Activity activity, String url, Handler handler, int page, String DepartmentId, String KeyWords, String CategoryId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        LogUtils.logError("DepartmentId:" + DepartmentId);
        LogUtils.logError("KeyWords:" + KeyWords);
        LogUtils.logError("CategoryId:" + CategoryId);
        // Paging fields go into the same map here, and again when the map is posted at the end.
        RequestHelper.addIndexParams(params, page);
        try {
            params.put("DepartmentId", DepartmentId);
            params.put("Keyword", KeyWords);
            params.put("CategoryId", CategoryId);
            // IsNewestPublish is true only when all three filters are empty. For example, all null
            // gives true, while a CategoryId of "3" alone gives false.
            if (StringUtils.isEmpty(DepartmentId) && StringUtils.isEmpty(KeyWords)
                    && StringUtils.isEmpty(CategoryId)) {
                params.put("IsNewestPublish", true);
            } else {
                params.put("IsNewestPublish", false);
            }
        } catch (Exception e) {
        }
        ArrayList list = new ArrayList();
        DocumentListCallback callback = new DocumentListCallback(handler, list, activity);
        RequestHelper.postRequest(activity, RequestHelper.addIndexParams(params, page), url, callback, null);
    }

    /**
     * 
     * requestQuestionnaireList:请求调查派列表
     * 
     * @param page
     *            ：页数
     */
    public static void requestQuestionnaireList(Activity activity, Handler handler, int page) {
        QuestionnaireListCallback callback = new QuestionnaireListCallback(handler, activity);
        // Starts from a null map, so addIndexParams supplies one; only paging is sent.
        RequestHelper.postRequest(activity, RequestHelper.addIndexParams(null, page), "Find/GetQuestionnaireList", callback, null);
    }

    /**
     * 请求评论列表
     * 
     * @param activity
     *            页面
     * @param page
     *            页数
     */
    public static void requestCommentList(Activity activity, Handler handler, int page, String cp_id, final int source, int messageWhat) {
        // TopicId and TopicType pick the item whose comments are listed; this form of postRequest
        // takes no fragment.
        CommentListCallback callback = new CommentListCallback(handler, messageWhat, activity);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("TopicId", cp_id);
        param.put("TopicType", source);
        RequestHelper.addIndexParams(param, page);
        RequestHelper.postRequest(activity, param, "GetCommentListByTopicIdAndTopicType", callback);
    }

    /**
     * postComment:发表评论. <br/>
     */
    public static void postComment(Activity activity, Handler handler, CommentInfo commentInfo, int messageWhat) {
        // Topic and content come from commentInfo, but UserId is always the current user's id,
        // whatever commentInfo holds.
        CommentPostCallback callback = new CommentPostCallback(handler, messageWhat);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("TopicId", commentInfo.getTopicId());
        params.put("TopicType", commentInfo.getTopicType());
        params.put("Content", commentInfo.getContent());
        params.put("UserId", UserManager.getInstance().getUser().getId());
        RequestHelper.postRequest(activity, params, "AddComment", callback);
    }

    /**
     * 
     * parseIndustry:(最新资讯).
     */
    static DiscoverInfo parseIndustry(JSONObject data) {
        // Like every parser here, a null item yields an empty DiscoverInfo rather than null, so
        // callers can add the result without a check.
        DiscoverInfo info = new DiscoverInfo();
        if (data != null) {
            info.setId(data.optString("IndustyId"));
            info.setMinPic(data.optString("ImageUrl"));
            info.setTitle(data.optString("Title"));
            info.setLinkUrl(data.optString("ShareUrl"));
            info.setContent(data.optString("Introduction"));
            info.setClickCount(data.optInt("ClickCount"));
            info.setH5Content(data.optString("Contents"));
            info.setPridedType(data.optInt("Type"));
            // IsTurnUrl defaults to false when the key is missing.
            info.setIsTurnUrl(data.optBoolean("IsTurnUrl", false));
            info.setTurnUrlTxt(data.optString("TurnUrl"));
        }
        return info;
    }
    /**
     * 
     * parseNews:(资讯).
     */
    static DiscoverInfo parseNews(JSONObject data) {
        DiscoverInfo info = new DiscoverInfo();
        if (data != null) {
            info.setId(data.optString("NewsId"));
            info.setMinPic(data.optString("MinPic"));
            info.setTitle(data.optString("NewsTitle"));
            info.setContent(data.optString("Summary"));
            info.setClickCount(data.optInt("ClickCount"));
            info.setH5Content(data.optString("NewsContent"));
            info.setIsClosedComment(data.optBoolean("IsComment"));
            // ShareUrl is stored both as the link and as the share URL.
            info.setLinkUrl(data.optString("ShareUrl"));
            info.setShareUrl(data.optString("ShareUrl"));
            info.setShareTitle(data.optString("Share_Title"));
            info.setShareContent(data.optString("Share_Content"));
            info.setSharePicUrl(data.optString("SharePic_url"));
            info.setIsTurnUrl(data.optBoolean("IsTurnUrl", false));
            info.setTurnUrlTxt(data.optString("TurnUrl"));
            info.setPridedType(1);
        }
        return info;
    }

    /**
     * 
     * parseMedicalRecord:(专业知识).
     */
    static DiscoverInfo parseMedicalRecord(JSONObject data) {
        DiscoverInfo info = new DiscoverInfo();
        if (data != null) {
            info.setId(data.optString("MedicalRecordId"));
            info.setMinPic(data.optString("cover_url"));
            info.setTitle(data.optString("MedicalrecordTitle"));
            info.setContent(data.optString("Summary"));
            info.setClickCount(data.optInt("ClickCount"));
            info.setH5Content(data.optString("Content"));
            info.setIsClosedComment(data.optBoolean("IsComment"));
            info.setLinkUrl(data.optString("ShareUrl"));
            info.setShareUrl(data.optString("ShareUrl"));
            info.setShareTitle(data.optString("Share_Title"));
            info.setShareContent(data.optString("Share_Content"));
            info.setSharePicUrl(data.optString("SharePic_url"));
            info.setIsTurnUrl(data.optBoolean("IsTurnUrl", false));
            info.setTurnUrlTxt(data.optString("TurnUrl"));
            // Each Img_Urls entry contributes its OriginImgUrl, in array order. If the array is
            // missing, no list is set on info.
            JSONArray list = data.optJSONArray("Img_Urls");
            if (list != null) {
                List<String> originImgUrlList = new ArrayList<String>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.optJSONObject(i);
                    originImgUrlList.add(object.optString("OriginImgUrl"));
                }
                info.setOriginImgUrlList(originImgUrlList);
            }
            info.setPridedType(2);
        }
        return info;
    }

    /**
     * parseActivity:(活动).<br/>
     */
    static DiscoverInfo parseActivity(JSONObject data) {
        DiscoverInfo info = new DiscoverInfo();
        if (data != null) {
            info.setId(data.optString("ActivityId"));
            // ShareThumbnailUrl serves as both the small picture and the share picture, while
            // ImageUrl becomes the large picture.
            info.setMinPic(data.optString("ShareThumbnailUrl"));
            info.setMaxPic(data.optString("ImageUrl"));
            info.setLinkUrl(data.optString("Url"));
            info.setContent(data.optString("Summary"));
            info.setTitle(data.optString("Title"));
            info.setStatus(data.optInt("Status"));
            info.setRedirect(data.optBoolean("IsRedirect"));
            // IsComment defaults to false when absent.
            info.setIsClosedComment(data.optBoolean("IsComment", false));
            info.setPridedType(3);
            info.setShareUrl(data.optString("ShareUrl"));
            info.setShareTitle(data.optString("ShareTitle"));
            info.setShareContent(data.optString("ShareContent"));
            info.setSharePicUrl(data.optString("ShareThumbnailUrl"));
        }
        return info;
    }

    /**
     * parseQuestionnaire:(调查派).
     */
    static DiscoverInfo parseQuestionnaire(JSONObject data) {
        // Only the id and link are read; isClosedComment is set to false whatever the data holds.
        DiscoverInfo info = new DiscoverInfo();
        if (data != null) {
            info.setId(data.optString("QuestionnaireId"));
            info.setLinkUrl(data.optString("Url"));
            info.setIsClosedComment(false);
            info.setPridedType(4);
        }
        return info;
    }

}
