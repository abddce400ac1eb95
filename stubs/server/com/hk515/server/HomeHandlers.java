package com.hk515.server;

import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the Home controller.
 */
public final class HomeHandlers {
    private HomeHandlers() {
    }

    /**
     * Queues the welcome push for a doctor's first sign-in (the push itself is not sent: the push
     * service is a stand-in). ReturnData tells whether it was queued by this call.
     */
    public static Object firstLoginPushMessage(Request request) {
        JsonObject user = request.user();
        String userId = user.get("UserId").getAsString();
        boolean first = user.has("LoginCount") && user.get("LoginCount").getAsInt() <= 1
                && request.data.find("pushMessages", "UserId", userId) == null;
        if (first) {
            JsonObject message = new JsonObject();
            message.addProperty("UserId", userId);
            request.data.insert("pushMessages", message);
        }
        return first;
    }
}
