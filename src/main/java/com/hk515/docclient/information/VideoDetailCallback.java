/*
 * On success it parses the XDATAS object into a VideoModel stored on the activity and sets the
 * title. It then posts the play address as obj of a message with what 0 to the activity's handler.
 * On failure it only shows the server message.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.entity.VideoModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/** The video's details (SpecialNews/GetOnLineVideoDetail): it is played. */
class VideoDetailCallback implements Response.Listener<JSONObject> {
    final VideoPlayActivity activity;

    VideoDetailCallback(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject row = response.optJSONObject(HttpHelper.XDATAS);
        activity.video = parse(row);
        activity.setTitleText(activity.video.getVideoName());
        // Sending through the handler queues playback as a later message on the handler's thread
        // instead of starting it here.
        activity.handler.obtainMessage(0, activity.video.getVideoPlayPath()).sendToTarget();
    }

    /** A video row of generation B's answers. */
    static VideoModel parse(JSONObject row) {
        // Missing fields become empty strings through optString. The JSON names differ from the
        // setters: Description fills the short description and PlayUrl the play path.
        VideoModel video = new VideoModel();
        video.setId(row.optString("OnLineVideoId"));
        video.setVideoName(row.optString("VideoName"));
        video.setVideoShortDescription(row.optString("Description"));
        video.setVideoThumbnail(row.optString("Thumbnail"));
        video.setVideoPlayPath(row.optString("PlayUrl"));
        video.setTimeLength(row.optString("TimeLength"));
        video.setCreateDate(row.optString("CreateDate"));
        return video;
    }
}
