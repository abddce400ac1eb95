/*
 * Serves the doctor-circle calls from the tables in StubData. A friendship is one row in
 * doctorFriends and counts in either direction, and friend requests are rows in doctorValidates.
 * Doctor lists keep only certified doctors (DoctorStatus 3) other than the viewer, leaving out the
 * experience account. page then cuts them to the body's StartIndex to EndIndex, both included, and
 * card marks each with IsAdded. A new request replaces the sender's earlier ones to the same
 * receiver and sends a notice through XmppAccounts. Accepting adds a friendship once, and a
 * patient's request is handed to PatientHandlers.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the doctor circle, that is doctor friends, friend
 * requests and finding doctors. Table doctorFriends: DoctorUserId and FriendUserId, one row a
 * friendship. Table doctorValidates: DoctorValidateMessageId, SenderDoctorId, ToUserId, Content,
 * ValidateSource, Status (0 waiting, 1 accepted, 2 refused; HomeHandlers counts the waiting ones).
 */
public final class DoctorCircleHandlers {
    static final String FRIENDS = "doctorFriends";
    static final String REQUESTS = "doctorValidates";

    private DoctorCircleHandlers() {
    }

    static String id(JsonObject row, String field) {
        return row.get(field).getAsString();
    }

    static boolean areFriends(StubData data, String one, String other) {
        for (JsonObject row : data.table(FRIENDS)) {
            String a = id(row, "DoctorUserId");
            String b = id(row, "FriendUserId");
            if (a.equals(one) && b.equals(other) || a.equals(other) && b.equals(one)) {
                return true;
            }
        }
        return false;
    }

    /** The doctors that are friends of userId, in table order. */
    static List<JsonObject> friendsOf(StubData data, String userId) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject row : data.table(FRIENDS)) {
            String other = id(row, "DoctorUserId").equals(userId) ? id(row, "FriendUserId")
                    : id(row, "FriendUserId").equals(userId) ? id(row, "DoctorUserId") : null;
            JsonObject doctor = other == null ? null : data.find("doctors", "UserId", other);
            if (doctor != null) {
                friends.add(doctor);
            }
        }
        return friends;
    }

    static JsonObject doctor(Request request, String userId) {
        JsonObject doctor = request.data.find("doctors", "UserId", userId);
        if (doctor == null) {
            throw Request.fail("该医生不存在");
        }
        return doctor;
    }

    /** A doctor as the lists show him; IsAdded tells whether he is a friend of viewerId. */
    static JsonObject card(StubData data, JsonObject doctor, String viewerId) {
        JsonObject card = new JsonObject();
        card.add("DoctorId", doctor.get("UserId"));
        for (String field : new String[] {"DoctorName", "DoctorSpellName", "DoctorChatId", "DoctorCode", "MobilePhone", "Sex",
                "AvatarUrl", "ThumbnailUrl", "HospitalName", "ProfessionalDepartmentName", "HospitalDepartmentName",
                "ProfessionalTitleName"}) {
            card.add(field, doctor.get(field));
        }
        card.addProperty("IsAdded", areFriends(data, viewerId, id(doctor, "UserId")));
        return card;
    }

    /** Certified doctors other than the viewer, the experience account left out. */
    static List<JsonObject> others(StubData data, String viewerId) {
        List<JsonObject> doctors = new ArrayList<>();
        for (JsonObject doctor : data.table("doctors")) {
            if (!id(doctor, "UserId").equals(viewerId) && doctor.get("DoctorStatus").getAsInt() == 3
                    && !doctor.get("IsExperience").getAsBoolean()) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    static JsonArray page(StubData data, List<JsonObject> doctors, String viewerId, Request request) {
        JsonArray page = new JsonArray();
        int end = Math.min(request.integer("EndIndex", 19), doctors.size() - 1);
        for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
            page.add(card(data, doctors.get(i), viewerId));
        }
        return page;
    }

    static List<JsonObject> recommended(StubData data, String viewerId, String cityId, String departmentId) {
        List<JsonObject> doctors = new ArrayList<>();
        for (JsonObject doctor : others(data, viewerId)) {
            if ((cityId.isEmpty() || cityId.equals(id(doctor, "CityId")))
                    && (departmentId.isEmpty() || departmentId.equals(id(doctor, "FirstProfessionalDepartmentId")))) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    /** The DoctorUser controller's doctor-circle actions. */
    public static final class DoctorUser {
        private DoctorUser() {
        }

        public static Object doctorFriendList(Request request) {
            JsonObject user = request.user();
            JsonArray friends = new JsonArray();
            for (JsonObject doctor : friendsOf(request.data, id(user, "UserId"))) {
                friends.add(card(request.data, doctor, id(user, "UserId")));
            }
            return friends;
        }

        /** Body CityId, DepartMentId (first professional department), StartIndex, EndIndex. */
        public static Object recommendDoctorsList(Request request) {
            String userId = id(request.user(), "UserId");
            JsonObject result = new JsonObject();
            result.add("RecommendDoctors", page(request.data,
                    recommended(request.data, userId, request.str("CityId"), request.str("DepartMentId")), userId, request));
            return result;
        }

        /** Body HospitalId, DepartmentId (first professional department): that hospital's doctors, its department first. */
        public static Object sameHospitalDepartmentDoctor(Request request) {
            String userId = id(request.user(), "UserId");
            String hospitalId = request.str("HospitalId");
            if (hospitalId.isEmpty()) {
                throw Request.fail("请先完善您的医院信息");
            }
            JsonArray sameDepartment = new JsonArray();
            JsonArray otherDepartments = new JsonArray();
            for (JsonObject doctor : others(request.data, userId)) {
                if (hospitalId.equals(id(doctor, "HospitalId"))) {
                    (request.str("DepartmentId").equals(id(doctor, "FirstProfessionalDepartmentId")) ? sameDepartment : otherDepartments)
                            .add(card(request.data, doctor, userId));
                }
            }
            JsonObject result = new JsonObject();
            result.add("SameHospitalAndSameDeptDoctors", sameDepartment);
            result.add("SameHospitalNotSameDeptDoctors", otherDepartments);
            return result;
        }

        /** The friend requests sent to the signed-in doctor, newest first. */
        public static Object queryNewDoctorUsers(Request request) {
            String userId = id(request.user(), "UserId");
            JsonArray messages = new JsonArray();
            for (JsonObject message : request.data.where(REQUESTS, "ToUserId", userId)) {
                JsonObject sender = request.data.find("doctors", "UserId", id(message, "SenderDoctorId"));
                if (sender == null) {
                    continue;
                }
                JsonObject row = message.deepCopy();
                row.add("State", message.get("Status"));
                row.add("DoctotChatId", sender.get("DoctorChatId"));
                for (String field : new String[] {"DoctorName", "AvatarUrl", "Sex", "ProfessionalTitleName", "HospitalName",
                        "ProfessionalDepartmentName"}) {
                    row.add(field, sender.get(field));
                }
                messages.add(row);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = messages.size() - 1; i >= 0; i--) {
                newestFirst.add(messages.get(i));
            }
            return newestFirst;
        }

        /** The body is a bare array of phone numbers: the doctors registered under them. */
        public static Object queryDoctorUserInfoAndRelationshipByPhoneNumbers(Request request) {
            String userId = id(request.user(), "UserId");
            if (!request.raw.isJsonArray()) {
                throw Request.fail("请上传手机号码列表");
            }
            JsonArray doctors = new JsonArray();
            for (JsonElement number : request.raw.getAsJsonArray()) {
                JsonObject doctor = request.data.find("doctors", "MobilePhone", number.getAsString());
                if (doctor != null && !id(doctor, "UserId").equals(userId)) {
                    doctors.add(card(request.data, doctor, userId));
                }
            }
            return doctors;
        }

        /** Body ReceiverUserId, Content, ValidateSource: a friend request from the signed-in doctor. */
        public static Object postDoctorValidateDoctorMessage(Request request) {
            String userId = id(request.user(), "UserId");
            String receiverId = request.str("ReceiverUserId");
            JsonObject receiver = doctor(request, receiverId);
            if (receiverId.equals(userId)) {
                throw Request.fail("不能添加自己为好友");
            }
            if (areFriends(request.data, userId, receiverId)) {
                throw Request.fail("对方已经是您的好友");
            }
            if (request.str("Content").trim().isEmpty()) {
                throw Request.fail("请输入验证内容");
            }
            for (JsonObject message : request.data.where(REQUESTS, "ToUserId", receiverId)) {
                if (id(message, "SenderDoctorId").equals(userId)) {
                    request.data.delete(REQUESTS, message);
                }
            }
            JsonObject message = new JsonObject();
            message.addProperty("DoctorValidateMessageId", String.valueOf(request.data.nextId(REQUESTS, "DoctorValidateMessageId")));
            message.addProperty("SenderDoctorId", userId);
            message.addProperty("ToUserId", receiverId);
            message.addProperty("Content", request.str("Content"));
            message.addProperty("ValidateSource", request.integer("ValidateSource", 0));
            message.addProperty("Status", 0);
            request.data.insert(REQUESTS, message);
            // The notice that the other doctor's circle tab lists under role 104 (new doctor friends).
            JsonObject notice = new JsonObject();
            notice.addProperty("fromUserID", "104");
            notice.addProperty("fromUserName", "新的医生好友");
            notice.addProperty("messageType", 104);
            notice.addProperty("messageContentType", 1);
            notice.addProperty("textContent", request.user().get("DoctorName").getAsString() + "请求添加您为好友");
            notice.addProperty("sendTimestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            XmppAccounts.sendNotice(id(receiver, "DoctorChatId"), notice.toString());
            return true;
        }

        /** Body UserId, UserRelationId, Type 3: RelationState 0 for friends, 1 otherwise, and the other doctor's chat id. */
        public static Object isExitUserRelation(Request request) {
            String userId = id(request.user(), "UserId");
            JsonObject other = doctor(request, request.str("UserRelationId"));
            JsonObject result = new JsonObject();
            result.addProperty("RelationState", areFriends(request.data, userId, id(other, "UserId")) ? 0 : 1);
            result.add("ChartId", other.get("DoctorChatId"));
            return result;
        }

        /** Body ValidateMessageId, ValidateStatus: 2 refuses the request, 4 deletes it; a patient's request goes to PatientHandlers. */
        public static Object doctorCircleValidateMessage(Request request) {
            Object patientRequest = PatientHandlers.refusePatient(request);
            if (patientRequest != null) {
                return patientRequest;
            }
            String userId = id(request.user(), "UserId");
            JsonObject message = request.data.find(REQUESTS, "DoctorValidateMessageId", request.str("ValidateMessageId"));
            if (message == null || !id(message, "ToUserId").equals(userId)) {
                throw Request.fail("该验证消息不存在");
            }
            switch (request.integer("ValidateStatus", 0)) {
                case 2:
                    if (message.get("Status").getAsInt() != 0) {
                        throw Request.fail("该验证消息已处理");
                    }
                    message.addProperty("Status", 2);
                    return true;
                case 4:
                    request.data.delete(REQUESTS, message);
                    return true;
                default:
                    throw Request.fail("操作类型错误");
            }
        }

        /** Body SenderUserId, ReceiveUserId (the signed-in doctor), BindType 1: accepts the sender's request; BindType 0 is a patient's (PatientHandlers). */
        public static Object doctorPatientValidate(Request request) {
            if (request.integer("BindType", 1) == 0) {
                return PatientHandlers.acceptPatient(request);
            }
            String userId = id(request.user(), "UserId");
            String senderId = request.str("SenderUserId");
            if (!userId.equals(request.str("ReceiveUserId"))) {
                throw Request.fail("只能处理发给自己的验证消息");
            }
            boolean waiting = false;
            for (JsonObject message : request.data.where(REQUESTS, "ToUserId", userId)) {
                if (id(message, "SenderDoctorId").equals(senderId)) {
                    waiting |= message.get("Status").getAsInt() == 0;
                    message.addProperty("Status", 1);
                }
            }
            if (!waiting && !areFriends(request.data, userId, senderId)) {
                throw Request.fail("该验证消息不存在");
            }
            if (!areFriends(request.data, userId, senderId)) {
                JsonObject friendship = new JsonObject();
                friendship.addProperty("DoctorUserId", userId);
                friendship.addProperty("FriendUserId", senderId);
                request.data.insert(FRIENDS, friendship);
            }
            return true;
        }
    }

    /** The Common controller's search and upload. */
    public static final class Common {
        private Common() {
        }

        /** Body keyword, StartIndex, EndIndex: doctors by name, spelling, doctor number or phone (none for no keyword). */
        public static Object querysearchDoctors(Request request) {
            String userId = id(request.user(), "UserId");
            String keyword = request.str("keyword").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject doctor : others(request.data, userId)) {
                if (!keyword.isEmpty() && (id(doctor, "DoctorName").contains(keyword) || id(doctor, "DoctorSpellName").toLowerCase().contains(keyword)
                        || id(doctor, "DoctorNumber").equalsIgnoreCase(keyword) || id(doctor, "MobilePhone").equals(keyword))) {
                    found.add(doctor);
                }
            }
            return page(request.data, found, userId, request);
        }

        /** Body FileData (Base64), FileType, Sequence: the stored picture's address. */
        public static Object singleUploadMultimedia(Request request) {
            request.user();
            String url = Uploads.store(request.str("FileData"), ".jpg");
            if (url == null) {
                throw Request.fail("上传的文件无效");
            }
            JsonObject result = new JsonObject();
            result.addProperty("LargeImagePath", url);
            result.addProperty("SmallImagePath", url);
            return result;
        }
    }

    /** The WorkingGroup controller's hot recommendations. */
    public static final class WorkingGroup {
        private WorkingGroup() {
        }

        /** Body paraDoctor {DepartMentId}: the recommended studios in their order and doctors of that department. */
        public static Object getRecommendWorkingAndDoctor(Request request) {
            String userId = id(request.user(), "UserId");
            List<JsonObject> studios = new ArrayList<>();
            for (JsonObject studio : request.data.table(WorkingGroupHandlers.TABLE)) {
                if (studio.get("Status").getAsInt() == 1 && studio.get("RecommendOrder").getAsInt() > 0) {
                    studios.add(studio);
                }
            }
            studios.sort(new WorkingGroupHandlers.FieldOrder("RecommendOrder"));
            JsonArray studioCards = new JsonArray();
            for (JsonObject studio : studios) {
                JsonObject owner = request.data.find("doctors", "UserId", id(studio, "OwnerUserId"));
                JsonObject card = new JsonObject();
                for (String field : new String[] {"WorkingGroupId", "Name", "Photo", "Introduction", "GoodAtLabel", "OwnerUserId"}) {
                    card.add(field, studio.get(field));
                }
                card.add("OwnerUserName", owner.get("DoctorName"));
                card.add("ThumbnailUrl", owner.get("ThumbnailUrl"));
                studioCards.add(card);
            }
            JsonElement para = request.body.get("paraDoctor");
            String departmentId = para != null && para.isJsonObject() && para.getAsJsonObject().has("DepartMentId")
                    ? para.getAsJsonObject().get("DepartMentId").getAsString() : "";
            JsonObject doctors = new JsonObject();
            doctors.add("RecommendDoctors", page(request.data, recommended(request.data, userId, "", departmentId), userId, request));
            JsonObject result = new JsonObject();
            result.add("WorkingGroupListDetailModels", studioCards);
            result.add("RecommendDoctorsData", doctors);
            return result;
        }
    }
}
