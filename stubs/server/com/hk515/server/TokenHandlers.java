package com.hk515.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the API stand-in (see StubServer): the token host of the clinical-practice pages
 * (bp.BpWebActivity), at the string token_url_debug: token/user/login, token/user/valid and
 * token/user/logout. Table bpTokens: Token, UserId.
 */
public final class TokenHandlers {
    private TokenHandlers() {
    }

    /** Path token/user/{login|valid|logout}; body productAlias "YK", and token and userId for valid and logout. */
    public static Object user(Request request) {
        if (!"YK".equals(request.str("productAlias"))) {
            throw Request.fail("产品标识错误");
        }
        String action = request.arg(0).toLowerCase();
        if ("login".equals(action)) {
            JsonObject row = new JsonObject();
            row.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
            row.add("UserId", request.user().get("UserId"));
            return answer(request.data.insert("bpTokens", row));
        }
        JsonObject row = request.data.find("bpTokens", "Token", request.str("token"));
        boolean own = row != null && row.get("UserId").getAsString().equals(request.str("userId"));
        if ("valid".equals(action)) {
            if (!own) {
                throw Request.fail("token已失效");
            }
            return answer(row);
        }
        if ("logout".equals(action)) {
            if (own) {
                request.data.delete("bpTokens", row);
            }
            return own;
        }
        throw new Request.Failure(404, "接口不存在：token/user/" + action);
    }

    private static JsonObject answer(JsonObject row) {
        JsonObject answer = new JsonObject();
        answer.add("token", row.get("Token"));
        return answer;
    }
}
