/*
 * Acts as the map step in UpgradeManager.queryVersion: it copies the reply's ReturnData object
 * into an UpgradeInfo, stores it in resp.data for showUpgradeDialog, and records the download URL
 * on the manager.
 */
package com.hk515.utils.upgrade;

import com.hk515.entity.UpgradeInfo;
import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONObject;

import rx.functions.Func1;

class UpgradeInfoMapper implements Func1<ApiResponse, ApiResponse> {
    final UpgradeManager manager;

    UpgradeInfoMapper(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public ApiResponse call(ApiResponse resp) {
        // Expects ReturnData to be present; missing fields inside it get the opt defaults of
        // false, an empty string or 0.
        JSONObject returnData = resp.json.optJSONObject("ReturnData");
        UpgradeInfo model = new UpgradeInfo();
        model.setIsHasNewVersion(returnData.optBoolean("IsNewVersion"));
        model.setVersionCode(returnData.optString("VersionCode"));
        model.setUpgradeMessage(returnData.optString("UpdateVersionMessage"));
        model.setUpgradeMode(returnData.optInt("UpgradeMode"));
        model.setApkDownLoadUrl(returnData.optString("DownLoadUrl"));
        // UpgradeDialogListener later reads this apkUrl when the user chooses to upgrade.
        manager.apkUrl = model.getApkDownLoadUrl();
        resp.data = model;
        return resp;
    }
}
