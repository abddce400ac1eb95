package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API stand-in (see StubServer, "Generation A"): gen A's private letters between
 * doctors in mutual attention (friends, see GenACircleHandlers) and in private letter circles.
 * Table privateLetters: PrivateLetterId, SenderId, ReceiverId (a doctor; "" in a circle), CircleId
 * (0 for a letter), ContentType (1 text, 2 picture, 3 voice), Content, MinPathPic, MaxPathPic,
 * MediaPath, LenTime, CreateDate, IsRead (by the receiver), ReadBy and HiddenFor (doctor ids: who
 * read a circle's letter, who deleted or cleared it). Table privateLetterCircles: CircleId,
 * CircleName, CreatorId, MemberUserIds, CreateDate.
 */
public final class GenALetterHandlers {
    static final String LETTERS = "privateLetters";
    static final String CIRCLES = "privateLetterCircles";

    private GenALetterHandlers() {
    }

    static String now() {
        return PatientHandlers.now("yyyy-MM-dd HH:mm:ss");
    }

    static boolean contains(JsonObject row, String field, String id) {
        if (row.has(field)) {
            for (JsonElement element : row.getAsJsonArray(field)) {
                if (element.getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void add(JsonObject row, String field, String id) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        if (!contains(row, field, id)) {
            row.getAsJsonArray(field).add(id);
        }
    }

    /** The circle with the id, of which me is a member. */
    static JsonObject circle(Request request, String circleId, String me) {
        JsonObject circle = request.data.find(CIRCLES, "CircleId", circleId);
        if (circle == null || !contains(circle, "MemberUserIds", me)) {
            throw Request.fail("您不在该私信圈中！");
        }
        return circle;
    }

    /** The letters of the talk with other (a doctor id) or of the circle, that me has not deleted, oldest first. */
    static List<JsonObject> talk(Request request, String me, String other, String circleId) {
        List<JsonObject> letters = new ArrayList<>();
        for (JsonObject letter : request.data.table(LETTERS)) {
            if (contains(letter, "HiddenFor", me)) {
                continue;
            }
            String sender = GenA.text(letter, "SenderId");
            String receiver = GenA.text(letter, "ReceiverId");
            boolean inCircle = !"0".equals(GenA.text(letter, "CircleId"));
            if (circleId != null ? inCircle && GenA.text(letter, "CircleId").equals(circleId)
                    : !inCircle && (sender.equals(me) && receiver.equals(other) || sender.equals(other) && receiver.equals(me))) {
                letters.add(letter);
            }
        }
        Collections.sort(letters, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return GenA.text(a, "CreateDate").compareTo(GenA.text(b, "CreateDate"));
            }
        });
        return letters;
    }

    static boolean unread(JsonObject letter, String me) {
        return "0".equals(GenA.text(letter, "CircleId"))
                ? GenA.text(letter, "ReceiverId").equals(me) && "false".equals(GenA.text(letter, "IsRead"))
                : !GenA.text(letter, "SenderId").equals(me) && !contains(letter, "ReadBy", me);
    }

    /** A letter's content fields as gen A reads them (SiximainInfo, SxsentInfo). */
    static void content(JsonObject item, JsonObject letter) {
        item.addProperty("CreateDate", GenA.text(letter, "CreateDate"));
        item.addProperty("Content", GenA.text(letter, "Content"));
        item.addProperty("ContentType", GenACircleHandlers.number(GenA.text(letter, "ContentType")));
        for (String field : new String[] {"MinPathPic", "MaxPathPic", "MediaPath", "LenTime"}) {
            item.addProperty(field, GenA.text(letter, field));
        }
    }

    /** Gen A's list of ids "1,2,3," as doctor ids. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    static String circleName(Request request, String key) {
        String name = request.str(key).trim();
        if (name.isEmpty() || name.length() > 15) {
            throw Request.fail("私信圈名称不能为空，长度为1-15！");
        }
        return name;
    }

    static JsonArray cards(Request request, List<JsonObject> doctors, String me) {
        return GenACircleHandlers.page(request, doctors, me);
    }

    /** Controller PrivateLetterServices. */
    public static final class PrivateLetterServices {
        private PrivateLetterServices() {
        }

        /** Body SearchName, PageIndex: the viewer's talks and circles, the latest first. */
        public static Object getPrivateLetterList(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (JsonObject letter : request.data.table(LETTERS)) {
                String sender = GenA.text(letter, "SenderId");
                String receiver = GenA.text(letter, "ReceiverId");
                if (!"0".equals(GenA.text(letter, "CircleId")) || contains(letter, "HiddenFor", me)
                        || !sender.equals(me) && !receiver.equals(me)) {
                    continue;
                }
                String other = sender.equals(me) ? receiver : sender;
                JsonObject doctor = request.data.find("doctors", "UserId", other);
                if (doctor != null) {
                    item(items, "1:" + other, GenACircleHandlers.number(other), GenA.text(doctor, "DoctorName"),
                            GenA.text(doctor, "ThumbnailUrl"), 1, letter, me);
                }
            }
            for (JsonObject circle : request.data.table(CIRCLES)) {
                if (contains(circle, "MemberUserIds", me)) {
                    String id = GenA.text(circle, "CircleId");
                    // A circle with no letters yet: a text row with no text, from the circle's making.
                    JsonObject empty = new JsonObject();
                    empty.addProperty("CreateDate", GenA.text(circle, "CreateDate"));
                    empty.addProperty("ContentType", 1);
                    item(items, "0:" + id, GenACircleHandlers.number(id), GenA.text(circle, "CircleName"), "", 0, empty, me);
                    for (JsonObject letter : talk(request, me, null, id)) {
                        item(items, "0:" + id, GenACircleHandlers.number(id), GenA.text(circle, "CircleName"), "", 0, letter, me);
                    }
                }
            }
            String search = request.str("SearchName").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : items.values()) {
                if (search.isEmpty() || GenA.text(item, "TitleName").contains(search)) {
                    list.add(item);
                }
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return GenA.text(b, "CreateDate").compareTo(GenA.text(a, "CreateDate"));
                }
            });
            JsonArray page = new JsonArray();
            for (JsonObject row : GenA.page(list, request)) {
                page.add(row);
            }
            return page;
        }

        /** One row of the list: the latest letter of a talk (or circle) and its unread count. */
        private static void item(Map<String, JsonObject> items, String key, int id, String title, String face, int circleOrLetter,
                JsonObject letter, String me) {
            JsonObject item = items.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("ID", id);
                item.addProperty("TitleName", title);
                item.addProperty("Face", face);
                item.addProperty("CircleOrletter", circleOrLetter);
                item.addProperty("NotReadCount", 0);
                item.addProperty("CreateDate", "");
                items.put(key, item);
            }
            if (GenA.text(letter, "CreateDate").compareTo(GenA.text(item, "CreateDate")) >= 0) {
                content(item, letter);
            }
            if (letter.has("PrivateLetterId") && unread(letter, me)) {
                item.addProperty("NotReadCount", item.get("NotReadCount").getAsInt() + 1);
            }
        }

        /**
         * Body CircleId, or OtherUserId, and PageIndex: page 1 is the latest 20 letters, oldest
         * first; page 2 the 20 before them. The viewer has now read them.
         */
        public static Object getPrivateLetterDetailList(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            boolean inCircle = request.body.has("CircleId");
            String circleId = inCircle ? request.str("CircleId") : null;
            String title = "";
            if (inCircle) {
                circle(request, circleId, me);
            }
            List<JsonObject> letters = talk(request, me, request.str("OtherUserId"), circleId);
            JsonArray page = new JsonArray();
            int end = letters.size() - (Math.max(request.integer("PageIndex", 1), 1) - 1) * GenA.PAGE;
            for (int i = Math.max(end - GenA.PAGE, 0); i < end; i++) {
                JsonObject letter = letters.get(i);
                JsonObject sender = request.data.find("doctors", "UserId", GenA.text(letter, "SenderId"));
                JsonObject item = new JsonObject();
                item.addProperty("ID", GenACircleHandlers.number(GenA.text(letter, "PrivateLetterId")));
                item.addProperty("PrivateLetterContentId", GenACircleHandlers.number(GenA.text(letter, "PrivateLetterId")));
                item.addProperty("SendUserId", GenACircleHandlers.number(GenA.text(letter, "SenderId")));
                item.addProperty("TitleName", sender == null ? title : GenA.text(sender, "DoctorName"));
                item.addProperty("Face", sender == null ? "" : GenA.text(sender, "ThumbnailUrl"));
                item.addProperty("CircleOrletter", inCircle ? 0 : 1);
                content(item, letter);
                page.add(item);
                if (unread(letter, me)) {
                    if (inCircle) {
                        add(letter, "ReadBy", me);
                    } else {
                        letter.addProperty("IsRead", true);
                    }
                }
            }
            return page;
        }

        /**
         * Body UserID, ReceiveUserID (a doctor; the circle for CircleOrletter 0), CircleID,
         * CircleOrletter (1 letter, 0 circle), ContentType (1 text SendContent, 2 picture, 3 voice:
         * UploadInfo {SourceStream, ExtendName, LenTime}).
         */
        public static Object sendPrivateLetter(Request request) {
            JsonObject user = GenA.user(request);
            String me = GenACircleHandlers.id(user);
            boolean inCircle = request.integer("CircleOrletter", 1) == 0;
            int type = request.integer("ContentType", 1);
            JsonObject letter = new JsonObject();
            letter.addProperty("PrivateLetterId", String.valueOf(request.data.nextId(LETTERS, "PrivateLetterId")));
            letter.addProperty("SenderId", me);
            if (inCircle) {
                circle(request, request.str("ReceiveUserID"), me);
                letter.addProperty("ReceiverId", "");
                letter.addProperty("CircleId", request.str("ReceiveUserID"));
            } else {
                String other = GenACircleHandlers.id(DoctorCircleHandlers.doctor(request, request.str("ReceiveUserID")));
                if (GenACircleHandlers.blacklisted(request.data, me, other)) {
                    throw Request.fail("医生暂时关闭了对您的这项服务，你不能给TA发信息。");
                }
                if (!DoctorCircleHandlers.areFriends(request.data, me, other)) {
                    throw Request.fail("相互关注才能发私信！");
                }
                letter.addProperty("ReceiverId", other);
                letter.addProperty("CircleId", "0");
            }
            letter.addProperty("ContentType", type);
            letter.addProperty("Content", "");
            for (String field : new String[] {"MinPathPic", "MaxPathPic", "MediaPath", "LenTime"}) {
                letter.addProperty(field, "");
            }
            if (type == 1) {
                String text = request.str("SendContent").trim();
                if (text.isEmpty()) {
                    throw Request.fail("私信内容不能为空！");
                }
                letter.addProperty("Content", text);
            } else {
                JsonObject upload = request.body.has("UploadInfo") && request.body.get("UploadInfo").isJsonObject()
                        ? request.body.getAsJsonObject("UploadInfo") : new JsonObject();
                String url = Uploads.store(GenA.text(upload, "SourceStream"), GenA.text(upload, "ExtendName"));
                if (url == null) {
                    throw Request.fail(type == 3 ? "录音失败，请重新录制！" : "图片上传失败！");
                }
                if (type == 3) {
                    letter.addProperty("MediaPath", url);
                    letter.addProperty("LenTime", GenA.text(upload, "LenTime"));
                } else {
                    letter.addProperty("MinPathPic", url);
                    letter.addProperty("MaxPathPic", url);
                }
            }
            letter.addProperty("CreateDate", now());
            letter.addProperty("IsRead", false);
            letter.add("ReadBy", new JsonArray());
            letter.add("HiddenFor", new JsonArray());
            request.data.insert(LETTERS, letter);
            return new Request.Reply(true, "发送成功！");
        }

        /** Body UserID, PLCircleName, CircleIds ("id,id,"): a new circle of the viewer and his friends; ReturnData its id. */
        public static Object createPrivateLetterCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            String name = circleName(request, "PLCircleName");
            List<String> members = ids(request.str("CircleIds"));
            members.remove(me);
            if (members.isEmpty()) {
                throw Request.fail("请至少选择一位用户创建私信圈！");
            }
            JsonArray memberIds = new JsonArray();
            memberIds.add(me);
            for (String id : members) {
                if (!DoctorCircleHandlers.areFriends(request.data, me, id)) {
                    throw Request.fail("只能邀请相互关注的医生！");
                }
                memberIds.add(id);
            }
            long id = request.data.nextId(CIRCLES, "CircleId");
            JsonObject circle = new JsonObject();
            circle.addProperty("CircleId", String.valueOf(id));
            circle.addProperty("CircleName", name);
            circle.addProperty("CreatorId", me);
            circle.add("MemberUserIds", memberIds);
            circle.addProperty("CreateDate", now());
            request.data.insert(CIRCLES, circle);
            return new Request.Reply(id, "创建成功！");
        }

        /** Body CircleId: ReturnData 1 when the viewer created the circle, else 0. */
        public static Object checkCircleCreator(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            return GenA.text(circle(request, request.str("CircleId"), me), "CreatorId").equals(me) ? 1 : 0;
        }

        /** Body CircleId (0 for a letter) and OtherUserId: the viewer clears the talk (for himself). */
        public static Object clearPrivateLetters(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            String circleId = request.str("CircleId");
            boolean inCircle = !circleId.isEmpty() && !"0".equals(circleId);
            if (inCircle) {
                circle(request, circleId, me);
            }
            List<JsonObject> letters = talk(request, me, request.str("OtherUserId"), inCircle ? circleId : null);
            if (letters.isEmpty()) {
                throw Request.fail("没有私信记录！");
            }
            for (JsonObject letter : letters) {
                add(letter, "HiddenFor", me);
            }
            return new Request.Reply(true, "清空成功！");
        }

        /** Body PrivateLetterId, OtherUserId, IsSend: the viewer deletes one letter (for himself). */
        public static Object deletePrivateLetterItem(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            JsonObject letter = request.data.find(LETTERS, "PrivateLetterId", request.str("PrivateLetterId"));
            if (letter == null || contains(letter, "HiddenFor", me) || !GenA.text(letter, "SenderId").equals(me)
                    && !GenA.text(letter, "ReceiverId").equals(me)
                    && !(request.data.find(CIRCLES, "CircleId", GenA.text(letter, "CircleId")) != null
                    && contains(request.data.find(CIRCLES, "CircleId", GenA.text(letter, "CircleId")), "MemberUserIds", me))) {
                throw Request.fail("该私信不存在！");
            }
            add(letter, "HiddenFor", me);
            return new Request.Reply(true, "删除成功！");
        }

        /** Body SearchName, PageIndex: the viewer's friends (mutual attention), whom he may write to. */
        public static Object getDoctorAddressBook(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            return cards(request, DoctorCircleHandlers.friendsOf(request.data, me), me);
        }

        /** Body CircleId, SearchName, PageIndex: the circle's members. */
        public static Object getDoctorInCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement id : circle(request, request.str("CircleId"), me).getAsJsonArray("MemberUserIds")) {
                JsonObject doctor = request.data.find("doctors", "UserId", id.getAsString());
                if (doctor != null) {
                    members.add(doctor);
                }
            }
            return cards(request, members, me);
        }

        /** Body CircleId, SearchName, PageIndex: the viewer's friends not yet in the circle. */
        public static Object getDoctorNotInCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            JsonObject circle = circle(request, request.str("CircleId"), me);
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject doctor : DoctorCircleHandlers.friendsOf(request.data, me)) {
                if (!contains(circle, "MemberUserIds", GenACircleHandlers.id(doctor))) {
                    others.add(doctor);
                }
            }
            return cards(request, others, me);
        }

        /** Body CircleId, InvitedDoctorIds ("id,id,"): friends of the viewer join the circle. */
        public static Object inviteDoctorToCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            JsonObject circle = circle(request, request.str("CircleId"), me);
            List<String> invited = ids(request.str("InvitedDoctorIds"));
            if (invited.isEmpty()) {
                throw Request.fail("请至少选择一位用户！");
            }
            for (String id : invited) {
                if (!DoctorCircleHandlers.areFriends(request.data, me, id)) {
                    throw Request.fail("只能邀请相互关注的医生！");
                }
            }
            for (String id : invited) {
                add(circle, "MemberUserIds", id);
            }
            return new Request.Reply(true, "邀请成功！");
        }

        /** Body CircleId: the viewer leaves the circle; its creator may not. */
        public static Object quitFromCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            JsonObject circle = circle(request, request.str("CircleId"), me);
            if (GenA.text(circle, "CreatorId").equals(me)) {
                throw Request.fail("创建者不能退出私信圈！");
            }
            JsonArray members = circle.getAsJsonArray("MemberUserIds");
            for (JsonElement id : members) {
                if (id.getAsString().equals(me)) {
                    members.remove(id);
                    break;
                }
            }
            return new Request.Reply(true, "退出成功！");
        }

        /** Body CircleId, NewCircleName: a member renames the circle. */
        public static Object updatePrivateLetterCircle(Request request) {
            String me = GenACircleHandlers.id(GenA.user(request));
            JsonObject circle = circle(request, request.str("CircleId"), me);
            circle.addProperty("CircleName", circleName(request, "NewCircleName"));
            return new Request.Reply(true, "修改成功！");
        }
    }
}
