/*
 * Answers generation B's calls for chat, patients, micro-interviews, attention and doctor search
 * out of the tables reached through request.data; each public method takes a Request and returns a
 * JSON-ready object, or fails through Request.fail. Shared helpers find a doctor or patient by
 * user id first and by chat id second, and cut lists by StartIndex..EndIndex, counted from 1. A
 * request row with Status 0 counts as waiting: answering it sets Status to 1 and ignoring it sets
 * 2, both on the row in place. A micro-interview's Status is set only when it is created, to 1
 * when its start is not later than now and to 5 otherwise.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): generation B's private letters, served under
 * "b/". They read the current version's data: doctors, doctorFriends (a friendship is this
 * generation's following each other, AttentionType 3) and doctorValidates (a waiting friend request
 * is a doctor's "seek attention"). On the chat server a doctor is his chat id (DoctorChatId), so the
 * doctors that the chat screens take up (DoctorInfo: friendId, friendName, photoUrl, hospital,
 * department, professional, doctorChatId) carry it as their id; every action takes either id.
 * Patient service: patients, patientBindings (a bound patient is the doctor's, whom he may answer),
 * blacklists (UserId keeps BlackUserId out, as generation B's settings read it), patientValidates
 * (the disease a patient told), and its own patientVisitLogs (PatientUserId, DoctorUserId,
 * SeeDactorDate, HospitalName, DepartmentName, DoctorName, Disease, DoctorAdvice, LayerTitle); a
 * patient goes by his user id or his chat id (PatientChatId), as the chat names him.
 * Micro-interviews, its own tables: microInterviews (MicroInterviewId, Title, DoctorUserId the
 * host, Status 5 coming / 1 running / 2 ended, StartTime, EndTime, TypeName, Resources [media]) and
 * interviewQuestions (QuestionId, MicroInterviewId, QuestionerUserId, Content, QuestionTime,
 * ImageUrl, ReplyContent, ReplyTime).
 */
public final class GenBChatHandlers {
    private GenBChatHandlers() {
    }

    static String id(JsonObject row, String field) {
        return PatientHandlers.text(row, field);
    }

    /** The doctor with this user id or chat id; fails when there is none. */
    static JsonObject doctor(Request request, String userOrChatId) {
        JsonObject doctor = request.data.find("doctors", "UserId", userOrChatId);
        if (doctor == null) {
            doctor = request.data.find("doctors", "DoctorChatId", userOrChatId);
        }
        if (doctor == null) {
            throw Request.fail("该医生不存在");
        }
        return doctor;
    }

    /** A doctor as the chat screens read him (Gson into entity.DoctorInfo). */
    static JsonObject doctorInfo(JsonObject doctor) {
        JsonObject info = new JsonObject();
        info.addProperty("friendId", id(doctor, "DoctorChatId"));
        info.addProperty("doctorChatId", id(doctor, "DoctorChatId"));
        info.addProperty("friendName", id(doctor, "DoctorName"));
        info.addProperty("photoUrl", id(doctor, "AvatarUrl"));
        info.addProperty("hospital", id(doctor, "HospitalName"));
        info.addProperty("department", id(doctor, "ProfessionalDepartmentName"));
        info.addProperty("professional", id(doctor, "ProfessionalTitleName"));
        info.addProperty("sex", doctor.get("Sex").getAsInt());
        return info;
    }

    /** The waiting requests that other doctors sent to userId. */
    static List<JsonObject> seeking(Request request, String userId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : request.data.where(DoctorCircleHandlers.REQUESTS, "ToUserId", userId)) {
            if (row.get("Status").getAsInt() == 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows StartIndex..EndIndex (from 1, both included). */
    static <T> List<T> range(Request request, List<T> rows) {
        int from = Math.max(request.integer("StartIndex", 1), 1) - 1;
        int to = Math.min(request.integer("EndIndex", rows.size()), rows.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }

    /** The patient with this user id or chat id; fails when there is none. */
    static JsonObject patient(Request request, String userOrChatId) {
        JsonObject patient = request.data.find("patients", "PatientUserId", userOrChatId);
        if (patient == null) {
            patient = request.data.find("patients", "PatientChatId", userOrChatId);
        }
        if (patient == null) {
            throw Request.fail("该患者不存在");
        }
        return patient;
    }

    static boolean bound(Request request, String doctorId, String patientId) {
        for (JsonObject row : request.data.where("patientBindings", "DoctorUserId", doctorId)) {
            if (id(row, "PatientUserId").equals(patientId) && row.get("IsBinding").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    static JsonObject blacklisted(Request request, String doctorId, String otherId) {
        for (JsonObject row : request.data.where("blacklists", "UserId", doctorId)) {
            if (id(row, "BlackUserId").equals(otherId)) {
                return row;
            }
        }
        return null;
    }

    public static final class QA {
        private QA() {
        }

        /** Body PatientUserId: CanSend when the patient is the signed-in doctor's and not kept out; else Reason. */
        public static Object checkCanSendMessageForQADetailsView(Request request) {
            String doctorId = id(request.user(), "UserId");
            String patientId = id(patient(request, request.str("PatientUserId")), "PatientUserId");
            JsonObject answer = new JsonObject();
            String reason = blacklisted(request, doctorId, patientId) != null ? "该患者已被您加入黑名单"
                    : !bound(request, doctorId, patientId) ? "该患者还不是您的患者，暂时无法回复" : "";
            answer.addProperty("CanSend", reason.isEmpty());
            answer.addProperty("IsAgreed", false);
            answer.addProperty("Reason", reason);
            return answer;
        }
    }

    public static final class UserOther {
        private UserOther() {
        }

        /** Body PatientUserId: BasicInfo (the patient) and VisitRecords (his visit logs with the signed-in doctor, newest first). */
        public static Object queryMedicalRecord(Request request) {
            String doctorId = id(request.user(), "UserId");
            JsonObject patient = patient(request, request.str("PatientUserId"));
            String patientId = id(patient, "PatientUserId");
            if (!bound(request, doctorId, patientId)) {
                throw Request.fail("只能查看自己患者的病历");
            }
            JsonObject basic = new JsonObject();
            basic.addProperty("RealName", id(patient, "PatientName"));
            basic.addProperty("Sex", patient.get("PatientSex").getAsInt());
            basic.addProperty("Birthday", patient.get("Age").getAsInt() + "岁");
            basic.addProperty("CityName", "");
            basic.addProperty("IsMarried", false);
            basic.addProperty("HomeAddress", "");
            basic.addProperty("phone", id(patient, "MobilePhone"));
            JsonObject validate = request.data.find("patientValidates", "PatientId", patientId);
            basic.addProperty("Diseases", validate == null ? "" : id(validate, "DoctorDiagnoseDisease"));
            basic.addProperty("DiseaseHistory", "");
            List<JsonObject> logs = new ArrayList<JsonObject>();
            for (JsonObject log : request.data.where("patientVisitLogs", "PatientUserId", patientId)) {
                if (id(log, "DoctorUserId").equals(doctorId)) {
                    logs.add(log);
                }
            }
            java.util.Collections.sort(logs, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return id(b, "SeeDactorDate").compareTo(id(a, "SeeDactorDate"));
                }
            });
            JsonArray records = new JsonArray();
            for (JsonObject log : logs) {
                records.add(log);
            }
            JsonObject answer = new JsonObject();
            answer.add("BasicInfo", basic);
            answer.add("VisitRecords", records);
            return answer;
        }
    }

    public static final class PrivateDoctorService {
        private PrivateDoctorService() {
        }

        /** Body IsPay, IsForFindDoctor: the professional departments a patient can ask in. */
        public static Object getAskDoctorProDepartmentList(Request request) {
            return FindDoctors.queryProDepartments(request);
        }
    }

    public static final class DoctorWorkstation {
        private DoctorWorkstation() {
        }

        /** The signed-in doctor's bound patients: PatientUserId, PatientChatId, PatientName, PatientSex, Age. */
        public static Object getMyPatientList(Request request) {
            String doctorId = id(request.user(), "UserId");
            JsonArray rows = new JsonArray();
            for (JsonObject binding : request.data.where("patientBindings", "DoctorUserId", doctorId)) {
                JsonObject patient = request.data.find("patients", "PatientUserId", id(binding, "PatientUserId"));
                if (patient == null || binding.get("IsBinding").getAsInt() != 1) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String field : new String[] {"PatientUserId", "PatientChatId", "PatientName", "PatientSex", "Age"}) {
                    row.add(field, patient.get(field));
                }
                rows.add(row);
            }
            return rows;
        }

        /** Today's schedule (bookings and follow-up cycles), as the home page has it. */
        public static Object getMySchedule(Request request) {
            return ScheduleHandlers.Home.getMyScheduleByToday(request);
        }
    }

    public static final class MicroInterview {
        private MicroInterview() {
        }

        static JsonObject interview(Request request) {
            JsonObject interview = request.data.find("microInterviews", "MicroInterviewId", request.str("MicroInterviewId"));
            if (interview == null) {
                throw Request.fail("该微访谈不存在");
            }
            return interview;
        }

        static String showTime(JsonObject interview) {
            return id(interview, "StartTime") + " 至 " + id(interview, "EndTime");
        }

        static JsonObject listRow(Request request, JsonObject interview, String me) {
            JsonObject host = request.data.find("doctors", "UserId", id(interview, "DoctorUserId"));
            JsonObject row = new JsonObject();
            row.add("Id", interview.get("MicroInterviewId"));
            row.addProperty("IsRead", true);
            row.add("MicroInterviewStatus", interview.get("Status"));
            row.addProperty("ShowTime", showTime(interview));
            row.add("StartTime", interview.get("StartTime"));
            row.add("EndTime", interview.get("EndTime"));
            row.addProperty("IsPublisher", me.equals(id(interview, "DoctorUserId")));
            row.add("MicroInterviewTitle", interview.get("Title"));
            JsonObject doctor = new JsonObject();
            doctor.add("UserId", interview.get("DoctorUserId"));
            doctor.addProperty("DoctorMinImage", host == null ? "" : id(host, "ThumbnailUrl"));
            doctor.addProperty("DoctorName", host == null ? "" : id(host, "DoctorName"));
            row.add("DoctorInfo", doctor);
            return row;
        }

        /** A page: StartIndex..EndIndex when asked so, else PageIndex and PageSize. */
        static JsonArray listPage(Request request, List<JsonObject> interviews, String me) {
            List<JsonObject> page = request.body.has("StartIndex") ? range(request, interviews) : request.page(interviews);
            JsonArray rows = new JsonArray();
            for (JsonObject interview : page) {
                rows.add(listRow(request, interview, me));
            }
            return rows;
        }

        static List<JsonObject> newestFirst(List<JsonObject> interviews) {
            List<JsonObject> rows = new ArrayList<JsonObject>(interviews);
            java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return id(b, "StartTime").compareTo(id(a, "StartTime"));
                }
            });
            return rows;
        }

        /** Body KeyWord (part of the title, optional) and a page: the micro-interviews, newest first. */
        public static Object getMicroInterviewList(Request request) {
            String me = id(request.user(), "UserId");
            String keyword = request.str("KeyWord").trim();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject interview : newestFirst(request.data.table("microInterviews"))) {
                if (id(interview, "Title").contains(keyword)) {
                    found.add(interview);
                }
            }
            return listPage(request, found, me);
        }

        /** A page of the micro-interviews that the signed-in doctor started. */
        public static Object getUserMicroInterviewList(Request request) {
            String me = id(request.user(), "UserId");
            return listPage(request, newestFirst(request.data.where("microInterviews", "DoctorUserId", me)), me);
        }

        /** Body MicroInterviewId: the host deletes it, with its questions. */
        public static Object deleteMicroInterview(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject interview = interview(request);
            if (!me.equals(id(interview, "DoctorUserId"))) {
                throw Request.fail("只能删除自己发起的微访谈");
            }
            for (JsonObject question : request.data.where("interviewQuestions", "MicroInterviewId", id(interview, "MicroInterviewId"))) {
                request.data.delete("interviewQuestions", question);
            }
            request.data.delete("microInterviews", interview);
            return true;
        }

        /**
         * Body MicroInterviewData {StartTime (day), StartTimePick, EndTime, EndTimePick (HH:mm),
         * MicroInterviewTitle, MicroInterviewContent}, AccessPermissionsStatus, DepartmentIdList:
         * a new one hosted by the signed-in doctor, coming (5) or, when it has begun, running (1).
         */
        public static Object createMicroInterview(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject data = request.body.has("MicroInterviewData") && request.body.get("MicroInterviewData").isJsonObject()
                    ? request.body.getAsJsonObject("MicroInterviewData") : new JsonObject();
            String title = id(data, "MicroInterviewTitle").trim();
            if (title.isEmpty() || title.length() > 15) {
                throw Request.fail("微访谈名称输入的长度1-15个字符");
            }
            String start = id(data, "StartTime") + " " + id(data, "StartTimePick");
            String end = id(data, "EndTime") + " " + id(data, "EndTimePick");
            if (start.compareTo(end) >= 0) {
                throw Request.fail("结束时间必须大于开始时间");
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            JsonObject interview = new JsonObject();
            interview.addProperty("MicroInterviewId", String.valueOf(request.data.nextId("microInterviews", "MicroInterviewId")));
            interview.addProperty("Title", title);
            interview.addProperty("Content", id(data, "MicroInterviewContent"));
            interview.addProperty("DoctorUserId", me);
            interview.addProperty("Status", start.compareTo(now) <= 0 ? 1 : 5);
            interview.addProperty("StartTime", start);
            interview.addProperty("EndTime", end);
            interview.addProperty("TypeName", "");
            interview.add("DepartmentIdList", request.body.has("DepartmentIdList") ? request.body.get("DepartmentIdList") : new JsonArray());
            interview.add("Resources", new JsonArray());
            request.data.insert("microInterviews", interview);
            return interview.get("MicroInterviewId").getAsString();
        }

        /** Body MicroInterviewId: status, title, the time shown and its media. */
        public static Object getMicroInterviewDetail(Request request) {
            request.user();
            JsonObject interview = interview(request);
            JsonObject answer = new JsonObject();
            answer.add("MicroInterviewStatus", interview.get("Status"));
            answer.add("MicroInterviewTitle", interview.get("Title"));
            JsonObject introduction = new JsonObject();
            introduction.addProperty("ShowTime", showTime(interview));
            answer.add("IntroductionInfo", introduction);
            JsonObject attributes = new JsonObject();
            JsonArray resources = interview.has("Resources") ? interview.getAsJsonArray("Resources") : new JsonArray();
            attributes.addProperty("IsOpenPhone", false);
            attributes.addProperty("IsOpenResources", resources.size() > 0);
            attributes.add("Resources", resources);
            answer.add("AttributeData", attributes);
            return answer;
        }

        /** Body MicroInterviewId: the topic, time, state, host and his hospital. */
        public static Object getMicroInterviewIntroduction(Request request) {
            request.user();
            JsonObject interview = interview(request);
            JsonObject host = request.data.find("doctors", "UserId", id(interview, "DoctorUserId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("TopTitle", "微访谈");
            answer.add("MicroInterviewTitle", interview.get("Title"));
            answer.addProperty("ShowTime", showTime(interview));
            int status = interview.get("Status").getAsInt();
            answer.addProperty("StatusName", status == 5 ? "即将开始" : status == 1 ? "进行中" : "已结束");
            answer.add("TypeName", interview.get("TypeName"));
            answer.addProperty("DoctorName", host == null ? "" : id(host, "DoctorName"));
            answer.addProperty("HospitalName", host == null ? "" : id(host, "HospitalName"));
            answer.addProperty("DepartmentName", host == null ? "" : id(host, "ProfessionalDepartmentName"));
            answer.addProperty("DoctorImage", host == null ? "" : id(host, "AvatarUrl"));
            return answer;
        }

        static List<JsonObject> questions(Request request, String interviewId) {
            List<JsonObject> rows = new ArrayList<JsonObject>(request.data.where("interviewQuestions", "MicroInterviewId", interviewId));
            java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return id(b, "QuestionTime").compareTo(id(a, "QuestionTime"));
                }
            });
            return rows;
        }

        static JsonArray rows(Request request, JsonObject interview, List<JsonObject> questions, boolean host) {
            JsonObject hostDoctor = request.data.find("doctors", "UserId", id(interview, "DoctorUserId"));
            JsonArray rows = new JsonArray();
            for (JsonObject question : range(request, questions)) {
                JsonObject asker = request.data.find("doctors", "UserId", id(question, "QuestionerUserId"));
                boolean replied = !id(question, "ReplyContent").isEmpty();
                JsonObject row = new JsonObject();
                row.add("QuestionId", question.get("QuestionId"));
                row.addProperty("QuestionerName", asker == null ? "" : id(asker, "DoctorName"));
                row.addProperty("QuestionerPhoto", asker == null ? "" : id(asker, "AvatarUrl"));
                row.add("Content", question.get("Content"));
                row.add("QuestionTime", question.get("QuestionTime"));
                row.addProperty("QuestionMinPic", id(question, "ImageUrl"));
                row.addProperty("QuestionPic", id(question, "ImageUrl"));
                row.addProperty("HasReply", replied);
                row.addProperty("CanReply", host && !replied && interview.get("Status").getAsInt() == 1);
                row.addProperty("AnswererName", hostDoctor == null ? "" : id(hostDoctor, "DoctorName"));
                row.addProperty("AnswererPhoto", hostDoctor == null ? "" : id(hostDoctor, "AvatarUrl"));
                row.addProperty("ReplyContent", id(question, "ReplyContent"));
                row.addProperty("ReplyTime", id(question, "ReplyTime"));
                rows.add(row);
            }
            return rows;
        }

        /** Body MicroInterviewId, StartIndex, EndIndex: the questions already answered, newest first. */
        public static Object getRepliedQuestion(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject interview = interview(request);
            List<JsonObject> replied = new ArrayList<JsonObject>();
            for (JsonObject question : questions(request, id(interview, "MicroInterviewId"))) {
                if (!id(question, "ReplyContent").isEmpty()) {
                    replied.add(question);
                }
            }
            return rows(request, interview, replied, me.equals(id(interview, "DoctorUserId")));
        }

        /** Body MicroInterviewId, StartIndex, EndIndex: the signed-in doctor's questions. */
        public static Object getSendQuestion(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject interview = interview(request);
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject question : questions(request, id(interview, "MicroInterviewId"))) {
                if (id(question, "QuestionerUserId").equals(me)) {
                    mine.add(question);
                }
            }
            return rows(request, interview, mine, false);
        }

        /** Body MicroInterviewId, StartIndex, EndIndex: every question, for the host only. */
        public static Object getReceiveQuestion(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject interview = interview(request);
            if (!me.equals(id(interview, "DoctorUserId"))) {
                throw Request.fail("只有主持人能查看收到的提问");
            }
            return rows(request, interview, questions(request, id(interview, "MicroInterviewId")), true);
        }

        /** Body MicroInterviewId, QuestionData {Content, Image {ImageData (Base64 or ""), ImageType}}. */
        public static Object createQuestion(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject interview = interview(request);
            if (interview.get("Status").getAsInt() == 2) {
                throw Request.fail("微访谈已结束，不能再提问");
            }
            JsonObject data = request.body.has("QuestionData") && request.body.get("QuestionData").isJsonObject()
                    ? request.body.getAsJsonObject("QuestionData") : new JsonObject();
            String content = id(data, "Content").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入提问内容");
            }
            String imageUrl = "";
            if (data.has("Image") && data.get("Image").isJsonObject()) {
                String image = id(data.getAsJsonObject("Image"), "ImageData");
                if (!image.isEmpty()) {
                    imageUrl = Uploads.store(image, id(data.getAsJsonObject("Image"), "ImageType"));
                }
            }
            JsonObject question = new JsonObject();
            question.addProperty("QuestionId", String.valueOf(request.data.nextId("interviewQuestions", "QuestionId")));
            question.add("MicroInterviewId", interview.get("MicroInterviewId"));
            question.addProperty("QuestionerUserId", me);
            question.addProperty("Content", content);
            question.addProperty("QuestionTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            question.addProperty("ImageUrl", imageUrl);
            question.addProperty("ReplyContent", "");
            question.addProperty("ReplyTime", "");
            request.data.insert("interviewQuestions", question);
            return question.get("QuestionId").getAsString();
        }

        static JsonObject question(Request request) {
            JsonObject question = request.data.find("interviewQuestions", "QuestionId", request.str("QuestionId"));
            if (question == null) {
                throw Request.fail("该提问不存在");
            }
            return question;
        }

        /** Body QuestionId, ReplyData {Content}: the host answers, while the interview runs. */
        public static Object createQuestionReply(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject question = question(request);
            JsonObject interview = request.data.find("microInterviews", "MicroInterviewId", id(question, "MicroInterviewId"));
            if (interview == null || !me.equals(id(interview, "DoctorUserId"))) {
                throw Request.fail("只有主持人能回复");
            }
            if (!id(question, "ReplyContent").isEmpty()) {
                throw Request.fail("该提问已回复");
            }
            JsonObject data = request.body.has("ReplyData") && request.body.get("ReplyData").isJsonObject()
                    ? request.body.getAsJsonObject("ReplyData") : new JsonObject();
            String content = id(data, "Content").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入回复内容");
            }
            question.addProperty("ReplyContent", content);
            question.addProperty("ReplyTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return true;
        }

        /** Body QuestionId: the asker or the host deletes it. */
        public static Object deleteQuestion(Request request) {
            String me = id(request.user(), "UserId");
            JsonObject question = question(request);
            JsonObject interview = request.data.find("microInterviews", "MicroInterviewId", id(question, "MicroInterviewId"));
            if (!me.equals(id(question, "QuestionerUserId")) && (interview == null || !me.equals(id(interview, "DoctorUserId")))) {
                throw Request.fail("只能删除自己的提问");
            }
            request.data.delete("interviewQuestions", question);
            return true;
        }
    }

    public static final class SNS {
        private SNS() {
        }

        /**
         * Body OthersUserId: 3 following each other (friends), 1 the signed-in doctor asked, 2 the other
         * one asked, 0 none.
         */
        public static Object getAttentionType(Request request) {
            String me = id(request.user(), "UserId");
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            int type = 0;
            if (DoctorCircleHandlers.areFriends(request.data, me, other)) {
                type = 3;
            } else {
                for (JsonObject row : request.data.where(DoctorCircleHandlers.REQUESTS, "SenderDoctorId", me)) {
                    if (id(row, "ToUserId").equals(other) && row.get("Status").getAsInt() == 0) {
                        type = 1;
                    }
                }
                for (JsonObject row : seeking(request, me)) {
                    if (id(row, "SenderDoctorId").equals(other)) {
                        type = 2;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("AttentionType", type);
            return answer;
        }

        /** Body StartIndex, EndIndex: the doctors who ask the signed-in one to follow each other. */
        public static Object getSeekAttentionList(Request request) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : range(request, seeking(request, id(request.user(), "UserId")))) {
                JsonObject sender = request.data.find("doctors", "UserId", id(row, "SenderDoctorId"));
                if (sender == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("SendUserId", id(sender, "UserId"));
                item.addProperty("SendUserRealName", id(sender, "DoctorName"));
                item.addProperty("ProfessionalTitle", id(sender, "ProfessionalTitleName"));
                item.addProperty("Content", id(row, "Content"));
                item.addProperty("SendDateTime", row.has("SendDateTime") ? id(row, "SendDateTime") : "");
                item.addProperty("SendUserSmallUserIconUrl", id(sender, "ThumbnailUrl"));
                rows.add(item);
            }
            return rows;
        }

        /** Body OthersUserId, OperateType (1 follow: the two follow each other, his request is answered; else unfollow). */
        public static Object operateAttention(Request request) {
            String me = id(request.user(), "UserId");
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            if (other.equals(me)) {
                throw Request.fail("不能关注自己");
            }
            if (request.integer("OperateType", 1) == 1) {
                if (!DoctorCircleHandlers.areFriends(request.data, me, other)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DoctorUserId", me);
                    row.addProperty("FriendUserId", other);
                    request.data.insert(DoctorCircleHandlers.FRIENDS, row);
                }
                for (JsonObject row : seeking(request, me)) {
                    if (id(row, "SenderDoctorId").equals(other)) {
                        row.addProperty("Status", 1);
                    }
                }
            } else {
                for (JsonObject row : new ArrayList<JsonObject>(request.data.table(DoctorCircleHandlers.FRIENDS))) {
                    String a = id(row, "DoctorUserId");
                    String b = id(row, "FriendUserId");
                    if (a.equals(me) && b.equals(other) || a.equals(other) && b.equals(me)) {
                        request.data.delete(DoctorCircleHandlers.FRIENDS, row);
                    }
                }
            }
            return true;
        }

        /** Body OthersUserId: his request is ignored. */
        public static Object neglectSeekAttention(Request request) {
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            for (JsonObject row : seeking(request, id(request.user(), "UserId"))) {
                if (id(row, "SenderDoctorId").equals(other)) {
                    row.addProperty("Status", 2);
                    return true;
                }
            }
            throw Request.fail("该邀请已处理");
        }

        /** Body BlackPulledUserId (a patient, type 3): the signed-in doctor keeps him out. */
        public static Object addBlacklist(Request request) {
            String doctorId = id(request.user(), "UserId");
            String patientId = id(patient(request, request.str("BlackPulledUserId")), "PatientUserId");
            if (blacklisted(request, doctorId, patientId) != null) {
                throw Request.fail("该患者已在黑名单中");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserId", doctorId);
            row.addProperty("BlackUserId", patientId);
            request.data.insert("blacklists", row);
            return new Request.Reply(true, "已加入黑名单");
        }

        /** Every waiting request to the signed-in doctor is ignored. */
        public static Object clearUpSeekAttention(Request request) {
            for (JsonObject row : seeking(request, id(request.user(), "UserId"))) {
                row.addProperty("Status", 2);
            }
            return true;
        }
    }

    public static final class FindDoctors {
        private FindDoctors() {
        }

        /**
         * Body ProDepartmentId, CityId ("0" or empty: any), DoctorName (part of the name),
         * IsRecommendDoctor, StartIndex, EndIndex: certified doctors other than the signed-in one.
         */
        public static Object searchDoctors(Request request) {
            JsonObject me = request.optionalUser();
            String department = request.str("ProDepartmentId");
            String city = request.str("CityId");
            String name = request.str("DoctorName");
            List<JsonObject> doctors = new ArrayList<JsonObject>();
            for (JsonObject doctor : DoctorCircleHandlers.others(request.data, me == null ? "" : id(me, "UserId"))) {
                if ((department.isEmpty() || department.equals("0") || department.equals(id(doctor, "ProfessionalDepartmentId"))
                        || department.equals(id(doctor, "FirstProfessionalDepartmentId")))
                        && (city.isEmpty() || city.equals("0") || city.equals(id(doctor, "CityId")))
                        && id(doctor, "DoctorName").contains(name)) {
                    doctors.add(doctorInfo(doctor));
                }
            }
            return range(request, doctors);
        }

        /** Body ProvinceID: the areas under it (0: the provinces), as AreaId and AreaName. */
        public static Object queryArea(Request request) {
            String parent = request.str("ProvinceID");
            JsonArray rows = new JsonArray();
            for (JsonObject area : request.data.where("areas", "ParentId", parent.isEmpty() ? "0" : parent)) {
                JsonObject row = new JsonObject();
                row.add("AreaId", area.get("AreaId"));
                row.add("AreaName", area.get("AreaName"));
                rows.add(row);
            }
            return rows;
        }

        /** The professional departments (the second level), as DepartmentId and DepartmentName. */
        public static Object queryProDepartments(Request request) {
            JsonArray rows = new JsonArray();
            for (JsonObject department : request.data.table("departments")) {
                if (!id(department, "ParentId").equals("0")) {
                    JsonObject row = new JsonObject();
                    row.add("DepartmentId", department.get("DepartmentId"));
                    row.add("DepartmentName", department.get("DepartmentName"));
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    public static final class DoctorCommon {
        private DoctorCommon() {
        }

        /** Body UserIDs (user or chat ids, as a group's members on the chat server are named): the doctors, in that order. */
        public static Object getUserByIDs(Request request) {
            request.user();
            JsonArray rows = new JsonArray();
            JsonElement ids = request.body.get("UserIDs");
            if (ids == null || !ids.isJsonArray()) {
                throw Request.fail("参数错误");
            }
            for (JsonElement userId : ids.getAsJsonArray()) {
                rows.add(doctorInfo(doctor(request, userId.getAsString())));
            }
            return rows;
        }
    }
}
