package com.hk515.server;

import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's account services, from the
 * same stored doctors as the current version, under the names that gen A's screens read.
 */
public final class GenAAccountHandlers {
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
         * requests (doctorValidates, Status 0), and unread rows (ReceiverId = the doctor, IsRead
         * false) of privateLetters, patientQuestions, notices, microInterviews and businessInfos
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
            counts.addProperty("NoticeNotCount", unread(request, "notices", id));
            counts.addProperty("MicrointerviewNotCount", unread(request, "microInterviews", id));
            counts.addProperty("BusinessInfoNotCount", unread(request, "businessInfos", id));
            counts.addProperty("IsNewVer", compareVersions(newestVersion(request), request.str("VersionNumber")) > 0);
            return counts;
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
