package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): a doctor's patients, as the home tab and the patient
 * screens call them. A patient is the doctor's while patients.DoctorUserIds holds the doctor.
 * Table patientValidates: DoctorValidateMessageId, PatientId, DoctorUserId, Status (0 waiting, 1
 * accepted, 2 refused), ContentType (0 text, 1 pictures), DoctorDiagnoseDisease, LastTreatDate,
 * LastTreatSolution, ImgUrls. Table patientBindings: DoctorUserId, PatientUserId, IsBinding (1
 * bound, 3 unbound), AlwaysFree, InService, ServiceChargeMode (1 free times, 2 per time, 3 per
 * month), Content (times or price), PatientOrderServiceId. Table patientGroups: GroupId,
 * DoctorUserId, GroupName, PatientIds. Table diagnosisRecords: DoctorMedicalRecordId, DoctorUserId,
 * PatientUserId, RecordType (1 text, 3 picture), MessageContents, MessageUrl, IsleftOrRight,
 * ChatDateTime, ImageSize. Table homeAdverts: AdvertId, BlockType, Sort, ItemPicURL, ItemType,
 * ItemID, ItemLinkURL, ItemData. Table assistant: one row, the assistant's name, head image,
 * welcome message and working hours; table feedbacks: what doctors write to it.
 */
public final class PatientHandlers {
    private PatientHandlers() {
    }

    static String doctorId(Request request) {
        return request.user().get("UserId").getAsString();
    }

    static boolean isMine(JsonObject patient, String doctorId) {
        return patient.getAsJsonArray("DoctorUserIds").contains(new JsonPrimitive(doctorId));
    }

    static JsonObject patient(Request request, String patientId) {
        JsonObject patient = request.data.find("patients", "PatientUserId", patientId);
        if (patient == null) {
            throw Request.fail("该患者不存在");
        }
        return patient;
    }

    static List<JsonObject> myPatients(Request request, String doctorId) {
        List<JsonObject> patients = new ArrayList<>();
        for (JsonObject patient : request.data.table("patients")) {
            if (isMine(patient, doctorId)) {
                patients.add(patient);
            }
        }
        return patients;
    }

    /** The doctor's service state with the patient; a row is made on first use. */
    static JsonObject binding(Request request, String doctorId, JsonObject patient) {
        String patientId = patient.get("PatientUserId").getAsString();
        for (JsonObject row : request.data.where("patientBindings", "PatientUserId", patientId)) {
            if (row.get("DoctorUserId").getAsString().equals(doctorId)) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("DoctorUserId", doctorId);
        row.addProperty("PatientUserId", patientId);
        row.addProperty("IsBinding", isMine(patient, doctorId) ? 1 : 3);
        row.addProperty("AlwaysFree", false);
        row.addProperty("InService", false);
        row.addProperty("ServiceChargeMode", 0);
        row.addProperty("Content", "");
        return request.data.insert("patientBindings", row);
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A patient as the lists and the details read it (PatientApi.parsePatientList). */
    static JsonObject card(Request request, String doctorId, JsonObject patient) {
        JsonObject binding = binding(request, doctorId, patient);
        JsonObject card = new JsonObject();
        card.add("PationId", patient.get("PatientUserId"));
        card.add("UserId", patient.get("PatientUserId"));
        card.add("PatientName", patient.get("PatientName"));
        card.addProperty("PatientSpellName", text(patient, "PatientSpellName"));
        card.addProperty("AvatarUrl", text(patient, "PatientAvatarUrl"));
        card.add("Sex", patient.get("PatientSex"));
        card.add("Age", patient.get("Age"));
        card.add("Staus", binding.get("IsBinding"));
        card.addProperty("ProviceName", text(patient, "ProvinceName"));
        card.addProperty("CityName", text(patient, "CityName"));
        card.add("PatientChatId", patient.get("PatientChatId"));
        card.addProperty("ServerState", binding.get("AlwaysFree").getAsBoolean() ? 1 : binding.get("InService").getAsBoolean() ? 2 : 0);
        return card;
    }

    static JsonArray cards(Request request, String doctorId, List<JsonObject> patients) {
        JsonArray cards = new JsonArray();
        for (JsonObject patient : patients) {
            cards.add(card(request, doctorId, patient));
        }
        return cards;
    }

    /** DoctorUser/DoctorPatientValidate with BindType 0: the doctor (SenderUserId) accepts the patient (ReceiveUserId). */
    static Object acceptPatient(Request request) {
        String doctorId = doctorId(request);
        if (!doctorId.equals(request.str("SenderUserId"))) {
            throw Request.fail("只能处理发给自己的患者请求");
        }
        JsonObject patient = patient(request, request.str("ReceiveUserId"));
        boolean waiting = false;
        for (JsonObject message : request.data.where("patientValidates", "PatientId", request.str("ReceiveUserId"))) {
            if (message.get("DoctorUserId").getAsString().equals(doctorId) && message.get("Status").getAsInt() == 0) {
                message.addProperty("Status", 1);
                waiting = true;
            }
        }
        if (!waiting) {
            throw Request.fail("该患者请求不存在或已处理");
        }
        if (!isMine(patient, doctorId)) {
            patient.getAsJsonArray("DoctorUserIds").add(doctorId);
        }
        binding(request, doctorId, patient).addProperty("IsBinding", 1);
        return true;
    }

    /** DoctorUser/DoctorCircleValidateMessage for a patient's request: refuses it; null when the id is no patient request. */
    static Object refusePatient(Request request) {
        JsonObject message = request.data.find("patientValidates", "DoctorValidateMessageId", request.str("ValidateMessageId"));
        if (message == null) {
            return null;
        }
        if (!message.get("DoctorUserId").getAsString().equals(doctorId(request))) {
            throw Request.fail("该验证消息不存在");
        }
        if (message.get("Status").getAsInt() != 0) {
            throw Request.fail("该患者请求已处理");
        }
        message.addProperty("Status", 2);
        return true;
    }

    static JsonObject group(Request request, String doctorId, String groupId) {
        JsonObject group = request.data.find("patientGroups", "GroupId", groupId);
        if (group == null || !group.get("DoctorUserId").getAsString().equals(doctorId)) {
            throw Request.fail("该分组不存在");
        }
        return group;
    }

    static String groupName(Request request, String doctorId, String exceptGroupId) {
        String name = request.str("GroupName").trim();
        if (name.isEmpty()) {
            throw Request.fail("分组名称不能为空");
        }
        for (JsonObject group : request.data.where("patientGroups", "DoctorUserId", doctorId)) {
            if (group.get("GroupName").getAsString().equals(name) && !group.get("GroupId").getAsString().equals(exceptGroupId)) {
                throw Request.fail("分组名称已存在");
            }
        }
        return name;
    }

    /** The members of the group that are still the doctor's patients. */
    static List<JsonObject> members(Request request, String doctorId, JsonObject group) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("PatientIds")) {
            JsonObject patient = request.data.find("patients", "PatientUserId", id.getAsString());
            if (patient != null && isMine(patient, doctorId) && !members.contains(patient)) {
                members.add(patient);
            }
        }
        return members;
    }

    static JsonArray array(Request request, String key) {
        JsonElement value = request.body.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static final class DoctorUser {
        private DoctorUser() {
        }

        public static Object queryDoctorPatientList(Request request) {
            String doctorId = doctorId(request);
            return cards(request, doctorId, myPatients(request, doctorId));
        }

        /** The patients' requests that wait for the doctor's answer. */
        public static Object queryNewPatientUsers(Request request) {
            String doctorId = doctorId(request);
            JsonArray requests = new JsonArray();
            for (JsonObject message : request.data.where("patientValidates", "DoctorUserId", doctorId)) {
                if (message.get("Status").getAsInt() == 0) {
                    JsonObject patient = patient(request, message.get("PatientId").getAsString());
                    JsonObject item = message.deepCopy();
                    item.add("PatientName", patient.get("PatientName"));
                    item.addProperty("AvatarUrl", text(patient, "PatientAvatarUrl"));
                    item.add("Sex", patient.get("PatientSex"));
                    item.add("Age", patient.get("Age"));
                    item.addProperty("ProvinceName", text(patient, "ProvinceName"));
                    item.addProperty("CityName", text(patient, "CityName"));
                    item.add("PatientChatId", patient.get("PatientChatId"));
                    requests.add(item);
                }
            }
            return requests;
        }

        public static Object getPatientUserDetail(Request request) {
            String doctorId = doctorId(request);
            return card(request, doctorId, patient(request, request.str("UserId")));
        }

        /** The patient's next appointment (Type 0), else the next visit of a follow-up plan (Type 1), else nothing. */
        public static Object queryFollowUpPlanOrRegistrationNumber(Request request) {
            String doctorId = doctorId(request);
            String patientId = request.str("PatientId");
            String today = now("yyyy-MM-dd");
            for (JsonObject row : request.data.where("registrations", "PatientUserId", patientId)) {
                if (row.get("DoctorUserId").getAsString().equals(doctorId) && row.get("Status").getAsInt() == 1
                        && row.get("AdditionDateTime").getAsString().compareTo(today) >= 0) {
                    JsonObject result = new JsonObject();
                    result.addProperty("Type", 0);
                    result.addProperty("TypeName", "预约");
                    result.add("ReturnDate", row.get("AdditionDateTime"));
                    result.add("QueryId", row.get("ApplyRegistrationNumberId"));
                    result.addProperty("LinkTag", "查看预约");
                    result.add("HourPeriods", row.get("HourPeriods"));
                    result.add("Notes", row.get("Notes"));
                    return result;
                }
            }
            String time = now("yyyy-MM-dd HH:mm");
            for (JsonObject plan : request.data.where("followUpPlans", "PatientUserId", patientId)) {
                if (!plan.get("DoctorUserId").getAsString().equals(doctorId)) {
                    continue;
                }
                for (JsonElement element : plan.getAsJsonArray("Cycles")) {
                    JsonObject cycle = element.getAsJsonObject();
                    String date = cycle.get("EffectiveDate").getAsString() + " " + cycle.get("EffectiveTime").getAsString();
                    if (date.compareTo(time) > 0) {
                        JsonObject result = new JsonObject();
                        result.addProperty("Type", 1);
                        result.add("TypeName", plan.get("PlanName"));
                        result.addProperty("ReturnDate", date);
                        result.add("QueryId", plan.get("PlanId"));
                        result.addProperty("LinkTag", "查看随访");
                        return result;
                    }
                }
            }
            return null;
        }

        /** Unbinds the patient: the doctor's lists and groups drop him. */
        public static Object doctorDeletePatient(Request request) {
            String doctorId = doctorId(request);
            JsonObject patient = patient(request, request.str("PatientId"));
            if (!isMine(patient, doctorId)) {
                throw Request.fail("该患者不是您的患者");
            }
            JsonObject binding = binding(request, doctorId, patient);
            if (binding.get("AlwaysFree").getAsBoolean() || binding.get("InService").getAsBoolean()) {
                throw Request.fail("服务中或永久免费的患者不能删除");
            }
            patient.getAsJsonArray("DoctorUserIds").remove(new JsonPrimitive(doctorId));
            binding.addProperty("IsBinding", 3);
            for (JsonObject group : request.data.where("patientGroups", "DoctorUserId", doctorId)) {
                group.getAsJsonArray("PatientIds").remove(patient.get("PatientUserId"));
            }
            return true;
        }

        public static Object queryDoctorPatienGroupList(Request request) {
            String doctorId = doctorId(request);
            JsonArray groups = new JsonArray();
            for (JsonObject group : request.data.where("patientGroups", "DoctorUserId", doctorId)) {
                JsonObject item = new JsonObject();
                item.add("GroupId", group.get("GroupId"));
                item.add("GroupName", group.get("GroupName"));
                item.addProperty("PatientCount", members(request, doctorId, group).size());
                groups.add(item);
            }
            return groups;
        }

        public static Object queryGroupByPatientId(Request request) {
            String doctorId = doctorId(request);
            JsonPrimitive patientId = new JsonPrimitive(request.str("PatientId"));
            JsonArray groups = new JsonArray();
            for (JsonObject group : request.data.where("patientGroups", "DoctorUserId", doctorId)) {
                JsonObject item = new JsonObject();
                item.add("GroupId", group.get("GroupId"));
                item.add("GroupName", group.get("GroupName"));
                item.addProperty("IsExistThisGroup", group.getAsJsonArray("PatientIds").contains(patientId));
                groups.add(item);
            }
            return groups;
        }

        public static Object addPatientGroupsByGroupName(Request request) {
            String doctorId = doctorId(request);
            JsonObject group = new JsonObject();
            group.addProperty("GroupName", groupName(request, doctorId, ""));
            group.addProperty("GroupId", String.valueOf(request.data.nextId("patientGroups", "GroupId")));
            group.addProperty("DoctorUserId", doctorId);
            group.add("PatientIds", new JsonArray());
            request.data.insert("patientGroups", group);
            JsonObject result = new JsonObject();
            result.add("GroupId", group.get("GroupId"));
            result.add("GroupName", group.get("GroupName"));
            return result;
        }

        public static Object postPatientGroupsByGroupId(Request request) {
            request.data.delete("patientGroups", group(request, doctorId(request), request.str("PatientGroupGroupId")));
            return true;
        }

        public static Object updatePatientGroupsByGroupId(Request request) {
            String doctorId = doctorId(request);
            JsonObject group = group(request, doctorId, request.str("GroupId"));
            group.addProperty("GroupName", groupName(request, doctorId, request.str("GroupId")));
            return true;
        }

        public static Object queryDoctorPatientUserByGroupId(Request request) {
            String doctorId = doctorId(request);
            JsonObject result = new JsonObject();
            result.add("DoctorPatientUser", cards(request, doctorId, members(request, doctorId, group(request, doctorId, request.str("GroupId")))));
            return result;
        }

        /** Type 0 takes the listed patients out of the group; Type 1 makes them its members. */
        public static Object patientGroupsAddOrDeletePatient(Request request) {
            String doctorId = doctorId(request);
            JsonObject group = group(request, doctorId, request.str("GroupId"));
            JsonArray ids = array(request, "PationtsId");
            int type = request.integer("Type", -1);
            if (type == 0) {
                for (JsonElement id : ids) {
                    group.getAsJsonArray("PatientIds").remove(id);
                }
            } else if (type == 1) {
                JsonArray members = new JsonArray();
                for (JsonElement id : ids) {
                    if (isMine(patient(request, id.getAsString()), doctorId) && !members.contains(id)) {
                        members.add(id);
                    }
                }
                group.add("PatientIds", members);
            } else {
                throw Request.fail("操作类型错误");
            }
            return true;
        }

        /** The patient is put in exactly the listed groups of the doctor. */
        public static Object sameGroupsAddOrDeletePatient(Request request) {
            String doctorId = doctorId(request);
            JsonObject patient = patient(request, request.str("PatientId"));
            if (!isMine(patient, doctorId)) {
                throw Request.fail("该患者不是您的患者");
            }
            JsonArray chosen = array(request, "GroupsId");
            for (JsonElement id : chosen) {
                group(request, doctorId, id.getAsString());
            }
            for (JsonObject group : request.data.where("patientGroups", "DoctorUserId", doctorId)) {
                JsonArray members = group.getAsJsonArray("PatientIds");
                members.remove(patient.get("PatientUserId"));
                if (chosen.contains(group.get("GroupId"))) {
                    members.add(patient.get("PatientUserId"));
                }
            }
            return true;
        }

        /** The patients of all the listed groups, each once. */
        public static Object queryDoctorPatientByGroupsId(Request request) {
            String doctorId = doctorId(request);
            List<JsonObject> patients = new ArrayList<>();
            for (JsonElement id : array(request, "GroupsId")) {
                for (JsonObject patient : members(request, doctorId, group(request, doctorId, id.getAsString()))) {
                    if (!patients.contains(patient)) {
                        patients.add(patient);
                    }
                }
            }
            return cards(request, doctorId, patients);
        }

        public static Object addDoctorMedicalRecord(Request request) {
            String doctorId = doctorId(request);
            JsonObject patient = patient(request, request.str("PatientUserId"));
            if (!isMine(patient, doctorId)) {
                throw Request.fail("该患者不是您的患者");
            }
            int type = request.integer("RecordType", 0);
            if (type == 1 ? request.str("MessageContents").trim().isEmpty() : type != 3 || request.str("MessageUrl").isEmpty()) {
                throw Request.fail("只能添加文字或图片消息");
            }
            JsonObject record = new JsonObject();
            record.addProperty("DoctorMedicalRecordId", String.valueOf(request.data.nextId("diagnosisRecords", "DoctorMedicalRecordId")));
            record.addProperty("DoctorUserId", doctorId);
            record.add("PatientUserId", patient.get("PatientUserId"));
            record.addProperty("RecordType", type);
            record.addProperty("MessageContents", request.str("MessageContents"));
            record.addProperty("MessageUrl", request.str("MessageUrl"));
            record.addProperty("IsleftOrRight", request.integer("IsleftOrRight", 1));
            String time = request.str("ChatDatetime");
            record.addProperty("ChatDateTime", time.isEmpty() ? now("yyyy-MM-dd HH:mm:ss") : time);
            record.addProperty("ImageSize", request.str("ImageSize"));
            request.data.insert("diagnosisRecords", record);
            return record.get("DoctorMedicalRecordId");
        }

        /** Body PatientId, StartIndex, EndIndex: the doctor's records of the patient, newest first. */
        public static Object queryDoctorMedicalRecordList(Request request) {
            String doctorId = doctorId(request);
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject record : request.data.where("diagnosisRecords", "PatientUserId", request.str("PatientId"))) {
                if (record.get("DoctorUserId").getAsString().equals(doctorId)) {
                    JsonObject item = record.deepCopy();
                    item.addProperty("Sex", patient(request, request.str("PatientId")).get("PatientSex").getAsInt());
                    records.add(item);
                }
            }
            Collections.sort(records, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("ChatDateTime").getAsString().compareTo(a.get("ChatDateTime").getAsString());
                }
            });
            JsonArray page = new JsonArray();
            int end = Math.min(request.integer("EndIndex", 19), records.size() - 1);
            for (int i = Math.max(request.integer("StartIndex", 0), 0); i <= end; i++) {
                page.add(records.get(i));
            }
            return page;
        }

        /** Body DoctorMedicalRecordId: the ids to delete. */
        public static Object postDoctorMedicalRecord(Request request) {
            String doctorId = doctorId(request);
            int deleted = 0;
            for (JsonElement id : array(request, "DoctorMedicalRecordId")) {
                JsonObject record = request.data.find("diagnosisRecords", "DoctorMedicalRecordId", id.getAsString());
                if (record != null && record.get("DoctorUserId").getAsString().equals(doctorId)) {
                    request.data.delete("diagnosisRecords", record);
                    deleted++;
                }
            }
            if (deleted == 0) {
                throw Request.fail("请选择需要删除的记录");
            }
            return deleted;
        }
    }

    /** The PatientService controller: the doctor's service for a patient, named in the path. */
    public static final class PatientService {
        private PatientService() {
        }

        static JsonObject binding(Request request) {
            return PatientHandlers.binding(request, doctorId(request), patient(request, request.arg(0)));
        }

        public static Object checkIsHasRightToSendMessageToDoctor(Request request) {
            JsonObject patient = patient(request, request.arg(0));
            boolean mine = isMine(patient, doctorId(request));
            JsonObject binding = binding(request);
            boolean inService = binding.get("InService").getAsBoolean();
            JsonObject result = new JsonObject();
            result.addProperty("IsHasRight", mine && binding.get("IsBinding").getAsInt() == 1);
            result.addProperty("IsBindDoctor", mine);
            result.add("PatientOrderServiceId", inService ? binding.get("PatientOrderServiceId") : JsonNull.INSTANCE);
            result.addProperty("ServiceType", inService ? binding.get("ServiceChargeMode").getAsInt() : 0);
            result.addProperty("RemainFreeConsultTimes", inService && binding.get("ServiceChargeMode").getAsInt() == 1
                    ? binding.get("Content").getAsInt() : 0);
            result.addProperty("Content", inService ? text(binding, "Content") : "");
            result.add("IsForeverFreeUser", binding.get("AlwaysFree"));
            JsonObject user = new JsonObject();
            user.add("PatientName", patient.get("PatientName"));
            user.add("Age", patient.get("Age"));
            user.add("Sex", patient.get("PatientSex"));
            user.addProperty("AvatarUrl", text(patient, "PatientAvatarUrl"));
            user.add("PatientChatId", patient.get("PatientChatId"));
            result.add("PaitentUserData", user);
            return result;
        }

        public static Object stopPatientOrderService(Request request) {
            JsonObject binding = binding(request);
            if (!binding.get("InService").getAsBoolean()) {
                throw Request.fail("当前没有进行中的服务");
            }
            binding.addProperty("InService", false);
            binding.addProperty("ServiceChargeMode", 0);
            binding.addProperty("Content", "");
            return true;
        }

        public static Object getDoctorAndUserBindingStatus(Request request) {
            JsonObject binding = binding(request);
            JsonObject result = new JsonObject();
            result.add("AlwaysFree", binding.get("AlwaysFree"));
            result.add("IsBinding", binding.get("IsBinding"));
            result.add("InService", binding.get("InService"));
            JsonObject service = null;
            if (binding.get("InService").getAsBoolean()) {
                service = new JsonObject();
                service.add("ServiceChargeMode", binding.get("ServiceChargeMode"));
                service.add("Content", binding.get("Content"));
            }
            result.add("CurrentService", service == null ? JsonNull.INSTANCE : service);
            return result;
        }

        public static Object setForeverFreeForPatient(Request request) {
            return setFree(request, true);
        }

        public static Object cancelForeverFreeForPatient(Request request) {
            return setFree(request, false);
        }

        static Object setFree(Request request, boolean free) {
            if (!isMine(patient(request, request.arg(0)), doctorId(request))) {
                throw Request.fail("该患者已与您解除绑定");
            }
            binding(request).addProperty("AlwaysFree", free);
            return true;
        }
    }

    public static final class Home {
        private Home() {
        }

        /** Body BlockType: the adverts of that block, in their order. */
        public static Object queryHomeInfo(Request request) {
            request.user();
            List<JsonObject> adverts = request.data.where("homeAdverts", "BlockType", request.str("BlockType"));
            Collections.sort(adverts, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return a.get("Sort").getAsInt() - b.get("Sort").getAsInt();
                }
            });
            JsonArray result = new JsonArray();
            for (JsonObject advert : adverts) {
                result.add(advert);
            }
            return result;
        }
    }

    public static final class Root {
        private Root() {
        }

        /** The assistant's welcome: its name and head image, the message and whether it is working now. */
        public static Object welcomeMessage(Request request) {
            request.user();
            JsonObject assistant = request.data.table("assistant").get(0);
            Calendar calendar = Calendar.getInstance();
            String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            JsonObject result = new JsonObject();
            result.add("AssistantAlias", assistant.get("AssistantAlias"));
            result.add("AssistantHeadImg", assistant.get("AssistantHeadImg"));
            result.add("Message", assistant.get("Message"));
            result.addProperty("IsWorkingTime", day != Calendar.SATURDAY && day != Calendar.SUNDAY
                    && time.compareTo(assistant.get("WorkStart").getAsString()) >= 0 && time.compareTo(assistant.get("WorkEnd").getAsString()) < 0);
            return result;
        }

        /** Body ContentType (0 text, 1 picture, 2 voice), Content, PhotoSize, VoiceDuration: a message to the assistant. */
        public static Object addFeedback(Request request) {
            String userId = doctorId(request);
            if (request.str("Content").trim().isEmpty()) {
                throw Request.fail("反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("FeedbackId", String.valueOf(request.data.nextId("feedbacks", "FeedbackId")));
            feedback.addProperty("UserId", userId);
            feedback.addProperty("ContentType", request.integer("ContentType", 0));
            for (String field : new String[] {"Content", "PhotoSize", "VoiceDuration"}) {
                feedback.addProperty(field, request.str(field));
            }
            feedback.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
            request.data.insert("feedbacks", feedback);
            return feedback.get("FeedbackId");
        }
    }
}
