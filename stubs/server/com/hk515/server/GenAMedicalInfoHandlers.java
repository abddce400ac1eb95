package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): generation A's medical information, one nested class
 * per controller. Tables (seed-gena-medinfo.json): medicineCategories, medicineContents
 * (MedicineContentType 1 pictures, 2 pretty pictures, 3 subjects, 4 live), medicineComments (Source
 * 1 community, 2 picture), medicineCollections (UserId, ChannelType 1 information, 2 community, 3
 * guide, 4 literature; ColumnType; ContentId), businessInfos (information that earns points, with
 * businessQuestions and the businessScores earned), medicalGuides, shares; the information of
 * PridedType 1 is the news table and the literature the documents table (their PDF files).
 * Lists come in pages of 20 (PageIndex from 1). The signed-in doctor: GenA.user.
 */
public final class GenAMedicalInfoHandlers {
    private GenAMedicalInfoHandlers() {
    }

    /** MedicineCommunityServices: categories, community contents and comments, collections. */
    public static final class MedicineCommunityServices {
        private MedicineCommunityServices() {
        }

        public static Object getAllMedicineCommunityCategory(Request request) {
            List<JsonObject> rows = request.data.table("medicineCategories");
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return a.get("Sort").getAsInt() - b.get("Sort").getAsInt();
                }
            });
            return rows;
        }

        /** Body MedicineContentType, IsRecommendedList, PageIndex. */
        public static Object getMedicineContentListByCategoryId(Request request) {
            boolean recommended = "true".equalsIgnoreCase(request.str("IsRecommendedList"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : contents(request, request.integer("MedicineContentType", 0))) {
                if (!recommended || row.get("IsRecommended").getAsBoolean()) {
                    rows.add(row);
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject row : page(request, rows)) {
                items.add(listItem(request, row));
            }
            return items;
        }

        /** Body TypeId (the pretty pictures' content type), PageIndex. */
        public static Object getGetMedicineImagesList(Request request) {
            JsonArray items = new JsonArray();
            for (JsonObject row : page(request, contents(request, request.integer("TypeId", 2)))) {
                items.add(listItem(request, row));
            }
            return items;
        }

        /** Body ContentId: a pretty picture. */
        public static Object getMedicineImageDetail(Request request) {
            return detail(request, content(request, request.str("ContentId")));
        }

        /** Body MedicineContentType, ContentId. */
        public static Object getMedicineContentDetail(Request request) {
            return detail(request, content(request, request.str("ContentId")));
        }

        /** Body MedicineContentID, CommunityType (1 community, 2 picture), PageIndex: newest first. */
        public static Object getMedicineCommunityCommentList(Request request) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : request.data.where("medicineComments", "MedicineContentId", request.str("MedicineContentID"))) {
                if (row.get("Source").getAsInt() == request.integer("CommunityType", 1)) {
                    rows.add(row);
                }
            }
            return page(request, FindHandlers.newestFirst(rows, "CeateDate"));
        }

        public static Object sendMedicineCommunityComment(Request request) {
            return comment(request, 1);
        }

        public static Object sendMedicineImageComment(Request request) {
            return comment(request, 2);
        }

        /** Body OperateType (1 collect, 2 cancel), ChannelType, ColumnType, ContentId, Title, CollectionUrl. */
        public static Object operaterMedicineNewsCollectionRecord(Request request) {
            JsonObject user = user(request);
            JsonObject kept = collection(request, user);
            if (request.integer("OperateType", 1) == 2) {
                if (kept == null) {
                    throw Request.fail("您未收藏该内容");
                }
                request.data.delete("medicineCollections", kept);
                return true;
            }
            if (kept != null) {
                throw Request.fail("您已收藏过该内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserId", user.get("UserId").getAsString());
            row.addProperty("ChannelType", request.integer("ChannelType", 0));
            row.addProperty("ColumnType", request.integer("ColumnType", 0));
            row.addProperty("ContentId", request.str("ContentId"));
            row.addProperty("Title", request.str("Title"));
            row.addProperty("CollectionUrl", request.str("CollectionUrl"));
            request.data.insert("medicineCollections", row);
            return true;
        }

        /** Body PageIndex: the doctor's collections, latest first. */
        public static Object getMedicineNewsCollectionRecord(Request request) {
            List<JsonObject> rows = request.data.where("medicineCollections", "UserId", user(request).get("UserId").getAsString());
            Collections.reverse(rows);
            return page(request, rows);
        }

        /** R.string.ADD_SHARE: the record of a share. Body ChannelType, ColumnType, ContentId, PageUrl. */
        public static Object addShare(Request request) {
            JsonObject user = user(request);
            if (request.str("PageUrl").isEmpty()) {
                throw Request.fail("分享地址不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserId", user.get("UserId").getAsString());
            row.addProperty("ChannelType", request.integer("ChannelType", 0));
            row.addProperty("ColumnType", request.integer("ColumnType", 0));
            row.addProperty("ContentId", request.str("ContentId"));
            row.addProperty("PageUrl", request.str("PageUrl"));
            request.data.insert("shares", row);
            return true;
        }
    }

    /** MedicineCommunityService (GET, ?pageIndex=): the live list. */
    public static final class MedicineCommunityService {
        private MedicineCommunityService() {
        }

        public static Object getMedicineLiveList(Request request) {
            JsonArray items = new JsonArray();
            for (JsonObject row : page(request, contents(request, 4))) {
                JsonObject item = listItem(request, row);
                item.addProperty("UserName", row.get("UserName").getAsString());
                item.addProperty("CeateDate", row.get("CreateTime").getAsString());
                item.addProperty("PicPath", row.get("PicPath").getAsString());
                items.add(item);
            }
            return items;
        }
    }

    /** ProfessionalPrideServices: information (news, and the information that earns points) and its questions. */
    public static final class ProfessionalPrideServices {
        private ProfessionalPrideServices() {
        }

        /**
         * The adverts: the information that earns points, then the news, newest first; a row with
         * no picture of its own shows ADVERT_PICTURE.
         */
        public static Object getProfessionalPrideAdvert(Request request) {
            JsonArray items = new JsonArray();
            for (JsonObject info : FindHandlers.newestFirst(request.data.table("businessInfos"), "CreateDate")) {
                items.add(advert(info.get("Id").getAsInt(), info.get("MaxPic").getAsString(), 2));
            }
            for (JsonObject news : FindHandlers.newestFirst(request.data.table("news"), "PublishTime")) {
                items.add(advert(news.get("NewsId").getAsInt(), news.get("MinPic").getAsString(), 1));
            }
            return items;
        }

        /** Body ProfessionalPrideID, PridedType (1 news, 2 earns points). */
        public static Object getProfessionalPrideDetail(Request request) {
            JsonObject user = optionalUser(request);
            String id = request.str("ProfessionalPrideID");
            int type = request.integer("PridedType", 1);
            JsonObject item = new JsonObject();
            if (type == 2) {
                JsonObject info = FindHandlers.found(request.data.find("businessInfos", "Id", id), "该资讯不存在");
                item.addProperty("Id", info.get("Id").getAsInt());
                item.addProperty("Title", info.get("Title").getAsString());
                item.addProperty("Content", info.get("Content").getAsString());
                item.addProperty("CreateDate", info.get("CreateDate").getAsString());
                item.addProperty("MinPic", info.get("MinPic").getAsString());
                item.addProperty("MaxPic", info.get("MaxPic").getAsString());
                item.addProperty("Integral", info.get("Integral").getAsInt());
                item.addProperty("IsQuestionType", info.get("IsQuestionType").getAsInt());
                item.addProperty("SharePageUrl", info.get("SharePageUrl").getAsString());
                item.addProperty("IsObtainState", user != null && score(request, user, id) != null ? 1 : 0);
                item.addProperty("Btnflag", timedOut(info));
            } else {
                JsonObject news = FindHandlers.found(request.data.find("news", "NewsId", id), "该资讯不存在");
                item.addProperty("Id", news.get("NewsId").getAsInt());
                item.addProperty("Title", news.get("NewsTitle").getAsString());
                item.addProperty("Content", news.get("NewsContent").getAsString());
                item.addProperty("CreateDate", news.get("PublishTime").getAsString());
                item.addProperty("MinPic", news.get("MinPic").getAsString());
                item.addProperty("MaxPic", news.get("MinPic").getAsString());
                item.addProperty("Integral", 0);
                item.addProperty("IsQuestionType", 0);
                item.addProperty("SharePageUrl", news.get("ShareUrl").getAsString());
                item.addProperty("IsObtainState", 0);
                item.addProperty("Btnflag", false);
            }
            item.addProperty("PridedType", type);
            item.addProperty("State", true);
            item.addProperty("IsCollection", user != null && collected(request, user, 1, type, id) ? 1 : 0);
            return item;
        }

        /** Body ProfessionalPrideID: its questions with their answers (without telling which is right). */
        public static Object getQuestionsAndAnswerList(Request request) {
            JsonArray items = new JsonArray();
            for (JsonObject question : request.data.where("businessQuestions", "BusinessInfoID", request.str("ProfessionalPrideID"))) {
                JsonObject item = new JsonObject();
                item.addProperty("Id", question.get("Id").getAsInt());
                item.addProperty("BusinessInfoID", question.get("BusinessInfoID").getAsInt());
                item.addProperty("QuestionsContent", question.get("QuestionsContent").getAsString());
                JsonArray answers = new JsonArray();
                for (JsonElement element : question.getAsJsonArray("AnswerInfo")) {
                    JsonObject answer = element.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    shown.addProperty("AnswerID", answer.get("AnswerID").getAsInt());
                    shown.addProperty("AnswerInfo", answer.get("AnswerInfo").getAsString());
                    shown.addProperty("BIQuestionID", answer.get("BIQuestionID").getAsInt());
                    answers.add(shown);
                }
                item.add("AnswerInfo", answers);
                items.add(item);
            }
            return items;
        }

        /**
         * Body ProfessionalPrideID, ReplyContent: the texts joined by "$^@^$" (text questions) or
         * "question,answer|" pairs (choices, each to be the right one); earns the points once.
         */
        public static Object addBusinessInfoScore(Request request) {
            JsonObject user = user(request);
            String id = request.str("ProfessionalPrideID");
            JsonObject info = FindHandlers.found(request.data.find("businessInfos", "Id", id), "该资讯不存在");
            if (score(request, user, id) != null) {
                throw Request.fail("您已获取过本次积分");
            }
            if (timedOut(info)) {
                throw Request.fail("已超过7天有效期，不能获取本次积分");
            }
            List<JsonObject> questions = request.data.where("businessQuestions", "BusinessInfoID", id);
            String reply = request.str("ReplyContent");
            if (info.get("IsQuestionType").getAsInt() == 1) {
                String[] texts = reply.split("\\$\\^@\\^\\$", -1);
                if (texts.length != questions.size()) {
                    throw Request.fail("请回答全部问题");
                }
                for (String text : texts) {
                    if (text.trim().isEmpty() || "null".equals(text)) {
                        throw Request.fail("请回答全部问题");
                    }
                }
            } else {
                int right = 0;
                for (String pair : reply.split("\\|")) {
                    String[] ids = pair.split(",");
                    JsonObject question = ids.length == 2 ? request.data.find("businessQuestions", "Id", ids[0]) : null;
                    if (question == null || !id.equals(question.get("BusinessInfoID").getAsString())) {
                        continue;
                    }
                    for (JsonElement element : question.getAsJsonArray("AnswerInfo")) {
                        JsonObject answer = element.getAsJsonObject();
                        if (answer.get("AnswerID").getAsString().equals(ids[1]) && answer.get("IsRight").getAsBoolean()) {
                            right++;
                        }
                    }
                }
                if (right < questions.size()) {
                    throw Request.fail("回答有误，请重新作答");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserId", user.get("UserId").getAsString());
            row.addProperty("BusinessInfoID", id);
            row.addProperty("Score", info.get("Integral").getAsInt());
            row.addProperty("ReplyContent", reply);
            row.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            request.data.insert("businessScores", row);
            return new Request.Reply(true, "恭喜您获得" + info.get("Integral").getAsInt() + "积分");
        }
    }

    /** Documents: the literature (the documents table) and the guides, searched by title, author or keyword. */
    public static final class Documents {
        private Documents() {
        }

        /** Body SearchName, DocumentType (1 literature, 2 guides), PageIndex. */
        public static Object searchMedicalDocument(Request request) {
            JsonObject user = optionalUser(request);
            String keyword = request.str("SearchName").trim();
            boolean guides = request.integer("DocumentType", 1) == 2;
            List<JsonObject> items = new ArrayList<>();
            if (guides) {
                for (JsonObject guide : FindHandlers.newestFirst(request.data.table("medicalGuides"), "PublishDate")) {
                    String id = guide.get("GuideId").getAsString();
                    items.add(document(request, user, 3, id, guide.get("Title").getAsString(), guide.get("Author").getAsString(),
                            guide.get("Description").getAsString(), guide.get("Keywords").getAsString(),
                            StubServer.BASE_URL + "gena/documentapi/Documents/GuideFile/" + id + ".pdf", guide.get("ProDepartmentName").getAsString(),
                            guide.get("PublishDate").getAsString(), guide.get("Publisher").getAsString()));
                }
            } else {
                for (JsonObject row : FindHandlers.newestFirst(request.data.table("documents"), "PublishDateTime")) {
                    String file = row.get("FileUrl").getAsString();
                    if (file.endsWith(".pdf")) {
                        items.add(document(request, user, 4, row.get("MedicalDocumentId").getAsString(), row.get("Title").getAsString(),
                                row.get("Author").getAsString(), "", "", file, row.get("DepartmentNames").getAsString(),
                                row.get("PublishDateTime").getAsString(), row.get("CategoryName").getAsString()));
                    }
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : items) {
                if (item.get("Title").getAsString().contains(keyword) || item.get("Author").getAsString().contains(keyword)
                        || item.get("Keywords").getAsString().contains(keyword)) {
                    found.add(item);
                }
            }
            return page(request, found);
        }

        /** GET Documents/GuideFile/{id}.pdf: the guide's PDF file. */
        public static Object guideFile(Request request) {
            String id = request.arg(0).replaceAll("\\.pdf$", "");
            return FindHandlers.pdf(FindHandlers.found(request.data.find("medicalGuides", "GuideId", id), "指南不存在")
                    .get("Title").getAsString());
        }
    }

    /** The doctor named by the body's UserName/PassWord (any spelling) or the Basic auth header, or null. */
    static JsonObject optionalUser(Request request) {
        String name = request.str("UserName");
        JsonObject user = name.isEmpty() ? null : request.data.authenticate(name, request.str("PassWord"));
        return user != null ? user : request.optionalUser();
    }

    static JsonObject user(Request request) {
        return GenA.user(request);
    }

    /** The rows of the page PageIndex (from 1; also pageIndex in a query). */
    static List<JsonObject> page(Request request, List<JsonObject> rows) {
        int index = Math.max(request.integer("PageIndex", request.integer("pageIndex", 1)), 1);
        int start = (index - 1) * GenA.PAGE;
        return start >= rows.size() ? new ArrayList<JsonObject>()
                : new ArrayList<>(rows.subList(start, Math.min(start + GenA.PAGE, rows.size())));
    }

    private static List<JsonObject> contents(Request request, int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : request.data.table("medicineContents")) {
            if (row.get("MedicineContentType").getAsInt() == type) {
                rows.add(row);
            }
        }
        return FindHandlers.newestFirst(rows, "CreateTime");
    }

    private static JsonObject content(Request request, String id) {
        return FindHandlers.found(request.data.find("medicineContents", "MedicineContentId", id), "该内容不存在");
    }

    private static int commentCount(Request request, JsonObject content) {
        return request.data.where("medicineComments", "MedicineContentId", content.get("MedicineContentId").getAsString()).size();
    }

    private static JsonObject listItem(Request request, JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("MedicineContentId", row.get("MedicineContentId").getAsInt());
        item.addProperty("Title", row.get("Title").getAsString());
        item.addProperty("ShortContent", row.get("ShortContent").getAsString());
        item.addProperty("SmallPicPath", row.get("SmallPicPath").getAsString());
        item.addProperty("CreateTime", row.get("CreateTime").getAsString());
        item.addProperty("CommentCount", commentCount(request, row));
        return item;
    }

    private static JsonObject detail(Request request, JsonObject row) {
        JsonObject user = optionalUser(request);
        String id = row.get("MedicineContentId").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("MedicineContentId", row.get("MedicineContentId").getAsInt());
        item.addProperty("Title", row.get("Title").getAsString());
        item.addProperty("CommentCount", commentCount(request, row));
        item.addProperty("CeateDate", row.get("CreateTime").getAsString());
        item.addProperty("Content", row.get("Content").getAsString());
        item.addProperty("ContentPicPath", row.get("ContentPicPath").getAsString());
        item.addProperty("IsCollection", user != null && collected(request, user, 2, 0, id) ? 1 : 0);
        item.addProperty("SharePageUrl", "share/medicine/" + id);
        return item;
    }

    /** Body MedicineContentID, CommentsContext: a comment of the signed-in doctor. */
    private static Object comment(Request request, int source) {
        JsonObject user = user(request);
        JsonObject content = content(request, request.str("MedicineContentID"));
        String text = request.str("CommentsContext").trim();
        if (text.isEmpty()) {
            throw Request.fail("评论内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("CommentId", String.valueOf(request.data.nextId("medicineComments", "CommentId")));
        row.addProperty("MedicineContentId", content.get("MedicineContentId").getAsString());
        row.addProperty("Source", source);
        row.addProperty("UserID", user.get("UserId").getAsString());
        row.addProperty("UserName", user.get("DoctorName").getAsString());
        row.addProperty("UserType", user.get("UserTypeId").getAsInt());
        row.addProperty("PicPath", request.str("CommentsUserMinPicPath"));
        row.addProperty("CommunityContent", text);
        row.addProperty("CeateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        request.data.insert("medicineComments", row);
        return true;
    }

    /** The doctor's collection that the body names (ChannelType, ColumnType but for community items, ContentId), or null. */
    private static JsonObject collection(Request request, JsonObject user) {
        int channel = request.integer("ChannelType", 0);
        for (JsonObject row : request.data.where("medicineCollections", "UserId", user.get("UserId").getAsString())) {
            if (row.get("ChannelType").getAsInt() == channel && row.get("ContentId").getAsString().equals(request.str("ContentId"))
                    && (channel == 2 || row.get("ColumnType").getAsInt() == request.integer("ColumnType", 0))) {
                return row;
            }
        }
        return null;
    }

    private static boolean collected(Request request, JsonObject user, int channel, int column, String id) {
        for (JsonObject row : request.data.where("medicineCollections", "UserId", user.get("UserId").getAsString())) {
            if (row.get("ChannelType").getAsInt() == channel && row.get("ContentId").getAsString().equals(id)
                    && (channel == 2 || row.get("ColumnType").getAsInt() == column)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject score(Request request, JsonObject user, String infoId) {
        for (JsonObject row : request.data.where("businessScores", "UserId", user.get("UserId").getAsString())) {
            if (row.get("BusinessInfoID").getAsString().equals(infoId)) {
                return row;
            }
        }
        return null;
    }

    /** Whether the information's time to earn its points (EndDate, a day) is over. */
    private static boolean timedOut(JsonObject info) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(info.get("EndDate").getAsString()) > 0;
    }

    private static JsonObject advert(int id, String picture, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("Id", id);
        item.addProperty("AdvertisingFigure", picture.isEmpty() ? ADVERT_PICTURE : picture);
        item.addProperty("PridedType", type);
        return item;
    }

    /** The adverts' plain placeholder picture, a file of the seed (uploads/advert.png) served as the uploads are. */
    static final String ADVERT_PICTURE = StubServer.BASE_URL + "uploads/advert.png";

    private static JsonObject document(Request request, JsonObject user, int channel, String id, String title, String author,
            String description, String keywords, String file, String department, String date, String publisher) {
        JsonObject item = new JsonObject();
        item.addProperty("Title", title);
        item.addProperty("Author", author);
        item.addProperty("Description", description);
        item.addProperty("Keywords", keywords);
        item.addProperty("DownloadUrl", file);
        item.addProperty("PreviewUrl", previewUrl(file));
        item.addProperty("ProDepartmentName", department);
        item.addProperty("PublishDate", date);
        item.addProperty("Publisher", publisher);
        item.addProperty("IsCollection", user != null && collected(request, user, channel, 0, id) ? 1 : 0);
        return item;
    }

    /** The file's address as the app's Encryption.getDecode reads it back. */
    private static String previewUrl(String file) {
        return GenA.encrypt(file);
    }
}
