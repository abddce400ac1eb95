package com.hk515.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the Find controller (discover tab and document
 * library). Tables news, medicalRecords (DepartmentId "" for every department), activities,
 * questionnaires, questionnaireReads (QuestionnaireId, UserId), documentCategories, documents
 * (DepartmentIds, CategoryId; FileUrl ".pdf" files are made by documentFile). Lists are paged by
 * StartIndex and EndIndex (inclusive), newest first.
 */
public final class FindHandlers {
    private FindHandlers() {
    }

    /** Body DepartmentId, SearchKeyWord: news and cases of the doctor's department, as home items. */
    public static Object queryIndustryNewsHomeList(Request request) {
        request.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject news : topics(request, "news", "NewsTitle")) {
            items.add(homeItem(news, news.get("NewsId"), news.get("NewsTitle"), news.get("MinPic"), 1));
        }
        for (JsonObject record : topics(request, "medicalRecords", "MedicalrecordTitle")) {
            items.add(homeItem(record, record.get("MedicalRecordId"), record.get("MedicalrecordTitle"), record.get("cover_url"), 2));
        }
        return page(request, newestFirst(items));
    }

    /** Body DepartmentId, SearchKeyWord, StartIndex, EndIndex. */
    public static Object queryIndustryNewList(Request request) {
        request.user();
        return page(request, topics(request, "news", "NewsTitle"));
    }

    /** Body DepartmentId, SearchKeyWord, StartIndex, EndIndex. */
    public static Object searchMedicalrecordList(Request request) {
        request.user();
        return page(request, topics(request, "medicalRecords", "MedicalrecordTitle"));
    }

    /** Body NewsId: the news, read once more. */
    public static Object queryIndustryNew_v315(Request request) {
        return read(request, "news", "NewsId", request.str("NewsId"));
    }

    /** Body MedicalrecordId: the case, read once more. */
    public static Object queryMedicalrecord_v315(Request request) {
        return read(request, "medicalRecords", "MedicalRecordId", request.str("MedicalrecordId"));
    }

    /** Path Find/GetActivity/{id}. */
    public static Object getActivity(Request request) {
        request.user();
        return found(request.data.find("activities", "ActivityId", request.arg(0)), "活动不存在");
    }

    /** Body StartIndex, EndIndex: the activities, newest first. */
    public static Object queryActivities(Request request) {
        request.user();
        return page(request, newestFirst(request.data.table("activities")));
    }

    /** Body StartIndex, EndIndex: the questionnaires with IsRead for the signed-in doctor. */
    public static Object getQuestionnaireList(Request request) {
        String userId = request.user().get("UserId").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject questionnaire : newestFirst(request.data.table("questionnaires"))) {
            JsonObject row = questionnaire.deepCopy();
            row.addProperty("IsRead", isRead(request, questionnaire.get("QuestionnaireId").getAsString(), userId));
            rows.add(row);
        }
        return page(request, rows);
    }

    /** Body QuestionnaireId: the questionnaire, now read by the signed-in doctor. */
    public static Object getQuestionnaireDetail(Request request) {
        String userId = request.user().get("UserId").getAsString();
        String id = request.str("QuestionnaireId");
        JsonObject questionnaire = found(request.data.find("questionnaires", "QuestionnaireId", id), "问卷不存在");
        if (!isRead(request, id, userId)) {
            JsonObject read = new JsonObject();
            read.addProperty("QuestionnaireId", id);
            read.addProperty("UserId", userId);
            request.data.insert("questionnaireReads", read);
        }
        return questionnaire;
    }

    /** The journal categories. */
    public static Object queryMedicalDocumentCategory(Request request) {
        request.user();
        return request.data.table("documentCategories");
    }

    /** Body DepartmentId, Keyword, CategoryId (each may be empty), IsNewestPublish, StartIndex, EndIndex. */
    public static Object queryMedicalDocument(Request request) {
        request.user();
        String department = request.str("DepartmentId");
        String keyword = request.str("Keyword");
        String category = request.str("CategoryId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject document : request.data.table("documents")) {
            if ((department.isEmpty() || document.get("DepartmentIds").getAsString().contains(department))
                    && (category.isEmpty() || category.equals(document.get("CategoryId").getAsString()))
                    && (keyword.isEmpty() || document.get("Title").getAsString().contains(keyword)
                    || document.get("Author").getAsString().contains(keyword))) {
                rows.add(document);
            }
        }
        return page(request, newestFirst(rows, "PublishDateTime"));
    }

    /** GET Find/DocumentFile/{id}.pdf: a one-page PDF holding the document's title. */
    public static Object documentFile(Request request) {
        String id = request.arg(0).replaceAll("\\.pdf$", "");
        JsonObject document = found(request.data.find("documents", "MedicalDocumentId", id), "文献不存在");
        return pdf(document.get("Title").getAsString());
    }

    /** Rows of the table for the body's DepartmentId (rows with none are for everyone) whose title holds SearchKeyWord. */
    private static List<JsonObject> topics(Request request, String table, String titleField) {
        String department = request.str("DepartmentId");
        String keyword = request.str("SearchKeyWord");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : request.data.table(table)) {
            String rowDepartment = row.get("DepartmentId").getAsString();
            if ((rowDepartment.isEmpty() || rowDepartment.equals(department))
                    && row.get(titleField).getAsString().contains(keyword)) {
                rows.add(row);
            }
        }
        return newestFirst(rows);
    }

    private static JsonObject homeItem(JsonObject topic, JsonElement id, JsonElement title,
            JsonElement picture, int type) {
        JsonObject item = new JsonObject();
        item.add("IndustyId", id);
        item.add("Title", title);
        item.add("ImageUrl", picture);
        item.add("Introduction", topic.get("Summary"));
        item.add("ClickCount", topic.get("ClickCount"));
        item.add("ShareUrl", topic.get("ShareUrl"));
        item.add("IsTurnUrl", topic.get("IsTurnUrl"));
        item.add("TurnUrl", topic.get("TurnUrl"));
        item.add("PublishTime", topic.get("PublishTime"));
        item.addProperty("Type", type);
        return item;
    }

    private static JsonObject read(Request request, String table, String idField, String id) {
        request.user();
        JsonObject row = found(request.data.find(table, idField, id), "内容不存在或已删除");
        row.addProperty("ClickCount", row.get("ClickCount").getAsInt() + 1);
        return row;
    }

    static boolean isRead(Request request, String questionnaireId, String userId) {
        for (JsonObject read : request.data.where("questionnaireReads", "QuestionnaireId", questionnaireId)) {
            if (userId.equals(read.get("UserId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject found(JsonObject row, String message) {
        if (row == null) {
            throw Request.fail(message);
        }
        return row;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        return newestFirst(rows, "PublishTime");
    }

    /** The rows ordered by the time text in the field, latest first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows, final String field) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get(field).getAsString().compareTo(a.get(field).getAsString());
            }
        });
        return sorted;
    }

    /** The rows from StartIndex to EndIndex (inclusive); all of them when no range is sent. */
    static List<JsonObject> page(Request request, List<JsonObject> rows) {
        int start = Math.max(request.integer("StartIndex", 0), 0);
        int end = Math.min(request.integer("EndIndex", rows.size() - 1), rows.size() - 1);
        return start > end ? new ArrayList<JsonObject>() : new ArrayList<>(rows.subList(start, end + 1));
    }

    /** A PDF file with one page that shows the text (Latin-1 text; other characters become '?'). */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
