/*
 * Turns a raw response into page data written straight into DoctorPageActivity fields, then passes
 * the same response on unchanged. It switches on response.errorCode. Code 1 fills the doctor
 * details, the intro, the expertise tags and the articles, and sets articleLoaded. Code 2 appends
 * the appraisals and sets appraiseLoaded, and any other code changes nothing. New tags, articles
 * and appraises are appended to the lists already held by the activity rather than replacing them.
 */
package com.hk515.mine;

import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.functions.Func1;

class DoctorPageDataMapper implements Func1<ApiResponse, ApiResponse> {

    private final DoctorPageActivity activity;

    DoctorPageDataMapper(DoctorPageActivity activity) {

        this.activity = activity;
    }

    @Override
    public ApiResponse call(ApiResponse response) {

        // optJSONObject gives null when ReturnData is missing or is not an object; each case below
        // handles that null.
        JSONObject data = response.json.optJSONObject("ReturnData");
        switch (response.errorCode) {

            case 1: // 医生详情

                if (data == null) {
                    // The flag is set even with no data, so the check of both flags in
                    // DoctorPageLoadSubscriber can still pass.
                    activity.articleLoaded = true;
                    break;
                }

                // Relation 0 means friend. optInt also yields 0 when the key is missing, so an
                // absent relation counts as a friend.
                activity.isFriend = data.optInt("DoctorRelation") == 0;
                activity.doctorInfo.name = data.optString("DoctorName");
                activity.doctorInfo.photoUrl = data.optString("AvatarUrl");
                activity.doctorInfo.hospital = data.optString("HospitalName");
                activity.doctorInfo.department = data.optString("ProfessionalDepartmentName");
                activity.doctorInfo.professional = data.optString("ProfessionalTitleName");
                activity.doctorInfo.tip = data.optString("MyWorkingGroupAndRoleInfo");
                // Any non-zero sex code becomes 1, so only 0 and 1 reach the avatar choice; for
                // example, 2 is stored as 1.
                activity.doctorInfo.sex = data.optInt("Sex") == 0 ? 0 : 1;
                activity.doctorInfo.imId = data.optString("ChatId");
                // Only status 3 marks the doctor as authenticated; every other value, including a
                // missing key, gives false.
                activity.doctorInfo.isAuthenticated = data.optInt("DoctorStatus") == 3;
                activity.doctorInfo.shareUrl = data.optString("ShareUrl");
                activity.introData.content = data.optString("UserDescribe");

                JSONArray tagsJson = data.optJSONArray("ExpertiseTag");
                if (tagsJson != null && tagsJson.length() > 0) {
                    for (int i = 0, len = tagsJson.length(); i < len; i++) {
                        String tag = tagsJson.optString(i);
                        // Empty tags are skipped, so an array of ["", "A"] adds one label.
                        if (!StringUtils.isEmpty(tag)) {
                            activity.specialData.labels.add(tag);
                        }
                    }
                }

                JSONArray articlesJson = data.optJSONArray("Articles");
                if (articlesJson != null && articlesJson.length() > 0) {
                    for (int i = 0, len = articlesJson.length(); i < len; i++) {
                        JSONObject item = articlesJson.optJSONObject(i);
                        // Entries that are not JSON objects are skipped rather than stopping the
                        // loop.
                        if (item == null) continue;
                        activity.articleData.articles.add(new DoctorPageActivity.ArticleData.ArticleItem(
                                item.optString("Name"),
                                item.optString("HitCount"),
                                item.optString("ID"),
                                item.optInt("ArticleType"),
                                item.optBoolean("IsTurnUrl"),
                                item.optString("TurnUrl")));
                    }
                }
                // optBoolean gives false when HasMoreArticle is missing.
                activity.articleData.hasMore = data.optBoolean("HasMoreArticle");

                activity.articleLoaded = true;

                break;
            case 2: // 评价列表

                if (data != null) {
                    JSONArray appraisesJson = data.optJSONArray("ServiceAppraiseList");
                    if (appraisesJson != null && appraisesJson.length() > 0) {
                        for (int i = 0, len = appraisesJson.length(); i < len; i++) {
                            JSONObject item = appraisesJson.optJSONObject(i);
                            if (item == null) continue;
                            String date = "";
                            // Only the first ten characters of the timestamp are kept. A value
                            // shorter than ten characters makes substring throw, and the catch
                            // leaves date as an empty string. For example, a 19-character value
                            // keeps 10 characters and an 8-character one keeps none.
                            try {
                                date = item.optString("AppraiseDateTime").substring(0, 10);
                            } catch (Exception ignored) {
                            }
                            // AppraiseItem is an inner class, so it is created through the
                            // activity instance. TotalStar falls back to 5 when it is missing.
                            activity.appraises.add(activity.new AppraiseItem(
                                    item.optString("PatientAvatarUrl"),
                                    item.optInt("PatientSex") == 0 ? 0 : 1,
                                    item.optString("PatientShowName"),
                                    item.optString("MobilePhone"),
                                    date,
                                    item.optInt("TotalStar", 5),
                                    item.optString("AppraiseContent")
                            ));
                        }
                    }
                }

                // This is set whether or not any appraisal was parsed, including when ReturnData
                // is null.
                activity.appraiseLoaded = true;

                break;
        }

        // The same object is returned, so the downstream subscriber still sees errorCode and json.
        return response;
    }
}
