/*
 * Fills the personal-data screen from the GetDoctorInfo answer. The data is copied into a new User
 * and stored on the activity for the edit screen. It is then written into the page's text views
 * with the fan and follow counts, and the avatar loads when a URL is present.
 */
package com.hk515.docclient.set.personaldata;

import android.widget.TextView;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * Answer of DoctorUser/GetDoctorInfo: the doctor's data (kept as the user that the edit screen
 * gets) shown on the page, with the numbers of his fans and of the doctors he follows.
 */
class DoctorInfoResponseListener implements Response.Listener<JSONObject> {
    private final PersonalDataActivity activity;

    DoctorInfoResponseListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The content view is shown before the success check, so even a refused answer replaces
        // the loading or error view.
        HttpHelper.showContent(activity);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject info = response.optJSONObject(HttpHelper.XDATAS);
        User user = new User();
        user.setId(info.optString("UserId"));
        user.setName(info.optString("RealName"));
        user.setSex(info.optInt("Sex"));
        user.setAreaId(info.optLong("ProvinceId"));
        user.setAreaName(info.optString("ProvinceName"));
        user.setCityId(info.optLong("CityId"));
        user.setCityName(info.optString("CityName"));
        user.setHospitalName(info.optString("HospitalName"));
        user.setProfessinaldepartmentname(info.optString("DepartmentName"));
        user.setProfessionId(info.optLong("PositionTitleId"));
        user.setProfession(info.optString("PositionTitleName"));
        user.setSkill(info.optString("Hobby"));
        user.setDetail(info.optString("WorkExperience"));
        user.setAvatarurl(info.optString("IconUrl"));
        // The User is assigned before the views are filled, so the edit screen has data as soon as
        // a good answer arrives.
        activity.user = user;

        text(R.id.txt_name, user.getRealName());
        // A sex of 1 shows female; any other value, including a missing field read as 0, shows
        // male.
        text(R.id.txt_sex, user.getSex() == 1 ? "女" : "男");
        text(R.id.txt_city, user.getAreaName() + " " + user.getCityName());
        text(R.id.txt_hospital, user.getHospitalName());
        text(R.id.txt_department, user.getDepartmentName());
        text(R.id.txt_job, user.getProfession());
        text(R.id.txt_skill, user.getSkill());
        text(R.id.txt_detail, user.getDetail());
        // The counts are read straight from the answer and are not kept on the User.
        text(R.id.txt_fans, String.valueOf(info.optInt("FansCount")));
        text(R.id.txt_attention, String.valueOf(info.optInt("AttentionCount")));
        // An empty URL skips the image loader and leaves the current picture in place.
        if (user.getAvatarurl().length() > 0) {
            ImageLoader.getInstance().displayImage(user.getAvatarurl(), activity.picImage,
                    ImageDisplayer.optionsFor(R.drawable.pic_avatar_l));
        }
    }

    /**
     * Finds a view on the activity by id and sets its text; the id must name a TextView on the
     * current layout.
     */
    private void text(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
