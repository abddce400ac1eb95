package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's patient questions, asked by
 * the stored patients (table patients) of a doctor and answered by him. Table patientQuestions:
 * QuestionId, PatientUserId, DoctorUserId, IsQuestion (true: the patient's question, false: the
 * doctor's reply), SenderId, ReceiverId, Qtype (0 text, 1 picture), Content, MinPic, MaxPic,
 * CreateTime, IsRead (by the receiver), HiddenByDoctor (the doctor deleted it from his view).
 */
public final class GenAQuestionHandlers {
    static final String QUESTIONS = "patientQuestions";

    private GenAQuestionHandlers() {
    }

    /** The talk of a doctor with a patient, oldest first; hidden rows only for others than the doctor. */
    static List<JsonObject> talk(StubData data, String doctorId, String patientId, boolean forDoctor) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where(QUESTIONS, "DoctorUserId", doctorId)) {
            if (GenA.text(row, "PatientUserId").equals(patientId) && !(forDoctor && "true".equals(GenA.text(row, "HiddenByDoctor")))) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return GenA.text(a, "CreateTime").compareTo(GenA.text(b, "CreateTime"));
            }
        });
        return rows;
    }

    /** The doctor's replies, newest first. */
    static List<JsonObject> answers(StubData data, String doctorId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : data.where(QUESTIONS, "DoctorUserId", doctorId)) {
            if ("false".equals(GenA.text(row, "IsQuestion"))) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return GenA.text(b, "CreateTime").compareTo(GenA.text(a, "CreateTime"));
            }
        });
        return rows;
    }

    /** One entry as gen A reads it (NewQuestionOrReply): the patient is UserTypeID 3, the doctor 2. */
    static JsonObject entry(StubData data, JsonObject row) {
        boolean question = "true".equals(GenA.text(row, "IsQuestion"));
        JsonObject patient = data.find("patients", "PatientUserId", GenA.text(row, "PatientUserId"));
        JsonObject doctor = data.find("doctors", "UserId", GenA.text(row, "DoctorUserId"));
        JsonObject item = new JsonObject();
        item.addProperty("QuestionId", GenACircleHandlers.number(GenA.text(row, "QuestionId")));
        item.addProperty("UserID", GenACircleHandlers.number(GenA.text(row, "SenderId")));
        item.addProperty("UserTypeID", question ? 3 : 2);
        item.addProperty("Sex", question ? patient.get("PatientSex").getAsInt() : GenACircleHandlers.number(GenA.text(doctor, "Sex")));
        item.addProperty("Face", question ? GenA.text(patient, "PatientAvatarUrl") : GenA.text(doctor, "ThumbnailUrl"));
        item.addProperty("Content", GenA.text(row, "Content"));
        item.addProperty("MinPic", GenA.text(row, "MinPic"));
        item.addProperty("MaxPic", GenA.text(row, "MaxPic"));
        item.addProperty("CreateTime", GenA.text(row, "CreateTime"));
        item.addProperty("Qtype", GenACircleHandlers.number(GenA.text(row, "Qtype")));
        item.addProperty("IsQuestion", question);
        return item;
    }

    /** Page PageIndex (1: the latest 20, oldest first) of a talk; the doctor viewing his own talk has now read it. */
    static JsonArray page(Request request, List<JsonObject> rows, boolean read) {
        JsonArray page = new JsonArray();
        int end = rows.size() - (Math.max(request.integer("PageIndex", 1), 1) - 1) * GenA.PAGE;
        for (int i = Math.max(end - GenA.PAGE, 0); i < end; i++) {
            page.add(entry(request.data, rows.get(i)));
            if (read && "true".equals(GenA.text(rows.get(i), "IsQuestion"))) {
                rows.get(i).addProperty("IsRead", true);
            }
        }
        return page;
    }

    /** A patient who asked the doctor (has a question in the stored talk). */
    static JsonObject asker(Request request, String doctorId, String patientId) {
        JsonObject patient = GenACircleHandlers.patient(request, patientId);
        for (JsonObject row : talk(request.data, doctorId, patientId, false)) {
            if ("true".equals(GenA.text(row, "IsQuestion"))) {
                return patient;
            }
        }
        throw Request.fail("该患者没有向您提问！");
    }

    /** Controller DoctorQuestionService. */
    public static final class DoctorQuestionService {
        private DoctorQuestionService() {
        }

        /** Body SearchName (a patient's name), PageIndex: the doctor's patients who asked, the latest talk first. */
        public static Object doctorGetQuestionsOrReplyTitle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (JsonObject row : request.data.where(QUESTIONS, "DoctorUserId", me)) {
                if ("true".equals(GenA.text(row, "HiddenByDoctor"))) {
                    continue;
                }
                String patient = GenA.text(row, "PatientUserId");
                JsonObject last = latest.get(patient);
                if (last == null || GenA.text(row, "CreateTime").compareTo(GenA.text(last, "CreateTime")) >= 0) {
                    latest.put(patient, row);
                }
                int count = unread.containsKey(patient) ? unread.get(patient) : 0;
                unread.put(patient, count + ("true".equals(GenA.text(row, "IsQuestion")) && "false".equals(GenA.text(row, "IsRead")) ? 1 : 0));
            }
            String search = request.str("SearchName").trim();
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonObject> talk : latest.entrySet()) {
                JsonObject patient = request.data.find("patients", "PatientUserId", talk.getKey());
                if (patient == null || !search.isEmpty() && !GenA.text(patient, "PatientName").contains(search)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("UserID", GenACircleHandlers.number(talk.getKey()));
                item.addProperty("UserName", GenA.text(patient, "PatientName"));
                item.addProperty("Sex", patient.get("PatientSex").getAsInt());
                item.addProperty("Face", GenA.text(patient, "PatientAvatarUrl"));
                item.addProperty("Content", GenA.text(talk.getValue(), "Content"));
                item.addProperty("MinPic", GenA.text(talk.getValue(), "MinPic"));
                item.addProperty("CreateTime", GenA.text(talk.getValue(), "CreateTime"));
                item.addProperty("Qtype", GenACircleHandlers.number(GenA.text(talk.getValue(), "Qtype")));
                item.addProperty("PatientServiceNotCount", unread.get(talk.getKey()));
                list.add(item);
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return GenA.text(b, "CreateTime").compareTo(GenA.text(a, "CreateTime"));
                }
            });
            JsonArray page = new JsonArray();
            for (JsonObject row : GenA.page(list, request)) {
                page.add(row);
            }
            return page;
        }

        /**
         * Body FamilyUserId, DoctorUserId (0: the viewer's own talk, else another doctor's answers),
         * PageIndex. IsForce (a forced upgrade before answering) is false: the stand-in serves this
         * version.
         */
        public static Object getQuestionDetail(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            String doctor = request.integer("DoctorUserId", 0) == 0 ? me : request.str("DoctorUserId");
            GenACircleHandlers.patient(request, request.str("FamilyUserId"));
            boolean own = doctor.equals(me);
            JsonArray page = page(request, talk(request.data, doctor, request.str("FamilyUserId"), own), own);
            return new Request.Reply(page, "").put("IsForce", false);
        }

        /** Body OtherUserId (the patient), Content, or SourceStream and ExtendName (a picture): the doctor's reply; ReturnData the talk's latest page. */
        public static Object sendReplyMsg(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            String patientId = request.str("OtherUserId");
            asker(request, me, patientId);
            if (GenACircleHandlers.blacklisted(request.data, me, patientId)) {
                throw Request.fail("该用户已在黑名单中！");
            }
            JsonObject row = new JsonObject();
            row.addProperty("QuestionId", String.valueOf(request.data.nextId(QUESTIONS, "QuestionId")));
            row.addProperty("PatientUserId", patientId);
            row.addProperty("DoctorUserId", me);
            row.addProperty("IsQuestion", false);
            row.addProperty("SenderId", me);
            row.addProperty("ReceiverId", patientId);
            String picture = request.str("SourceStream");
            if (picture.isEmpty()) {
                String text = request.str("Content").trim();
                if (text.isEmpty()) {
                    throw Request.fail("回复内容不能为空！");
                }
                row.addProperty("Qtype", 0);
                row.addProperty("Content", text);
                row.addProperty("MinPic", "");
                row.addProperty("MaxPic", "");
            } else {
                String url = Uploads.store(picture, request.str("ExtendName"));
                if (url == null) {
                    throw Request.fail("图片上传失败！");
                }
                row.addProperty("Qtype", 1);
                row.addProperty("Content", "");
                row.addProperty("MinPic", url);
                row.addProperty("MaxPic", url);
            }
            row.addProperty("CreateTime", GenALetterHandlers.now());
            row.addProperty("IsRead", false);
            row.addProperty("HiddenByDoctor", false);
            request.data.insert(QUESTIONS, row);
            request.query.put("PageIndex", "1");
            return new Request.Reply(page(request, talk(request.data, me, patientId, true), true), "回复成功！");
        }

        /** Body FamilyUserId: the doctor clears the talk from his view. */
        public static Object emptyQuestionsChat(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            List<JsonObject> rows = talk(request.data, me, request.str("FamilyUserId"), true);
            if (rows.isEmpty()) {
                throw Request.fail("没有可清空的记录！");
            }
            for (JsonObject row : rows) {
                row.addProperty("HiddenByDoctor", true);
            }
            return new Request.Reply(true, "清空成功！");
        }

        /** Body OtherUserID (the patient), RecordId: the doctor deletes one entry from his view; ReturnData the talk's latest page. */
        public static Object deleteQuestionItem(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            String patientId = request.str("OtherUserID");
            JsonObject row = request.data.find(QUESTIONS, "QuestionId", request.str("RecordId"));
            if (row == null || !GenA.text(row, "DoctorUserId").equals(me) || !GenA.text(row, "PatientUserId").equals(patientId)
                    || "true".equals(GenA.text(row, "HiddenByDoctor"))) {
                throw Request.fail("该记录不存在！");
            }
            row.addProperty("HiddenByDoctor", true);
            request.query.put("PageIndex", "1");
            return new Request.Reply(page(request, talk(request.data, me, patientId, true), true), "删除成功！");
        }

        /** Body DoctorUserId, PageIndex: the doctor's latest answers, each with the question before it (anyone may look). */
        public static Object getLatestQuestionAnswerList(Request request) {
            JsonObject doctor = DoctorCircleHandlers.doctor(request, request.str("DoctorUserId"));
            String doctorId = GenACircleHandlers.id(doctor);
            List<JsonObject> pairs = new ArrayList<>();
            for (JsonObject answer : answers(request.data, doctorId)) {
                JsonObject question = null;
                for (JsonObject row : talk(request.data, doctorId, GenA.text(answer, "PatientUserId"), false)) {
                    if ("true".equals(GenA.text(row, "IsQuestion")) && GenA.text(row, "CreateTime").compareTo(GenA.text(answer, "CreateTime")) <= 0) {
                        question = row;
                    }
                }
                JsonObject patient = request.data.find("patients", "PatientUserId", GenA.text(answer, "PatientUserId"));
                if (question == null || patient == null) {
                    continue;
                }
                JsonObject pair = new JsonObject();
                pair.addProperty("UserID", GenACircleHandlers.number(GenA.text(patient, "PatientUserId")));
                pair.addProperty("DoctorUserID", GenACircleHandlers.number(doctorId));
                pair.addProperty("RealName", GenA.text(patient, "PatientName"));
                pair.addProperty("Sex", patient.get("PatientSex").getAsInt());
                pair.addProperty("DoctorName", GenA.text(doctor, "DoctorName"));
                pair.addProperty("DoctorIconUrl", GenA.text(doctor, "ThumbnailUrl"));
                pair.addProperty("Qtype", GenACircleHandlers.number(GenA.text(question, "Qtype")));
                pair.addProperty("QuestionDate", GenA.text(question, "CreateTime"));
                pair.addProperty("QuestionContent", GenA.text(question, "Content"));
                pair.addProperty("SmallImageUrl", GenA.text(question, "MinPic"));
                pair.addProperty("LargeImageUrl", GenA.text(question, "MaxPic"));
                pair.addProperty("Rtype", GenACircleHandlers.number(GenA.text(answer, "Qtype")));
                pair.addProperty("ReplyDate", GenA.text(answer, "CreateTime"));
                pair.addProperty("ReplyContent", GenA.text(answer, "Content"));
                pair.addProperty("ReplySmallImageUrl", GenA.text(answer, "MinPic"));
                pair.addProperty("ReplyLargeImageUrl", GenA.text(answer, "MaxPic"));
                pairs.add(pair);
            }
            JsonArray page = new JsonArray();
            for (JsonObject row : GenA.page(pairs, request)) {
                page.add(row);
            }
            return page;
        }
    }
}
