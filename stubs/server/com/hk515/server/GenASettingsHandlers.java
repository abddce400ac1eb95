package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's settings (SetupManagementServices)
 * and its picture upload, from the same stored data as the current version and gen B's settings:
 * doctors (profile, password, phone, certificate, avatar), notices with noticeReads (and
 * noticeDeletes: UserId, NoticeID, a notice the doctor removed from his list), complaints (gen A's
 * feedback; ComplaintsType from complaintTypes, the administrator's Reply), scores (points earned:
 * Score, CreateDate, Remark) with businessScores (points of the medical information's questions) and
 * scoreLevels, paymentAccounts (the bank account, AccountType 1) with certificateTypes, the
 * blacklist of the doctor circle (GenACircleHandlers.BLACKLISTS), and two gen A switches kept on
 * the doctor's row: OnlineSet (as the online-state screen sends it: 1 online, its box checked, 3
 * not; none stored: 0) and QuestionPowerSet (0 anyone may ask,
 * else the number of patients a day).
 */
public final class GenASettingsHandlers {
    static final String NOTICE_READS = "noticeReads";
    static final String NOTICE_DELETES = "noticeDeletes";

    private GenASettingsHandlers() {
    }

    static String now() {
        return PatientHandlers.now("yyyy-MM-dd HH:mm:ss");
    }

    static String id(JsonObject doctor) {
        return GenA.text(doctor, "UserId");
    }

    static int sum(List<JsonObject> rows) {
        int sum = 0;
        for (JsonObject row : rows) {
            sum += row.get("Score").getAsInt();
        }
        return sum;
    }

    /** The notices the doctor sees (all but those he removed), newest first. */
    static List<JsonObject> notices(StubData data, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject notice : data.table("notices")) {
            if (!marked(data, NOTICE_DELETES, userId, GenA.text(notice, "NoticeID"))) {
                list.add(notice);
            }
        }
        newestFirst(list, "SendDate");
        return list;
    }

    /** Sorts rows by a date field, newest first. */
    static void newestFirst(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return GenA.text(b, field).compareTo(GenA.text(a, field));
            }
        });
    }

    static boolean marked(StubData data, String table, String userId, String noticeId) {
        for (JsonObject row : data.where(table, "UserId", userId)) {
            if (GenA.text(row, "NoticeID").equals(noticeId)) {
                return true;
            }
        }
        return false;
    }

    static void mark(StubData data, String table, String userId, String noticeId) {
        if (!marked(data, table, userId, noticeId)) {
            JsonObject row = new JsonObject();
            row.addProperty("NoticeID", noticeId);
            row.addProperty("UserId", userId);
            data.insert(table, row);
        }
    }

    /** The doctor's level: the scoreLevels row whose MinLevel..MaxLevel holds his points. */
    static JsonObject level(StubData data, int score) {
        JsonObject found = null;
        for (JsonObject row : data.table("scoreLevels")) {
            if (score >= row.get("MinLevel").getAsInt() && (found == null || row.get("MinLevel").getAsInt() > found.get("MinLevel").getAsInt())) {
                found = row;
            }
        }
        return found;
    }

    static JsonObject bankAccount(StubData data, String userId) {
        for (JsonObject row : data.where("paymentAccounts", "DoctorUserId", userId)) {
            if (row.get("AccountType").getAsInt() == 1) {
                return row;
            }
        }
        return null;
    }

    /** Controller SetupManagementServices. */
    public static final class SetupManagementServices {
        private SetupManagementServices() {
        }

        /** The personal centre: the doctor's profile as SetcenterAct reads it, with his follows and fans. */
        public static Object getDoctorUserInfoByUserID(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject city = request.data.find("areas", "AreaId", GenA.text(doctor, "CityId"));
            JsonObject info = new JsonObject();
            info.addProperty("DoctorName", GenA.text(doctor, "DoctorName"));
            info.addProperty("AreaName", city == null ? "" : GenA.text(city, "AreaName"));
            info.addProperty("HospitalName", GenA.text(doctor, "HospitalName"));
            info.addProperty("KsName", GenA.text(doctor, "ProfessionalDepartmentName"));
            info.addProperty("TypeName", GenA.text(doctor, "ProfessionalTitleName"));
            info.addProperty("ZcID", GenA.text(doctor, "ProfessionalTitleId"));
            info.addProperty("Hobby", GenA.text(doctor, "Expertise"));
            info.addProperty("SID", GenA.text(doctor, "ProviceId"));
            info.addProperty("CID", GenA.text(doctor, "CityId"));
            info.addProperty("Sex", doctor.get("Sex").getAsInt());
            info.addProperty("MaxFace", GenA.text(doctor, "AvatarUrl"));
            info.addProperty("Face", GenA.text(doctor, "ThumbnailUrl"));
            info.addProperty("WorkExperience", GenA.text(doctor, "UserDescribe"));
            info.addProperty("FocusCount", String.valueOf(GenACircleHandlers.followed(request.data, id(doctor)).size()));
            info.addProperty("FansCount", String.valueOf(GenACircleHandlers.followers(request.data, id(doctor)).size()
                    + GenACircleHandlers.patientFans(request.data, id(doctor)).size()));
            return info;
        }

        /** Body DoctorName, Sex, SID, CID, ZcID (a professional title), Hobby, WorkExperience. */
        public static Object updateDoctorUserInfo(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject title = request.data.find("professionalTitles", "ProfessionalTitleValue", request.str("ZcID"));
            if (title == null) {
                throw Request.fail("职称没有进行选择！");
            }
            if (request.str("Hobby").trim().isEmpty()) {
                throw Request.fail("擅长疾病没有填写！");
            }
            if (!request.str("DoctorName").trim().isEmpty()) {
                doctor.addProperty("DoctorName", request.str("DoctorName").trim());
            }
            doctor.addProperty("Sex", request.integer("Sex", 0) == 1 ? 1 : 0);
            if (!request.str("CID").isEmpty()) {
                doctor.addProperty("ProviceId", request.str("SID"));
                doctor.addProperty("CityId", request.str("CID"));
            }
            doctor.addProperty("ProfessionalTitleId", GenA.text(title, "ProfessionalTitleValue"));
            doctor.add("ProfessionalTitleName", title.get("ProfessionalTitle"));
            doctor.addProperty("Expertise", request.str("Hobby").trim());
            doctor.addProperty("UserDescribe", request.str("WorkExperience").trim());
            return new Request.Reply(true, "修改成功！");
        }

        /** Body NewPassWord (PassWord is the old one, checked by GenA.user): the password that every login checks. */
        public static Object updateDoctorUserPwd(Request request) {
            JsonObject doctor = GenA.user(request);
            String password = request.str("NewPassWord");
            if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
                throw Request.fail("密码为6-16位，不能包含空格！");
            }
            doctor.addProperty("Password", password);
            XmppAccounts.register(GenA.text(doctor, "DoctorChatId"), password);
            return new Request.Reply(true, "密码修改成功，请重新登录！");
        }

        /** Body Phone: the doctor's new mobile phone (its code was checked on the screen), which he may log in with. */
        public static Object bindPhoneAndPhoneCertification(Request request) {
            JsonObject doctor = GenA.user(request);
            String phone = request.str("Phone").trim();
            if (!phone.matches("1\\d{10}")) {
                throw Request.fail("手机号码格式不正确！");
            }
            JsonObject owner = request.data.find("doctors", "MobilePhone", phone);
            if (owner != null && owner != doctor) {
                throw Request.fail("该手机号已被注册！");
            }
            doctor.addProperty("MobilePhone", phone);
            doctor.addProperty("IsPhoneValidate", true);
            return new Request.Reply(true, "手机绑定成功！");
        }

        /** The notices, page PageIndex: NoticeID, NoticeName, Content, SendTime, State (1 read). */
        public static Object getNoticeInfo(Request request) {
            String me = id(GenA.user(request));
            JsonArray list = new JsonArray();
            for (JsonObject notice : GenA.page(notices(request.data, me), request)) {
                JsonObject item = new JsonObject();
                item.addProperty("NoticeID", Integer.parseInt(GenA.text(notice, "NoticeID")));
                item.addProperty("NoticeName", GenA.text(notice, "NoticeName"));
                item.addProperty("Content", GenA.text(notice, "Content"));
                item.addProperty("SendTime", GenA.text(notice, "SendDate"));
                item.addProperty("State", marked(request.data, NOTICE_READS, me, GenA.text(notice, "NoticeID")) ? 1 : 0);
                list.add(item);
            }
            return list;
        }

        /** Body NoticeID: the doctor opened it (it counts as read). */
        public static Object getNoticeInfoDetail(Request request) {
            String me = id(GenA.user(request));
            JsonObject notice = request.data.find("notices", "NoticeID", request.str("NoticeID"));
            if (notice == null) {
                throw Request.fail("该公告不存在！");
            }
            mark(request.data, NOTICE_READS, me, GenA.text(notice, "NoticeID"));
            return new Request.Reply(true, "");
        }

        /** Body NoticeID, DeleteNoticeType 1 (that notice) or 2 (all of them): removed from the doctor's list. */
        public static Object deleteNoticeInfoByUserID(Request request) {
            String me = id(GenA.user(request));
            List<JsonObject> removed = new ArrayList<>();
            if (request.integer("DeleteNoticeType", 1) == 2) {
                removed.addAll(notices(request.data, me));
            } else {
                JsonObject notice = request.data.find("notices", "NoticeID", request.str("NoticeID"));
                if (notice == null || marked(request.data, NOTICE_DELETES, me, request.str("NoticeID"))) {
                    throw Request.fail("该公告不存在！");
                }
                removed.add(notice);
            }
            if (removed.isEmpty()) {
                throw Request.fail("没有可删除的公告！");
            }
            for (JsonObject notice : removed) {
                mark(request.data, NOTICE_DELETES, me, GenA.text(notice, "NoticeID"));
            }
            return new Request.Reply(true, "删除成功！");
        }

        /**
         * The feedback screen: dataDictionaryInfo (the complaint types: TypeID, Name) and
         * complaintsInfo, the doctor's complaints newest first, page PageIndex (UserName,
         * ComplaintsContent, CreateDate, MinFace, MinImage, MaxImage, Info: the administrator's reply).
         */
        public static Object getComplaintsInfo(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject answer = new JsonObject();
            JsonArray types = new JsonArray();
            for (JsonObject type : request.data.table("complaintTypes")) {
                types.add(type.deepCopy());
            }
            List<JsonObject> mine = new ArrayList<>(request.data.where("complaints", "UserId", id(doctor)));
            newestFirst(mine, "CreateDate");
            JsonArray complaints = new JsonArray();
            for (JsonObject row : GenA.page(mine, request)) {
                JsonObject item = new JsonObject();
                item.addProperty("UserName", GenA.text(doctor, "DoctorName"));
                item.addProperty("ComplaintsContent", GenA.text(row, "ComplaintsContent"));
                item.addProperty("CreateDate", GenA.text(row, "CreateDate"));
                item.addProperty("MinFace", GenA.text(doctor, "ThumbnailUrl"));
                item.addProperty("MinImage", GenA.text(row, "ImageUrl"));
                item.addProperty("MaxImage", GenA.text(row, "ImageUrl"));
                if (row.has("Reply") && row.get("Reply").isJsonObject()) {
                    JsonObject reply = row.getAsJsonObject("Reply");
                    JsonObject info = new JsonObject();
                    info.addProperty("ComplaintsContent", GenA.text(reply, "Content"));
                    info.addProperty("CreateDate", GenA.text(reply, "CreateDate"));
                    info.addProperty("MinImage", "");
                    info.addProperty("MaxImage", "");
                    item.add("Info", info);
                }
                complaints.add(item);
            }
            answer.add("dataDictionaryInfo", types);
            answer.add("complaintsInfo", complaints);
            return answer;
        }

        /** Body ComplaintsType, ComplaintsInfoContent, and a picture (ExtendName, SourceStream) or none. */
        public static Object sendComplaintsInfo(Request request) {
            JsonObject doctor = GenA.user(request);
            String content = request.str("ComplaintsInfoContent").trim();
            String image = request.str("SourceStream").isEmpty() ? null : Uploads.store(request.str("SourceStream"), request.str("ExtendName"));
            if (content.isEmpty() && image == null) {
                throw Request.fail("投诉或建议内容不能为空！");
            }
            if (request.data.find("complaintTypes", "TypeID", request.str("ComplaintsType")) == null) {
                throw Request.fail("请选择投诉类型！");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ComplaintID", request.data.nextId("complaints", "ComplaintID"));
            row.addProperty("UserId", id(doctor));
            row.addProperty("ComplaintsContent", content);
            row.addProperty("CreateDate", now());
            row.addProperty("SendType", 0);
            row.addProperty("ComplaintsType", request.integer("ComplaintsType", 0));
            row.addProperty("ImageUrl", image == null ? "" : image);
            request.data.insert("complaints", row);
            return new Request.Reply(true, "发送成功，感谢您的反馈！");
        }

        /**
         * The points page: ScoreSum (scores), BusinessSunScore (businessScores), ScoreLevel and
         * LevelDcr (scoreLevels), Face, Directions and BusinessDirections (scoreInstructions).
         */
        public static Object getScoreManager(Request request) {
            JsonObject doctor = GenA.user(request);
            int score = sum(request.data.where("scores", "UserId", id(doctor)));
            JsonObject level = level(request.data, score);
            List<JsonObject> instructions = request.data.table("scoreInstructions");
            String directions = instructions.isEmpty() ? "" : GenA.text(instructions.get(0), "Content");
            JsonObject info = new JsonObject();
            info.addProperty("Face", GenA.text(doctor, "ThumbnailUrl"));
            info.addProperty("ScoreSum", String.valueOf(score));
            info.addProperty("BusinessSunScore", String.valueOf(sum(request.data.where("businessScores", "UserId", id(doctor)))));
            info.addProperty("ScoreLevel", level == null ? "0" : GenA.text(level, "Level"));
            info.addProperty("LevelDcr", level == null ? "" : GenA.text(level, "LevelDcr"));
            info.addProperty("Directions", directions);
            info.addProperty("BusinessDirections", directions);
            return info;
        }

        /** The levels: Level, LevelDcr, MinLevel, MaxLevel, LevelSting. */
        public static Object getScoreLevel(Request request) {
            JsonArray list = new JsonArray();
            for (JsonObject row : request.data.table("scoreLevels")) {
                list.add(row.deepCopy());
            }
            return list;
        }

        /** The doctor's points, newest first, page PageIndex: Score, CreateDate, Source. */
        public static Object scoreDetails(Request request) {
            JsonObject doctor = GenA.user(request);
            return details(request, request.data.where("scores", "UserId", id(doctor)), "Remark");
        }

        /** The points of the medical information's questions, as ScoreDetails (Source: the information's title). */
        public static Object businessScoreDetail(Request request) {
            JsonObject doctor = GenA.user(request);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : request.data.where("businessScores", "UserId", id(doctor))) {
                JsonObject info = request.data.find("businessInfos", "Id", GenA.text(row, "BusinessInfoID"));
                JsonObject copy = row.deepCopy();
                copy.addProperty("Remark", info == null ? "" : GenA.text(info, "Title"));
                rows.add(copy);
            }
            return details(request, rows, "Remark");
        }

        /** Body CardType: the certificate types, ID and CardName. */
        public static Object getCardName(Request request) {
            JsonArray list = new JsonArray();
            for (JsonObject row : request.data.table("certificateTypes")) {
                list.add(row.deepCopy());
            }
            return list;
        }

        /** The doctor's bank account (paymentAccounts, AccountType 1) or "" when he has none; numbers and phone encrypted. */
        public static Object getWFBankNumInfo(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonObject account = bankAccount(request.data, id(doctor));
            if (account == null) {
                return new Request.Reply("", "");
            }
            JsonObject info = new JsonObject();
            info.addProperty("UserID", id(doctor));
            info.addProperty("TypeOfCertificate", GenA.text(account, "TypeOfCertificate").isEmpty() ? "1" : GenA.text(account, "TypeOfCertificate"));
            info.addProperty("NamOfbank", GenA.text(account, "PaymentAccountName"));
            info.addProperty("AccountName", GenA.text(account, "OwerName"));
            info.addProperty("AccountNumber", GenA.encrypt(GenA.text(account, "AccountId")));
            info.addProperty("DocumentNumber", GenA.text(account, "DocumentNumber").isEmpty() ? "" : GenA.encrypt(GenA.text(account, "DocumentNumber")));
            info.addProperty("Phone", GenA.text(account, "Phone").isEmpty() ? "" : GenA.encrypt(GenA.text(account, "Phone")));
            info.addProperty("CardName", GenA.text(account, "CardName"));
            return info;
        }

        /** Body BankNumInfoEntity {TypeOfCertificate, NamOfbank, AccountName, AccountNumber, DocumentNumber, CardName, Phone}. */
        public static Object addWFBankNumInfo(Request request) {
            JsonObject doctor = GenA.user(request);
            JsonElement element = request.body.get("BankNumInfoEntity");
            JsonObject entity = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            if (GenA.text(entity, "AccountNumber").trim().isEmpty() || GenA.text(entity, "AccountName").trim().isEmpty()) {
                throw Request.fail("银行账号没有填写!");
            }
            JsonObject account = bankAccount(request.data, id(doctor));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("DoctorPaymentAccountId", String.valueOf(request.data.nextId("paymentAccounts", "DoctorPaymentAccountId")));
                account.addProperty("DoctorUserId", id(doctor));
                account.addProperty("AccountType", 1);
                account.addProperty("AccountIdentify", "");
                account.addProperty("BranchBank", "");
                request.data.insert("paymentAccounts", account);
            }
            account.addProperty("PaymentAccountName", GenA.text(entity, "NamOfbank").trim());
            account.addProperty("OwerName", GenA.text(entity, "AccountName").trim());
            account.addProperty("AccountId", GenA.text(entity, "AccountNumber").trim());
            account.addProperty("DocumentNumber", GenA.text(entity, "DocumentNumber").trim());
            account.addProperty("TypeOfCertificate", GenA.text(entity, "TypeOfCertificate"));
            account.addProperty("CardName", GenA.text(entity, "CardName"));
            account.addProperty("Phone", GenA.text(entity, "Phone").trim());
            return new Request.Reply(true, "保存成功！");
        }

        /** Body SearchName, PageIndex: the doctors and patients on the doctor's blacklist. */
        public static Object getBlacklistList(Request request) {
            String me = id(GenA.user(request));
            String search = request.str("SearchName").trim();
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject row : request.data.where(GenACircleHandlers.BLACKLISTS, "UserId", me)) {
                String other = GenA.text(row, "BlackUserId");
                JsonObject doctor = request.data.find("doctors", "UserId", other);
                JsonObject patient = request.data.find("patients", "PatientUserId", other);
                JsonObject card = new JsonObject();
                if (doctor != null) {
                    card.addProperty("RealName", GenA.text(doctor, "DoctorName"));
                    card.addProperty("PicPath", GenA.text(doctor, "ThumbnailUrl"));
                    card.addProperty("ReName", (GenA.text(doctor, "HospitalName") + " " + GenA.text(doctor, "ProfessionalDepartmentName")).trim());
                    card.addProperty("TypeName", GenA.text(doctor, "ProfessionalTitleName"));
                    card.addProperty("Sex", doctor.get("Sex").getAsInt());
                    card.addProperty("AreaName", "");
                    card.addProperty("UserTypeID", 2);
                } else if (patient != null) {
                    card.addProperty("RealName", GenA.text(patient, "PatientName"));
                    card.addProperty("PicPath", GenA.text(patient, "PatientAvatarUrl"));
                    card.addProperty("ReName", "");
                    card.addProperty("TypeName", "");
                    card.addProperty("Sex", patient.get("PatientSex").getAsInt());
                    card.addProperty("AreaName", GenACircleHandlers.area(patient));
                    card.addProperty("UserTypeID", 3);
                } else {
                    continue;
                }
                card.addProperty("UserId", GenACircleHandlers.number(other));
                card.addProperty("SexInfo", card.get("Sex").getAsInt() == 1 ? "女" : "男");
                if (search.isEmpty() || GenA.text(card, "RealName").contains(search)) {
                    cards.add(card);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject card : GenA.page(cards, request)) {
                list.add(card);
            }
            return list;
        }

        /** The doctor's online state (OnlineSet: 1 online, 3 not, 0 never set). */
        public static Object getOnlineSetStateByUserID(Request request) {
            JsonObject doctor = GenA.user(request);
            return new Request.Reply(doctor.has("OnlineSet") ? doctor.get("OnlineSet").getAsInt() : 0, "");
        }

        /** Body OnlineSet: 1 online, 3 not. */
        public static Object insertWFOnlineSetByUserID(Request request) {
            JsonObject doctor = GenA.user(request);
            int state = request.integer("OnlineSet", -1);
            if (state != 1 && state != 3) {
                throw Request.fail("请选择在线状态！");
            }
            doctor.addProperty("OnlineSet", state);
            return new Request.Reply(true, "设置成功！");
        }

        /** Who may ask the doctor (QuestionPowerSet: 0 anyone, else patients a day). */
        public static Object getQuestionPowerSetState(Request request) {
            JsonObject doctor = GenA.user(request);
            return new Request.Reply(doctor.has("QuestionPowerSet") ? doctor.get("QuestionPowerSet").getAsInt() : 0, "");
        }

        /** Body QuestionPowerSet: 0, or 10 to 200. */
        public static Object addQuestionPowerSet(Request request) {
            JsonObject doctor = GenA.user(request);
            int limit = request.integer("QuestionPowerSet", -1);
            if (limit != 0 && (limit < 10 || limit > 200)) {
                throw Request.fail("提问人数(10-200之间)");
            }
            doctor.addProperty("QuestionPowerSet", limit);
            return new Request.Reply(true, "设置成功！");
        }

        private static JsonArray details(Request request, List<JsonObject> rows, String source) {
            List<JsonObject> sorted = new ArrayList<>(rows);
            newestFirst(sorted, "CreateDate");
            JsonArray list = new JsonArray();
            for (JsonObject row : GenA.page(sorted, request)) {
                JsonObject item = new JsonObject();
                item.addProperty("Score", GenA.text(row, "Score"));
                item.addProperty("CreateDate", GenA.text(row, "CreateDate"));
                item.addProperty("Source", GenA.text(row, source));
                list.add(item);
            }
            return list;
        }
    }

    /** Controller UserServices (the rest of it: GenAAccountHandlers). */
    public static final class UserServices {
        private UserServices() {
        }

        /**
         * Body UploadType (1 the doctor's photo, 2 his practising certificate), FileName (the
         * extension), FileData (Base64): stored, and kept on his row (AvatarUrl and ThumbnailUrl,
         * or QualificationPic, which puts a doctor not yet certified under review).
         */
        public static Object uploadPic(Request request) {
            JsonObject doctor = GenA.user(request);
            String url = Uploads.store(request.str("FileData"), request.str("FileName"));
            if (url == null) {
                throw Request.fail("请选择图片！");
            }
            if (request.integer("UploadType", 1) == 2) {
                doctor.addProperty("QualificationPic", url);
                if (doctor.get("DoctorStatus").getAsInt() != 3) {
                    doctor.addProperty("DoctorStatus", 2);
                }
                return new Request.Reply(url, "上传成功，请等待审核！");
            }
            doctor.addProperty("AvatarUrl", url);
            doctor.addProperty("ThumbnailUrl", url);
            return new Request.Reply(url, "头像上传成功！");
        }
    }
}
