package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): doctor group chats. Table groupChats: GroupChatId,
 * GroupChatName, GroupType 0, OwnerId, GroupChatCovUrl, MemberUserIds (owner first), BlackList
 * [{BlackGroupListId, DoctorUserId}], UserLimit. A studio's open communication group (table
 * workingGroups, CommunicationGroupId) is a room of GroupType 2 whose members are its
 * CommunicationGroupUserIds.
 */
public final class GroupChatHandlers {
    static final String TABLE = "groupChats";

    private GroupChatHandlers() {
    }

    /** The room with this id, a group chat row or a view on a studio's communication group; null when none. */
    static JsonObject findRoom(StubData data, String roomId) {
        JsonObject room = data.find(TABLE, "GroupChatId", roomId);
        if (room != null || roomId.isEmpty()) {
            return room;
        }
        JsonObject studio = data.find(WorkingGroupHandlers.TABLE, "CommunicationGroupId", roomId);
        if (studio == null || studio.get("ChatGroupStatus").getAsInt() != 1) {
            return null;
        }
        if (!studio.has("CommunicationGroupBlackList")) {
            studio.add("CommunicationGroupBlackList", new JsonArray());
        }
        room = new JsonObject();
        room.addProperty("GroupChatId", roomId);
        room.add("GroupChatName", studio.get("CommunicationGroupName"));
        room.addProperty("GroupType", 2);
        room.add("OwnerId", studio.get("OwnerUserId"));
        room.add("GroupChatCovUrl", studio.get("Photo"));
        // The same arrays as the studio's, so changes made through the view stay.
        room.add("MemberUserIds", studio.get("CommunicationGroupUserIds"));
        room.add("BlackList", studio.get("CommunicationGroupBlackList"));
        room.addProperty("UserLimit", WorkingGroupHandlers.GROUP_LIMIT);
        return room;
    }

    static JsonObject room(Request request) {
        JsonObject room = findRoom(request.data, request.str("GroupChatId"));
        if (room == null) {
            throw Request.fail("该群已经不存在了");
        }
        return room;
    }

    static JsonObject ownRoom(Request request) {
        JsonObject room = room(request);
        if (!DoctorCircleHandlers.id(room, "OwnerId").equals(DoctorCircleHandlers.id(request.user(), "UserId"))) {
            throw Request.fail("只有群主才能进行此操作");
        }
        return room;
    }

    static boolean contains(JsonArray ids, String id) {
        return ids.contains(new JsonPrimitive(id));
    }

    static JsonObject blackEntry(JsonObject room, String doctorId) {
        for (JsonElement entry : room.getAsJsonArray("BlackList")) {
            if (DoctorCircleHandlers.id(entry.getAsJsonObject(), "DoctorUserId").equals(doctorId)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject summary(JsonObject room) {
        JsonObject summary = new JsonObject();
        for (String field : new String[] {"GroupChatId", "GroupChatName", "GroupType", "OwnerId", "GroupChatCovUrl"}) {
            summary.add(field, room.get(field));
        }
        summary.addProperty("GroupQr", StubServer.BASE_URL + "DoctorUser/GroupQrCode/" + DoctorCircleHandlers.id(room, "GroupChatId"));
        // The address the app reads back from a scanned code (DeepLinkHandler: qrcode_get_room_info).
        summary.addProperty("DoctorGroupShareUrl", StubServer.BASE_URL + "qrcode_get_room_info?roomid=" + DoctorCircleHandlers.id(room, "GroupChatId"));
        int members = room.getAsJsonArray("MemberUserIds").size();
        summary.addProperty("GroupUserCount", members);
        summary.addProperty("LeftGroupUserCount", room.get("UserLimit").getAsInt() - members);
        return summary;
    }

    static JsonArray members(StubData data, JsonObject room) {
        JsonArray members = new JsonArray();
        for (JsonElement id : room.getAsJsonArray("MemberUserIds")) {
            JsonObject doctor = data.find("doctors", "UserId", id.getAsString());
            if (doctor != null) {
                members.add(member(doctor, id.getAsString().equals(DoctorCircleHandlers.id(room, "OwnerId"))));
            }
        }
        return members;
    }

    static JsonObject member(JsonObject doctor, boolean owner) {
        JsonObject member = new JsonObject();
        member.add("DoctorId", doctor.get("UserId"));
        member.add("DoctorUserId", doctor.get("UserId"));
        for (String field : new String[] {"DoctorChatId", "DoctorName", "DoctorCode", "DoctorSpellName", "Sex", "ThumbnailUrl",
                "AvatarUrl", "HospitalName", "ProfessionalDepartmentName", "ProfessionalTitleName"}) {
            member.add(field, doctor.get(field));
        }
        member.addProperty("GroupRole", owner ? 1 : 0);
        return member;
    }

    static List<JsonObject> roomsOf(StubData data, String userId) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : data.table(TABLE)) {
            if (contains(room.getAsJsonArray("MemberUserIds"), userId)) {
                rooms.add(room);
            }
        }
        for (JsonObject studio : data.table(WorkingGroupHandlers.TABLE)) {
            JsonObject room = findRoom(data, DoctorCircleHandlers.id(studio, "CommunicationGroupId"));
            if (room != null && contains(room.getAsJsonArray("MemberUserIds"), userId)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    static JsonObject detail(StubData data, JsonObject room) {
        JsonObject result = new JsonObject();
        result.add("GroupChat", summary(room));
        result.add("GroupCharUsers", members(data, room));
        return result;
    }

    /** The DoctorUser controller's group chat actions. */
    public static final class DoctorUser {
        private DoctorUser() {
        }

        public static Object queryUserChatGroupAndWorkingGroup(Request request) {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : roomsOf(request.data, DoctorCircleHandlers.id(request.user(), "UserId"))) {
                rooms.add(summary(room));
            }
            JsonObject result = new JsonObject();
            result.add("ChatGroupsAndCommunicationGroups", rooms);
            result.add("WorkingGroups", WorkingGroupHandlers.roomsOf(request.data, DoctorCircleHandlers.id(request.user(), "UserId")));
            return result;
        }

        public static Object queryGroupChatAndGroupChatUser(Request request) {
            request.user();
            return detail(request.data, room(request));
        }

        /** Body GroupChatId: the room as one may see it before joining; IsJoined for the signed-in doctor. */
        public static Object queryGroupChattingById(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonObject room = room(request);
            JsonObject result = summary(room);
            result.addProperty("IsJoined", contains(room.getAsJsonArray("MemberUserIds"), userId));
            return result;
        }

        /** Body GroupChatName, CreateUserId, DoctorIdsList: a new group of the signed-in doctor and those doctors. */
        public static Object createGroupChatting(Request request) {
            JsonObject user = request.user();
            if (user.get("DoctorStatus").getAsInt() != 3) {
                throw Request.fail("认证通过后才可以创建群组哦");
            }
            String name = request.str("GroupChatName").trim();
            if (name.isEmpty()) {
                throw Request.fail("给您的群组取一个名字吧");
            }
            JsonElement ids = request.body.get("DoctorIdsList");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw Request.fail("您的群组还没有成员哦，添加一个试试吧");
            }
            JsonArray members = new JsonArray();
            members.add(user.get("UserId"));
            for (JsonElement id : ids.getAsJsonArray()) {
                DoctorCircleHandlers.doctor(request, id.getAsString());
                if (!contains(members, id.getAsString())) {
                    members.add(id.getAsString());
                }
            }
            long number = request.data.nextId(TABLE, "Number");
            JsonObject room = new JsonObject();
            room.addProperty("GroupChatId", "g" + number);
            room.addProperty("Number", number);
            room.addProperty("GroupChatName", name);
            room.addProperty("GroupType", 0);
            room.add("OwnerId", user.get("UserId"));
            room.addProperty("GroupChatCovUrl", "");
            room.add("MemberUserIds", members);
            room.add("BlackList", new JsonArray());
            room.addProperty("UserLimit", 500);
            request.data.insert(TABLE, room);
            return detail(request.data, room);
        }

        /** Body GroupChatId, GroupChatName, GroupChatCovUrl: the owner renames the group or changes its picture. */
        public static Object editGroupChatting(Request request) {
            JsonObject room = ownRoom(request);
            if (room.get("GroupType").getAsInt() != 0) {
                throw Request.fail("请在工作室中修改交流群资料");
            }
            String name = request.str("GroupChatName").trim();
            if (name.isEmpty()) {
                throw Request.fail("给您的群组取一个名字吧");
            }
            room.addProperty("GroupChatName", name);
            room.addProperty("GroupChatCovUrl", request.str("GroupChatCovUrl"));
            return true;
        }

        /** The owner dissolves the group; ReturnData tells whether it is gone. */
        public static Object groupChattingDelete(Request request) {
            JsonObject room = ownRoom(request);
            if (room.get("GroupType").getAsInt() != 0) {
                throw Request.fail("请在工作室中关闭交流群");
            }
            request.data.delete(TABLE, room);
            return true;
        }

        /** The members other than the signed-in doctor. */
        public static Object queryGroupChatUsersNoInclusion(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonArray others = new JsonArray();
            for (JsonElement member : members(request.data, room(request))) {
                if (!DoctorCircleHandlers.id(member.getAsJsonObject(), "DoctorId").equals(userId)) {
                    others.add(member);
                }
            }
            return others;
        }

        /** Body GroupChatId, UserId, JoinBlack: the owner removes a member (and may blacklist him), or a member leaves. */
        public static Object removeRoomMember(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonObject room = room(request);
            String memberId = request.str("UserId");
            String ownerId = DoctorCircleHandlers.id(room, "OwnerId");
            if (memberId.equals(ownerId)) {
                throw Request.fail("群主不能退出群组，请解散群组");
            }
            if (!memberId.equals(userId) && !userId.equals(ownerId)) {
                throw Request.fail("只有群主才能移除成员");
            }
            if (!room.getAsJsonArray("MemberUserIds").remove(new JsonPrimitive(memberId))) {
                throw Request.fail("该医生不在群中");
            }
            if ("true".equals(request.str("JoinBlack")) && blackEntry(room, memberId) == null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("BlackGroupListId", DoctorCircleHandlers.id(room, "GroupChatId") + "-" + memberId);
                entry.addProperty("DoctorUserId", memberId);
                room.getAsJsonArray("BlackList").add(entry);
            }
            return true;
        }

        /** Body DoctorId, GroupChatId: the signed-in doctor's friends, IsBlack for those on the group's blacklist. */
        public static Object doctorFriendBlack(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonObject room = findRoom(request.data, request.str("GroupChatId"));
            JsonArray friends = new JsonArray();
            for (JsonObject doctor : DoctorCircleHandlers.friendsOf(request.data, userId)) {
                JsonObject card = DoctorCircleHandlers.card(request.data, doctor, userId);
                card.addProperty("IsBlack", room != null && blackEntry(room, DoctorCircleHandlers.id(doctor, "UserId")) != null);
                friends.add(card);
            }
            return friends;
        }

        /** Body GroupChatId, AddUsers [{DoctorId}]: a member invites doctors; the ids taken in (not blacklisted, room not full). */
        public static Object addDoctorsByGroup(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonObject room = room(request);
            JsonArray members = room.getAsJsonArray("MemberUserIds");
            if (!contains(members, userId)) {
                throw Request.fail("您不在该群中");
            }
            JsonArray added = new JsonArray();
            JsonElement users = request.body.get("AddUsers");
            for (JsonElement user : users != null && users.isJsonArray() ? users.getAsJsonArray() : new JsonArray()) {
                String id = user.getAsJsonObject().has("DoctorId") ? user.getAsJsonObject().get("DoctorId").getAsString() : "";
                if (request.data.find("doctors", "UserId", id) != null && blackEntry(room, id) == null
                        && !contains(members, id) && members.size() < room.get("UserLimit").getAsInt()) {
                    members.add(id);
                    added.add(id);
                }
            }
            return added;
        }

        /** Body GroupChatId: the signed-in doctor joins unless blacklisted or the room is full. */
        public static Object addNOBlackUsersByGroup(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonObject room = room(request);
            JsonArray members = room.getAsJsonArray("MemberUserIds");
            if (blackEntry(room, userId) != null) {
                throw Request.fail("您已被群主移出该群，暂时不能加入");
            }
            if (!contains(members, userId)) {
                if (members.size() >= room.get("UserLimit").getAsInt()) {
                    throw Request.fail("该群已达上限，暂不能加入");
                }
                members.add(userId);
            }
            return true;
        }

        /** GET GroupQrCode/<id>: the group's QR code, a PNG of its share address. */
        public static Object groupQrCode(Request request) throws WriterException, IOException {
            JsonObject room = findRoom(request.data, request.arg(0));
            if (room == null) {
                throw Request.fail("该群已经不存在了");
            }
            return MineHandlers.qrPng(summary(room).get("DoctorGroupShareUrl").getAsString());
        }

        /** The owner's view of the group's blacklist. */
        public static Object queryGroupChatBlackList(Request request) {
            JsonObject room = ownRoom(request);
            JsonArray list = new JsonArray();
            for (JsonElement entry : room.getAsJsonArray("BlackList")) {
                JsonObject doctor = request.data.find("doctors", "UserId", DoctorCircleHandlers.id(entry.getAsJsonObject(), "DoctorUserId"));
                if (doctor != null) {
                    JsonObject row = member(doctor, false);
                    row.add("BlackGroupListId", entry.getAsJsonObject().get("BlackGroupListId"));
                    list.add(row);
                }
            }
            return list;
        }

        /** Body BlackGroupListId: the owner takes a doctor off the blacklist. */
        public static Object removeGroupChatBlackList(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            String entryId = request.str("BlackGroupListId");
            for (JsonObject room : request.data.table(TABLE)) {
                for (JsonElement entry : room.getAsJsonArray("BlackList")) {
                    if (DoctorCircleHandlers.id(entry.getAsJsonObject(), "BlackGroupListId").equals(entryId)) {
                        if (!DoctorCircleHandlers.id(room, "OwnerId").equals(userId)) {
                            throw Request.fail("只有群主才能进行此操作");
                        }
                        room.getAsJsonArray("BlackList").remove(entry);
                        return true;
                    }
                }
            }
            throw Request.fail("该医生已不在黑名单中");
        }

        /** What the signed-in doctor can share to: his studios, his groups and his doctor friends. */
        public static Object queryShares(Request request) {
            String userId = DoctorCircleHandlers.id(request.user(), "UserId");
            JsonArray studios = new JsonArray();
            for (JsonObject studio : request.data.table(WorkingGroupHandlers.TABLE)) {
                if (studio.get("Status").getAsInt() == 1 && contains(studio.getAsJsonArray("MemberUserIds"), userId)) {
                    JsonObject share = new JsonObject();
                    share.add("WorkingGroupId", studio.get("WorkingGroupId"));
                    share.add("WorkingGroupName", studio.get("Name"));
                    share.addProperty("WorkingGroupCount", studio.getAsJsonArray("MemberUserIds").size());
                    studios.add(share);
                }
            }
            JsonArray rooms = new JsonArray();
            for (JsonObject room : roomsOf(request.data, userId)) {
                rooms.add(summary(room));
            }
            JsonArray doctors = new JsonArray();
            for (JsonObject doctor : DoctorCircleHandlers.friendsOf(request.data, userId)) {
                JsonObject share = new JsonObject();
                share.add("DoctorUserId", doctor.get("UserId"));
                for (String field : new String[] {"DoctorChatId", "DoctorName", "AvatarUrl", "DoctorSpellName"}) {
                    share.add(field, doctor.get(field));
                }
                doctors.add(share);
            }
            JsonObject result = new JsonObject();
            result.add("GroupWorkShares", studios);
            result.add("GroupChatShare", rooms);
            result.add("UserShare", doctors);
            return result;
        }
    }
}
