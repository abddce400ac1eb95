package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of the API stand-in (see StubServer): the Mine tab, that is the signed-in doctor's profile,
 * certification, card, home page, evaluations and account settings. Table serviceAppraises:
 * ServiceAppraiseId, DoctorUserId, PatientUserId and the fields the app shows; AppealStatus 0 may
 * appeal, 1 appeal in review. Table praises: DoctorUserId, PatientUserId, PraiseDateTime.
 */
public final class MineHandlers {
    static final String APPRAISES = "serviceAppraises";
    static final String PRAISES = "praises";
    /** Fields of a doctor that a home page shows as they are. */
    private static final String[] PAGE_FIELDS = {"DoctorName", "DoctorCode", "AvatarUrl", "HospitalName",
            "ProfessionalDepartmentName", "ProfessionalTitleName", "Sex", "DoctorStatus", "UserDescribe", "ExpertiseTag"};
    /** Fields that UpdateDoctorUser takes over from the body. */
    private static final String[] PROFILE_FIELDS = {"DoctorName", "ProviceId", "CityId", "DistrictId", "HospitalId",
            "HospitalName", "ProfessionalDepartmentId", "ProfessionalDepartmentName", "ProfessionalTitleId",
            "ProfessionalTitleName", "UserDescribe", "Birthday", "Expertise"};
    /** A certified doctor's identity stays as certified. */
    private static final String[] CERTIFIED_FIELDS = {"DoctorName", "HospitalId", "ProfessionalDepartmentId", "ProfessionalTitleId"};

    private MineHandlers() {
    }

    static String id(JsonObject row) {
        return row.get("UserId").getAsString();
    }

    /** The signed-in doctor, who must be the one the body names under field (when it names one). */
    static JsonObject self(Request request, String field) {
        JsonObject user = request.user();
        if (!request.str(field).isEmpty() && !request.str(field).equals(id(user))) {
            throw Request.fail("只能修改自己的资料");
        }
        return user;
    }

    static int appraiseCount(StubData data, String userId) {
        return data.where(APPRAISES, "DoctorUserId", userId).size();
    }

    static int praiseCount(StubData data, String userId) {
        return data.where(PRAISES, "DoctorUserId", userId).size();
    }

    /** The approved studios the doctor is in, each with his role, e.g. "张伟心血管医客工作室 创建者". */
    static String workingGroupInfo(StubData data, String userId) {
        StringBuilder info = new StringBuilder();
        for (JsonObject studio : data.table(WorkingGroupHandlers.TABLE)) {
            if (studio.get("Status").getAsInt() == 1 && studio.getAsJsonArray("MemberUserIds").toString().contains("\"" + userId + "\"")) {
                info.append(info.length() == 0 ? "" : "；").append(studio.get("Name").getAsString())
                        .append(userId.equals(studio.get("OwnerUserId").getAsString()) ? " 创建者" : " 成员");
            }
        }
        return info.toString();
    }

    /** Rows from StartIndex to EndIndex (both included). */
    static JsonArray window(Request request, List<JsonObject> rows) {
        JsonArray page = new JsonArray();
        int end = Math.min(request.integer("EndIndex", 19), rows.size() - 1);
        for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The doctor's evaluations, newest first. */
    static List<JsonObject> appraises(StubData data, String userId) {
        List<JsonObject> rows = data.where(APPRAISES, "DoctorUserId", userId);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject one, JsonObject other) {
                return other.get("AppraiseDateTime").getAsString().compareTo(one.get("AppraiseDateTime").getAsString());
            }
        });
        return rows;
    }

    static JsonObject appraise(Request request, String appraiseId) {
        JsonObject row = request.data.find(APPRAISES, "ServiceAppraiseId", appraiseId);
        if (row == null || !row.get("DoctorUserId").getAsString().equals(id(request.user()))) {
            throw Request.fail("该评价不存在");
        }
        return row;
    }

    static byte[] qrPng(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The address a doctor's card and home page are shared under. */
    static String shareUrl(JsonObject doctor) {
        return StubServer.BASE_URL + "share/doctor/" + id(doctor);
    }

    /** The DoctorUser controller's profile, home page and account actions. */
    public static final class DoctorUser {
        private DoctorUser() {
        }

        public static Object minePage(Request request) {
            String userId = id(request.user());
            JsonObject page = new JsonObject();
            page.addProperty("MyWorkingGroupAndRoleInfo", workingGroupInfo(request.data, userId));
            page.addProperty("HasWorkingGroupOwer", request.data.find(WorkingGroupHandlers.TABLE, "OwnerUserId", userId) != null);
            return page;
        }

        public static Object getUserInfoById(Request request) {
            return DoctorUserHandlers.user(request.user());
        }

        /** GET DoctorUser/QrCode/{id}: the doctor's QR code, a PNG of his share address. */
        public static Object qrCode(Request request) throws WriterException, IOException {
            return qrPng(shareUrl(DoctorCircleHandlers.doctor(request, request.arg(0))));
        }

        /** Body DoctorUserId. DoctorRelation 0: the viewer himself or a friend. */
        public static Object getDoctorHomePage(Request request) {
            String viewerId = id(request.user());
            JsonObject doctor = DoctorCircleHandlers.doctor(request, request.str("DoctorUserId"));
            String doctorId = id(doctor);
            JsonObject page = new JsonObject();
            for (String field : PAGE_FIELDS) {
                page.add(field, doctor.get(field));
            }
            page.add("ChatId", doctor.get("DoctorChatId"));
            page.addProperty("MyWorkingGroupAndRoleInfo", workingGroupInfo(request.data, doctorId));
            page.addProperty("DoctorRelation", viewerId.equals(doctorId)
                    || DoctorCircleHandlers.areFriends(request.data, viewerId, doctorId) ? 0 : 1);
            page.addProperty("ShareUrl", shareUrl(doctor));
            List<JsonObject> articles = request.data.where("studioArticles", "AuthorUserId", doctorId);
            JsonArray shown = new JsonArray();
            for (int i = 0; i < Math.min(2, articles.size()); i++) {
                shown.add(articles.get(i));
            }
            page.add("Articles", shown);
            page.addProperty("HasMoreArticle", articles.size() > 2);
            return page;
        }

        /** Body UserId, ExpertiseTag (array); each label at most 7 characters. */
        public static Object updateExpertiseTag(Request request) {
            JsonObject user = self(request, "UserId");
            JsonElement tags = request.body.get("ExpertiseTag");
            if (tags == null || !tags.isJsonArray()) {
                throw Request.fail("请添加擅长疾病");
            }
            for (JsonElement tag : tags.getAsJsonArray()) {
                if (tag.getAsString().length() > 7) {
                    throw Request.fail("每个标签不能超过7个字");
                }
            }
            user.add("ExpertiseTag", tags);
            return true;
        }

        /** Body UserId, UserDescribe (at most 600 characters). */
        public static Object updateUserDescribe(Request request) {
            JsonObject user = self(request, "UserId");
            if (request.str("UserDescribe").length() > 600) {
                throw Request.fail("个人简介不能超过600字");
            }
            user.addProperty("UserDescribe", request.str("UserDescribe"));
            return true;
        }

        /** Body SendDoctorId (the signed-in doctor), ReceiveDoctorId: ends the friendship. */
        public static Object doctorDeleteDoctor(Request request) {
            String userId = id(self(request, "SendDoctorId"));
            String other = request.str("ReceiveDoctorId");
            boolean removed = false;
            for (JsonObject row : request.data.table(DoctorCircleHandlers.FRIENDS)) {
                String a = row.get("DoctorUserId").getAsString();
                String b = row.get("FriendUserId").getAsString();
                if (a.equals(userId) && b.equals(other) || a.equals(other) && b.equals(userId)) {
                    request.data.delete(DoctorCircleHandlers.FRIENDS, row);
                    removed = true;
                }
            }
            if (!removed) {
                throw Request.fail("你们还不是好友");
            }
            return true;
        }

        /** Body FileData (Base64 JPEG): the new photo. */
        public static Object updateDoctorIcon(Request request) {
            JsonObject user = request.user();
            String url = Uploads.store(request.str("FileData"), ".jpg");
            if (url == null) {
                throw Request.fail("头像上传失败，请稍后再试");
            }
            user.addProperty("AvatarUrl", url);
            user.addProperty("ThumbnailUrl", url);
            return DoctorUserHandlers.user(user);
        }

        /** Body UpdateUserId and the profile fields; Sex 0 or 1, ExpertiseTag an array or null. */
        public static Object updateDoctorUser(Request request) {
            JsonObject user = self(request, "UpdateUserId");
            if (request.str("DoctorName").trim().isEmpty()) {
                throw Request.fail("您还没填写您的姓名哦");
            }
            if (user.get("DoctorStatus").getAsInt() == 3) {
                for (String field : CERTIFIED_FIELDS) {
                    if (!request.str(field).equals(user.get(field).getAsString())) {
                        throw Request.fail("已认证医生的姓名、医院、科室和职称不可修改");
                    }
                }
            }
            for (String field : PROFILE_FIELDS) {
                user.addProperty(field, request.str(field));
            }
            user.addProperty("Sex", request.integer("Sex", 0) == 1 ? 1 : 0);
            JsonElement tags = request.body.get("ExpertiseTag");
            user.add("ExpertiseTag", tags != null && tags.isJsonArray() ? tags : new JsonArray());
            return DoctorUserHandlers.user(user);
        }

        /**
         * Body LicenseType (1 licence number, 2 military ID photo), UpdateUserId,
         * OccupationalPhysicianNumber, MilitaryIdImageByte. The doctor is then under review (2).
         */
        public static Object updateCertificationInfo(Request request) {
            JsonObject user = self(request, "UpdateUserId");
            if (user.get("DoctorStatus").getAsInt() == 3) {
                throw Request.fail("您已通过认证");
            }
            int type = request.integer("LicenseType", 0);
            if (type == 1) {
                String number = request.str("OccupationalPhysicianNumber").trim();
                if (number.isEmpty()) {
                    throw Request.fail("请填写执业证书编号");
                }
                if (!number.matches("\\d{15}")) {
                    throw Request.fail("执业证书编号为15位数字");
                }
                user.addProperty("OccupationalPhysicianNumber", number);
            } else if (type == 2) {
                String url = Uploads.store(request.str("MilitaryIdImageByte"), ".jpg");
                if (url == null) {
                    throw Request.fail("请上传军官证照片");
                }
                user.addProperty("MilitaryIdImageMaxUrl", url);
                user.addProperty("MilitaryIdImageMinUrl", url);
            } else {
                throw Request.fail("认证类型不正确");
            }
            user.addProperty("LicenseType", type);
            user.addProperty("DoctorStatus", 2);
            return DoctorUserHandlers.user(user);
        }

        /** Body PassWord: whether it is the login password. */
        public static Object validatePassword(Request request) {
            return request.user().get("Password").getAsString().equals(request.str("PassWord"));
        }

        /**
         * Body MobilePhone, Captcha (as sent for operation 3): the doctor's new phone, with which he
         * signs in from now on.
         */
        public static Object updateMobilePhone(Request request) {
            JsonObject user = request.user();
            String phone = request.str("MobilePhone").trim();
            if (!phone.matches("1\\d{10}")) {
                throw Request.fail("手机号码格式错误，请重新输入");
            }
            if (request.data.find("doctors", "MobilePhone", phone) != null) {
                throw Request.fail("该手机号已注册");
            }
            RegisterHandlers.useCaptcha(request, phone, 3, request.str("Captcha"));
            user.addProperty("MobilePhone", phone);
            return true;
        }

        /** Body UserId, OldPassword, NewPassword (6 to 16 characters). */
        public static Object updateUserPassword(Request request) {
            JsonObject user = self(request, "UserId");
            if (!user.get("Password").getAsString().equals(request.str("OldPassword"))) {
                throw Request.fail("旧密码不正确");
            }
            String password = request.str("NewPassword");
            if (password.length() < 6 || password.length() > 16) {
                throw Request.fail("请输入6-16个字符的新密码");
            }
            user.addProperty("Password", password);
            return true;
        }
    }

    /** The Appraise controller: evaluations and praise of the signed-in doctor. */
    public static final class Appraise {
        private Appraise() {
        }

        /** Body DoctorUserId, StartIndex, EndIndex: any doctor's evaluations (his home page). */
        public static Object queryDoctorAppraise(Request request) {
            request.user();
            JsonObject list = new JsonObject();
            list.add("ServiceAppraiseList", window(request, appraises(request.data, request.str("DoctorUserId"))));
            return list;
        }

        /** Body StartIndex, EndIndex: the signed-in doctor's evaluations. */
        public static Object queryServiceAppraiseByDoctorUserId(Request request) {
            JsonObject list = new JsonObject();
            list.add("ServiceAppraiseList", window(request, appraises(request.data, id(request.user()))));
            return list;
        }

        /** Path: the evaluation's id. */
        public static Object getServiceAppraiseDetail(Request request) {
            return appraise(request, request.arg(0));
        }

        /** Body ServiceAppraiseId, AppealContent, ApplyOperation: the appeal goes to review. */
        public static Object addAppraiseAppeal(Request request) {
            JsonObject row = appraise(request, request.str("ServiceAppraiseId"));
            if (request.str("AppealContent").trim().isEmpty()) {
                throw Request.fail("申诉内容不能为空");
            }
            if (row.get("AppealStatus").getAsInt() != 0) {
                throw Request.fail("您已经申诉过了");
            }
            row.addProperty("AppealStatus", 1);
            row.addProperty("AppealContent", request.str("AppealContent"));
            return true;
        }

        /** Body StartIndex, EndIndex: the patients who praised the signed-in doctor. */
        public static Object queryPraisePatientListByDoctorUserId(Request request) {
            List<JsonObject> patients = new ArrayList<>();
            for (JsonObject praise : request.data.where(PRAISES, "DoctorUserId", id(request.user()))) {
                JsonObject patient = request.data.find("patients", "PatientUserId", praise.get("PatientUserId").getAsString());
                if (patient != null) {
                    JsonObject item = new JsonObject();
                    item.add("UserId", patient.get("PatientUserId"));
                    item.add("PatientName", patient.get("PatientName"));
                    item.add("AvatarUrl", patient.get("PatientAvatarUrl"));
                    item.add("Sex", patient.get("PatientSex"));
                    patients.add(item);
                }
            }
            JsonObject list = new JsonObject();
            list.add("PraisePatientUsers", window(request, patients));
            return list;
        }
    }

    /** The Home controller's card sharing. */
    public static final class Home {
        private Home() {
        }

        /** How the signed-in doctor's card is shared with doctors (DoctorSetting) and patients (PatientSetting). */
        public static Object getCardShareSetting(Request request) {
            JsonObject user = request.user();
            String name = user.get("DoctorName").getAsString();
            String place = user.get("HospitalName").getAsString() + " " + user.get("ProfessionalDepartmentName").getAsString();
            JsonObject settings = new JsonObject();
            settings.add("DoctorSetting", share(user, name + "医生邀请您加入医客", place + "，邀请您一起在医客服务患者"));
            settings.add("PatientSetting", share(user, name + "医生的医客名片", place + "，扫码即可向我咨询"));
            return settings;
        }

        private static JsonObject share(JsonObject doctor, String title, String summary) {
            JsonObject setting = new JsonObject();
            setting.addProperty("Title", title);
            setting.addProperty("Summary", summary);
            setting.add("ThumbnailUrl", doctor.get("AvatarUrl"));
            setting.addProperty("ShareUrl", shareUrl(doctor));
            return setting;
        }
    }
}
