/*
 * Builds JSON bodies for the comment and live-post calls and posts them through HttpHelper, each
 * with an Answer and a Failure bound to the caller's Handler and code. The public methods only
 * pick the endpoint and the id key, then pass the work to the private loadComments, sendComment or
 * removeComment. Those three differ only in how a successful answer changes the caller's list:
 * append a page, insert at the front, or remove one row. Answer.onResponse checks IsSuccess before
 * read runs, so each read sees only successful answers. Network errors go to Failure instead.
 */
package com.hk515.api;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.entity.CommentModle;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.LiveMeetingModel;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Generation B's list requests of the news pages: the comments of a news item, a document or an
 * agenda item (load a page, send one, the author's taking one back) and an agenda item's live
 * posts. Each fills the caller's list, then sends the handler a message whose what is the caller's
 * code (its state) and whose arg1 is the number of rows added, or -1 with the failure's text as obj.
 */
public class ApiClient {

    /**
     * Only static methods are used; no instance is made.
     */
    private ApiClient() {
    }

    /** Comments of a news item of the given kind (PridedType). */
    public static void loadTypedComments(Context context, Handler handler, List<CommentModle> comments, long targetId,
            int commentType, int pageNumber, int totalLoaded, int state) {
        // Both keys go into one body. The page number is handed to HttpHelper.postPage separately,
        // not put here.
        JSONObject json = body("InformationId", targetId);
        put(json, "PridedType", commentType);
        loadComments(context, "SpecialNews/GetInformationCommentList", json, handler, comments, pageNumber, state);
    }

    /** Comments of a document. */
    public static void loadComments(Context context, Handler handler, List<CommentModle> comments, long targetId,
            int pageNumber, int totalLoaded, int state) {
        // The document id is the only key in this body.
        loadComments(context, "MedicalDocument/GetMedicalDocumentCommentList", body("DocumentId", targetId), handler,
                comments, pageNumber, state);
    }

    /** Comments of an agenda item. */
    public static void loadAgendaComments(Context context, Handler handler, List<CommentModle> comments, long targetId,
            int pageNumber, int totalLoaded, int state) {
        // Unlike the other comment calls, the agenda id is sent as a string: 42 goes out as "42".
        loadComments(context, "SpecialNews/GetAgendaCommentList", body("AgendaId", String.valueOf(targetId)), handler,
                comments, pageNumber, state);
    }

    public static void sendTypedComment(Context context, Handler handler, List<CommentModle> comments, long targetId,
            int commentType, String content, int state) {
        JSONObject json = body("InformationId", targetId);
        put(json, "PridedType", commentType);
        // sendComment adds Content to this same body, so here it holds only the id and the kind.
        sendComment(context, "SpecialNews/AddInformationComment", json, content, handler, comments, state);
    }

    public static void sendComment(Context context, Handler handler, List<CommentModle> comments, long targetId,
            String content, int state) {
        sendComment(context, "MedicalDocument/AddMedicalDocumentComment", body("DocumentId", targetId), content,
                handler, comments, state);
    }

    public static void sendAgendaComment(Context context, Handler handler, List<CommentModle> comments, String agendaId,
            String content, int state) {
        // The agenda id already arrives as a string and is sent unchanged.
        sendComment(context, "SpecialNews/AddAgendaComment", body("AgendaId", agendaId), content, handler, comments, state);
    }

    /** The signed-in doctor takes back a comment of his (the row at position) on a news item. */
    public static void replyTypedComment(Context context, Handler handler, List<CommentModle> comments, long commentId,
            long targetId, int position, int state) {
        // targetId is not sent; the delete names only the comment id, and on success the row at
        // position leaves the caller's list.
        removeComment(context, "SpecialNews/DeleteInformationComment", commentId, handler, comments, position, state);
    }

    public static void replyComment(Context context, Handler handler, List<CommentModle> comments, long commentId,
            long targetId, int position, int state) {
        removeComment(context, "MedicalDocument/DeleteMedicalDocumentComment", commentId, handler, comments, position, state);
    }

    public static void replyAgendaComment(Context context, Handler handler, List<CommentModle> comments, long commentId,
            long targetId, int position, int state) {
        removeComment(context, "SpecialNews/DeleteAgendaComment", commentId, handler, comments, position, state);
    }

    /** An agenda item's live posts, newest first; publishDate (a post's full date) asks for those before it. */
    public static void loadAgendaDetails(Context context, final Handler handler, List<LiveMeetingModel> meetings,
            String agendaId, String diseaseId, String publishDate, final int requestCode) {
        // Without a list, the posts go into a new one, handed to the handler as obj.
        final List<LiveMeetingModel> posts = meetings != null ? meetings : new ArrayList<LiveMeetingModel>();
        JSONObject json = body("AgendaId", agendaId);
        put(json, "DiseaseId", diseaseId);
        put(json, "PublishDate", publishDate);
        // Not paged: posts are appended to the list in the order the server returns them, and the
        // list is never cleared here.
        HttpHelper.post(context, json, "SpecialNews/GetAgendaLiveList", new Answer(handler, requestCode) {
            @Override
            int read(JSONObject response) {
                JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
                int count = rows == null ? 0 : rows.length();
                for (int i = 0; i < count; i++) {
                    JSONObject row = rows.optJSONObject(i);
                    LiveMeetingModel post = new LiveMeetingModel();
                    post.setAgendaId(row.optString("AgendaId"));
                    post.setHost(row.optString("Host"));
                    post.setContent(row.optString("Content"));
                    post.setImageURL(row.optString("ImageUrl"));
                    post.setFullPublishDate(row.optString("PublishDate"));
                    String date = post.getFullPublishDate();
                    // Keeps the time of day from a full date. For a 19-character value shaped
                    // yyyy-MM-dd HH:mm:ss, substring(11, 16) yields HH:mm. A value of 16
                    // characters or fewer is kept whole.
                    post.setPublishDate(date.length() > 16 ? date.substring(11, 16) : date);
                    posts.add(post);
                }
                // Set inside read because onResponse reads result only after read returns. Java
                // evaluates the message arguments left to right, so the list reaches the handler
                // as obj.
                result = posts;
                return count;
            }
        }, new Failure(handler, requestCode));
    }

    private static void loadComments(Context context, String url, JSONObject json, Handler handler,
            final List<CommentModle> comments, int pageNumber, int state) {
        // Rows are appended to whatever the list already holds, so a caller reloading from the
        // first page must clear it itself. arg1 is the count added, and 0 when the array is empty
        // or absent.
        HttpHelper.postPage(context, json, url, pageNumber, new Answer(handler, state) {
            @Override
            int read(JSONObject response) {
                JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
                int count = rows == null ? 0 : rows.length();
                for (int i = 0; i < count; i++) {
                    comments.add(parseComment(rows.optJSONObject(i)));
                }
                return count;
            }
        }, new Failure(handler, state));
    }

    private static void sendComment(Context context, String url, JSONObject json, String content, Handler handler,
            final List<CommentModle> comments, int state) {
        // Content is put into the caller's body object, which is then posted as it is.
        put(json, "Content", content);
        HttpHelper.post(context, json, url, new Answer(handler, state) {
            @Override
            int read(JSONObject response) {
                // The new comment goes to index 0, in front of the loaded ones, and arg1 is always
                // 1.
                comments.add(0, parseComment(response.optJSONObject(HttpHelper.XDATAS)));
                return 1;
            }
        }, new Failure(handler, state));
    }

    private static void removeComment(Context context, String url, long commentId, Handler handler,
            final List<CommentModle> comments, final int position, int state) {
        HttpHelper.post(context, body("CommentId", commentId), url, new Answer(handler, state) {
            @Override
            int read(JSONObject response) {
                // position must still point at the same row when the answer arrives. If the list
                // changed meanwhile, a different row is removed, or remove throws
                // IndexOutOfBoundsException.
                comments.remove(position);
                return 1;
            }
        }, new Failure(handler, state));
    }

    /**
     * Absent fields become 0 for the id and empty strings for text, so a partial row still gives a
     * full object. The author fields of the same row fill a nested DoctorInfo.
     */
    static CommentModle parseComment(JSONObject row) {
        CommentModle comment = new CommentModle();
        comment.setId(row.optLong("CommentId"));
        comment.setContent(row.optString("Content"));
        comment.setCreateDate(row.optString("CreateDate"));
        DoctorInfo doctor = new DoctorInfo();
        doctor.setId(row.optString("UserId"));
        doctor.setName(row.optString("DoctorName"));
        doctor.setProfessional(row.optString("Professional"));
        doctor.setPhotoPath(row.optString("PhotoPath"));
        comment.setDoctor(doctor);
        return comment;
    }

    /**
     * Starts a body with one key; callers add more keys through put.
     */
    static JSONObject body(String key, Object value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    /**
     * A JSONException is dropped, which leaves the key unset, and the request then goes without
     * it.
     */
    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    /** A successful answer is read into the caller's data; the handler hears how many rows came. */
    abstract static class Answer implements Response.Listener<JSONObject> {
        final Handler handler;
        final int code;
        /** Handed to the handler as obj. */
        Object result;

        Answer(Handler handler, int code) {
            this.handler = handler;
            this.code = code;
        }

        /**
         * Runs only for answers whose IsSuccess is true. It returns the count sent as arg1 and may
         * set result for obj.
         */
        abstract int read(JSONObject response);

        @Override
        public void onResponse(JSONObject response) {
            // A missing IsSuccess counts as false, so such an answer reaches the caller as a
            // failure with ReturnMessage, which is empty when absent.
            if (!response.optBoolean("IsSuccess")) {
                handler.obtainMessage(code, -1, 0, response.optString("ReturnMessage")).sendToTarget();
                return;
            }
            handler.obtainMessage(code, read(response), 0, result).sendToTarget();
        }
    }

    /** The request failed on the way: the handler hears -1 and the network message. */
    static class Failure implements Response.ErrorListener {
        final Handler handler;
        final int code;

        Failure(Handler handler, int code) {
            this.handler = handler;
            this.code = code;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every transport error, whatever its cause, gives the same fixed text, with arg1 -1
            // and arg2 0.
            handler.obtainMessage(code, -1, 0, "网络异常，请稍后重试").sendToTarget();
        }
    }
}
