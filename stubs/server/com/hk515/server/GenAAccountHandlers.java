package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's account services, from the
 * same stored doctors as the current version, under the names that gen A's screens read.
 */
public final class GenAAccountHandlers {
    /** Gen A's SecurityCodeType 1 (register) is OperationType 1 of table captchas (RegisterHandlers); type 2 (the doctor's own phone, before changing it) is 4. */
    private static final int CODE_REGISTER = 1;
    private static final int CODE_OWN_PHONE = 4;
    /** Passwords that FindPwdByPhoneOrEmail sends; and its outbox (To, Channel SMS/Email, Content, SentAt), as no SMS or mail is sent. */
    private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";
    static final String OUTBOX = "outbox";
    private static final Random RANDOM = new Random();

    private GenAAccountHandlers() {
    }

    /** Controller UserServices. */
    public static final class UserServices {
        private UserServices() {
        }

        /** Body UserName (login name or mobile phone), PassWord. */
        public static Object doctorLogin(Request request) {
            if (request.str("UserName").isEmpty() || request.str("PassWord").isEmpty()) {
                throw Request.fail("请输入用户名和密码！");
            }
            JsonObject doctor = request.data.authenticate(request.str("UserName"), request.str("PassWord"));
            if (doctor == null) {
                throw Request.fail("用户名或密码错误！");
            }
            DoctorUserHandlers.signIn(doctor);
            return new Request.Reply(login(doctor), "登录成功");
        }

        /**
         * The badge counts of the bottom menu (body Username, Password, VersionNumber): pending friend
         * requests (doctorValidates, Status 0), the notices on the doctor's list that he has not
         * opened (noticeReads, as the notice screens keep them), and unread rows (ReceiverId = the
         * doctor, IsRead false) of privateLetters, patientQuestions, microInterviews and businessInfos
         * (tables that gen A's screens' seed adds; none: 0); IsNewVer when appVersions holds a newer
         * VersionName than VersionNumber.
         */
        public static Object getBubblingManager(Request request) {
            JsonObject doctor = request.data.authenticate(request.str("Username"), request.str("Password"));
            String id = doctor == null ? "" : GenA.text(doctor, "UserId");
            JsonObject counts = new JsonObject();
            int seeking = 0;
            for (JsonObject row : request.data.where("doctorValidates", "ToUserId", id)) {
                seeking += "0".equals(GenA.text(row, "Status")) ? 1 : 0;
            }
            counts.addProperty("SeekingAttentionNotCount", seeking);
            counts.addProperty("PriLetCircleNotCount", unread(request, "privateLetters", id));
            counts.addProperty("QuestionNotCount", unread(request, "patientQuestions", id));
            int notices = 0;
            if (doctor != null) {
                for (JsonObject notice : GenASettingsHandlers.notices(request.data, id)) {
                    notices += GenASettingsHandlers.marked(request.data, GenASettingsHandlers.NOTICE_READS, id,
                            GenA.text(notice, "NoticeID")) ? 0 : 1;
                }
            }
            counts.addProperty("NoticeNotCount", notices);
            counts.addProperty("MicrointerviewNotCount", unread(request, GenAInterviewHandlers.INTERVIEWS, id));
            counts.addProperty("BusinessInfoNotCount", unread(request, "businessInfos", id));
            counts.addProperty("IsNewVer", compareVersions(newestVersion(request), request.str("VersionNumber")) > 0);
            return counts;
        }

        /**
         * Body BackPwdType 3, InputString (the login name chosen at registration). IsSuccess true
         * (ReturnData 1, the message shown) when a doctor has that login name or mobile phone;
         * ReturnData 100 when it is a free mobile number (registration takes it as the phone);
         * else IsSuccess false: the name is free.
         */
        public static Object getCheckUserExists(Request request) {
            String name = request.str("InputString").trim();
            if (request.data.doctor(name) != null) {
                return new Request.Reply(1, name.matches("1\\d{10}") ? "该手机号已被注册！" : "该用户名已被注册！");
            }
            if (name.matches("1\\d{10}")) {
                return new Request.Reply(100, "该手机号可以注册");
            }
            throw Request.fail("该用户名可以使用");
        }

        /** Body SecurityCodeType 1, Phone: a code for registering that phone (which no doctor may have yet). */
        public static Object getSecurityCodeValidationPhone(Request request) {
            String phone = phone(request);
            if (request.data.find("doctors", "MobilePhone", phone) != null) {
                throw Request.fail("该手机号已被注册！");
            }
            return new Request.Reply(RegisterHandlers.issueCaptcha(request, phone, CODE_REGISTER), "验证码已发送至您的手机，请注意查收！");
        }

        /** Body SecurityCodeType 2, Phone: a code sent to a registered doctor's own phone. */
        public static Object getSecurityCode(Request request) {
            String phone = phone(request);
            if (request.data.find("doctors", "MobilePhone", phone) == null) {
                throw Request.fail("该手机号未注册！");
            }
            return new Request.Reply(RegisterHandlers.issueCaptcha(request, phone, CODE_OWN_PHONE), "验证码已发送至您的手机，请注意查收！");
        }

        /** The provinces: Id, Name. */
        public static Object getProvince(Request request) {
            return areas(request, AreaHandlers.TOP);
        }

        /** Body SID (a province): its cities, Id, Name. */
        public static Object getCity(Request request) {
            return areas(request, request.str("SID"));
        }

        /** The departments a doctor belongs to (those under a top department): ID, DepartmentsName. */
        public static Object getHospitalDepartments(Request request) {
            JsonArray list = new JsonArray();
            for (JsonObject row : request.data.table("departments")) {
                String parent = GenA.text(row, "ParentId");
                if (!parent.isEmpty() && !AreaHandlers.TOP.equals(parent)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ID", GenA.text(row, "DepartmentId"));
                    item.addProperty("DepartmentsName", GenA.text(row, "DepartmentName"));
                    list.add(item);
                }
            }
            return list;
        }

        /** The professional titles: ID, ZcName. */
        public static Object getDoctorTitle(Request request) {
            JsonArray list = new JsonArray();
            for (JsonObject row : request.data.table("professionalTitles")) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", GenA.text(row, "ProfessionalTitleValue"));
                item.addProperty("ZcName", GenA.text(row, "ProfessionalTitle"));
                list.add(item);
            }
            return list;
        }

        /**
         * Body LoginName, PassWord, ConfirmPassWord, DoctorName, Sex, SID, CID, HospitalName,
         * DepartmentID, ZcID, Hobby, Phone, InviteCode, uploadInfo {ExtendName, SourceStream}: a new
         * doctor whose practising certificate (the upload) awaits review (DoctorStatus 2). A hospital
         * name not in the list is recorded, unreviewed, under a new id.
         */
        public static Object registerDoctor(Request request) {
            String loginName = request.str("LoginName").trim();
            String password = request.str("PassWord");
            String phone = phone(request);
            if (loginName.isEmpty() || request.data.doctor(loginName) != null) {
                throw Request.fail("该用户名已被注册！");
            }
            if (request.data.doctor(phone) != null) {
                throw Request.fail("该手机号已被注册！");
            }
            if (password.length() < 6 || password.length() > 16 || !password.equals(request.str("ConfirmPassWord"))) {
                throw Request.fail("密码输入有误！");
            }
            JsonObject department = request.data.find("departments", "DepartmentId", request.str("DepartmentID"));
            JsonObject title = request.data.find("professionalTitles", "ProfessionalTitleValue", request.str("ZcID"));
            if (department == null || title == null) {
                throw Request.fail("请选择科室和职称！");
            }
            JsonObject inviter = null;
            if (!request.str("InviteCode").trim().isEmpty()) {
                inviter = request.data.find("doctors", "InviteCode", request.str("InviteCode").trim().toUpperCase());
                if (inviter == null) {
                    throw Request.fail("邀请码不存在！");
                }
            }
            JsonObject upload = request.body.has("uploadInfo") && request.body.get("uploadInfo").isJsonObject()
                    ? request.body.getAsJsonObject("uploadInfo") : new JsonObject();
            String certificate = Uploads.store(GenA.text(upload, "SourceStream"), GenA.text(upload, "ExtendName"));
            if (certificate == null) {
                throw Request.fail("请上传执业医生资格证！");
            }
            JsonObject hospital = hospital(request);
            JsonObject first = request.data.find("departments", "DepartmentId", GenA.text(department, "ParentId"));
            JsonObject doctor = RegisterHandlers.newDoctor(request, loginName, password, phone);
            String userId = GenA.text(doctor, "UserId");
            doctor.addProperty("DoctorStatus", 2);
            doctor.addProperty("DoctorName", request.str("DoctorName").trim());
            doctor.addProperty("Sex", request.integer("Sex", 0));
            doctor.add("HospitalId", hospital.get("HospitalId"));
            doctor.add("HospitalName", hospital.get("HospitalName"));
            doctor.addProperty("ProviceId", request.str("SID"));
            doctor.addProperty("CityId", request.str("CID"));
            doctor.add("ProfessionalDepartmentId", department.get("DepartmentId"));
            doctor.add("ProfessionalDepartmentName", department.get("DepartmentName"));
            doctor.addProperty("FirstProfessionalDepartmentId", first == null ? "" : GenA.text(first, "DepartmentId"));
            doctor.addProperty("FirstProfessionalDepartmentName", first == null ? "" : GenA.text(first, "DepartmentName"));
            doctor.addProperty("ProfessionalTitleId", GenA.text(title, "ProfessionalTitleValue"));
            doctor.add("ProfessionalTitleName", title.get("ProfessionalTitle"));
            doctor.addProperty("Expertise", request.str("Hobby"));
            doctor.addProperty("QualificationPic", certificate);
            if (inviter != null) {
                doctor.add("InviterUserId", inviter.get("UserId"));
            }
            request.data.insert("doctors", doctor);
            XmppAccounts.register(GenA.text(doctor, "DoctorChatId"), password);
            return new Request.Reply(userId, "注册成功，请等待资格审核！");
        }

        /**
         * Body InputString (login name or phone): the doctor's ways to get his password back:
         * UserName, LoginName, Phone, Email, PhoneCertification / EmailCertification ("1" when
         * validated, else "0") and PassWord (encrypted, as gen A passes it along).
         */
        public static Object getCheckUserExistsFindPwd(Request request) {
            JsonObject doctor = request.data.doctor(request.str("InputString").trim());
            if (doctor == null) {
                throw Request.fail("该用户不存在！");
            }
            JsonObject found = new JsonObject();
            found.addProperty("UserName", GenA.text(doctor, "DoctorName"));
            found.addProperty("LoginName", GenA.text(doctor, "LoginName"));
            found.addProperty("Phone", GenA.text(doctor, "MobilePhone"));
            found.addProperty("Email", GenA.text(doctor, "Email"));
            found.addProperty("PhoneCertification", "true".equals(GenA.text(doctor, "IsPhoneValidate")) ? "1" : "0");
            found.addProperty("EmailCertification", "true".equals(GenA.text(doctor, "IsEmailValidate")) ? "1" : "0");
            found.addProperty("PassWord", GenA.encrypt(GenA.text(doctor, "Password")));
            return found;
        }

        /**
         * Body InputString (login name), BackPwdType 1 with Phone or 2 with Email: when they are the
         * doctor's validated phone or e-mail, he gets a new password there (here: the outbox).
         */
        public static Object findPwdByPhoneOrEmail(Request request) {
            JsonObject doctor = request.data.doctor(request.str("InputString").trim());
            if (doctor == null) {
                throw Request.fail("该用户不存在！");
            }
            boolean byPhone = request.integer("BackPwdType", 0) == 1;
            String field = byPhone ? "MobilePhone" : "Email";
            String to = request.str(byPhone ? "Phone" : "Email").trim();
            if (to.isEmpty() || !to.equalsIgnoreCase(GenA.text(doctor, field))
                    || !"true".equals(GenA.text(doctor, byPhone ? "IsPhoneValidate" : "IsEmailValidate"))) {
                throw Request.fail(byPhone ? "手机号码与绑定手机不一致！" : "邮箱与绑定邮箱不一致！");
            }
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
            }
            doctor.addProperty("Password", password.toString());
            XmppAccounts.register(GenA.text(doctor, "DoctorChatId"), password.toString());
            JsonObject message = new JsonObject();
            message.addProperty("To", to);
            message.addProperty("Channel", byPhone ? "SMS" : "Email");
            message.addProperty("Content", "您的新密码为：" + password + "，请登录后及时修改。");
            message.addProperty("SentAt", System.currentTimeMillis());
            request.data.insert(OUTBOX, message);
            return new Request.Reply(true, byPhone ? "新密码已发送至您的手机，请注意查收！" : "新密码已发送至您的邮箱，请注意查收！");
        }

        /** GET ?ver=: ReturnCode is the newest version name, which Version compares with its own. */
        public static Object getAndroidVersionCode(Request request) {
            String newest = newestVersion(request);
            return new Request.Reply(null, "", newest.isEmpty() ? request.str("ver") : newest);
        }
    }

    /** DoctorLogin's ReturnData, which PropertiesManage.Save keeps in doc.cfg. */
    static JsonObject login(JsonObject doctor) {
        JsonObject user = new JsonObject();
        user.addProperty("UserID", GenA.text(doctor, "UserId"));
        user.addProperty("LoginName", GenA.text(doctor, "LoginName"));
        user.addProperty("Password", GenA.text(doctor, "Password"));
        user.addProperty("PasswordDecrypt", GenA.encrypt(GenA.text(doctor, "Password")));
        user.addProperty("UserType", GenA.text(doctor, "UserTypeId"));
        user.addProperty("DoctorName", GenA.text(doctor, "DoctorName"));
        user.addProperty("IsExperienceState", GenA.experienceState(doctor));
        user.addProperty("LoginState", "1");
        user.addProperty("Phone", GenA.encrypt(GenA.text(doctor, "MobilePhone")));
        user.addProperty("QualificationPic", GenA.text(doctor, "QualificationPic"));
        // The document library signs in with the same account.
        user.addProperty("LiteraturePassword", GenA.encrypt(GenA.text(doctor, "Password")));
        user.addProperty("MinPicPath", GenA.text(doctor, "ThumbnailUrl"));
        return user;
    }

    private static String phone(Request request) {
        String phone = request.str("Phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw Request.fail("手机号码格式不正确！");
        }
        return phone;
    }

    private static JsonArray areas(Request request, String parent) {
        JsonArray list = new JsonArray();
        for (JsonObject row : request.data.where("areas", "ParentId", parent)) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", GenA.text(row, "AreaId"));
            item.addProperty("Name", GenA.text(row, "AreaName"));
            list.add(item);
        }
        return list;
    }

    /** The hospital of that name in the city, or a new, unreviewed row for it. */
    private static JsonObject hospital(Request request) {
        String name = request.str("HospitalName").trim();
        for (JsonObject row : request.data.where("hospitals", "HospitalName", name)) {
            return row;
        }
        JsonObject row = new JsonObject();
        row.addProperty("HospitalId", String.valueOf(request.data.nextId("hospitals", "HospitalId")));
        row.addProperty("HospitalName", name);
        row.addProperty("ProvinceId", request.str("SID"));
        row.addProperty("CityId", request.str("CID"));
        row.addProperty("DistrictId", "");
        row.addProperty("HospitalStatus", 0);
        return request.data.insert("hospitals", row);
    }

    private static int unread(Request request, String table, String id) {
        int count = 0;
        for (JsonObject row : request.data.where(table, "ReceiverId", id)) {
            count += "false".equals(GenA.text(row, "IsRead")) ? 1 : 0;
        }
        return count;
    }

    private static String newestVersion(Request request) {
        String newest = "";
        for (JsonObject row : request.data.table("appVersions")) {
            if (compareVersions(GenA.text(row, "VersionName"), newest) > 0) {
                newest = GenA.text(row, "VersionName");
            }
        }
        return newest;
    }

    /** Dotted version names compared part by part as numbers ("" is lowest). */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : -1;
            int q = i < y.length ? parse(y[i]) : -1;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
