package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the WorkingGroup controller (doctors' studios).
 * Table workingGroups: WorkingGroupId, Name, Photo, Introduction, Status (0 in review, 1 approved,
 * 3 rejected), OwnerUserId, MemberUserIds (owner first), GoodAtLabel, RecommendOrder (0: not in the
 * recommended list), ShareUrl, ChatGroupStatus (0 not opened, 1 open, 2 closed for good),
 * CommunicationGroupId, CommunicationGroupName, CommunicationGroupUserIds. Table
 * workingGroupAppraises: WorkingGroupId and the fields the app shows. Table studioArticles:
 * ID, WorkingGroupId, AuthorUserId and the fields the app shows. Table workingGroupApplyInfo: one
 * row with the texts of the apply page and the article upload tips.
 */
public final class WorkingGroupHandlers {
    static final String TABLE = "workingGroups";
    /** Members a studio's communication group may hold. */
    static final int GROUP_LIMIT = 500;

    private WorkingGroupHandlers() {
    }

    /** The signed-in doctor's created studios (any status) and joined ones (approved), and whether he may apply. */
    public static Object queryMyWorkingGroups(Request request) {
        JsonObject user = request.user();
        String userId = user.get("UserId").getAsString();
        JsonArray created = new JsonArray();
        JsonArray joined = new JsonArray();
        for (JsonObject studio : request.data.table(TABLE)) {
            if (userId.equals(studio.get("OwnerUserId").getAsString())) {
                created.add(summary(request, studio));
            } else if (studio.get("Status").getAsInt() == 1 && has(studio, "MemberUserIds", userId)) {
                joined.add(summary(request, studio));
            }
        }
        boolean certified = user.get("DoctorStatus").getAsInt() == 3;
        JsonObject info = applyInfo(request);
        JsonObject result = new JsonObject();
        result.add("CreatedWorkingGroups", created);
        result.add("JoinedWorkingGroups", joined);
        result.addProperty("IsCanApplyCreate", certified && created.size() == 0);
        // 201009: already has a studio; 201000: not certified, the app checks the certification itself.
        result.addProperty("NoticeCode", created.size() > 0 ? "201009" : certified ? "" : "201000");
        result.addProperty("NoticeMessage", created.size() > 0 ? "每位医生只能创建一个医客工作室" : certified ? "" : "认证通过后才能创建医客工作室");
        result.add("WorkingGroupAdvantages", info.get("WorkingGroupAdvantages"));
        result.add("ApplyConditions", info.get("ApplyConditions"));
        return result;
    }

    /** Body StartIndex, EndIndex (inclusive), IsListedInOrderList: approved studios, the recommended ones in their order. */
    public static Object getMoreRecommendWorking(Request request) {
        boolean ordered = "true".equals(request.str("IsListedInOrderList"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject studio : request.data.table(TABLE)) {
            if (studio.get("Status").getAsInt() == 1 && (!ordered || studio.get("RecommendOrder").getAsInt() > 0)) {
                rows.add(studio);
            }
        }
        if (ordered) {
            rows.sort(new FieldOrder("RecommendOrder"));
        }
        JsonArray page = new JsonArray();
        int end = Math.min(request.integer("EndIndex", 19), rows.size() - 1);
        for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
            page.add(summary(request, rows.get(i)));
        }
        return page;
    }

    public static Object getWorkingGroupInfo(Request request) {
        JsonObject studio = studio(request);
        String userId = userId(request.optionalUser());
        List<JsonObject> articles = articles(request, "WorkingGroupId", studio.get("WorkingGroupId").getAsString());
        JsonArray firstArticles = new JsonArray();
        for (int i = 0; i < Math.min(2, articles.size()); i++) {
            firstArticles.add(articles.get(i));
        }
        int groupUsers = studio.getAsJsonArray("CommunicationGroupUserIds").size();
        JsonObject result = new JsonObject();
        for (String field : new String[] {"Name", "Photo", "Introduction", "GoodAtLabel", "OwnerUserId", "ShareUrl",
                "ChatGroupStatus", "CommunicationGroupId", "CommunicationGroupName"}) {
            result.add(field, studio.get(field));
        }
        result.addProperty("IsInternalMember", has(studio, "MemberUserIds", userId));
        result.addProperty("IsChatGroupMember", has(studio, "CommunicationGroupUserIds", userId));
        result.addProperty("GroupUserCount", groupUsers);
        result.addProperty("LeftGroupUserCount", GROUP_LIMIT - groupUsers);
        result.addProperty("WorkingMemberCount", studio.getAsJsonArray("MemberUserIds").size());
        result.addProperty("HasMoreArticle", articles.size() > 2);
        result.add("Articles", firstArticles);
        return result;
    }

    public static Object queryWorkingGroupAppraises(Request request) {
        JsonArray appraises = new JsonArray();
        for (JsonObject appraise : request.data.where("workingGroupAppraises", "WorkingGroupId", studio(request).get("WorkingGroupId").getAsString())) {
            appraises.add(appraise);
        }
        return appraises;
    }

    /** The members, owner first (Role 1). */
    public static Object queryWorkingGroupMembers(Request request) {
        JsonObject studio = studio(request);
        JsonArray members = new JsonArray();
        for (JsonElement id : studio.getAsJsonArray("MemberUserIds")) {
            JsonObject doctor = request.data.find("doctors", "UserId", id.getAsString());
            if (doctor != null) {
                JsonObject member = new JsonObject();
                member.add("DoctorUserId", doctor.get("UserId"));
                member.add("Name", doctor.get("DoctorName"));
                member.add("Avatar", doctor.get("ThumbnailUrl"));
                member.add("AvatarUrl", doctor.get("AvatarUrl"));
                for (String field : new String[] {"DoctorChatId", "HospitalName", "ProfessionalDepartmentName", "ProfessionalTitleName"}) {
                    member.add(field, doctor.get(field));
                }
                member.add("GoodAt", doctor.get("ExpertiseTag"));
                member.addProperty("Role", id.getAsString().equals(studio.get("OwnerUserId").getAsString()) ? 1 : 2);
                members.add(member);
            }
        }
        return members;
    }

    /** The owner's changes: a null Photo, Introduction or GoodAtLabel (or an empty label list) keeps the stored one; Photo "" is the default banner. */
    public static Object modifyWorkingGroupInfo(Request request) {
        JsonObject studio = ownStudio(request);
        for (String field : new String[] {"Photo", "Introduction", "GoodAtLabel"}) {
            JsonElement value = request.body.get(field);
            if (value != null && !value.isJsonNull() && !(value.isJsonArray() && value.getAsJsonArray().size() == 0)) {
                studio.add(field, value);
            }
        }
        return true;
    }

    /** Body Open: opening (from status 0) gives the new communication group; closing (from 1) closes it for good. */
    public static Object operateCommunicationGroup(Request request) {
        JsonObject studio = ownStudio(request);
        int status = studio.get("ChatGroupStatus").getAsInt();
        if (status == 2) {
            throw Request.fail("您的粉丝交流群已被关闭，如需开启请联系客服。");
        }
        if (!"true".equals(request.str("Open"))) {
            if (status != 1) {
                throw Request.fail("交流群尚未开启");
            }
            studio.addProperty("ChatGroupStatus", 2);
            studio.add("CommunicationGroupUserIds", new JsonArray());
            return true;
        }
        if (status == 1) {
            throw Request.fail("交流群已开启");
        }
        // Status turns 1 when the app reports the chat room made (NotifyEjabberdCreateChatGroupSuccessPara).
        studio.addProperty("CommunicationGroupId", "wg" + studio.get("WorkingGroupId").getAsString());
        studio.addProperty("CommunicationGroupName", studio.get("Name").getAsString() + "交流群");
        JsonObject owner = request.data.find("doctors", "UserId", studio.get("OwnerUserId").getAsString());
        JsonObject member = new JsonObject();
        member.add("DoctorUserId", owner.get("UserId"));
        member.add("DoctorChatId", owner.get("DoctorChatId"));
        member.add("DoctorName", owner.get("DoctorName"));
        JsonArray members = new JsonArray();
        members.add(member);
        JsonObject result = new JsonObject();
        result.add("CommunicationGroupId", studio.get("CommunicationGroupId"));
        result.add("CommunicationGroupName", studio.get("CommunicationGroupName"));
        result.add("CommunicationGroupMemberInfos", members);
        return result;
    }

    public static Object notifyEjabberdCreateChatGroupSuccessPara(Request request) {
        JsonObject studio = ownStudio(request);
        if (studio.get("CommunicationGroupId").getAsString().isEmpty()) {
            throw Request.fail("交流群尚未开启");
        }
        if (studio.get("ChatGroupStatus").getAsInt() == 0) {
            studio.addProperty("ChatGroupStatus", 1);
            JsonArray users = new JsonArray();
            users.add(studio.get("OwnerUserId"));
            studio.add("CommunicationGroupUserIds", users);
        }
        return true;
    }

    /** Body OperateType 0 (the owner adds) or 1 (the owner removes, or a member leaves), DoctorUserIds. */
    public static Object operateWorkingGroupMember(Request request) {
        JsonObject studio = studio(request);
        String userId = userId(request.user());
        String ownerId = studio.get("OwnerUserId").getAsString();
        boolean add = request.integer("OperateType", -1) == 0;
        JsonArray ids = request.body.has("DoctorUserIds") && request.body.get("DoctorUserIds").isJsonArray()
                ? request.body.getAsJsonArray("DoctorUserIds") : new JsonArray();
        if (ids.size() == 0) {
            throw Request.fail("请选择医生");
        }
        JsonArray members = studio.getAsJsonArray("MemberUserIds");
        for (JsonElement id : ids) {
            String doctorId = id.getAsString();
            if (add) {
                if (!userId.equals(ownerId)) {
                    throw Request.fail("只有工作室负责人可以添加成员");
                }
                if (request.data.find("doctors", "UserId", doctorId) == null) {
                    throw Request.fail("医生不存在");
                }
                if (!has(studio, "MemberUserIds", doctorId)) {
                    members.add(doctorId);
                }
            } else {
                if (doctorId.equals(ownerId)) {
                    throw Request.fail("工作室负责人不能退出，请解散工作室");
                }
                if (!userId.equals(ownerId) && !userId.equals(doctorId)) {
                    throw Request.fail("只有工作室负责人可以移除成员");
                }
                members.remove(new JsonPrimitive(doctorId));
                studio.getAsJsonArray("CommunicationGroupUserIds").remove(new JsonPrimitive(doctorId));
            }
        }
        return true;
    }

    public static Object dissolveWorkingGroup(Request request) {
        request.data.delete(TABLE, ownStudio(request));
        return true;
    }

    /**
     * Body Name, Photo, DoctorUserIds, Introduction, GoodAtLabel, WorkingGroupId: an empty id applies
     * for a new studio, the id of a rejected one submits it again. Either waits for review (status 0).
     */
    public static Object applyWorkingGroup(Request request) {
        JsonObject user = request.user();
        String userId = userId(user);
        String id = request.str("WorkingGroupId");
        String name = request.str("Name").trim();
        if (user.get("DoctorStatus").getAsInt() != 3) {
            throw Request.fail("认证通过后才能创建医客工作室");
        }
        if (name.isEmpty()) {
            throw Request.fail("给您的工作室取一个名字吧");
        }
        if (request.str("Introduction").trim().isEmpty()) {
            throw Request.fail("给您的医客工作室写一些简介吧");
        }
        for (JsonObject other : request.data.table(TABLE)) {
            if (other.get("Name").getAsString().equals(name) && !other.get("WorkingGroupId").getAsString().equals(id)) {
                throw Request.fail("该工作室名称已被使用");
            }
        }
        JsonObject studio;
        if (id.isEmpty()) {
            if (!request.data.where(TABLE, "OwnerUserId", userId).isEmpty()) {
                throw Request.fail("每位医生只能创建一个医客工作室");
            }
            studio = new JsonObject();
            studio.addProperty("WorkingGroupId", String.valueOf(request.data.nextId(TABLE, "WorkingGroupId")));
            studio.addProperty("OwnerUserId", userId);
            studio.addProperty("RecommendOrder", 0);
            studio.addProperty("ShareUrl", "");
            studio.addProperty("ChatGroupStatus", 0);
            studio.addProperty("CommunicationGroupId", "");
            studio.addProperty("CommunicationGroupName", "");
            studio.add("CommunicationGroupUserIds", new JsonArray());
            request.data.insert(TABLE, studio);
        } else {
            studio = ownStudio(request);
            if (studio.get("Status").getAsInt() != 3) {
                throw Request.fail("只有未通过审核的工作室可以重新提交");
            }
        }
        JsonArray members = new JsonArray();
        members.add(userId);
        if (request.body.has("DoctorUserIds") && request.body.get("DoctorUserIds").isJsonArray()) {
            for (JsonElement member : request.body.getAsJsonArray("DoctorUserIds")) {
                if (!members.contains(member) && request.data.find("doctors", "UserId", member.getAsString()) != null) {
                    members.add(member);
                }
            }
        }
        studio.addProperty("Name", name);
        studio.addProperty("Photo", request.str("Photo"));
        studio.addProperty("Introduction", request.str("Introduction"));
        studio.add("GoodAtLabel", request.body.has("GoodAtLabel") && request.body.get("GoodAtLabel").isJsonArray()
                ? request.body.get("GoodAtLabel") : new JsonArray());
        studio.add("MemberUserIds", members);
        studio.addProperty("Status", 0);
        JsonObject result = new JsonObject();
        result.add("WorkingGroupId", studio.get("WorkingGroupId"));
        return result;
    }

    /** Body WorkingGroupId, IsSuccess: whether the app made the new studio's chat room; without one the application is dropped. */
    public static Object notifyEjabberdCreateResult(Request request) {
        JsonObject studio = ownStudio(request);
        if (!"true".equals(request.str("IsSuccess")) && studio.get("Status").getAsInt() == 0) {
            request.data.delete(TABLE, studio);
        }
        return true;
    }

    /** Body WorkingGroupId, StartIndex, EndIndex: a page of the studio's articles and the upload tips. */
    public static Object queryArticles(Request request) {
        return articlePage(request, "WorkingGroupId", studio(request).get("WorkingGroupId").getAsString());
    }

    /** The DoctorUser controller's article list: a doctor's own articles. */
    public static final class DoctorUser {
        private DoctorUser() {
        }

        /** Body DoctorUserId, StartIndex, EndIndex. */
        public static Object queryArticles(Request request) {
            if (request.data.find("doctors", "UserId", request.str("DoctorUserId")) == null) {
                throw Request.fail("医生不存在");
            }
            return articlePage(request, "AuthorUserId", request.str("DoctorUserId"));
        }
    }

    static JsonObject articlePage(Request request, String field, String value) {
        List<JsonObject> articles = articles(request, field, value);
        JsonArray page = new JsonArray();
        int end = Math.min(request.integer("EndIndex", 19), articles.size() - 1);
        for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
            page.add(articles.get(i));
        }
        JsonObject info = applyInfo(request);
        JsonObject result = new JsonObject();
        result.add("UploadTip_1", info.get("UploadTip_1"));
        result.add("UploadTip_2", info.get("UploadTip_2"));
        result.add("Articles", page);
        return result;
    }

    /** Newest first. */
    static List<JsonObject> articles(Request request, String field, String value) {
        List<JsonObject> articles = request.data.where("studioArticles", field, value);
        articles.sort(new FieldOrder("CreateDateTime").reversed());
        return articles;
    }

    /** The approved studios that userId is a member of, as rooms of the chat (DoctorUser/QueryUserChatGroupAndWorkingGroup). */
    static JsonArray roomsOf(StubData data, String userId) {
        JsonArray rooms = new JsonArray();
        for (JsonObject studio : data.table(TABLE)) {
            if (studio.get("Status").getAsInt() == 1 && has(studio, "MemberUserIds", userId)) {
                JsonObject room = new JsonObject();
                room.add("WorkingGroupId", studio.get("WorkingGroupId"));
                room.add("Name", studio.get("Name"));
                room.add("Avatar", studio.get("Photo"));
                room.add("OwnerUserId", studio.get("OwnerUserId"));
                room.addProperty("MemberCount", studio.getAsJsonArray("MemberUserIds").size());
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** A studio as the lists show it, with its owner's name and picture. */
    static JsonObject summary(Request request, JsonObject studio) {
        JsonObject owner = request.data.find("doctors", "UserId", studio.get("OwnerUserId").getAsString());
        JsonObject item = new JsonObject();
        for (String field : new String[] {"WorkingGroupId", "Name", "Photo", "Introduction", "Status", "OwnerUserId", "GoodAtLabel"}) {
            item.add(field, studio.get(field));
        }
        item.add("OwnerUserName", owner == null ? null : owner.get("DoctorName"));
        item.add("ThumbnailUrl", owner == null ? null : owner.get("ThumbnailUrl"));
        return item;
    }

    static JsonObject studio(Request request) {
        JsonObject studio = request.data.find(TABLE, "WorkingGroupId", request.str("WorkingGroupId"));
        if (studio == null) {
            throw Request.fail("该工作室不存在");
        }
        return studio;
    }

    /** The studio named in the body, when the signed-in doctor owns it. */
    static JsonObject ownStudio(Request request) {
        JsonObject studio = studio(request);
        if (!studio.get("OwnerUserId").getAsString().equals(userId(request.user()))) {
            throw Request.fail("只有工作室负责人可以操作");
        }
        return studio;
    }

    static JsonObject applyInfo(Request request) {
        List<JsonObject> rows = request.data.table("workingGroupApplyInfo");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    /** Rows by a field's value: numbers by number, else by text. */
    static final class FieldOrder implements Comparator<JsonObject> {
        final String field;

        FieldOrder(String field) {
            this.field = field;
        }

        @Override
        public int compare(JsonObject left, JsonObject right) {
            JsonPrimitive a = left.getAsJsonPrimitive(field);
            JsonPrimitive b = right.getAsJsonPrimitive(field);
            return a.isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString());
        }
    }

    static boolean has(JsonObject row, String field, String value) {
        return value != null && row.getAsJsonArray(field).contains(new JsonPrimitive(value));
    }

    static String userId(JsonObject user) {
        return user == null ? null : user.get("UserId").getAsString();
    }
}
