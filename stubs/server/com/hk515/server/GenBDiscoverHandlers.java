package com.hk515.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): generation B's SpecialNews controller for its discover
 * screens ("b/SpecialNews/..."), answering from the same activities and questionnaires tables as the
 * current version's Find controller, under this generation's field names: an activity is
 * {Id, Title, Summary, ImageUrl, LinkUrl, Status} (Status 1 new, 2 hot, 4 ended), a questionnaire
 * {Id, Title, EndTime, State, Url, IsRead}.
 */
public final class GenBDiscoverHandlers {
    private GenBDiscoverHandlers() {
    }

    public static final class SpecialNews {
        /** The carousel: the activities still running, newest first, at most 5. */
        public static Object getActivityCarousel(Request request) {
            request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject activity : FindHandlers.newestFirst(request.data.table("activities"), "PublishTime")) {
                if (activity.get("Status").getAsInt() != 4 && rows.size() < 5) {
                    rows.add(activity(activity));
                }
            }
            return rows;
        }

        /** Body PageIndex, PageSize: the activities, newest first. */
        public static Object getActivityList(Request request) {
            request.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject activity : FindHandlers.newestFirst(request.data.table("activities"), "PublishTime")) {
                rows.add(activity(activity));
            }
            return request.page(rows);
        }

        /** Body Id: one activity. */
        public static Object getActivityDetail(Request request) {
            request.user();
            return activity(FindHandlers.found(request.data.find("activities", "ActivityId", request.str("Id")), "活动不存在"));
        }

        /** Body QuestionnaireId: one questionnaire, now read by the signed-in doctor. */
        public static Object getQuestionnaireDetail(Request request) {
            JsonObject questionnaire = (JsonObject) FindHandlers.getQuestionnaireDetail(request);
            JsonObject row = new JsonObject();
            row.add("Id", questionnaire.get("QuestionnaireId"));
            row.add("Title", questionnaire.get("Title"));
            row.add("EndTime", questionnaire.get("EndTime"));
            row.add("State", questionnaire.get("QuestionnaireStatus"));
            row.add("Url", questionnaire.get("Url"));
            row.addProperty("IsRead", true);
            return row;
        }

        private static JsonObject activity(JsonObject stored) {
            JsonObject row = new JsonObject();
            row.addProperty("Id", stored.get("ActivityId").getAsLong());
            row.add("Title", stored.get("Title"));
            row.add("Summary", stored.get("Summary"));
            row.add("ImageUrl", stored.get("ImageUrl"));
            row.add("LinkUrl", stored.get("Url"));
            row.add("Status", stored.get("Status"));
            return row;
        }
    }
}
