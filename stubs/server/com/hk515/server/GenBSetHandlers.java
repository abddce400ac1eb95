package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the API stand-in (see StubServer): generation B's settings and registration screens
 * (docclient.set, docclient.user Regist and Choose), under "b/". They read the current version's
 * tables (doctors, areas, departments, professionalTitles, appVersions, serviceConfigs, captchas,
 * patients) under this generation's field names, and their own: notices and noticeReads, complaints
 * (SendType 0 the doctor's, 1 the reply), scores and scoreInstructions, pushConfigs, doctorFriends
 * (a friendship is this generation's following each other), blacklists (UserId keeps BlackUserId out; UserType 1 patient,
 * 2 doctor) and remoteServiceConfigs.
 */
public final class GenBSetHandlers {
    private GenBSetHandlers() {
    }

    static String id(JsonObject row, String field) {
        return PatientHandlers.text(row, field);
    }

    static String now() {
        return PatientHandlers.now("yyyy-MM-dd HH:mm:ss");
    }

    /** A doctor as this generation's lists read him. */
    static JsonObject card(JsonObject doctor) {
        JsonObject card = new JsonObject();
        card.addProperty("UserId", id(doctor, "UserId"));
        card.addProperty("RealName", id(doctor, "DoctorName"));
        card.addProperty("PositionTitleName", id(doctor, "ProfessionalTitleName"));
        card.addProperty("HospitalName", id(doctor, "HospitalName"));
        card.addProperty("DepartmentName", id(doctor, "ProfessionalDepartmentName"));
        card.addProperty("IconUrl", id(doctor, "AvatarUrl"));
        card.addProperty("Sex", doctor.get("Sex").getAsInt());
        card.addProperty("Age", doctor.get("Age").getAsInt());
        return card;
    }

    static int number(Request request, String field, int min, int max, String message) {
        int value = request.integer(field, Integer.MIN_VALUE);
        if (value < min || value > max) {
            throw Request.fail(message);
        }
        return value;
    }

    public static final class BasicData {
        private BasicData() {
        }

        /** Body VersionNumber (the app's version name): IsUpdate when a newer one is listed, with its package. */
        public static Object getAppVersionCode(Request request) {
            JsonObject newest = null;
            for (JsonObject version : request.data.table("appVersions")) {
                if (compare(id(version, "VersionName"), request.str("VersionNumber")) > 0
                        && (newest == null || compare(id(version, "VersionName"), id(newest, "VersionName")) > 0)) {
                    newest = version;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("IsUpdate", newest != null);
            answer.addProperty("VersionName", newest == null ? request.str("VersionNumber") : id(newest, "VersionName"));
            answer.addProperty("Description", newest == null ? "" : id(newest, "Description"));
            answer.addProperty("DownloadUrl", newest == null ? "" : StubServer.BASE_URL + "Common/AppPackage/" + id(newest, "VersionNumber") + ".apk");
            return answer;
        }

        /** Dotted version names, part by part ("2.0" above "1.9.3"). */
        static int compare(String a, String b) {
            String[] x = a.split("\\."), y = b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
                if (p != q) {
                    return p < q ? -1 : 1;
                }
            }
            return 0;
        }

        private static int parse(String part) {
            try {
                return Integer.parseInt(part.replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** GET BasicData/Terms: the registration agreement page that step one shows. */
        public static Object terms(Request request) {
            return ("<html><head><meta charset='utf-8'></head><body><h3>注册协议</h3>"
                    + "<p>注册医生须使用本人手机号，填写真实的执业信息，并遵守平台的服务规范。</p></body></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }

        public static Object getProvince(Request request) {
            JsonArray provinces = new JsonArray();
            for (JsonObject area : request.data.where("areas", "ParentId", "0")) {
                JsonObject row = new JsonObject();
                row.addProperty("ProvinceId", id(area, "AreaId"));
                row.addProperty("ProvinceName", id(area, "AreaName"));
                provinces.add(row);
            }
            return provinces;
        }

        /** Body ProvinceId. */
        public static Object getCity(Request request) {
            String province = request.str("ProvinceId");
            if (province.isEmpty() || "0".equals(province) || request.data.find("areas", "AreaId", province) == null) {
                throw Request.fail("请选择省区");
            }
            JsonArray cities = new JsonArray();
            for (JsonObject area : request.data.where("areas", "ParentId", province)) {
                JsonObject row = new JsonObject();
                row.addProperty("CityId", id(area, "AreaId"));
                row.addProperty("CityName", id(area, "AreaName"));
                cities.add(row);
            }
            return cities;
        }

        /**
         * The professional departments a doctor belongs to (those under a first-level one): as
         * DepartmentId and DepartmentName (registration) and as ID and DepartmentsName (the
         * micro-interview's department picker).
         */
        public static Object getDepartments(Request request) {
            JsonArray departments = new JsonArray();
            for (JsonObject department : request.data.table("departments")) {
                if (!"0".equals(id(department, "ParentId")) && !id(department, "ParentId").isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DepartmentId", id(department, "DepartmentId"));
                    row.addProperty("DepartmentName", id(department, "DepartmentName"));
                    row.addProperty("ID", id(department, "DepartmentId"));
                    row.addProperty("DepartmentsName", id(department, "DepartmentName"));
                    departments.add(row);
                }
            }
            return departments;
        }

        public static Object getDoctorTitle(Request request) {
            JsonArray titles = new JsonArray();
            for (JsonObject title : request.data.table("professionalTitles")) {
                JsonObject row = new JsonObject();
                row.addProperty("DoctorTitleId", id(title, "ProfessionalTitleValue"));
                row.addProperty("DoctorTitleName", id(title, "ProfessionalTitle"));
                titles.add(row);
            }
            return titles;
        }
    }

    public static final class DoctorUser {
        private DoctorUser() {
        }

        /** Body InputValue: whether a doctor signs in with that name or phone. */
        public static Object checkUserExists(Request request) {
            String name = request.str("InputValue").trim();
            if (name.isEmpty()) {
                throw Request.fail("请输入手机号");
            }
            return request.data.doctor(name) != null;
        }

        /** Body MobilePhone, OperationType: the code for registering (1) or binding a new phone (3), as the current screens get it. */
        public static Object getMobilePhoneCaptcha(Request request) {
            return RegisterHandlers.DoctorUser.getMobilePhoneCaptcha(request);
        }

        /**
         * The "DATA" map of the four steps: Username (the phone), Password, ValidateCode, RealName,
         * Sex, ProvinceId/Name, CityId/Name, HospitalName, ProDepartmentId/Name, PositionTitleId/Name,
         * Hobby, InvitationCode, CertificationCode, IsSkipCertificateNumber. The new doctor signs in
         * on the login screen with the phone and password.
         */
        public static Object registerDoctor(Request request) {
            String phone = request.str("Username").trim();
            if (!phone.matches("1\\d{10}")) {
                throw Request.fail("手机号码格式错误，请重新输入");
            }
            String password = request.str("Password");
            if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
                throw Request.fail("请输入6-16个字符的密码");
            }
            if (request.data.doctor(phone) != null) {
                throw Request.fail("该手机号已注册");
            }
            JsonObject department = request.data.find("departments", "DepartmentId", request.str("ProDepartmentId"));
            JsonObject title = request.data.find("professionalTitles", "ProfessionalTitleValue", request.str("PositionTitleId"));
            JsonObject city = request.data.find("areas", "AreaId", request.str("CityId"));
            if (request.str("RealName").trim().isEmpty() || request.str("HospitalName").trim().isEmpty()) {
                throw Request.fail("请填写真实姓名和医院");
            }
            if (department == null || title == null || city == null) {
                throw Request.fail("请选择城市、科室和职称");
            }
            boolean skip = "true".equalsIgnoreCase(request.str("IsSkipCertificateNumber"));
            String certificate = request.str("CertificationCode").trim();
            if (!skip && !certificate.matches("\\d{15}")) {
                throw Request.fail("执业证书编码必须是15位数字");
            }
            JsonObject inviter = null;
            if (!request.str("InvitationCode").trim().isEmpty()) {
                inviter = request.data.find("doctors", "InviteCode", request.str("InvitationCode").trim().toUpperCase());
                if (inviter == null) {
                    throw Request.fail("邀请码输入有误");
                }
            }
            RegisterHandlers.useCaptcha(request, phone, 1, request.str("ValidateCode"));

            JsonObject doctor = new JsonObject();
            for (Map.Entry<String, JsonElement> field : request.data.table("doctors").get(0).entrySet()) {
                JsonElement value = field.getValue();
                doctor.add(field.getKey(), value.isJsonArray() ? new JsonArray()
                        : value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? new JsonPrimitive(0)
                        : value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() ? new JsonPrimitive(false)
                        : new JsonPrimitive(""));
            }
            String userId = String.valueOf(request.data.nextId("doctors", "UserId"));
            JsonObject hospital = request.data.find("hospitals", "HospitalName", request.str("HospitalName").trim());
            if (hospital == null) {
                hospital = new JsonObject();
                hospital.addProperty("HospitalId", String.valueOf(request.data.nextId("hospitals", "HospitalId")));
                hospital.addProperty("HospitalName", request.str("HospitalName").trim());
                hospital.addProperty("ProvinceId", id(city, "ParentId"));
                hospital.addProperty("CityId", id(city, "AreaId"));
                hospital.addProperty("DistrictId", "");
                hospital.addProperty("HospitalStatus", 0);
                request.data.insert("hospitals", hospital);
            }
            JsonObject first = request.data.find("departments", "DepartmentId", id(department, "ParentId"));
            doctor.addProperty("UserId", userId);
            doctor.addProperty("UserTypeId", 2);
            doctor.addProperty("LoginName", phone);
            doctor.addProperty("Password", password);
            doctor.addProperty("MobilePhone", phone);
            doctor.addProperty("IsPhoneValidate", true);
            doctor.addProperty("DoctorChatId", "d" + userId);
            doctor.addProperty("DoctorName", request.str("RealName").trim());
            doctor.addProperty("Sex", request.integer("Sex", 0));
            doctor.addProperty("HospitalId", id(hospital, "HospitalId"));
            doctor.addProperty("HospitalName", id(hospital, "HospitalName"));
            doctor.addProperty("ProviceId", id(city, "ParentId"));
            doctor.addProperty("CityId", id(city, "AreaId"));
            doctor.addProperty("ProfessionalDepartmentId", id(department, "DepartmentId"));
            doctor.addProperty("ProfessionalDepartmentName", id(department, "DepartmentName"));
            doctor.addProperty("FirstProfessionalDepartmentId", first == null ? "" : id(first, "DepartmentId"));
            doctor.addProperty("FirstProfessionalDepartmentName", first == null ? "" : id(first, "DepartmentName"));
            doctor.addProperty("ProfessionalTitleId", id(title, "ProfessionalTitleValue"));
            doctor.addProperty("ProfessionalTitleName", id(title, "ProfessionalTitle"));
            doctor.addProperty("Expertise", request.str("Hobby"));
            doctor.addProperty("LicenseType", skip ? 0 : 1);
            doctor.addProperty("OccupationalPhysicianNumber", skip ? "" : certificate);
            // 1 not certified, 2 under review (a certificate number was sent), 3 certified.
            doctor.addProperty("DoctorStatus", skip ? 1 : 2);
            doctor.addProperty("InviteCode", java.util.UUID.randomUUID().toString().substring(0, 6).toUpperCase());
            if (inviter != null) {
                doctor.add("InviterUserId", inviter.get("UserId"));
            }
            request.data.insert("doctors", doctor);
            XmppAccounts.register(id(doctor, "DoctorChatId"), password);
            return true;
        }

        /** Body PassWord (the old one), NewPassword. */
        public static Object changePassword(Request request) {
            JsonObject user = request.user();
            if (!id(user, "Password").equals(request.str("PassWord"))) {
                throw Request.fail("旧密码输入错误，请重新输入");
            }
            String password = request.str("NewPassword");
            if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
                throw Request.fail("密码为6-16个字符");
            }
            user.addProperty("Password", password);
            XmppAccounts.register(id(user, "DoctorChatId"), password);
            return true;
        }

        /** Body InputValue: whether a doctor's account has that phone. */
        public static Object checkPhoneIsBind(Request request) {
            request.user();
            String phone = request.str("InputValue").trim();
            if (!phone.matches("1\\d{10}")) {
                throw Request.fail("手机号码格式错误，请重新输入");
            }
            return request.data.find("doctors", "MobilePhone", phone) != null;
        }

        /** Body InputValue (the new phone), ValidateCode (sent to it with OperationType 3). */
        public static Object userBindPhone(Request request) {
            JsonObject user = request.user();
            String phone = request.str("InputValue").trim();
            if (!phone.matches("1\\d{10}")) {
                throw Request.fail("手机号码格式错误，请重新输入");
            }
            if (request.data.find("doctors", "MobilePhone", phone) != null) {
                throw Request.fail("该手机号已被绑定");
            }
            RegisterHandlers.useCaptcha(request, phone, 3, request.str("ValidateCode"));
            user.addProperty("MobilePhone", phone);
            user.addProperty("IsPhoneValidate", true);
            return true;
        }

        public static Object updateDoctorCardCodeIsRead(Request request) {
            request.user().addProperty("CardCodeIsRead", true);
            return true;
        }

        public static Object getDoctorQRCodesImage(Request request) {
            JsonObject user = request.user();
            if (id(user, "QrCode").isEmpty()) {
                throw Request.fail("您的二维码名片尚未生成");
            }
            JsonObject card = new JsonObject();
            card.addProperty("QRCodeUrl", id(user, "QrCode"));
            card.addProperty("Message", "扫一扫上面的二维码，关注" + id(user, "DoctorName") + "医生");
            return card;
        }

        /** Body MedicalCertificateCode: the doctor is then under review (DoctorStatus 2). */
        public static Object updateCertificateCode(Request request) {
            JsonObject user = request.user();
            if (user.get("DoctorStatus").getAsInt() == 3) {
                throw Request.fail("您已通过认证");
            }
            String code = request.str("MedicalCertificateCode").trim();
            if (!code.matches("\\d{15}")) {
                throw Request.fail("执业证书编码必须是15位数字");
            }
            JsonObject other = request.data.find("doctors", "OccupationalPhysicianNumber", code);
            if (other != null && other != user) {
                throw Request.fail("该执业证书编码已被使用");
            }
            user.addProperty("OccupationalPhysicianNumber", code);
            user.addProperty("LicenseType", 1);
            user.addProperty("DoctorStatus", 2);
            return true;
        }

        /** Body Sex, ProvinceId/Name, CityId/Name, PositionTitleId/Name, Hobby (expertise), WorkExperience (description). */
        public static Object updateDoctorInfo(Request request) {
            JsonObject user = request.user();
            if (request.str("Hobby").trim().isEmpty()) {
                throw Request.fail("擅长治疗未填写");
            }
            JsonObject city = request.data.find("areas", "AreaId", request.str("CityId"));
            JsonObject title = request.data.find("professionalTitles", "ProfessionalTitleValue", request.str("PositionTitleId"));
            if (city == null || title == null) {
                throw Request.fail("请选择城市和职称");
            }
            user.addProperty("Sex", request.integer("Sex", 0));
            user.addProperty("ProviceId", id(city, "ParentId"));
            user.addProperty("CityId", id(city, "AreaId"));
            user.addProperty("ProfessionalTitleId", id(title, "ProfessionalTitleValue"));
            user.addProperty("ProfessionalTitleName", id(title, "ProfessionalTitle"));
            user.addProperty("Expertise", request.str("Hobby").trim());
            user.addProperty("UserDescribe", request.str("WorkExperience"));
            return true;
        }

        /**
         * Body IsGetWorkstationInfo: the signed-in doctor under the names that updateDoctorInfo
         * takes, and when asked the numbers of his fans and of the doctors he follows (both his
         * friends: see SNS).
         */
        public static Object getDoctorInfo(Request request) {
            JsonObject user = request.user();
            JsonObject province = request.data.find("areas", "AreaId", id(user, "ProviceId"));
            JsonObject city = request.data.find("areas", "AreaId", id(user, "CityId"));
            JsonObject info = card(user);
            info.addProperty("ProvinceId", id(user, "ProviceId"));
            info.addProperty("ProvinceName", province == null ? "" : id(province, "AreaName"));
            info.addProperty("CityId", id(user, "CityId"));
            info.addProperty("CityName", city == null ? "" : id(city, "AreaName"));
            info.addProperty("PositionTitleId", id(user, "ProfessionalTitleId"));
            info.addProperty("Hobby", id(user, "Expertise"));
            info.addProperty("WorkExperience", id(user, "UserDescribe"));
            if ("true".equals(request.str("IsGetWorkstationInfo"))) {
                int friends = DoctorCircleHandlers.friendsOf(request.data, id(user, "UserId")).size();
                info.addProperty("FansCount", friends);
                info.addProperty("AttentionCount", friends);
            }
            return info;
        }

        /** Body FileName (its extension), Base64Content: the doctor's new avatar. */
        public static Object updateDoctorIcon(Request request) {
            JsonObject user = request.user();
            String url = Uploads.store(request.str("Base64Content"), request.str("FileName"));
            if (url == null) {
                throw Request.fail("头像上传失败，请稍后再试");
            }
            user.addProperty("AvatarUrl", url);
            user.addProperty("ThumbnailUrl", url);
            return url;
        }
    }

    public static final class UserOther {
        private UserOther() {
        }

        private static JsonObject push(Request request, String userId, int type) {
            for (JsonObject row : request.data.where("pushConfigs", "UserId", userId)) {
                if (row.get("UserMessagePushConfigType").getAsInt() == type) {
                    return row;
                }
            }
            return null;
        }

        /** Types 1 (news) and 4 (private letters); a type never set is open. */
        public static Object getUserMessagePushConfig(Request request) {
            String userId = id(request.user(), "UserId");
            JsonArray rows = new JsonArray();
            for (int type : new int[] {1, 4}) {
                JsonObject row = push(request, userId, type);
                JsonObject config = new JsonObject();
                config.addProperty("UserMessagePushConfigType", type);
                config.addProperty("IsOpen", row == null || row.get("IsOpen").getAsBoolean());
                rows.add(config);
            }
            return rows;
        }

        public static Object openUserMeesagePush(Request request) {
            return setPush(request, true);
        }

        public static Object closeUserMessagePush(Request request) {
            return setPush(request, false);
        }

        private static Object setPush(Request request, boolean open) {
            String userId = id(request.user(), "UserId");
            int type = request.integer("UserMessagePushConfigType", 0);
            if (type != 1 && type != 4) {
                throw Request.fail("推送类型不正确");
            }
            JsonObject row = push(request, userId, type);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("UserId", userId);
                row.addProperty("UserMessagePushConfigType", type);
                request.data.insert("pushConfigs", row);
            }
            row.addProperty("IsOpen", open);
            return true;
        }

        /** The doctor's complaints and their replies, newest first. */
        private static List<JsonObject> complaints(Request request, String userId) {
            List<JsonObject> rows = request.data.where("complaints", "UserId", userId);
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int byDate = id(b, "CreateDate").compareTo(id(a, "CreateDate"));
                    return byDate != 0 ? byDate : Long.compare(b.get("ComplaintID").getAsLong(), a.get("ComplaintID").getAsLong());
                }
            });
            return rows;
        }

        /** Body StartIndex, EndIndex (1-based, counted from the newest): that slice, oldest first. */
        public static Object getComplaintsInfo(Request request) {
            List<JsonObject> rows = complaints(request, id(request.user(), "UserId"));
            int from = Math.max(request.integer("StartIndex", 1), 1) - 1;
            int to = Math.min(request.integer("EndIndex", 20), rows.size());
            List<JsonObject> page = from >= to ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(rows.subList(from, to));
            Collections.reverse(page);
            return page;
        }

        /** Body ComplaintsContent: the new complaint, as a one-row list. */
        public static Object addComplaint(Request request) {
            String userId = id(request.user(), "UserId");
            String content = request.str("ComplaintsContent").trim();
            if (content.isEmpty()) {
                throw Request.fail("请输入内容");
            }
            if (content.length() > 500) {
                throw Request.fail("内容不能超过500个字");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ComplaintID", request.data.nextId("complaints", "ComplaintID"));
            row.addProperty("UserId", userId);
            row.addProperty("ComplaintsContent", content);
            row.addProperty("CreateDate", now());
            row.addProperty("SendType", 0);
            request.data.insert("complaints", row);
            JsonArray answer = new JsonArray();
            answer.add(row);
            return answer;
        }

        /** Body ComplaintId: one of the doctor's own complaints (not a reply). */
        public static Object deleteComplaint(Request request) {
            String userId = id(request.user(), "UserId");
            JsonObject row = request.data.find("complaints", "ComplaintID", request.str("ComplaintId"));
            if (row == null || !userId.equals(id(row, "UserId"))) {
                throw Request.fail("该投诉不存在");
            }
            if (row.get("SendType").getAsInt() != 0) {
                throw Request.fail("回复不能删除");
            }
            request.data.delete("complaints", row);
            return true;
        }
    }

    public static final class NoticeService {
        private NoticeService() {
        }

        private static JsonObject notice(Request request, JsonObject row, String userId) {
            JsonObject notice = row.deepCopy();
            boolean read = false;
            for (JsonObject mark : request.data.where("noticeReads", "NoticeID", id(row, "NoticeID"))) {
                read |= userId.equals(id(mark, "UserId"));
            }
            notice.addProperty("IsRead", read);
            return notice;
        }

        /** The notices, newest first, IsRead for those the doctor opened. */
        public static Object getNoticeList(Request request) {
            String userId = id(request.user(), "UserId");
            List<JsonObject> rows = request.data.table("notices");
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return id(b, "SendDate").compareTo(id(a, "SendDate"));
                }
            });
            JsonArray notices = new JsonArray();
            for (JsonObject row : rows) {
                notices.add(notice(request, row, userId));
            }
            return notices;
        }

        /** Body NoticeId: the notice, now read by the doctor. */
        public static Object getNoticeDetail(Request request) {
            String userId = id(request.user(), "UserId");
            JsonObject row = request.data.find("notices", "NoticeID", request.str("NoticeId"));
            if (row == null) {
                throw Request.fail("该通告不存在");
            }
            JsonObject notice = notice(request, row, userId);
            if (!notice.get("IsRead").getAsBoolean()) {
                JsonObject mark = new JsonObject();
                mark.addProperty("NoticeID", id(row, "NoticeID"));
                mark.addProperty("UserId", userId);
                request.data.insert("noticeReads", mark);
            }
            return notice;
        }
    }

    public static final class Score {
        private Score() {
        }

        /** The doctor's score (the sum of his records) and the rules (ScoreInstruction, HTML). */
        public static Object getUserScore(Request request) {
            int total = 0;
            for (JsonObject row : request.data.where("scores", "UserId", id(request.user(), "UserId"))) {
                total += row.get("Score").getAsInt();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Score", total);
            List<JsonObject> rules = request.data.table("scoreInstructions");
            answer.addProperty("ScoreInstruction", rules.isEmpty() ? "" : id(rules.get(0), "Content"));
            return answer;
        }

        /** Body PageIndex, PageSize: the doctor's score records, newest first. */
        public static Object getScoreList(Request request) {
            List<JsonObject> rows = request.data.where("scores", "UserId", id(request.user(), "UserId"));
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return id(b, "CreateDate").compareTo(id(a, "CreateDate"));
                }
            });
            return request.page(rows);
        }
    }

    public static final class SNS {
        private SNS() {
        }

        /** A friendship of the current version is this generation's following each other (as its private letters read it). */
        private static List<JsonObject> friends(Request request) {
            List<JsonObject> doctors = new ArrayList<JsonObject>();
            for (JsonObject doctor : DoctorCircleHandlers.friendsOf(request.data, id(request.user(), "UserId"))) {
                doctors.add(card(doctor));
            }
            return doctors;
        }

        /** Body PageIndex, PageSize: the doctors who follow the signed-in one. */
        public static Object queryFans(Request request) {
            return request.page(friends(request));
        }

        /**
         * Body PageIndex, PageSize: the doctors the signed-in one follows, each under the names of
         * every screen that reads them: the settings' list (card), the private letters' contacts and
         * invitations (GenBChatHandlers.doctorInfo, friendId being the chat id) and the transmit
         * screen (UserId, UserName, UserImgUrl, Hospital, Professional).
         */
        public static Object queryAttention(Request request) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject doctor : DoctorCircleHandlers.friendsOf(request.data, id(request.user(), "UserId"))) {
                JsonObject row = card(doctor);
                for (Map.Entry<String, JsonElement> field : GenBChatHandlers.doctorInfo(doctor).entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
                row.addProperty("UserName", id(doctor, "DoctorName"));
                row.addProperty("UserImgUrl", id(doctor, "AvatarUrl"));
                row.addProperty("Hospital", id(doctor, "HospitalName"));
                row.addProperty("Professional", id(doctor, "ProfessionalTitleName"));
                rows.add(row);
            }
            return request.page(rows);
        }

        /** The doctors and patients the signed-in doctor keeps out, as RealUserId, UserType (2 doctor), names and details. */
        public static Object queryBlacklist(Request request) {
            JsonArray rows = new JsonArray();
            for (JsonObject entry : request.data.where("blacklists", "UserId", id(request.user(), "UserId"))) {
                String other = id(entry, "BlackUserId");
                JsonObject doctor = request.data.find("doctors", "UserId", other);
                JsonObject row;
                if (doctor != null) {
                    row = card(doctor);
                    row.addProperty("UserType", 2);
                    row.addProperty("Disease", "");
                } else {
                    JsonObject patient = request.data.find("patients", "PatientUserId", other);
                    if (patient == null) {
                        continue;
                    }
                    row = new JsonObject();
                    row.addProperty("UserType", 1);
                    row.addProperty("RealName", id(patient, "PatientName"));
                    row.addProperty("Sex", patient.get("PatientSex").getAsInt());
                    row.addProperty("Age", patient.get("Age").getAsInt());
                    JsonObject validate = request.data.find("patientValidates", "PatientId", other);
                    row.addProperty("Disease", validate == null ? "" : id(validate, "DoctorDiagnoseDisease"));
                }
                row.addProperty("RealUserId", other);
                rows.add(row);
            }
            return rows;
        }

        /** Body DeleteUserId. */
        public static Object deleteBlacklist(Request request) {
            String userId = id(request.user(), "UserId");
            for (JsonObject entry : request.data.where("blacklists", "UserId", userId)) {
                if (id(entry, "BlackUserId").equals(request.str("DeleteUserId"))) {
                    request.data.delete("blacklists", entry);
                    return true;
                }
            }
            throw Request.fail("该用户不在黑名单中");
        }
    }

    public static final class DoctorConfig {
        private DoctorConfig() {
        }

        private static JsonObject self(Request request) {
            JsonObject user = request.user();
            if (!id(user, "UserId").equals(request.str("DoctorUserId"))) {
                throw Request.fail("只能设置自己的服务");
            }
            return user;
        }

        /**
         * The doctor's ServiceType as generation B reads it at login: 1 remote doctor, 2 patient service, 3 both;
         * EverOpenService once his patient service was opened (its OpenDate stays when it closes).
         */
        static void serviceType(Request request, JsonObject user) {
            JsonObject patient = request.data.find("serviceConfigs", "DoctorUserId", id(user, "UserId"));
            boolean remote = request.data.find("remoteServiceConfigs", "DoctorUserId", id(user, "UserId")) != null;
            boolean open = patient != null && patient.get("OpenService").getAsBoolean();
            user.addProperty("ServiceType", (remote ? 1 : 0) + (open ? 2 : 0));
            user.addProperty("EverOpenService", open || patient != null && patient.has("OpenDate"));
        }

        /**
         * Body ServiceType (2 patient service: the current serviceConfigs row, its price
         * PriceForOneTimeService; 1 remote doctor: remoteServiceConfigs), DoctorUserId.
         */
        public static Object getPatientServicesConfig(Request request) {
            String userId = id(self(request), "UserId");
            int type = request.integer("ServiceType", 0);
            if (type != 1 && type != 2) {
                throw Request.fail("服务类型不正确");
            }
            JsonObject row = request.data.find(type == 2 ? "serviceConfigs" : "remoteServiceConfigs", "DoctorUserId", userId);
            JsonObject config = new JsonObject();
            config.addProperty("PeopleAmountLimitEveryDay", row == null || !row.has("PeopleAmountLimitEveryDay") ? 0 : row.get("PeopleAmountLimitEveryDay").getAsInt());
            String price = row == null ? "0" : id(row, type == 2 ? "PriceForOneTimeService" : "Price");
            config.addProperty("Price", (int) Double.parseDouble(price.isEmpty() ? "0" : price));
            config.addProperty("OpenDate", row == null ? "" : id(row, "OpenDate"));
            config.addProperty("IsEditable", true);
            config.addProperty("OpenService", row != null && (type == 1 || row.get("OpenService").getAsBoolean()));
            return config;
        }

        /** Body DoctorUserId, OpenService, PeopleAmountLimitEveryDay (20-100), Price (10-100 yuan). */
        public static Object updatePatientServicesConfig(Request request) {
            JsonObject user = self(request);
            String userId = id(user, "UserId");
            boolean open = "true".equalsIgnoreCase(request.str("OpenService"));
            JsonObject row = request.data.find("serviceConfigs", "DoctorUserId", userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("DoctorUserId", userId);
                row.addProperty("OpenService", false);
                request.data.insert("serviceConfigs", row);
            }
            if (open) {
                int count = number(request, "PeopleAmountLimitEveryDay", 20, 100, "每天接受提问人数在20-100人之间");
                int price = number(request, "Price", 10, 100, "订购单价在10-100元之间");
                if (!row.get("OpenService").getAsBoolean()) {
                    row.addProperty("OpenDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
                }
                row.addProperty("PeopleAmountLimitEveryDay", count);
                row.addProperty("PriceForOneTimeService", String.valueOf(price));
                row.addProperty("OpenConsultationPerService", true);
            }
            row.addProperty("OpenService", open);
            serviceType(request, user);
            return true;
        }

        /** Body DoctorUserId, PeopleAmountLimit (10-100), Price (100-300 yuan). */
        public static Object updateRemoteDoctorServiceConfig(Request request) {
            JsonObject user = self(request);
            String userId = id(user, "UserId");
            int count = number(request, "PeopleAmountLimit", 10, 100, "每天接受提问人数在10-100人之间");
            int price = number(request, "Price", 100, 300, "订购单价在100-300元之间");
            JsonObject row = request.data.find("remoteServiceConfigs", "DoctorUserId", userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("DoctorUserId", userId);
                row.addProperty("OpenDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
                request.data.insert("remoteServiceConfigs", row);
            }
            row.addProperty("PeopleAmountLimitEveryDay", count);
            row.addProperty("Price", price);
            serviceType(request, user);
            return true;
        }
    }
}
