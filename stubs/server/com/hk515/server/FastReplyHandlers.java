package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the FastReply controller, a doctor's quick replies
 * in the patient chat. Table fastReplies: FastReplyId, UserId ("" for the system's), Title,
 * IsSystem.
 */
public final class FastReplyHandlers {
    static final int MAX_LENGTH = 40;

    private FastReplyHandlers() {
    }

    /** Body StartIndex, EndIndex: the doctor's replies, newest first, then the system's. */
    public static Object queryUserFastReply(Request request) {
        String userId = PatientHandlers.doctorId(request);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : request.data.table("fastReplies")) {
            if (reply.get("UserId").getAsString().equals(userId)) {
                replies.add(0, reply);
            }
        }
        replies.addAll(request.data.where("fastReplies", "IsSystem", "true"));
        JsonArray page = new JsonArray();
        int end = Math.min(request.integer("EndIndex", 19), replies.size() - 1);
        for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
            page.add(replies.get(i));
        }
        return page;
    }

    /** Body Title: the new reply. */
    public static Object addFastReply(Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("FastReplyId", String.valueOf(request.data.nextId("fastReplies", "FastReplyId")));
        reply.addProperty("UserId", PatientHandlers.doctorId(request));
        reply.addProperty("Title", title(request));
        reply.addProperty("IsSystem", false);
        return request.data.insert("fastReplies", reply);
    }

    /** Body FastReplyId, Title: the changed reply. */
    public static Object updateFastReply(Request request) {
        JsonObject reply = own(request, request.str("FastReplyId"));
        reply.addProperty("Title", title(request));
        return reply;
    }

    public static Object deleteFastReply(Request request) {
        request.data.delete("fastReplies", own(request, request.arg(0)));
        return true;
    }

    private static String title(Request request) {
        String title = request.str("Title").trim();
        if (title.isEmpty()) {
            throw Request.fail("请输入快捷回复内容");
        }
        if (title.length() > MAX_LENGTH) {
            throw Request.fail("快捷回复不能超过" + MAX_LENGTH + "个字");
        }
        return title;
    }

    private static JsonObject own(Request request, String id) {
        JsonObject reply = request.data.find("fastReplies", "FastReplyId", id);
        if (reply == null || !reply.get("UserId").getAsString().equals(PatientHandlers.doctorId(request))) {
            throw Request.fail("该快捷回复不存在");
        }
        return reply;
    }
}
