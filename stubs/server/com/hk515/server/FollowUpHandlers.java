/*
 * Serves follow-up template and plan requests from tables reached through request.data, each
 * scoped to the signed-in doctor from request.user(). Template handlers show system templates
 * (empty DoctorUserId) and the doctor's own, but change or delete only his own. Add, update and
 * copy refuse a name the doctor already uses, and add and update first pass through fill, which
 * checks the name and items before writing them. Plan handlers reach a plan only through ownPlan.
 * Plan fill requires a patient tied to the doctor, a RemindType from 1 to 8 (5 when absent) and
 * parseable cycle times, refuses past times only when adding, and numbers cycles PlanId-1,
 * PlanId-2 and so on. Body parts are read through object and array, which give empty JSON when a
 * key is missing or has another type, so a missing body fails at the empty-name check. Errors are
 * thrown as the exception Request.fail builds from a message.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the FollowUpTemplate and FollowUpPlan controllers.
 * Table followUpTemplates: TemplateId, TemplateName, TemplateSource, DoctorUserId ("" for system
 * templates), TemplateItems [{ScheduleName, IntervalType, IntervalValue}]. Table followUpPlans:
 * PlanId, DoctorUserId, PatientUserId, PatientUserName, PlanName, RemindType (1-based index of
 * REMIND_OPTIONS), IsRemindMe, IsRemindPatient, Cycles [{FollowUpPlanCycleId, Title, EffectiveDate
 * yyyy-MM-dd, EffectiveTime HH:mm}].
 */
public final class FollowUpHandlers {
    static final String[] REMIND_OPTIONS = {"提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前2小时", "提前1天", "提前2天", "提前一周"};

    private FollowUpHandlers() {
    }

    public static final class FollowUpTemplate {
        private FollowUpTemplate() {
        }

        /** The system templates and the signed-in doctor's own, names and ids only. */
        public static Object getFollowUpTemplates(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonArray system = new JsonArray();
            JsonArray mine = new JsonArray();
            for (JsonObject template : request.data.table("followUpTemplates")) {
                String owner = template.get("DoctorUserId").getAsString();
                if (owner.isEmpty() || owner.equals(doctorId)) {
                    JsonObject item = new JsonObject();
                    item.add("TemplateId", template.get("TemplateId"));
                    item.add("TemplateName", template.get("TemplateName"));
                    (owner.isEmpty() ? system : mine).add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("SystemTemplates", system);
            result.add("MyTemplates", mine);
            return result;
        }

        public static Object getFollowUpTemplateItems(Request request) {
            JsonObject template = visibleTemplate(request, request.arg(0));
            JsonObject header = new JsonObject();
            header.add("TemplateId", template.get("TemplateId"));
            header.add("TemplateName", template.get("TemplateName"));
            header.add("TemplateSource", template.get("TemplateSource"));
            JsonObject result = new JsonObject();
            result.add("Template", header);
            result.add("TemplateItems", template.get("TemplateItems"));
            return result;
        }

        /** Body Template {TemplateName}, TemplateItems; answers the new TemplateId. */
        public static Object addFollowUpTemplate(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject template = new JsonObject();
            template.addProperty("TemplateId", String.valueOf(request.data.nextId("followUpTemplates", "TemplateId")));
            template.addProperty("DoctorUserId", doctorId);
            template.addProperty("TemplateSource", "");
            fill(request, template, doctorId);
            request.data.insert("followUpTemplates", template);
            JsonObject result = new JsonObject();
            result.add("TemplateId", template.get("TemplateId"));
            return result;
        }

        /** Body Template {TemplateId, TemplateName}, TemplateItems: replaces an own template's name and items. */
        public static Object updateFollowUpTemplate(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject given = object(request, "Template");
            JsonObject template = ownTemplate(request, given.has("TemplateId") ? given.get("TemplateId").getAsString() : "", doctorId);
            fill(request, template, doctorId);
            return true;
        }

        public static Object deleteFollowUpTemplate(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            request.data.delete("followUpTemplates", ownTemplate(request, request.arg(0), doctorId));
            return true;
        }

        /** Copies a template the doctor can see into the doctor's own templates. */
        public static Object copyFollowUpTemplate(Request request) {
            JsonObject source = visibleTemplate(request, request.arg(0));
            String doctorId = request.user().get("UserId").getAsString();
            String name = source.get("TemplateName").getAsString();
            if (findOwn(request, name, doctorId) != null) {
                throw Request.fail("我的随访模板中已有“" + name + "”");
            }
            JsonObject copy = source.deepCopy();
            copy.addProperty("TemplateId", String.valueOf(request.data.nextId("followUpTemplates", "TemplateId")));
            copy.addProperty("DoctorUserId", doctorId);
            request.data.insert("followUpTemplates", copy);
            JsonObject result = new JsonObject();
            result.add("TemplateId", copy.get("TemplateId"));
            return result;
        }

        private static void fill(Request request, JsonObject template, String doctorId) {
            String name = object(request, "Template").has("TemplateName")
                    ? object(request, "Template").get("TemplateName").getAsString().trim() : "";
            if (name.isEmpty()) {
                throw Request.fail("模板名称不能为空");
            }
            JsonObject sameName = findOwn(request, name, doctorId);
            if (sameName != null && sameName != template) {
                throw Request.fail("已有同名的随访模板");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : array(request, "TemplateItems")) {
                JsonObject given = element.getAsJsonObject();
                if (!given.has("ScheduleName") || given.get("ScheduleName").getAsString().trim().isEmpty()) {
                    throw Request.fail("日程内容不能为空");
                }
                JsonObject item = new JsonObject();
                item.add("ScheduleName", given.get("ScheduleName"));
                item.addProperty("IntervalType", given.has("IntervalType") ? given.get("IntervalType").getAsInt() : 0);
                item.addProperty("IntervalValue", given.has("IntervalValue") ? given.get("IntervalValue").getAsInt() : 0);
                items.add(item);
            }
            if (items.size() == 0) {
                throw Request.fail("请至少添加一个随访日程");
            }
            template.addProperty("TemplateName", name);
            template.add("TemplateItems", items);
        }

        private static JsonObject findOwn(Request request, String name, String doctorId) {
            for (JsonObject template : request.data.where("followUpTemplates", "DoctorUserId", doctorId)) {
                if (template.get("TemplateName").getAsString().equals(name)) {
                    return template;
                }
            }
            return null;
        }

        private static JsonObject visibleTemplate(Request request, String id) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject template = request.data.find("followUpTemplates", "TemplateId", id);
            if (template == null || !(template.get("DoctorUserId").getAsString().isEmpty()
                    || template.get("DoctorUserId").getAsString().equals(doctorId))) {
                throw Request.fail("随访模板不存在");
            }
            return template;
        }

        private static JsonObject ownTemplate(Request request, String id, String doctorId) {
            JsonObject template = request.data.find("followUpTemplates", "TemplateId", id);
            if (template == null || !template.get("DoctorUserId").getAsString().equals(doctorId)) {
                throw Request.fail("只能修改或删除自己的随访模板");
            }
            return template;
        }
    }

    public static final class FollowUpPlan {
        private FollowUpPlan() {
        }

        public static Object getFollowUpPlansByCurrentDoctor(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            return plans(request.data.where("followUpPlans", "DoctorUserId", doctorId));
        }

        public static Object getFollowUpPlansByPatient(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject plan : request.data.where("followUpPlans", "DoctorUserId", doctorId)) {
                if (plan.get("PatientUserId").getAsString().equals(request.arg(0))) {
                    rows.add(plan);
                }
            }
            return plans(rows);
        }

        /** The plan with its cycles; IsExpired tells which cycles are already due. */
        public static Object getFollowUpPlanDetail(Request request) {
            JsonObject plan = ownPlan(request, request.arg(0));
            JsonObject header = new JsonObject();
            for (String field : new String[] {"PlanId", "PlanName", "PatientUserName", "PatientUserId", "RemindType", "IsRemindMe", "IsRemindPatient"}) {
                header.add(field, plan.get(field));
            }
            String option = REMIND_OPTIONS[plan.get("RemindType").getAsInt() - 1];
            boolean reminds = plan.get("IsRemindMe").getAsBoolean() || plan.get("IsRemindPatient").getAsBoolean();
            header.addProperty("RemindMessageEdit", option);
            header.addProperty("RemindMessageView", reminds ? "提醒时间：" + option : "不提醒");
            JsonArray cycles = new JsonArray();
            Date now = new Date();
            for (JsonElement element : plan.getAsJsonArray("Cycles")) {
                JsonObject cycle = element.getAsJsonObject().deepCopy();
                cycle.add("PlanId", plan.get("PlanId"));
                cycle.addProperty("IsExpired", parse(cycle.get("EffectiveDate").getAsString() + " "
                        + cycle.get("EffectiveTime").getAsString()).before(now));
                cycles.add(cycle);
            }
            JsonObject result = new JsonObject();
            result.add("Plan", header);
            result.add("FollowPlanCycles", cycles);
            return result;
        }

        /** Body Plan {PlanName, RemindType, IsRemindMe, IsRemindPatient, PatientUserId}, PlanCycles; answers the new PlanId. */
        public static Object addPlan(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject plan = new JsonObject();
            plan.addProperty("PlanId", String.valueOf(request.data.nextId("followUpPlans", "PlanId")));
            plan.addProperty("DoctorUserId", doctorId);
            fill(request, plan, doctorId, true);
            request.data.insert("followUpPlans", plan);
            JsonObject result = new JsonObject();
            result.add("PlanId", plan.get("PlanId"));
            return result;
        }

        /** Body as AddPlan with Plan.PlanId: replaces the plan's name, reminders and cycles. */
        public static Object updatePlan(Request request) {
            JsonObject plan = ownPlan(request, object(request, "Plan").has("PlanId")
                    ? object(request, "Plan").get("PlanId").getAsString() : "");
            fill(request, plan, plan.get("DoctorUserId").getAsString(), false);
            return true;
        }

        public static Object deletePlan(Request request) {
            request.data.delete("followUpPlans", ownPlan(request, request.arg(0)));
            return true;
        }

        private static void fill(Request request, JsonObject plan, String doctorId, boolean adding) {
            JsonObject given = object(request, "Plan");
            String name = given.has("PlanName") ? given.get("PlanName").getAsString().trim() : "";
            if (name.isEmpty()) {
                throw Request.fail("随访名称不能为空");
            }
            String patientId = given.has("PatientUserId") ? given.get("PatientUserId").getAsString() : "";
            JsonObject patient = patientOf(request, doctorId, patientId);
            int remindType = given.has("RemindType") ? given.get("RemindType").getAsInt() : 5;
            if (remindType < 1 || remindType > REMIND_OPTIONS.length) {
                throw Request.fail("提醒时间不正确");
            }
            JsonArray cycles = new JsonArray();
            Date now = new Date();
            for (JsonElement element : array(request, "PlanCycles")) {
                JsonObject item = element.getAsJsonObject();
                String title = item.has("Title") ? item.get("Title").getAsString().trim() : "";
                String when = item.has("EffectiveDateTime") ? item.get("EffectiveDateTime").getAsString() : "";
                Date date = parse(when);
                if (title.isEmpty() || date == null) {
                    throw Request.fail("日程内容/日程时间不能为空");
                }
                if (adding && date.before(now)) {
                    throw Request.fail("不能选择已过期的时间");
                }
                JsonObject cycle = new JsonObject();
                cycle.addProperty("FollowUpPlanCycleId", plan.get("PlanId").getAsString() + "-" + (cycles.size() + 1));
                cycle.addProperty("Title", title);
                cycle.addProperty("EffectiveDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
                cycle.addProperty("EffectiveTime", new SimpleDateFormat("HH:mm").format(date));
                cycles.add(cycle);
            }
            if (cycles.size() == 0) {
                throw Request.fail("请至少添加一个随访日程");
            }
            plan.addProperty("PlanName", name);
            plan.addProperty("PatientUserId", patientId);
            plan.add("PatientUserName", patient.get("PatientName"));
            plan.addProperty("RemindType", remindType);
            plan.addProperty("IsRemindMe", given.has("IsRemindMe") && given.get("IsRemindMe").getAsBoolean());
            plan.addProperty("IsRemindPatient", given.has("IsRemindPatient") && given.get("IsRemindPatient").getAsBoolean());
            plan.add("Cycles", cycles);
        }

        private static Object plans(List<JsonObject> rows) {
            JsonArray list = new JsonArray();
            for (JsonObject plan : rows) {
                JsonObject item = new JsonObject();
                item.add("PlanId", plan.get("PlanId"));
                item.add("PlanName", plan.get("PlanName"));
                item.add("PatientUserName", plan.get("PatientUserName"));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("FollowUpPlans", list);
            return result;
        }

        private static JsonObject ownPlan(Request request, String id) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject plan = request.data.find("followUpPlans", "PlanId", id);
            if (plan == null || !plan.get("DoctorUserId").getAsString().equals(doctorId)) {
                throw Request.fail("随访计划不存在");
            }
            return plan;
        }
    }

    /** The doctor's patient with this id; refused when the patient is not the doctor's. */
    static JsonObject patientOf(Request request, String doctorId, String patientId) {
        JsonObject patient = request.data.find("patients", "PatientUserId", patientId);
        if (patient == null || !patient.getAsJsonArray("DoctorUserIds").toString().contains("\"" + doctorId + "\"")) {
            throw Request.fail("患者不存在或不是您的患者");
        }
        return patient;
    }

    /** "yyyy-MM-dd HH:mm" as a date, or null when it is not one. */
    static Date parse(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static JsonObject object(Request request, String key) {
        JsonElement value = request.body.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(Request request, String key) {
        JsonElement value = request.body.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
