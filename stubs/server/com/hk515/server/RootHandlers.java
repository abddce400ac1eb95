package com.hk515.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the actions the app posts without a controller, the
 * comments on discover topics. Table comments: CommentId, TopicId, TopicType (1 news, 2 case, 3
 * activity), Content, UserId, UserName, UserIcon, UserTitle, Status, CommentDateTime.
 */
public final class RootHandlers {
    private static final String[][] TOPICS = {{"news", "NewsId"}, {"medicalRecords", "MedicalRecordId"}, {"activities", "ActivityId"}};

    private RootHandlers() {
    }

    /** Body TopicId, TopicType, StartIndex, EndIndex: the topic's comments, newest first. */
    public static Object getCommentListByTopicIdAndTopicType(Request request) {
        request.user();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : request.data.where("comments", "TopicId", request.str("TopicId"))) {
            if (comment.get("TopicType").getAsString().equals(request.str("TopicType"))) {
                comments.add(comment);
            }
        }
        return FindHandlers.page(request, FindHandlers.newestFirst(comments, "CommentDateTime"));
    }

    /** Body TopicId, TopicType, Content, UserId: the new comment, signed by the signed-in doctor. */
    public static Object addComment(Request request) {
        JsonObject user = request.user();
        String content = request.str("Content").trim();
        if (content.isEmpty()) {
            throw Request.fail("评论内容不能为空");
        }
        int type = request.integer("TopicType", 0);
        if (type < 1 || type > TOPICS.length) {
            throw Request.fail("评论对象错误");
        }
        JsonObject topic = FindHandlers.found(request.data.find(TOPICS[type - 1][0], TOPICS[type - 1][1], request.str("TopicId")), "内容不存在或已删除");
        if (!topic.get("IsComment").getAsBoolean()) {
            throw Request.fail("该内容已关闭评论");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("CommentId", String.valueOf(request.data.nextId("comments", "CommentId")));
        comment.addProperty("TopicId", request.str("TopicId"));
        comment.addProperty("TopicType", type);
        comment.addProperty("Content", content);
        comment.add("UserId", user.get("UserId"));
        comment.add("UserName", user.get("DoctorName"));
        comment.add("UserIcon", user.get("AvatarUrl"));
        comment.add("UserTitle", user.get("ProfessionalTitleName"));
        comment.addProperty("Status", 1);
        comment.addProperty("CommentDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return request.data.insert("comments", comment);
    }
}
