package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the endpoints of the chat (utils/im), in nested classes
 * named after their controllers.
 */
public final class ImHandlers {
    private ImHandlers() {
    }

    public static final class Common {
        private Common() {
        }

        /**
         * Body Files: [{Sequence, FileType (1 picture, 2 voice), FileData (Base64)}]. Each file is
         * stored and answered with its URL: SmallImagePath and LargeImagePath for a picture,
         * AudioPath for a voice.
         */
        public static Object uploadMultimedia(Request request) {
            request.user();
            if (!request.body.has("Files") || !request.body.get("Files").isJsonArray()) {
                throw Request.fail("缺少Files");
            }
            JsonArray files = new JsonArray();
            for (JsonElement item : request.body.getAsJsonArray("Files")) {
                JsonObject upload = item.getAsJsonObject();
                int type = upload.has("FileType") ? upload.get("FileType").getAsInt() : 0;
                String url = type == 1 || type == 2
                        ? Uploads.store(upload.has("FileData") ? upload.get("FileData").getAsString() : "", type == 1 ? ".jpg" : ".amr")
                        : null;
                JsonObject file = new JsonObject();
                file.add("Sequence", upload.get("Sequence"));
                file.addProperty("IsSuccess", url != null);
                file.addProperty("SmallImagePath", type == 1 && url != null ? url : "");
                file.addProperty("LargeImagePath", type == 1 && url != null ? url : "");
                file.addProperty("AudioPath", type == 2 && url != null ? url : "");
                files.add(file);
            }
            JsonObject result = new JsonObject();
            result.add("Files", files);
            return result;
        }
    }
}
