/*
 * Posts the news-item requests through HttpHelper and reads the answers with ApiClient's Answer
 * and Failure. Success, a server refusal and a network error therefore reach the caller's Handler
 * in the same message shape. Each method builds its body with ApiClient.body and put, then
 * supplies a read that copies fields into the caller's objects. Comment sending is delegated to
 * ApiClient.sendTypedComment. The status call skips read and hands over the raw data object.
 */
package com.hk515.api;

import android.content.Context;
import android.os.Handler;

import com.hk515.entity.CommentModle;
import com.hk515.entity.Information;
import com.hk515.entity.InformationAnswer;
import com.hk515.entity.InformationQuestion;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Generation B's requests of a news item: the item itself, its comment, its read record and status,
 * and the questions that earn its points. Each reads the answer into the caller's data, then sends
 * the handler a message whose what is the caller's code and whose arg1 is 1 (or the rows read), or
 * -1 with the failure's text as obj (ApiClient.Answer).
 */
public class ApiRequests {

    /**
     * Only static methods are used; no instance is made.
     */
    private ApiRequests() {
    }

    /** The news item (SpecialNews/GetInformationDetail) into information; type is the message code. */
    public static void requestInformation(Context context, final Information information, Handler handler, long id,
            int infoType, int type) {
        // The id and the news kind travel together in one body, as in the comment calls.
        JSONObject json = ApiClient.body("InformationId", id);
        ApiClient.put(json, "PridedType", infoType);
        HttpHelper.post(context, json, "SpecialNews/GetInformationDetail", new ApiClient.Answer(handler, type) {
            @Override
            int read(JSONObject response) {
                JSONObject row = response.optJSONObject(HttpHelper.XDATAS);
                information.setId(row.optLong("InformationId"));
                information.setTitle(row.optString("Title"));
                information.setContent(row.optString("Content"));
                information.setCreateDate(row.optString("PublishTime"));
                // PridedType falls back to 1 when absent. The other fields fall back to 0, false
                // or an empty string.
                information.setPridedType(row.optInt("PridedType", 1));
                information.setIntegral(row.optInt("Integral"));
                information.setGetScore(row.optBoolean("IsGetScore"));
                information.setCommentCount(row.optInt("CommentCount"));
                information.setCommentEnable(row.optBoolean("IsCommentEnable"));
                information.setShareUrl(row.optString("ShareUrl"));
                // arg1 is 1 and obj is null, since result is never set here; the data lives in
                // information itself.
                return 1;
            }
        }, new ApiClient.Failure(handler, type));
    }

    /** A comment on the news item (SpecialNews/AddInformationComment), added first to comments when given. */
    public static void submitComment(Context context, Handler handler, List<CommentModle> comments, long id,
            int infoType, String content, int code) {
        // sendTypedComment inserts the new comment at index 0 of the list, so a null list is
        // replaced by a throwaway one the caller never sees.
        if (comments == null) {
            comments = new ArrayList<CommentModle>();
        }
        ApiClient.sendTypedComment(context, handler, comments, id, infoType, content, code);
    }

    /** Counts a read of the news item (SpecialNews/AddInformationReadRecord). */
    public static void requestByInformation(Context context, Handler handler, Information information, int code) {
        // Only the item id is sent; read returns 1 without looking at the answer.
        HttpHelper.post(context, ApiClient.body("InformationId", information.getId()),
                "SpecialNews/AddInformationReadRecord", new ApiClient.Answer(handler, code) {
                    @Override
                    int read(JSONObject response) {
                        return 1;
                    }
                }, new ApiClient.Failure(handler, code));
    }

    /** The news item's comment count and the doctor's points state (SpecialNews/GetInformationStatus), as obj. */
    public static void requestById(Context context, final Handler handler, long id, int type, final int code) {
        JSONObject json = ApiClient.body("InformationId", id);
        ApiClient.put(json, "PridedType", type);
        HttpHelper.post(context, json, "SpecialNews/GetInformationStatus", new ApiClient.Answer(handler, code) {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("IsSuccess")) {
                    handler.obtainMessage(code, 1, 0, response.optJSONObject(HttpHelper.XDATAS)).sendToTarget();
                } else {
                    super.onResponse(response);
                }
            }

            @Override
            int read(JSONObject response) {
                // Required by Answer; this listener never reaches it.
                return 1;
            }
        }, new ApiClient.Failure(handler, code));
    }

    /** The questions of the news item (SpecialNews/GetInformationQuestionList) into questions. */
    public static void requestQuestions(Context context, Handler handler, final List<InformationQuestion> questions,
            long informationId, int code) {
        HttpHelper.post(context, ApiClient.body("InformationId", informationId),
                "SpecialNews/GetInformationQuestionList", new ApiClient.Answer(handler, code) {
                    @Override
                    int read(JSONObject response) {
                        // Clears first, so the list holds only this answer's questions. On a
                        // refused or failed request read does not run, and the old questions stay.
                        questions.clear();
                        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
                        for (int i = 0; rows != null && i < rows.length(); i++) {
                            JSONObject row = rows.optJSONObject(i);
                            InformationQuestion question = new InformationQuestion();
                            question.setId(row.optLong("QuestionId"));
                            question.setQuestionsContent(row.optString("QuestionContent"));
                            question.setQuestionType(row.optInt("QuestionType"));
                            List<InformationAnswer> answers = new ArrayList<InformationAnswer>();
                            JSONArray answerRows = row.optJSONArray("Answers");
                            for (int j = 0; answerRows != null && j < answerRows.length(); j++) {
                                InformationAnswer answer = new InformationAnswer();
                                answer.setAnswerID(answerRows.optJSONObject(j).optLong("AnswerId"));
                                // Each answer records its question's id, read back from the
                                // question just filled.
                                answer.setbIQuestionID(question.getId());
                                answer.setAnswer(answerRows.optJSONObject(j).optString("AnswerContent"));
                                answers.add(answer);
                            }
                            question.setInformationAnswerInfo(answers);
                            questions.add(question);
                        }
                        // Equals the number of rows read, because the list was cleared first.
                        return questions.size();
                    }
                }, new ApiClient.Failure(handler, code));
    }

    /** The chosen answers (AnswerIds) of a question (SpecialNews/SubmitInformationAnswer), which earn the points. */
    public static void submitAnswers(Context context, Handler handler, JSONArray answers, long questionId,
            int questionType, String remark, long informationId, int code) {
        JSONObject json = ApiClient.body("InformationId", informationId);
        ApiClient.put(json, "QuestionId", questionId);
        ApiClient.put(json, "QuestionType", questionType);
        // The JSONArray is nested as it is, so AnswerIds goes out as an array.
        ApiClient.put(json, "AnswerIds", answers);
        ApiClient.put(json, "Remark", remark);
        HttpHelper.post(context, json, "SpecialNews/SubmitInformationAnswer", new ApiClient.Answer(handler, code) {
            @Override
            int read(JSONObject response) {
                return 1;
            }
        }, new ApiClient.Failure(handler, code));
    }
}
