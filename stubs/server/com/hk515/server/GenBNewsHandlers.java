package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): generation B's news and document controllers, under
 * "b/". They serve the current version's stored news, comments and documents under the names this
 * generation reads, and tables of their own for what the current version lacks: newsRewards
 * (NewsId, Integral: news that pays points), newsQuestions (QuestionId, NewsId, QuestionContent,
 * QuestionType 1 single / 2 several, Answers [AnswerId, AnswerContent, IsRight]),
 * newsSubscriptions (UserId, DepartmentId), onlineVideos, liveMeetings (Dates), meetingAgendas,
 * agendaLivePosts, documentPrices (MedicalDocumentId, BusinessScore), documentDownloads (UserId,
 * MedicalDocumentId, DownloadTime), documentCollections (UserId, CollectionUrl, ContentId: the
 * document). Points are rows of the scores table (generation B settings: UserId, Score,
 * CreateDate, Remark), the news item's with its NewsId.
 * Comments are the current comments table: TopicType 1 news, 4 a document, 5 an agenda item.
 */
public final class GenBNewsHandlers {
    static final int TOPIC_NEWS = 1;
    static final int TOPIC_DOCUMENT = 4;
    static final int TOPIC_AGENDA = 5;

    private GenBNewsHandlers() {
    }

    public static final class SpecialNews {
        private SpecialNews() {
        }

        /** Body PageIndex, PageSize: the news of the doctor's subscribed departments (all when he has none) and the general ones. */
        public static Object getInformationList(Request request) {
            String userId = text(request.user(), "UserId");
            List<String> departments = new ArrayList<>();
            for (JsonObject row : request.data.where("newsSubscriptions", "UserId", userId)) {
                departments.add(text(row, "DepartmentId"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject news : FindHandlers.newestFirst(request.data.table("news"), "PublishTime")) {
                String department = text(news, "DepartmentId");
                if (departments.isEmpty() || department.isEmpty() || departments.contains(department)) {
                    rows.add(newsRow(request, news, userId));
                }
            }
            return request.page(rows);
        }

        /** Body Keywords, PageIndex, PageSize: the news whose title or summary holds the keywords. */
        public static Object searchInformation(Request request) {
            String userId = text(request.user(), "UserId");
            String keywords = request.str("Keywords").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject news : FindHandlers.newestFirst(request.data.table("news"), "PublishTime")) {
                if (text(news, "NewsTitle").contains(keywords) || text(news, "Summary").contains(keywords)) {
                    rows.add(newsRow(request, news, userId));
                }
            }
            return request.page(rows);
        }

        /** Body InformationId: the news item with its page, comment count and the doctor's points state. */
        public static Object getInformationDetail(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject news = news(request);
            JsonObject row = newsRow(request, news, userId);
            row.add("Content", news.get("NewsContent"));
            row.addProperty("CommentCount", comments(request, TOPIC_NEWS, text(news, "NewsId")).size());
            row.add("IsCommentEnable", news.get("IsComment"));
            row.add("ShareUrl", news.get("ShareUrl"));
            return row;
        }

        /** Body InformationId: the item's comment count and whether the doctor has its points. */
        public static Object getInformationStatus(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject news = news(request);
            JsonObject row = new JsonObject();
            row.addProperty("CommentCount", comments(request, TOPIC_NEWS, text(news, "NewsId")).size());
            row.addProperty("IsGetScore", hasPoints(request, text(news, "NewsId"), userId));
            return row;
        }

        /** Body InformationId: one more read of the news item. */
        public static Object addInformationReadRecord(Request request) {
            request.user();
            JsonObject news = news(request);
            news.addProperty("ClickCount", news.get("ClickCount").getAsInt() + 1);
            return news.get("ClickCount").getAsInt();
        }

        /** Body InformationId: the questions that earn the news item's points, without their right answers. */
        public static Object getInformationQuestionList(Request request) {
            request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject question : request.data.where("newsQuestions", "NewsId", text(news(request), "NewsId"))) {
                JsonObject row = question.deepCopy();
                for (JsonElement answer : row.getAsJsonArray("Answers")) {
                    answer.getAsJsonObject().remove("IsRight");
                }
                rows.add(row);
            }
            return rows;
        }

        /** Body InformationId, QuestionId, AnswerIds, Remark: right answers earn the news item's points, once. */
        public static Object submitInformationAnswer(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject news = news(request);
            String newsId = text(news, "NewsId");
            JsonObject reward = request.data.find("newsRewards", "NewsId", newsId);
            if (reward == null) {
                throw Request.fail("该资讯没有积分奖励");
            }
            if (hasPoints(request, newsId, userId)) {
                throw Request.fail("您已获取过该资讯的积分");
            }
            JsonObject question = FindHandlers.found(request.data.find("newsQuestions", "QuestionId", request.str("QuestionId")), "题目不存在");
            List<String> chosen = new ArrayList<>();
            JsonElement ids = request.body.get("AnswerIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    chosen.add(id.getAsString());
                }
            }
            List<String> right = new ArrayList<>();
            for (JsonElement answer : question.getAsJsonArray("Answers")) {
                if (answer.getAsJsonObject().get("IsRight").getAsBoolean()) {
                    right.add(text(answer.getAsJsonObject(), "AnswerId"));
                }
            }
            if (chosen.size() != right.size() || !chosen.containsAll(right)) {
                throw Request.fail("回答错误，请重新作答");
            }
            JsonObject score = new JsonObject();
            score.addProperty("ScoreId", String.valueOf(request.data.nextId("scores", "ScoreId")));
            score.addProperty("UserId", userId);
            score.add("Score", reward.get("Integral"));
            score.addProperty("CreateDate", now());
            score.addProperty("Remark", "资讯答题：" + text(news, "NewsTitle"));
            score.addProperty("NewsId", newsId);
            return request.data.insert("scores", score);
        }

        /** Body InformationId, PageIndex, PageSize: the news item's comments, newest first. */
        public static Object getInformationCommentList(Request request) {
            request.user();
            return request.page(commentRows(request, TOPIC_NEWS, text(news(request), "NewsId")));
        }

        /** Body InformationId, Content: the doctor's new comment on a news item that takes comments. */
        public static Object addInformationComment(Request request) {
            JsonObject news = news(request);
            if (!news.get("IsComment").getAsBoolean()) {
                throw Request.fail("该资讯已关闭评论");
            }
            return addComment(request, TOPIC_NEWS, text(news, "NewsId"));
        }

        /** Body CommentId: the doctor takes back a comment of his. */
        public static Object deleteInformationComment(Request request) {
            return deleteComment(request);
        }

        /** The continuing education videos, newest first. */
        public static Object getOnLineVideoList(Request request) {
            request.user();
            return request.page(FindHandlers.newestFirst(request.data.table("onlineVideos"), "CreateDate"));
        }

        /** Body OnLineVideoId: the video. */
        public static Object getOnLineVideoDetail(Request request) {
            request.user();
            return FindHandlers.found(request.data.find("onlineVideos", "OnLineVideoId", request.str("OnLineVideoId")), "视频不存在或已下线");
        }

        /** Body DepartmentIdList: the departments whose news the doctor follows, instead of those before. */
        public static Object updateSubscriptionList(Request request) {
            String userId = text(request.user(), "UserId");
            JsonElement list = request.body.get("DepartmentIdList");
            if (list == null || !list.isJsonArray()) {
                throw Request.fail("订阅科室有误");
            }
            List<String> ids = new ArrayList<>();
            for (JsonElement id : list.getAsJsonArray()) {
                if (request.data.find("departments", "DepartmentId", id.getAsString()) == null) {
                    throw Request.fail("订阅科室有误");
                }
                ids.add(id.getAsString());
            }
            for (JsonObject row : request.data.where("newsSubscriptions", "UserId", userId)) {
                request.data.delete("newsSubscriptions", row);
            }
            for (String id : ids) {
                JsonObject row = new JsonObject();
                row.addProperty("UserId", userId);
                row.addProperty("DepartmentId", id);
                request.data.insert("newsSubscriptions", row);
            }
            return ids.size();
        }

        /** The specialties (second-level departments), each with whether the doctor follows its news. */
        public static Object getSubscriptionList(Request request) {
            String userId = text(request.user(), "UserId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject department : request.data.table("departments")) {
                if (!"0".equals(text(department, "ParentId"))) {
                    JsonObject row = new JsonObject();
                    row.add("DepartmentId", department.get("DepartmentId"));
                    row.add("DepartmentName", department.get("DepartmentName"));
                    boolean followed = false;
                    for (JsonObject subscription : request.data.where("newsSubscriptions", "UserId", userId)) {
                        followed |= text(subscription, "DepartmentId").equals(text(department, "DepartmentId"));
                    }
                    row.addProperty("IsSubscription", followed);
                    row.addProperty("IsEnableSubscription", true);
                    rows.add(row);
                }
            }
            return rows;
        }

        /** The live meetings, latest first, each with its days. */
        public static Object getLiveMeetingList(Request request) {
            request.user();
            return FindHandlers.newestFirst(request.data.table("liveMeetings"), "StartDate");
        }

        /** Body MeetingId, MeetingDate: that day's agenda items by time. */
        public static Object getAgendaList(Request request) {
            request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject agenda : request.data.where("meetingAgendas", "MeetingId", request.str("MeetingId"))) {
                if (text(agenda, "MeetingDate").equals(request.str("MeetingDate"))) {
                    rows.add(agenda);
                }
            }
            rows.sort(new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(a, "StartTime").compareTo(text(b, "StartTime"));
                }
            });
            return rows;
        }

        /** Body AgendaId, PublishDate: the agenda item's live posts (those before PublishDate when given), newest first. */
        public static Object getAgendaLiveList(Request request) {
            request.user();
            String before = request.str("PublishDate");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : FindHandlers.newestFirst(request.data.where("agendaLivePosts", "AgendaId", request.str("AgendaId")), "PublishDate")) {
                if (before.isEmpty() || text(post, "PublishDate").compareTo(before) < 0) {
                    rows.add(post);
                }
            }
            return rows.size() > 20 ? new ArrayList<>(rows.subList(0, 20)) : rows;
        }

        /** Body AgendaId, PageIndex, PageSize. */
        public static Object getAgendaCommentList(Request request) {
            request.user();
            return request.page(commentRows(request, TOPIC_AGENDA, text(agenda(request), "AgendaId")));
        }

        /** Body AgendaId, Content. */
        public static Object addAgendaComment(Request request) {
            JsonObject agenda = agenda(request);
            if (!agenda.get("IsCommentEnable").getAsBoolean()) {
                throw Request.fail("该会议已关闭评论");
            }
            return addComment(request, TOPIC_AGENDA, text(agenda, "AgendaId"));
        }

        /** Body CommentId. */
        public static Object deleteAgendaComment(Request request) {
            return deleteComment(request);
        }
    }

    public static final class MedicalDocument {
        private MedicalDocument() {
        }

        /** The departments that have documents and the journals: the document library's home. */
        public static Object getMedicalDocumentHome(Request request) {
            request.user();
            JsonArray departments = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject document : request.data.table("documents")) {
                String[] ids = text(document, "DepartmentIds").split(",");
                String[] names = text(document, "DepartmentNames").split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!ids[i].isEmpty() && !seen.contains(ids[i])) {
                        seen.add(ids[i]);
                        departments.add(idName(ids[i], i < names.length ? names[i] : ""));
                    }
                }
            }
            JsonArray categories = new JsonArray();
            for (JsonObject category : request.data.table("documentCategories")) {
                categories.add(idName(text(category, "MedicalDocumentCategoryId"), text(category, "CategoryName")));
            }
            JsonObject home = new JsonObject();
            home.add("DepartmentList", departments);
            home.add("CategoryList", categories);
            return home;
        }

        /** Body DepartmentId, CategoryId (0: any), KeyWords, IsNewestPublish, PageIndex, PageSize: the documents, newest first. */
        public static Object getMedicalDocumentList(Request request) {
            String userId = text(request.user(), "UserId");
            String department = request.str("DepartmentId");
            String category = request.str("CategoryId");
            String keywords = request.str("KeyWords").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject document : FindHandlers.newestFirst(request.data.table("documents"), "PublishDateTime")) {
                if (("0".equals(department) || department.isEmpty()
                        || ("," + text(document, "DepartmentIds") + ",").contains("," + department + ","))
                        && ("0".equals(category) || category.isEmpty() || category.equals(text(document, "CategoryId")))
                        && (text(document, "Title").contains(keywords) || text(document, "Author").contains(keywords))) {
                    rows.add(documentRow(request, document, userId));
                }
            }
            return request.page(rows);
        }

        /**
         * Body DocumentId: the doctor downloads the document; a first download costs its score, which
         * his balance must cover. The file's address comes wrapped (GenBCipher), with the new balance.
         */
        public static Object addMedicalDocumentDownload(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject document = document(request, request.str("DocumentId"));
            String documentId = text(document, "MedicalDocumentId");
            if (download(request, userId, documentId) == null) {
                int price = price(request, documentId);
                if (price > balance(request, userId)) {
                    throw Request.fail("积分余额不足，暂不能下载文档");
                }
                if (price > 0) {
                    JsonObject score = new JsonObject();
                    score.addProperty("ScoreId", String.valueOf(request.data.nextId("scores", "ScoreId")));
                    score.addProperty("UserId", userId);
                    score.addProperty("Score", -price);
                    score.addProperty("CreateDate", now());
                    score.addProperty("Remark", "下载文献：" + text(document, "Title"));
                    request.data.insert("scores", score);
                }
                JsonObject record = new JsonObject();
                record.addProperty("UserId", userId);
                record.addProperty("MedicalDocumentId", documentId);
                record.addProperty("DownloadTime", now());
                request.data.insert("documentDownloads", record);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("DownloadUrl", GenBCipher.wrap(text(document, "FileUrl")));
            answer.addProperty("Score", balance(request, userId));
            return answer;
        }

        /** Body Keywords, PageIndex, PageSize: the doctor's downloads, latest first. */
        public static Object getMedicalDocumentDownloadList(Request request) {
            String userId = text(request.user(), "UserId");
            return request.page(downloads(request, userId, request.str("Keywords").trim()));
        }

        /**
         * Body DocumentId, StartIndex, EndIndex: the document leaves the doctor's downloads; the
         * answer brings the downloads from StartIndex to EndIndex (from 1) of what is left.
         */
        public static Object deleteMedicalDocumentDownload(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject record = download(request, userId, request.str("DocumentId"));
            if (record == null) {
                throw Request.fail("下载记录不存在");
            }
            request.data.delete("documentDownloads", record);
            List<JsonObject> rows = downloads(request, userId, "");
            int start = Math.max(request.integer("StartIndex", 1), 1);
            int end = Math.min(request.integer("EndIndex", start), rows.size());
            JsonObject answer = new JsonObject();
            answer.addProperty("DocumentId", Long.parseLong(request.str("DocumentId")));
            answer.add("List", StubServer.GSON.toJsonTree(start > end ? new ArrayList<JsonObject>() : rows.subList(start - 1, end)));
            return answer;
        }

        /**
         * Body DocumentId: what goes with the document in the reader: its title, its address (as
         * the collection keeps it), whether the doctor has collected it, and its comments (every
         * document takes comments).
         */
        public static Object getMedicalDocumentAttach(Request request) {
            String userId = text(request.user(), "UserId");
            JsonObject document = document(request, request.str("DocumentId"));
            String url = text(document, "FileUrl");
            JsonObject attach = new JsonObject();
            attach.add("Title", document.get("Title"));
            attach.addProperty("CollectionUrl", url);
            attach.addProperty("IsCollection", CollectionRecord.collection(request, userId, url) != null);
            attach.addProperty("IsCommentEnable", true);
            attach.addProperty("CommentCount", comments(request, TOPIC_DOCUMENT, text(document, "MedicalDocumentId")).size());
            return attach;
        }

        /** Body DocumentId, PageIndex, PageSize. */
        public static Object getMedicalDocumentCommentList(Request request) {
            request.user();
            return request.page(commentRows(request, TOPIC_DOCUMENT, text(document(request, request.str("DocumentId")), "MedicalDocumentId")));
        }

        /** Body DocumentId, Content. */
        public static Object addMedicalDocumentComment(Request request) {
            return addComment(request, TOPIC_DOCUMENT, text(document(request, request.str("DocumentId")), "MedicalDocumentId"));
        }

        /** Body CommentId. */
        public static Object deleteMedicalDocumentComment(Request request) {
            return deleteComment(request);
        }

        private static List<JsonObject> downloads(Request request, String userId, String keywords) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : FindHandlers.newestFirst(request.data.where("documentDownloads", "UserId", userId), "DownloadTime")) {
                JsonObject document = request.data.find("documents", "MedicalDocumentId", text(record, "MedicalDocumentId"));
                if (document != null && (text(document, "Title").contains(keywords) || text(document, "Author").contains(keywords)
                        || text(document, "CategoryName").contains(keywords))) {
                    JsonObject row = documentRow(request, document, userId);
                    row.addProperty("DownloadUrl", GenBCipher.wrap(text(document, "FileUrl")));
                    row.add("DownloadTime", record.get("DownloadTime"));
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    public static final class CollectionRecord {
        private CollectionRecord() {
        }

        /** Body StartIndex, EndIndex (from 1, inclusive): the doctor's collected documents, latest first. */
        public static Object getCollectionList(Request request) {
            String userId = text(request.user(), "UserId");
            List<JsonObject> rows = FindHandlers.newestFirst(request.data.where("documentCollections", "UserId", userId), "CreateTime");
            int start = Math.max(request.integer("StartIndex", 1), 1);
            int end = Math.min(request.integer("EndIndex", rows.size()), rows.size());
            return start > end ? new ArrayList<JsonObject>() : new ArrayList<>(rows.subList(start - 1, end));
        }

        /** Body CollectionType, CollectionUrl, Title, ContentId (the document): the doctor collects a document (once). */
        public static Object addCollection(Request request) {
            String userId = text(request.user(), "UserId");
            String url = request.str("CollectionUrl");
            if (url.isEmpty()) {
                throw Request.fail("收藏内容有误");
            }
            JsonObject row = collection(request, userId, url);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("CollectionId", request.data.nextId("documentCollections", "CollectionId"));
                row.addProperty("UserId", userId);
                row.addProperty("CollectionType", request.integer("CollectionType", 3));
                row.addProperty("CollectionUrl", url);
                row.addProperty("Title", request.str("Title"));
                row.addProperty("ContentId", request.str("ContentId"));
                row.addProperty("CreateTime", now());
                request.data.insert("documentCollections", row);
            }
            return row;
        }

        /** Body CollectionUrl: the document leaves the doctor's collection. */
        public static Object cancelCollection(Request request) {
            JsonObject row = collection(request, text(request.user(), "UserId"), request.str("CollectionUrl"));
            if (row == null) {
                throw Request.fail("该文献未收藏");
            }
            request.data.delete("documentCollections", row);
            return true;
        }

        static JsonObject collection(Request request, String userId, String url) {
            for (JsonObject row : request.data.where("documentCollections", "UserId", userId)) {
                if (text(row, "CollectionUrl").equals(url)) {
                    return row;
                }
            }
            return null;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    static String text(JsonObject row, String field) {
        return PatientHandlers.text(row, field);
    }

    private static JsonObject news(Request request) {
        return FindHandlers.found(request.data.find("news", "NewsId", request.str("InformationId")), "资讯不存在或已删除");
    }

    private static JsonObject agenda(Request request) {
        return FindHandlers.found(request.data.find("meetingAgendas", "AgendaId", request.str("AgendaId")), "会议日程不存在");
    }

    private static JsonObject document(Request request, String id) {
        return FindHandlers.found(request.data.find("documents", "MedicalDocumentId", id), "文献不存在");
    }

    /** A stored news item under generation B's names, with its points for the doctor. */
    private static JsonObject newsRow(Request request, JsonObject news, String userId) {
        JsonObject reward = request.data.find("newsRewards", "NewsId", text(news, "NewsId"));
        JsonObject row = new JsonObject();
        row.addProperty("InformationId", news.get("NewsId").getAsLong());
        row.add("Title", news.get("NewsTitle"));
        row.add("Summary", news.get("Summary"));
        row.add("MinPic", news.get("MinPic"));
        row.add("PublishTime", news.get("PublishTime"));
        row.addProperty("PridedType", reward == null ? 1 : 2);
        row.addProperty("Integral", reward == null ? 0 : reward.get("Integral").getAsInt());
        row.addProperty("IsGetScore", hasPoints(request, text(news, "NewsId"), userId));
        return row;
    }

    private static boolean hasPoints(Request request, String newsId, String userId) {
        for (JsonObject score : request.data.where("scores", "UserId", userId)) {
            if (newsId.equals(text(score, "NewsId"))) {
                return true;
            }
        }
        return false;
    }

    /** A stored document under generation B's names. */
    private static JsonObject documentRow(Request request, JsonObject document, String userId) {
        String id = text(document, "MedicalDocumentId");
        JsonObject row = new JsonObject();
        row.addProperty("DocumentId", Long.parseLong(id));
        row.add("Title", document.get("Title"));
        row.add("Author", document.get("Author"));
        row.add("DepartmentName", document.get("DepartmentNames"));
        row.add("MedicalDocumentCategoryName", document.get("CategoryName"));
        row.add("PublishDate", document.get("PublishDateTime"));
        row.addProperty("BusinessScore", price(request, id));
        row.addProperty("FileSize", String.format("%.1f KB", FindHandlers.pdf(text(document, "Title")).length / 1024.0));
        row.addProperty("IsDownload", download(request, userId, id) != null);
        return row;
    }

    private static int price(Request request, String documentId) {
        JsonObject price = request.data.find("documentPrices", "MedicalDocumentId", documentId);
        return price == null ? 0 : price.get("BusinessScore").getAsInt();
    }

    private static JsonObject download(Request request, String userId, String documentId) {
        for (JsonObject record : request.data.where("documentDownloads", "UserId", userId)) {
            if (text(record, "MedicalDocumentId").equals(documentId)) {
                return record;
            }
        }
        return null;
    }

    /** The doctor's points: the sum of his score records. */
    private static int balance(Request request, String userId) {
        int total = 0;
        for (JsonObject score : request.data.where("scores", "UserId", userId)) {
            total += score.get("Score").getAsInt();
        }
        return total;
    }

    private static List<JsonObject> comments(Request request, int type, String topicId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : request.data.where("comments", "TopicId", topicId)) {
            if (comment.get("TopicType").getAsInt() == type) {
                rows.add(comment);
            }
        }
        return FindHandlers.newestFirst(rows, "CommentDateTime");
    }

    /** The topic's comments under generation B's names. */
    private static List<JsonObject> commentRows(Request request, int type, String topicId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : comments(request, type, topicId)) {
            rows.add(commentRow(comment));
        }
        return rows;
    }

    private static JsonObject commentRow(JsonObject comment) {
        JsonObject row = new JsonObject();
        row.addProperty("CommentId", comment.get("CommentId").getAsLong());
        row.add("Content", comment.get("Content"));
        row.add("CreateDate", comment.get("CommentDateTime"));
        row.add("UserId", comment.get("UserId"));
        row.add("DoctorName", comment.get("UserName"));
        row.add("Professional", comment.get("UserTitle"));
        row.add("PhotoPath", comment.get("UserIcon"));
        return row;
    }

    /** Body Content: the signed-in doctor's comment on the topic, kept with the current version's comments. */
    private static Object addComment(Request request, int type, String topicId) {
        JsonObject user = request.user();
        String content = request.str("Content").trim();
        if (content.isEmpty()) {
            throw Request.fail("评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("CommentId", String.valueOf(request.data.nextId("comments", "CommentId")));
        comment.addProperty("TopicId", topicId);
        comment.addProperty("TopicType", type);
        comment.addProperty("Content", content);
        comment.add("UserId", user.get("UserId"));
        comment.add("UserName", user.get("DoctorName"));
        comment.add("UserIcon", user.get("AvatarUrl"));
        comment.add("UserTitle", user.get("ProfessionalTitleName"));
        comment.addProperty("Status", 1);
        comment.addProperty("CommentDateTime", now());
        return commentRow(request.data.insert("comments", comment));
    }

    private static Object deleteComment(Request request) {
        String userId = text(request.user(), "UserId");
        JsonObject comment = FindHandlers.found(request.data.find("comments", "CommentId", request.str("CommentId")), "评论不存在或已删除");
        if (!userId.equals(text(comment, "UserId"))) {
            throw Request.fail("只能删除自己的评论");
        }
        request.data.delete("comments", comment);
        return true;
    }

    private static JsonObject idName(String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.addProperty("Name", name);
        return row;
    }

    private static String now() {
        return PatientHandlers.now("yyyy-MM-dd HH:mm:ss");
    }
}
