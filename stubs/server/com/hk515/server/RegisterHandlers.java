package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the API stand-in (see StubServer): registration, the SMS codes, finding a lost password
 * and completing the profile (DoctorUser controller). No SMS is sent: the code is kept in the table
 * captchas (CaptchaId, MobilePhone, OperationType 1 register / 2 find password / 3 new phone,
 * Captcha, IssuedAt, Validated, Used) and given back as ReturnData, which the app's development
 * build shows. Tables hospitals, departments and professionalTitles are the pickers' (AreaHandlers).
 */
public final class RegisterHandlers {
    static final String CAPTCHAS = "captchas";
    /** A code is good for this long after it is sent. */
    static final long CAPTCHA_MILLIS = 10 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private RegisterHandlers() {
    }

    public static final class DoctorUser {
        private DoctorUser() {
        }

        /** Body MobilePhone, OperationType: sends (here: keeps) a new 4-digit code for that phone. */
        public static Object getMobilePhoneCaptcha(Request request) {
            String phone = phone(request);
            int operation = request.integer("OperationType", 0);
            boolean registered = request.data.find("doctors", "MobilePhone", phone) != null;
            if (operation == 1 || operation == 3) {
                if (registered) {
                    throw Request.fail("该手机号已注册");
                }
            } else if (operation == 2) {
                if (!registered) {
                    throw Request.fail("该手机号未注册");
                }
            } else {
                throw Request.fail("操作类型不正确");
            }
            return issueCaptcha(request, phone, operation);
        }

        /** Body MobilePhone, Password, Captcha: the new doctor, signed in (his profile still empty). */
        public static Object registerDoctorUser(Request request) {
            String phone = phone(request);
            String password = password(request, "Password");
            if (request.data.doctor(phone) != null) {
                throw Request.fail("该手机号已注册");
            }
            useCaptcha(request, phone, 1, request.str("Captcha"));
            JsonObject doctor = newDoctor(request, phone, password, phone);
            request.data.insert("doctors", doctor);
            // The chat account, with the login password as ImService signs in (no-op without ejabberd).
            XmppAccounts.register(doctor.get("DoctorChatId").getAsString(), password);
            return DoctorUserHandlers.signIn(doctor);
        }

        /** Body MobilePhone, Captcha (find password): the id under which ResetUserPassword takes the new password. */
        public static Object validateMobilePhoneCaptcha(Request request) {
            String phone = phone(request);
            JsonObject row = captcha(request, phone, 2, request.str("Captcha"));
            row.addProperty("Validated", true);
            return row.get("CaptchaId").getAsString();
        }

        /** Body MobilePhoneCaptchaID (from ValidateMobilePhoneCaptcha), PassWord. */
        public static Object resetUserPassword(Request request) {
            JsonObject row = request.data.find(CAPTCHAS, "CaptchaId", request.str("MobilePhoneCaptchaID"));
            if (row == null || !row.get("Validated").getAsBoolean() || row.get("Used").getAsBoolean()) {
                throw Request.fail("验证码已失效，请重新获取");
            }
            if (expired(row)) {
                throw Request.fail("验证码已过期，请重新获取");
            }
            String password = password(request, "PassWord");
            JsonObject doctor = request.data.find("doctors", "MobilePhone", row.get("MobilePhone").getAsString());
            row.addProperty("Used", true);
            doctor.addProperty("Password", password);
            XmppAccounts.register(doctor.get("DoctorChatId").getAsString(), password);
            return true;
        }

        /**
         * Body DoctorName, HospitalId/HospitalName, ProfessionalDepartmentId/…Name,
         * ProfessionalTitleId, Expertise, InviteCode, ProviceId, CityId, DistrictId. An empty
         * hospital or department id is a name the doctor typed (not found in the lists): it is
         * recorded, unreviewed, under a new id.
         */
        public static Object consummateDoctorUser(Request request) {
            JsonObject user = request.user();
            String name = request.str("DoctorName").trim();
            if (name.isEmpty()) {
                throw Request.fail("请输入真实姓名");
            }
            JsonObject hospital = request.data.find("hospitals", "HospitalId", request.str("HospitalId"));
            if (hospital == null) {
                hospital = typedIn(request, "hospitals", "HospitalId", "HospitalName", "请选择所在医院");
                hospital.addProperty("ProvinceId", request.str("ProviceId"));
                hospital.addProperty("CityId", request.str("CityId"));
                hospital.addProperty("DistrictId", request.str("DistrictId"));
                hospital.addProperty("HospitalStatus", 0);
            }
            JsonObject department = request.data.find("departments", "DepartmentId", request.str("ProfessionalDepartmentId"));
            if (department == null) {
                department = typedIn(request, "departments", "DepartmentId", "ProfessionalDepartmentName", "请选择科室");
                department.addProperty("ParentId", "");
            }
            JsonObject first = request.data.find("departments", "DepartmentId", department.get("ParentId").getAsString());
            JsonObject title = request.data.find("professionalTitles", "ProfessionalTitleValue", request.str("ProfessionalTitleId"));
            if (title == null) {
                throw Request.fail("请选择职称");
            }
            String inviteCode = request.str("InviteCode").trim();
            if (!inviteCode.isEmpty()) {
                JsonObject inviter = request.data.find("doctors", "InviteCode", inviteCode.toUpperCase());
                if (inviter == null || inviter == user) {
                    throw Request.fail("邀请码不存在");
                }
                user.add("InviterUserId", inviter.get("UserId"));
            }
            user.addProperty("DoctorName", name);
            for (String field : new String[] {"HospitalId", "HospitalName"}) {
                user.add(field, hospital.get(field));
            }
            user.addProperty("ProviceId", hospital.get("ProvinceId").getAsString());
            user.addProperty("CityId", hospital.get("CityId").getAsString());
            user.addProperty("DistrictId", hospital.get("DistrictId").getAsString());
            user.add("ProfessionalDepartmentId", department.get("DepartmentId"));
            user.add("ProfessionalDepartmentName", department.get("DepartmentName"));
            user.addProperty("FirstProfessionalDepartmentId", first == null ? "" : first.get("DepartmentId").getAsString());
            user.addProperty("FirstProfessionalDepartmentName", first == null ? "" : first.get("DepartmentName").getAsString());
            user.addProperty("ProfessionalTitleId", title.get("ProfessionalTitleValue").getAsString());
            user.add("ProfessionalTitleName", title.get("ProfessionalTitle"));
            user.addProperty("Expertise", request.str("Expertise"));
            return DoctorUserHandlers.user(user);
        }

        /** The titles a doctor may choose, as ProfessionalTitleValue and ProfessionalTitle. */
        public static Object queryProfessionalTitle(Request request) {
            return request.data.table("professionalTitles");
        }
    }

    /** Keeps a new 4-digit code for the phone and operation (dropping the one sent before) and gives it back. */
    static String issueCaptcha(Request request, String phone, int operation) {
        for (JsonObject old : request.data.where(CAPTCHAS, "MobilePhone", phone)) {
            if (old.get("OperationType").getAsInt() == operation) {
                request.data.delete(CAPTCHAS, old);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("CaptchaId", UUID.randomUUID().toString().replace("-", ""));
        row.addProperty("MobilePhone", phone);
        row.addProperty("OperationType", operation);
        row.addProperty("Captcha", String.format("%04d", RANDOM.nextInt(10000)));
        row.addProperty("IssuedAt", System.currentTimeMillis());
        row.addProperty("Validated", false);
        row.addProperty("Used", false);
        request.data.insert(CAPTCHAS, row);
        return row.get("Captcha").getAsString();
    }

    /**
     * A new doctor (not yet stored): the fields of the seeded ones, empty, with the account's own; not
     * certified (DoctorStatus 1), with a chat id and an invitation code of his own.
     */
    static JsonObject newDoctor(Request request, String loginName, String password, String phone) {
        JsonObject doctor = new JsonObject();
        for (Map.Entry<String, JsonElement> field : request.data.table("doctors").get(0).entrySet()) {
            doctor.add(field.getKey(), blank(field.getValue()));
        }
        String userId = String.valueOf(request.data.nextId("doctors", "UserId"));
        doctor.addProperty("UserId", userId);
        doctor.addProperty("UserTypeId", 2);
        doctor.addProperty("LoginName", loginName);
        doctor.addProperty("Password", password);
        doctor.addProperty("MobilePhone", phone);
        doctor.addProperty("IsPhoneValidate", true);
        doctor.addProperty("DoctorChatId", "d" + userId);
        doctor.addProperty("DoctorStatus", 1);
        doctor.addProperty("InviteCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase());
        return doctor;
    }

    /**
     * Checks the code last sent to the phone for the operation and uses it up (register, new
     * phone). Fails with the message the app shows when it is wrong, expired or used.
     */
    static JsonObject useCaptcha(Request request, String phone, int operation, String code) {
        JsonObject row = captcha(request, phone, operation, code);
        row.addProperty("Used", true);
        return row;
    }

    private static JsonObject captcha(Request request, String phone, int operation, String code) {
        if (code.trim().isEmpty()) {
            throw Request.fail("请输入验证码");
        }
        for (JsonObject row : request.data.where(CAPTCHAS, "MobilePhone", phone)) {
            if (row.get("OperationType").getAsInt() == operation && row.get("Captcha").getAsString().equals(code.trim())) {
                if (row.get("Used").getAsBoolean()) {
                    throw Request.fail("验证码已失效，请重新获取");
                }
                if (expired(row)) {
                    throw Request.fail("验证码已过期，请重新获取");
                }
                return row;
            }
        }
        throw Request.fail("验证码错误");
    }

    private static boolean expired(JsonObject row) {
        return System.currentTimeMillis() - row.get("IssuedAt").getAsLong() > CAPTCHA_MILLIS;
    }

    private static String phone(Request request) {
        String phone = request.str("MobilePhone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw Request.fail("手机号码格式错误，请重新输入");
        }
        return phone;
    }

    private static String password(Request request, String field) {
        String password = request.str(field);
        if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
            throw Request.fail("请输入6-16个字符的密码");
        }
        return password;
    }

    /** A row for a name that the doctor typed because the list lacked it. */
    private static JsonObject typedIn(Request request, String table, String idField, String nameField, String missing) {
        String name = request.str(nameField).trim();
        if (name.isEmpty()) {
            throw Request.fail(missing);
        }
        JsonObject row = new JsonObject();
        row.addProperty(idField, String.valueOf(request.data.nextId(table, idField)));
        row.addProperty(idField.replace("Id", "Name"), name);
        return request.data.insert(table, row);
    }

    /** The empty value of a field's type: "", 0, false or []. */
    private static JsonElement blank(JsonElement value) {
        if (value.isJsonArray()) {
            return new JsonArray();
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(0);
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            return new JsonPrimitive(false);
        }
        return new JsonPrimitive("");
    }
}
