/*
 * Serves as both the version-check response listener and the dialog's button listener; downloadUrl
 * links the two roles. onResponse must run first: it stores the URL and opens the dialog with this
 * object as the button handler. onClick then opens that URL for viewing.
 */
package com.hk515.docclient.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.hk515.util.DimenUtil;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of BasicData/GetAppVersionCode: offers the newer version's download, or says this one is
 * the newest.
 */
class VersionCheckHandler implements Response.Listener<JSONObject>, DialogInterface.OnClickListener {
    private final SetIndexActivity activity;
    private final String currentVersion;
    /**
     * Set only when an update is offered, just before the dialog opens.
     */
    private String downloadUrl;

    VersionCheckHandler(SetIndexActivity activity, String currentVersion) {
        this.activity = activity;
        this.currentVersion = currentVersion;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A failed answer shows the server message, and no dialog opens.
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONObject version = response.optJSONObject("ReturnData");
        // A missing ReturnData is treated like no update: the toast names the current version.
        if (version == null || !version.optBoolean("IsUpdate")) {
            ToastUtils.showToast("当前已是最新版本" + currentVersion);
            return;
        }
        downloadUrl = version.optString("DownloadUrl");
        DimenUtil.showDialog(activity, "发现新版本" + version.optString("VersionName") + "：" + version.optString("Description")
                + "\n是否立即更新？", new String[]{"更新", "以后再说"}, this, null);
    }

    /** "更新": the download page. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }
}
