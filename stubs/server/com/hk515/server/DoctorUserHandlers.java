package com.hk515.server;

import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the DoctorUser controller.
 */
public final class DoctorUserHandlers {
    private static final String[] ACCOUNT_FIELDS = {"UserId", "UserTypeId", "LoginName", "Password", "Email",
            "IsEmailValidate", "MobilePhone", "IsPhoneValidate", "IsDelete", "IsExperience"};
    /** Without these a profile is incomplete, and the app sends the doctor to complete it after login. */
    private static final String[] PROFILE_FIELDS = {"DoctorName", "HospitalId", "ProfessionalDepartmentId", "ProfessionalTitleId"};

    private DoctorUserHandlers() {
    }

    /** Body LoginName (login name or mobile phone), PassWord. */
    public static Object userLogin(Request request) {
        if (request.str("LoginName").isEmpty() || request.str("PassWord").isEmpty()) {
            throw Request.fail("请输入帐号和密码");
        }
        JsonObject doctor = request.data.authenticate(request.str("LoginName"), request.str("PassWord"));
        if (doctor == null) {
            throw Request.fail("帐号或密码不正确");
        }
        GenBSetHandlers.DoctorConfig.serviceType(request, doctor);
        return signIn(doctor);
    }

    /** Hands out the experience (demo) account. */
    public static Object getExperienceUser(Request request) {
        JsonObject doctor = request.data.find("doctors", "IsExperience", "true");
        if (doctor == null) {
            throw Request.fail("暂无可用的体验帐号");
        }
        return signIn(doctor);
    }

    /** Counts the sign-in and gives the user object that UserManager.parseUser reads. */
    static JsonObject signIn(JsonObject doctor) {
        doctor.addProperty("LoginCount", doctor.has("LoginCount") ? doctor.get("LoginCount").getAsInt() + 1 : 1);
        return user(doctor);
    }

    /** The user object that UserManager.parseUser reads (also the answer of profile updates). */
    static JsonObject user(JsonObject doctor) {
        JsonObject account = new JsonObject();
        for (String field : ACCOUNT_FIELDS) {
            account.add(field, doctor.get(field));
        }
        JsonObject profile = doctor.deepCopy();
        profile.remove("Password");
        boolean complete = true;
        for (String field : PROFILE_FIELDS) {
            complete &= doctor.has(field) && !doctor.get(field).getAsString().isEmpty();
        }
        profile.addProperty("IsPerfectInformation", complete);
        JsonObject user = new JsonObject();
        user.add("UserLoginEntity", account);
        user.add("DoctorUserEntity", profile);
        return user;
    }
}
