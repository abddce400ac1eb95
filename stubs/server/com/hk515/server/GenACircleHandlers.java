/*
 * Answers gen A's doctor-circle requests from the in-memory StubData tables, turning stored
 * doctors and patients into the card objects gen A's lists read. Whether one doctor follows
 * another is worked out by follows, which counts a friends row in either direction or a row of the
 * one-way attentions table, and focusState combines both directions into codes 1 to 4.
 * addAttention accepts the other doctor's waiting invitation, or replaces his existing one-way
 * follow of the viewer, with a friends row; otherwise it records a one-way follow. removeAttention
 * reverses this, turning a friendship into the other doctor's one-way follow. A blacklist row in
 * either direction blocks following and inviting.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's doctor circle, from the same
 * stored doctors, patients, friends (doctorFriends) and friend requests (doctorValidates) as the
 * current version, under the names that gen A's screens read.
 * Gen A's attention is one-way; mutual attention is the current version's friendship: a row of
 * doctorFriends stands for both directions, and table doctorAttentions (UserId, AttentionUserId)
 * holds the one-way follows. Gen A's invitation "follow me too" (SeekAttention) is a friend request
 * of doctorValidates; following its sender accepts it. Table doctorBlacklists: UserId, BlackUserId
 * (a doctor or a patient).
 */
public final class GenACircleHandlers {
    static final String ATTENTIONS = "doctorAttentions";
    static final String BLACKLISTS = "doctorBlacklists";

    private GenACircleHandlers() {
    }

    /** The signed-in doctor, or null for a visitor (gen A sends an empty UserName then). */
    static JsonObject viewer(Request request) {
        return request.str("UserName").isEmpty() && request.str("CurrentUsername").isEmpty()
                ? request.optionalUser() : GenA.user(request);
    }

    static String id(JsonObject row) {
        return GenA.text(row, "UserId");
    }

    static boolean follows(StubData data, String from, String to) {
        if (DoctorCircleHandlers.areFriends(data, from, to)) {
            return true;
        }
        for (JsonObject row : data.where(ATTENTIONS, "UserId", from)) {
            if (GenA.text(row, "AttentionUserId").equals(to)) {
                return true;
            }
        }
        return false;
    }

    /** Gen A's FocusOnState / isFocus of other as viewerId sees him: 1 mutual, 2 followed, 3 following the viewer, 4 neither. */
    static int focusState(StubData data, String viewerId, String otherId) {
        boolean mine = follows(data, viewerId, otherId);
        boolean his = follows(data, otherId, viewerId);
        return mine && his ? 1 : mine ? 2 : his ? 3 : 4;
    }

    static boolean blacklisted(StubData data, String one, String other) {
        for (JsonObject row : data.table(BLACKLISTS)) {
            String a = GenA.text(row, "UserId");
            String b = GenA.text(row, "BlackUserId");
            if (a.equals(one) && b.equals(other) || a.equals(other) && b.equals(one)) {
                return true;
            }
        }
        return false;
    }

    /** The doctors whom id follows. */
    static List<JsonObject> followed(StubData data, String id) {
        List<JsonObject> doctors = new ArrayList<>();
        for (JsonObject doctor : data.table("doctors")) {
            if (!id(doctor).equals(id) && follows(data, id, id(doctor))) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    /** The doctors who follow id. */
    static List<JsonObject> followers(StubData data, String id) {
        List<JsonObject> doctors = new ArrayList<>();
        for (JsonObject doctor : data.table("doctors")) {
            if (!id(doctor).equals(id) && follows(data, id(doctor), id)) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    /** The patients who chose the doctor (patients.DoctorUserIds): his fans among patients. */
    static List<JsonObject> patientFans(StubData data, String id) {
        List<JsonObject> patients = new ArrayList<>();
        for (JsonObject patient : data.table("patients")) {
            for (JsonElement doctorId : patient.getAsJsonArray("DoctorUserIds")) {
                if (doctorId.getAsString().equals(id)) {
                    patients.add(patient);
                }
            }
        }
        return patients;
    }

    /** The stored doctor with the id (GenAInterviewHandlers uses it too). */
    static JsonObject doctor(Request request, String userId) {
        return DoctorCircleHandlers.doctor(request, userId);
    }

    static JsonObject patient(Request request, String userId) {
        JsonObject patient = request.data.find("patients", "PatientUserId", userId);
        if (patient == null) {
            throw Request.fail("该用户不存在！");
        }
        return patient;
    }

    static int number(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A doctor as gen A's lists read him (DocmainActInfo, DocgzInfo): title in TypeName, hospital and department in ReName. */
    static JsonObject card(StubData data, JsonObject doctor, String viewerId) {
        JsonObject card = new JsonObject();
        card.addProperty("UserID", number(id(doctor)));
        card.addProperty("UserName", GenA.text(doctor, "DoctorName"));
        card.addProperty("TypeName", GenA.text(doctor, "ProfessionalTitleName"));
        card.addProperty("ReName", (GenA.text(doctor, "HospitalName") + " " + GenA.text(doctor, "ProfessionalDepartmentName")).trim());
        card.addProperty("PicPath", GenA.text(doctor, "ThumbnailUrl"));
        card.addProperty("UserType", 2);
        card.addProperty("Sex", number(GenA.text(doctor, "Sex")));
        card.addProperty("SexInfo", "1".equals(GenA.text(doctor, "Sex")) ? "女" : "男");
        JsonObject city = data.find("areas", "AreaId", GenA.text(doctor, "CityId"));
        card.addProperty("AreaName", city == null ? "" : GenA.text(city, "AreaName"));
        card.addProperty("FocusOnState", viewerId == null ? 4 : focusState(data, viewerId, id(doctor)));
        card.addProperty("ConcernCount", followers(data, id(doctor)).size());
        return card;
    }

    /** A patient among a doctor's fans (DocgzInfo, UserType 3). */
    static JsonObject patientCard(JsonObject patient) {
        JsonObject card = new JsonObject();
        card.addProperty("UserID", number(GenA.text(patient, "PatientUserId")));
        card.addProperty("UserName", GenA.text(patient, "PatientName"));
        card.addProperty("UserType", 3);
        card.addProperty("Sex", patient.get("PatientSex").getAsInt());
        card.addProperty("SexInfo", patient.get("PatientSex").getAsInt() == 1 ? "女" : "男");
        card.addProperty("AreaName", area(patient));
        card.addProperty("PicPath", GenA.text(patient, "PatientAvatarUrl"));
        card.addProperty("TypeName", "");
        card.addProperty("ReName", "");
        card.addProperty("FocusOnState", 3);
        return card;
    }

    static String area(JsonObject patient) {
        return GenA.text(patient, "ProvinceName") + GenA.text(patient, "CityName");
    }

    /** The doctors whose name holds the search text, as cards, page PageIndex (from 1) of 20. */
    static JsonArray page(Request request, List<JsonObject> doctors, String viewerId) {
        String search = request.str("SearchName").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doctor : doctors) {
            if (search.isEmpty() || GenA.text(doctor, "DoctorName").contains(search)) {
                found.add(doctor);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject doctor : GenA.page(found, request)) {
            page.add(card(request.data, doctor, viewerId));
        }
        return page;
    }

    /** Controller DoctorCircleServices. */
    public static final class DoctorCircleServices {
        private DoctorCircleServices() {
        }

        /** Certified doctors (the experience account left out), shown to visitors too. */
        public static Object getRecommendDoctorList(Request request) {
            JsonObject viewer = viewer(request);
            String viewerId = viewer == null ? "" : id(viewer);
            return page(request, DoctorCircleHandlers.others(request.data, viewerId), viewer == null ? null : viewerId);
        }

        /** Body ProDepartmentId, CityId (0: any), SearchName, PageIndex. */
        public static Object searchDoctors(Request request) {
            JsonObject viewer = viewer(request);
            String viewerId = viewer == null ? "" : id(viewer);
            String department = request.str("ProDepartmentId");
            String city = request.str("CityId");
            List<JsonObject> doctors = new ArrayList<>();
            for (JsonObject doctor : DoctorCircleHandlers.others(request.data, viewerId)) {
                if ((department.isEmpty() || "0".equals(department) || department.equals(GenA.text(doctor, "ProfessionalDepartmentId"))
                        || department.equals(GenA.text(doctor, "FirstProfessionalDepartmentId")))
                        && (city.isEmpty() || "0".equals(city) || city.equals(GenA.text(doctor, "CityId")))) {
                    doctors.add(doctor);
                }
            }
            return page(request, doctors, viewer == null ? null : viewerId);
        }

        /** GET ?userId, pageIndex, searchName: the doctors in mutual attention with the user. */
        public static Object getUserFocusOnEachOtherList(Request request) {
            JsonObject user = GenA.user(request);
            List<JsonObject> friends = DoctorCircleHandlers.friendsOf(request.data, id(user));
            request.query.put("PageIndex", request.str("pageIndex"));
            request.query.put("SearchName", request.str("searchName"));
            return page(request, friends, id(user));
        }

        /** Body OtherUserID: a doctor's page as the viewer (or a visitor) sees it. */
        public static Object getDoctorDetails(Request request) {
            JsonObject viewer = viewer(request);
            JsonObject doctor = DoctorCircleHandlers.doctor(request, request.str("OtherUserID"));
            String id = id(doctor);
            JsonObject details = card(request.data, doctor, viewer == null ? null : id(viewer));
            details.addProperty("isFocus", details.get("FocusOnState").getAsInt());
            details.addProperty("FocusCount", followed(request.data, id).size());
            details.addProperty("FansCount", followers(request.data, id).size() + patientFans(request.data, id).size());
            details.addProperty("AnswerCount", GenAQuestionHandlers.answers(request.data, id).size());
            details.addProperty("MicroInterviewsCount", request.data.where(GenAInterviewHandlers.INTERVIEWS, "DoctorUserId", id).size());
            details.addProperty("isBlacklis", viewer != null && blacklisted(request.data, id(viewer), id));
            int signedIn = number(GenA.text(doctor, "LoginCount")) > 0 ? 1 : 0;
            details.addProperty("LoginState", signedIn);
            details.addProperty("OnlineState", signedIn);
            details.addProperty("Hobby", GenA.text(doctor, "Expertise"));
            details.addProperty("Certification", "3".equals(GenA.text(doctor, "DoctorStatus")) ? "1" : "0");
            details.addProperty("WorkExperience", GenA.text(doctor, "UserDescribe"));
            return details;
        }

        /** Body OtherUserID, PageIndex, SearchName: the doctors he follows. */
        public static Object getDoctorFocusList(Request request) {
            JsonObject viewer = GenA.user(request);
            return page(request, followed(request.data, DoctorCircleHandlers.doctor(request, request.str("OtherUserID")).get("UserId").getAsString()), id(viewer));
        }

        /** Body OtherUserID, PageIndex, SearchName: the doctors who follow him, then the patients who chose him. */
        public static Object getDoctorFansList(Request request) {
            JsonObject viewer = GenA.user(request);
            String id = id(DoctorCircleHandlers.doctor(request, request.str("OtherUserID")));
            JsonArray fans = page(request, followers(request.data, id), id(viewer));
            if (fans.size() < GenA.PAGE && request.integer("PageIndex", 1) <= 1) {
                for (JsonObject patient : patientFans(request.data, id)) {
                    fans.add(patientCard(patient));
                }
            }
            return fans;
        }

        /** Body OtherUserID: the viewer follows the doctor; when the doctor follows him or asked him to, they become friends. */
        public static Object addAttention(Request request) {
            String me = id(GenA.user(request));
            String other = id(DoctorCircleHandlers.doctor(request, request.str("OtherUserID")));
            if (me.equals(other)) {
                throw Request.fail("不能关注自己！");
            }
            if (blacklisted(request.data, me, other)) {
                throw Request.fail("医生暂时关闭了对您的这项服务，你不能关注TA。");
            }
            if (follows(request.data, me, other)) {
                throw Request.fail("您已关注过TA！");
            }
            boolean asked = false;
            for (JsonObject invite : request.data.where(DoctorCircleHandlers.REQUESTS, "SenderDoctorId", other)) {
                if (GenA.text(invite, "ToUserId").equals(me) && "0".equals(GenA.text(invite, "Status"))) {
                    invite.addProperty("Status", 1);
                    asked = true;
                }
            }
            JsonObject his = null;
            for (JsonObject row : request.data.where(ATTENTIONS, "UserId", other)) {
                if (GenA.text(row, "AttentionUserId").equals(me)) {
                    his = row;
                }
            }
            if (his == null && !asked) {
                JsonObject row = new JsonObject();
                row.addProperty("UserId", me);
                row.addProperty("AttentionUserId", other);
                request.data.insert(ATTENTIONS, row);
                return new Request.Reply(true, "关注成功！");
            }
            if (his != null) {
                request.data.delete(ATTENTIONS, his);
            }
            JsonObject friends = new JsonObject();
            friends.addProperty("DoctorUserId", other);
            friends.addProperty("FriendUserId", me);
            request.data.insert(DoctorCircleHandlers.FRIENDS, friends);
            return new Request.Reply(true, "关注成功，你们已相互关注！");
        }

        /** Body OtherUserID: the viewer stops following; a friendship becomes the other's one-way follow. */
        public static Object removeAttention(Request request) {
            String me = id(GenA.user(request));
            String other = id(DoctorCircleHandlers.doctor(request, request.str("OtherUserID")));
            for (JsonObject row : request.data.table(DoctorCircleHandlers.FRIENDS)) {
                String a = GenA.text(row, "DoctorUserId");
                String b = GenA.text(row, "FriendUserId");
                if (a.equals(me) && b.equals(other) || a.equals(other) && b.equals(me)) {
                    request.data.delete(DoctorCircleHandlers.FRIENDS, row);
                    JsonObject his = new JsonObject();
                    his.addProperty("UserId", other);
                    his.addProperty("AttentionUserId", me);
                    request.data.insert(ATTENTIONS, his);
                    return new Request.Reply(true, "已取消关注！");
                }
            }
            for (JsonObject row : request.data.where(ATTENTIONS, "UserId", me)) {
                if (GenA.text(row, "AttentionUserId").equals(other)) {
                    request.data.delete(ATTENTIONS, row);
                    return new Request.Reply(true, "已取消关注！");
                }
            }
            throw Request.fail("您还未关注TA！");
        }

        /** Body OtherUserID (a doctor or a patient), OperateType 1 add, else remove. */
        public static Object addOrRemoveBlacklist(Request request) {
            String me = id(GenA.user(request));
            String other = request.str("OtherUserID");
            if (request.data.find("doctors", "UserId", other) == null && request.data.find("patients", "PatientUserId", other) == null) {
                throw Request.fail("该用户不存在！");
            }
            JsonObject found = null;
            for (JsonObject row : request.data.where(BLACKLISTS, "UserId", me)) {
                if (GenA.text(row, "BlackUserId").equals(other)) {
                    found = row;
                }
            }
            if (request.integer("OperateType", 1) == 1) {
                if (found != null) {
                    throw Request.fail("TA已在您的黑名单中！");
                }
                JsonObject row = new JsonObject();
                row.addProperty("UserId", me);
                row.addProperty("BlackUserId", other);
                request.data.insert(BLACKLISTS, row);
                return new Request.Reply(true, "已加入黑名单！");
            }
            if (found == null) {
                throw Request.fail("TA不在您的黑名单中！");
            }
            request.data.delete(BLACKLISTS, found);
            return new Request.Reply(true, "已移出黑名单！");
        }

        /** Body OtherUserID (a patient): UserName, Sex, AreaName, isBlacklis. */
        public static Object getFamilyUserInfo(Request request) {
            String me = id(GenA.user(request));
            JsonObject patient = patient(request, request.str("OtherUserID"));
            JsonObject info = new JsonObject();
            info.addProperty("UserName", GenA.text(patient, "PatientName"));
            info.addProperty("Sex", patient.get("PatientSex").getAsInt());
            info.addProperty("AreaName", area(patient));
            info.addProperty("isBlacklis", blacklisted(request.data, me, GenA.text(patient, "PatientUserId")));
            return info;
        }

        /** Body OtherUserID, SeekAttentionContent: asks the doctor to follow the viewer back (a friend request). */
        public static Object sendInviteDoctors(Request request) {
            String me = id(GenA.user(request));
            String other = id(DoctorCircleHandlers.doctor(request, request.str("OtherUserID")));
            String content = request.str("SeekAttentionContent").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入邀请内容！");
            }
            if (blacklisted(request.data, me, other)) {
                throw Request.fail("医生暂时关闭了对您的这项服务。");
            }
            if (follows(request.data, other, me)) {
                throw Request.fail("TA已关注您！");
            }
            for (JsonObject invite : request.data.where(DoctorCircleHandlers.REQUESTS, "SenderDoctorId", me)) {
                if (GenA.text(invite, "ToUserId").equals(other) && "0".equals(GenA.text(invite, "Status"))) {
                    invite.addProperty("Content", content);
                    return new Request.Reply(true, "邀请已发送！");
                }
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("DoctorValidateMessageId", String.valueOf(request.data.nextId(DoctorCircleHandlers.REQUESTS, "DoctorValidateMessageId")));
            invite.addProperty("SenderDoctorId", me);
            invite.addProperty("ToUserId", other);
            invite.addProperty("Content", content);
            invite.addProperty("ValidateSource", 1);
            invite.addProperty("Status", 0);
            request.data.insert(DoctorCircleHandlers.REQUESTS, invite);
            return new Request.Reply(true, "邀请已发送！");
        }

        /** Body PageIndex: the doctors who asked the viewer to follow them (requests still waiting). */
        public static Object getInviteDoctors(Request request) {
            String me = id(GenA.user(request));
            JsonArray list = new JsonArray();
            List<JsonObject> waiting = new ArrayList<>();
            for (JsonObject invite : request.data.where(DoctorCircleHandlers.REQUESTS, "ToUserId", me)) {
                if ("0".equals(GenA.text(invite, "Status"))) {
                    waiting.add(invite);
                }
            }
            for (JsonObject invite : GenA.page(waiting, request)) {
                JsonObject sender = request.data.find("doctors", "UserId", GenA.text(invite, "SenderDoctorId"));
                if (sender != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("UserID", number(id(sender)));
                    item.addProperty("UserName", GenA.text(sender, "DoctorName"));
                    item.addProperty("InviteContent", GenA.text(invite, "Content"));
                    item.addProperty("PicPath", GenA.text(sender, "ThumbnailUrl"));
                    list.add(item);
                }
            }
            return list;
        }

        /** Clears the viewer's waiting invitations (the requests are refused). */
        public static Object emptyInviteDoctors(Request request) {
            String me = id(GenA.user(request));
            int cleared = 0;
            for (JsonObject invite : request.data.where(DoctorCircleHandlers.REQUESTS, "ToUserId", me)) {
                if ("0".equals(GenA.text(invite, "Status"))) {
                    invite.addProperty("Status", 2);
                    cleared++;
                }
            }
            if (cleared == 0) {
                throw Request.fail("没有可清空的邀请！");
            }
            return new Request.Reply(true, "清空成功！");
        }
    }
}
