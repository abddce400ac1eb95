/*
 * Converts the server's list of newly added prospective patients into ValidateInfo objects and
 * posts them to a Handler under code 1001. Each ReturnData element supplies the name, avatar, sex,
 * age, place, ids, chat id, content type and image URL pairs. A three-line summary is built from
 * the diagnosis, the last visit date and the treatment plan. A missing ReturnData array posts code
 * 1003, and transport and operation failures post code 1002.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.ValidateInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 获取今日新增的准患者请求返回
 */
final class NewPatientCallback implements ResponseCallBack{
	final Handler handler;
	final Activity activity;

	NewPatientCallback(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject content) {
		LogUtils.logError(content.toString());
		JSONArray response = content.optJSONArray("ReturnData");
		if (response != null) {
			List<ValidateInfo> data = new ArrayList<ValidateInfo>();
			for (int i=0; i<response.length(); i++) {
				ValidateInfo e = new ValidateInfo();
				JSONObject o = response.optJSONObject(i);
				e.setAddress(RequestHelper.getJsonString(o, "ProvinceName") + RequestHelper.getJsonString(o, "CityName"));
				e.setPhotoUrl(o.optString("AvatarUrl"));
				e.setName(o.optString("PatientName"));
				e.setSex(o.optInt("Sex"));

				String date = o.optString("LastTreatDate");//上次就诊时间
				// Longer values are cut to their first 10 characters; for example, a 19-character
				// value keeps only characters 0 to 9. Empty or short values pass through
				// unchanged.
				if (!StringUtils.isEmpty(date) && date.length()>10)
					date = date.substring(0, 10);
				e.setContent("诊断疾病："+o.optString("DoctorDiagnoseDisease")+"\n上次就诊时间："+date+"\n诊疗方案： "+o.optString("LastTreatSolution"));
				e.setDoctorValidateMessageId(o.optString("DoctorValidateMessageId"));
				e.setId(o.optString("PatientId"));
				e.setContentType(o.optInt("ContentType"));
				
				e.setValidataUserId(o.optString("PatientId"));
				e.setValidateUserChatId(o.optString("PatientChatId"));
				// Content type 1 replaces the summary built above with the [图片] text, so this
				// check must run after the earlier setContent call.
				if(e.getContentType() == 1){
					e.setContent("[图片]");
				}

				JSONArray imgUrls= o.optJSONArray("ImgUrls");
				// The two lists are filled in step, so index j in both refers to the same image.
				// They stay empty, not null, when ImgUrls is missing.
				List<String> originImgUrls= new ArrayList<String>();
				List<String> thumbImgUrls= new ArrayList<String>();
				if(imgUrls!=null){
					for (int j = 0; j < imgUrls.length(); j++) {
						JSONObject img=imgUrls.optJSONObject(j);
						originImgUrls.add(img.optString("OriginImgUrl"));
						thumbImgUrls .add(img.optString("ThumbImgUrl"));
					}
				}
				e.setOriginImgUrls(originImgUrls);
				e.setThumbImgUrls(thumbImgUrls);

				// Age is stored as a string, and a missing Age field gives "0".
				e.setAge(o.optInt("Age")+"");

				data.add(e);
			}
			RequestHelper.sendResultMessage(handler, 1001, true, data, 0);
		} else {
			RequestHelper.sendResultMessage(handler, 1003, false, null, 0);
		}
	}

	@Override
	public void onRequestFailure(HttpException ex, String errorMsg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String message) {
		RequestHelper.sendResultMessage(handler, 1002, false,
				StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.request_fail) : message, 200);
	}

}
