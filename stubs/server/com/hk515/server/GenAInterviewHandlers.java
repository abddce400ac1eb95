package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's academic micro-interviews
 * (MicroInterviewServices), which the current version lacks: a doctor holds an interview on a day
 * from StartTime to EndTime ("yyyy-MM-dd HH:mm"), open to everyone (Scope 0 or 1) or to the doctors
 * of some departments (Scope 3, MinScope: department ids joined by commas); others ask questions,
 * which he answers while it runs.
 * Tables: microInterviews (MicroInterviewID, DoctorUserId, Title, Content, StartTime, EndTime,
 * SendDate, Scope, MinScope, SmallPicPath, IsNamingPic, IsDelete, HiddenFor: the doctors who took it
 * off their home list), microInterviewQuestions (ID,
 * MicroInterviewID, UserId, UserType 2 doctor or 3 patient, Content, CreateTime, Reply {ReplyID,
 * Content, ReplyDate} or null), microInterviewSubscriptions (UserId, DepartmentId: the departments
 * whose interviews are the doctor's tabs), microInterviewReads (UserId, MicroInterviewID). Doctors,
 * patients and departments are the current version's.
 */
public final class GenAInterviewHandlers {
    static final String INTERVIEWS = "genaMicroInterviews";
    static final String QUESTIONS = "microInterviewQuestions";
    static final String SUBSCRIPTIONS = "microInterviewSubscriptions";
    static final String READS = "microInterviewReads";
    /** List states as gen A shows them: 1 running, 2 over, 5 about to start. */
    static final int RUNNING = 1;
    static final int OVER = 2;
    static final int COMING = 5;

    private GenAInterviewHandlers() {
    }

    static Date time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            throw Request.fail("微访谈时间格式不正确！");
        }
    }

    static int state(JsonObject interview) {
        Date now = new Date();
        if (now.before(time(GenA.text(interview, "StartTime")))) {
            return COMING;
        }
        return now.before(time(GenA.text(interview, "EndTime"))) ? RUNNING : OVER;
    }

    static String stateName(int state) {
        return state == RUNNING ? "进行中" : state == OVER ? "已结束" : "即将开始";
    }

    static String id(JsonObject doctor) {
        return GenA.text(doctor, "UserId");
    }

    /** Whether the doctor may take part: the interview is open to all, or to his department, or is his own. */
    static boolean permitted(JsonObject interview, JsonObject doctor) {
        if (doctor == null || GenA.text(interview, "DoctorUserId").equals(id(doctor))
                || interview.get("Scope").getAsInt() != 3) {
            return true;
        }
        return Arrays.asList(GenA.text(interview, "MinScope").split(",")).contains(GenA.text(doctor, "ProfessionalDepartmentId"));
    }

    static JsonObject interview(Request request) {
        JsonObject interview = request.data.find(INTERVIEWS, "MicroInterviewID", request.str("MicroInterviewID"));
        if (interview == null || interview.get("IsDelete").getAsBoolean()) {
            throw Request.fail("该微访谈不存在！");
        }
        return interview;
    }

    /** The interviews not deleted, newest first, that pass the filter. */
    static List<JsonObject> interviews(StubData data, String search, String departmentId, String doctorId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : data.table(INTERVIEWS)) {
            if (row.get("IsDelete").getAsBoolean() || !GenA.text(row, "Title").contains(search)) {
                continue;
            }
            JsonObject host = data.find("doctors", "UserId", GenA.text(row, "DoctorUserId"));
            if (doctorId != null && !doctorId.equals(GenA.text(row, "DoctorUserId"))
                    || departmentId != null && (host == null || !departmentId.equals(GenA.text(host, "ProfessionalDepartmentId")))) {
                continue;
            }
            list.add(row);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return GenA.text(b, "SendDate").compareTo(GenA.text(a, "SendDate"));
            }
        });
        return list;
    }

    /** An interview as gen A's lists read it (entity Interviews). */
    static JsonObject card(StubData data, JsonObject row, JsonObject viewer) {
        JsonObject host = data.find("doctors", "UserId", GenA.text(row, "DoctorUserId"));
        int state = state(row);
        JsonObject card = new JsonObject();
        card.addProperty("DoctorName", host == null ? "" : GenA.text(host, "DoctorName"));
        card.addProperty("DoctorUserID", Integer.parseInt(GenA.text(row, "DoctorUserId")));
        card.addProperty("Face", host == null ? "" : GenA.text(host, "ThumbnailUrl"));
        card.addProperty("MicroInterviewID", row.get("MicroInterviewID").getAsInt());
        card.addProperty("MicroInterviewTitle", GenA.text(row, "Title"));
        card.addProperty("SendDate", GenA.text(row, "SendDate"));
        card.addProperty("State", state);
        card.addProperty("StateName", stateName(state));
        card.addProperty("StartTime", GenA.text(row, "StartTime"));
        card.addProperty("EndTime", GenA.text(row, "EndTime"));
        card.addProperty("MicroIinterViewRead", viewer != null && read(data, id(viewer), GenA.text(row, "MicroInterviewID")));
        card.addProperty("SmallPIcPath", GenA.text(row, "SmallPicPath"));
        card.addProperty("IsNamingPic", row.get("IsNamingPic").getAsInt());
        card.addProperty("Permission", row.get("Scope").getAsInt());
        card.addProperty("PermissionState", permitted(row, viewer));
        return card;
    }

    static boolean read(StubData data, String userId, String interviewId) {
        for (JsonObject row : data.where(READS, "UserId", userId)) {
            if (GenA.text(row, "MicroInterviewID").equals(interviewId)) {
                return true;
            }
        }
        return false;
    }

    /** Rows StartSize..EndSize (from 1) of the cards. */
    static JsonArray range(Request request, List<JsonObject> rows, JsonObject viewer) {
        int start = Math.max(request.integer("StartSize", 1), 1);
        int end = request.integer("EndSize", start + GenA.PAGE - 1);
        JsonArray list = new JsonArray();
        for (int i = start - 1; i < end && i < rows.size(); i++) {
            list.add(card(request.data, rows.get(i), viewer));
        }
        return list;
    }

    static JsonArray page(Request request, List<JsonObject> rows, JsonObject viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject row : GenA.page(rows, request)) {
            list.add(card(request.data, row, viewer));
        }
        return list;
    }

    /** The departments (those under a top department): ID, DepartmentsName, SubscribeState. */
    static JsonArray departments(StubData data, String userId, boolean subscribedOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject row : data.table("departments")) {
            String parent = GenA.text(row, "ParentId");
            if (parent.isEmpty() || AreaHandlers.TOP.equals(parent)) {
                continue;
            }
            boolean subscribed = false;
            for (JsonObject subscription : data.where(SUBSCRIPTIONS, "UserId", userId)) {
                subscribed |= GenA.text(subscription, "DepartmentId").equals(GenA.text(row, "DepartmentId"));
            }
            if (subscribed || !subscribedOnly) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", Integer.parseInt(GenA.text(row, "DepartmentId")));
                item.addProperty("DepartmentsName", GenA.text(row, "DepartmentName"));
                item.addProperty("SubscribeState", subscribed);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The home screen's answer: DepartmentsDictionaryEntity (the tabs: all, then the subscribed
     * departments) and MicroInterviewViewEntity, rows StartSize..EndSize of the interviews whose
     * host belongs to ProdepartmentId (0: all) and whose title holds SearchName, but those the
     * doctor took off his list.
     */
    static JsonObject home(Request request, JsonObject doctor) {
        String department = request.integer("ProdepartmentId", 0) == 0 ? null : request.str("ProdepartmentId");
        JsonArray tabs = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("ID", 0);
        all.addProperty("DepartmentsName", "全部");
        all.addProperty("SubscribeState", true);
        tabs.add(all);
        tabs.addAll(departments(request.data, id(doctor), true));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : interviews(request.data, request.str("SearchName").trim(), department, null)) {
            if (!GenALetterHandlers.contains(row, "HiddenFor", id(doctor))) {
                shown.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("DepartmentsDictionaryEntity", tabs);
        answer.add("MicroInterviewViewEntity", range(request, shown, doctor));
        return answer;
    }

    /**
     * The detail screens' answer: TocalCount (questions not answered yet), ReplyCount (answered),
     * MyTocalCount (the viewer's), and MicroIinterViewQuestion, page PageIndex of the questions of
     * QuestionType 1 (not answered), 2 (answered) or 3 (the viewer's), oldest first.
     */
    static JsonObject detail(Request request, JsonObject viewer, JsonObject interview) {
        String interviewId = GenA.text(interview, "MicroInterviewID");
        int type = request.integer("QuestionType", 1);
        int open = 0;
        int answered = 0;
        int mine = 0;
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject question : request.data.where(QUESTIONS, "MicroInterviewID", interviewId)) {
            boolean replied = question.has("Reply") && question.get("Reply").isJsonObject();
            boolean own = GenA.text(question, "UserId").equals(id(viewer));
            open += replied ? 0 : 1;
            answered += replied ? 1 : 0;
            mine += own ? 1 : 0;
            if (type == 1 && !replied || type == 2 && replied || type == 3 && own) {
                shown.add(question);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : GenA.page(shown, request)) {
            list.add(question(request.data, question, interview));
        }
        if (!read(request.data, id(viewer), interviewId)) {
            JsonObject row = new JsonObject();
            row.addProperty("UserId", id(viewer));
            row.addProperty("MicroInterviewID", interviewId);
            request.data.insert(READS, row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("TocalCount", open);
        answer.addProperty("ReplyCount", answered);
        answer.addProperty("MyTocalCount", mine);
        answer.add("MicroIinterViewQuestion", list);
        return answer;
    }

    static JsonObject question(StubData data, JsonObject row, JsonObject interview) {
        boolean doctor = row.get("UserType").getAsInt() == 2;
        JsonObject asker = doctor ? data.find("doctors", "UserId", GenA.text(row, "UserId"))
                : data.find("patients", "PatientUserId", GenA.text(row, "UserId"));
        JsonObject item = new JsonObject();
        item.addProperty("ID", row.get("ID").getAsInt());
        item.addProperty("UserID", Integer.parseInt(GenA.text(row, "UserId")));
        item.addProperty("QuestionUserTypeID", row.get("UserType").getAsInt());
        item.addProperty("RealName", asker == null ? "" : GenA.text(asker, doctor ? "DoctorName" : "PatientName"));
        item.addProperty("Face", asker == null ? "" : GenA.text(asker, doctor ? "ThumbnailUrl" : "PatientAvatarUrl"));
        item.addProperty("Sex", asker == null ? 0 : asker.get(doctor ? "Sex" : "PatientSex").getAsInt());
        item.addProperty("QuestionContent", GenA.text(row, "Content"));
        item.addProperty("CreateTime", GenA.text(row, "CreateTime"));
        item.addProperty("QuestionMaxPic", "");
        item.addProperty("QuestionMinPic", "");
        if (row.has("Reply") && row.get("Reply").isJsonObject()) {
            JsonObject stored = row.getAsJsonObject("Reply");
            JsonObject host = data.find("doctors", "UserId", GenA.text(interview, "DoctorUserId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("ReplyID", stored.get("ReplyID").getAsInt());
            reply.addProperty("ReplyContent", GenA.text(stored, "Content"));
            reply.addProperty("ReplyDate", GenA.text(stored, "ReplyDate"));
            reply.addProperty("ReplyUserID", Integer.parseInt(GenA.text(interview, "DoctorUserId")));
            reply.addProperty("ReplyName", host == null ? "" : GenA.text(host, "DoctorName"));
            reply.addProperty("ReplyFace", host == null ? "" : GenA.text(host, "ThumbnailUrl"));
            reply.addProperty("ReplyMaxPic", "");
            reply.addProperty("ReplyMinPic", "");
            item.add("MicroIinterViewReply", reply);
        }
        return item;
    }

    static String now() {
        return PatientHandlers.now("yyyy-MM-dd HH:mm:ss");
    }

    /** Controller MicroInterviewServices. */
    public static final class MicroInterviewServices {
        private MicroInterviewServices() {
        }

        /** Body SearchName, StartSize, EndSize, ProdepartmentId: see home. */
        public static Object searchMicroInterViewHome(Request request) {
            return home(request, GenA.user(request));
        }

        /** For a visitor or a doctor not yet certified: the interviews open to everyone, page PageIndex, title holding SearchName. */
        public static Object getRecommendMicroInterviewInfo(Request request) {
            JsonObject viewer = request.str("Username").isEmpty() && request.str("UserName").isEmpty() ? null : GenA.user(request);
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject row : interviews(request.data, request.str("SearchName").trim(), null, null)) {
                if (row.get("Scope").getAsInt() != 3) {
                    open.add(row);
                }
            }
            return page(request, open, viewer);
        }

        /**
         * Body MicroInterviewID (another doctor's: the app refuses the doctor's own) and the home
         * list's filter: takes it off this doctor's home list (HiddenFor; kept for the others and its
         * host), answers the home list.
         */
        public static Object deleteMicroInterView(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject interview = interview(request);
            if (GenA.text(interview, "DoctorUserId").equals(id(doctor))) {
                throw Request.fail("不能删除自己创建的微访谈！");
            }
            GenALetterHandlers.add(interview, "HiddenFor", id(doctor));
            return new Request.Reply(home(request, doctor), "删除成功！");
        }

        /** The doctor's interviews (held or asked in), rows StartSize..EndSize, title holding SearchName. */
        public static Object doctorMicroInterviewAll(Request request) {
            JsonObject doctor = GenA.user(request);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : interviews(request.data, request.str("SearchName").trim(), null, null)) {
                boolean asked = false;
                for (JsonObject question : request.data.where(QUESTIONS, "MicroInterviewID", GenA.text(row, "MicroInterviewID"))) {
                    asked |= GenA.text(question, "UserId").equals(id(doctor));
                }
                if (asked || GenA.text(row, "DoctorUserId").equals(id(doctor))) {
                    mine.add(row);
                }
            }
            return range(request, mine, doctor);
        }

        /** Body DoctorUserID, PageIndex, SearchName: the interviews that doctor holds. */
        public static Object getDoctorMicroInterviewByUserID(Request request) {
            JsonObject viewer = GenA.user(request);
            return page(request, interviews(request.data, request.str("SearchName").trim(), null, request.str("DoctorUserID")), viewer);
        }

        /** Body MicroInterviewID: the interview and its host (hospital and department in ReName, title in TypeName). */
        public static Object getMicroIinterViewDetail(Request request) {
            JsonObject interview = interview(request);
            JsonObject host = GenACircleHandlers.doctor(request, GenA.text(interview, "DoctorUserId"));
            int state = state(interview);
            JsonObject detail = new JsonObject();
            detail.addProperty("MicroInterviewTitle", GenA.text(interview, "Title"));
            detail.addProperty("MicroInterviewContent", GenA.text(interview, "Content"));
            detail.addProperty("SendDate", GenA.text(interview, "StartTime") + " - " + GenA.text(interview, "EndTime").substring(11));
            detail.addProperty("State", state);
            detail.addProperty("StateName", stateName(state));
            detail.addProperty("DoctorUserID", Integer.parseInt(id(host)));
            detail.addProperty("DoctorName", GenA.text(host, "DoctorName"));
            detail.addProperty("ReName", (GenA.text(host, "HospitalName") + " " + GenA.text(host, "ProfessionalDepartmentName")).trim());
            detail.addProperty("TypeName", GenA.text(host, "ProfessionalTitleName"));
            detail.addProperty("Face", GenA.text(host, "ThumbnailUrl"));
            return detail;
        }

        /** Body MicroInterviewID, QuestionType, PageIndex: see detail. */
        public static Object getMicroIinterViewDetailAndQuestion(Request request) {
            JsonObject viewer = GenA.user(request);
            JsonObject interview = interview(request);
            if (!permitted(interview, viewer)) {
                throw Request.fail("此学术微访谈只对部分医生开放，请参与其它学术微访谈！");
            }
            return detail(request, viewer, interview);
        }

        /**
         * Body QuestionID, ReplyID (0: none), and the detail's filter: the reply (by the host) or
         * else the question (by its asker or the host) is deleted; answers the detail.
         */
        public static Object deleteMicroIinterviewQuestionorReply(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject interview = interview(request);
            JsonObject question = request.data.find(QUESTIONS, "ID", request.str("QuestionID"));
            if (question == null || !GenA.text(question, "MicroInterviewID").equals(GenA.text(interview, "MicroInterviewID"))) {
                throw Request.fail("该问题不存在！");
            }
            boolean host = GenA.text(interview, "DoctorUserId").equals(id(doctor));
            if (request.integer("ReplyID", 0) != 0) {
                if (!host) {
                    throw Request.fail("只能删除自己的回答！");
                }
                question.add("Reply", com.google.gson.JsonNull.INSTANCE);
            } else {
                if (!host && !GenA.text(question, "UserId").equals(id(doctor))) {
                    throw Request.fail("只能删除自己的提问！");
                }
                request.data.delete(QUESTIONS, question);
            }
            return new Request.Reply(detail(request, doctor, interview), "删除成功！");
        }

        /**
         * Body Title, Content, StartTime (a day), StartTimePick and EndTimePick (HH:mm), Scope,
         * minSocpe: a new interview of the doctor (certified ones only).
         */
        public static Object sendMicroInter(Request request) {
            JsonObject doctor = GenA.user(request);
            if (!"2".equals(GenA.experienceState(doctor))) {
                throw Request.fail("请稍候，您的执业资质正在审核中！");
            }
            String title = request.str("Title").trim();
            String content = request.str("Content").trim();
            if (title.isEmpty() || title.length() > 30 || content.isEmpty() || content.length() > 300) {
                throw Request.fail("微访谈名称和简介没有填写！");
            }
            String day = request.str("StartTime").trim();
            Date start = time(day + " " + request.str("StartTimePick").trim());
            Date end = time(day + " " + request.str("EndTimePick").trim());
            if (!end.after(start)) {
                throw Request.fail("结束时间必须大于开始时间！");
            }
            if (!start.after(new Date())) {
                throw Request.fail("开始时间必须大于当前时间！");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int scope = request.integer("Scope", 0);
            String departments = request.str("minSocpe").trim();
            JsonObject row = new JsonObject();
            row.addProperty("MicroInterviewID", request.data.nextId(INTERVIEWS, "MicroInterviewID"));
            row.addProperty("DoctorUserId", id(doctor));
            row.addProperty("Title", title);
            row.addProperty("Content", content);
            row.addProperty("StartTime", format.format(start));
            row.addProperty("EndTime", format.format(end));
            row.addProperty("SendDate", now().substring(0, 16));
            row.addProperty("Scope", scope == 3 && !departments.isEmpty() && !"0".equals(departments) ? 3 : 0);
            row.addProperty("MinScope", scope == 3 ? departments : "");
            row.addProperty("SmallPicPath", "");
            row.addProperty("IsNamingPic", 0);
            row.addProperty("IsDelete", false);
            request.data.insert(INTERVIEWS, row);
            return new Request.Reply(true, "微访谈创建成功！");
        }

        /** The departments with SubscribeState (whether they are the doctor's tabs). */
        public static Object getSubscribeorNoSubscribeDepartmentsDictionary(Request request) {
            return departments(request.data, id(GenA.user(request)), false);
        }

        /** Body DepartmentID: the array of the departments the doctor now subscribes to. */
        public static Object subscriptionOrRemoveByDepartmentId(Request request) {
            String me = id(GenA.user(request));
            JsonElement chosen = request.body.get("DepartmentID");
            for (JsonObject row : new ArrayList<>(request.data.where(SUBSCRIPTIONS, "UserId", me))) {
                request.data.delete(SUBSCRIPTIONS, row);
            }
            if (chosen != null && chosen.isJsonArray()) {
                for (JsonElement department : chosen.getAsJsonArray()) {
                    if (request.data.find("departments", "DepartmentId", department.getAsString()) == null) {
                        throw Request.fail("科室不存在！");
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("UserId", me);
                    row.addProperty("DepartmentId", department.getAsString());
                    request.data.insert(SUBSCRIPTIONS, row);
                }
            }
            return new Request.Reply(true, "订阅成功！");
        }

        /** Body MicroInterviewID, Content: a question of the doctor, while the interview has not ended. */
        public static Object sendMicroIinterviewQuestion(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject interview = interview(request);
            if (!permitted(interview, doctor)) {
                throw Request.fail("此学术微访谈只对部分医生开放，请参与其它学术微访谈！");
            }
            if (state(interview) == OVER) {
                throw Request.fail("该微访谈已结束，不能再提问！");
            }
            String content = request.str("Content").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入问题内容！");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ID", request.data.nextId(QUESTIONS, "ID"));
            row.addProperty("MicroInterviewID", GenA.text(interview, "MicroInterviewID"));
            row.addProperty("UserId", id(doctor));
            row.addProperty("UserType", 2);
            row.addProperty("Content", content);
            row.addProperty("CreateTime", now());
            row.add("Reply", com.google.gson.JsonNull.INSTANCE);
            request.data.insert(QUESTIONS, row);
            return new Request.Reply(true, "提问成功！");
        }

        /** Body MicroInterviewID, MicroIinterviewQuestionID, Content: the host's answer, while the interview runs. */
        public static Object sendMicroIinterviewReply(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject interview = interview(request);
            if (!GenA.text(interview, "DoctorUserId").equals(id(doctor))) {
                throw Request.fail("只有发起访谈的医生可以回答！");
            }
            if (state(interview) != RUNNING) {
                throw Request.fail("微访谈不在进行中，不能回答！");
            }
            JsonObject question = request.data.find(QUESTIONS, "ID", request.str("MicroIinterviewQuestionID"));
            if (question == null || !GenA.text(question, "MicroInterviewID").equals(GenA.text(interview, "MicroInterviewID"))) {
                throw Request.fail("该问题不存在！");
            }
            String content = request.str("Content").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入回答内容！");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ReplyID", question.get("ID").getAsInt());
            reply.addProperty("Content", content);
            reply.addProperty("ReplyDate", now());
            question.add("Reply", reply);
            return new Request.Reply(true, "回答成功！");
        }
    }
}
