/*
 * Handles the hot recommend screen's messages. For message 4097 it hides the load layout's loading
 * state. On success it splits the result map into doctor and studio lists for showRecommendData;
 * on failure it shows a load error whose retry reloads the recommendations. Other message codes
 * are ignored.
 */
package com.hk515.group;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;

import java.util.List;
import java.util.Map;

class HotRecommendHandler extends Handler
{

    final HotRecommendActivity activity;


    HotRecommendHandler(HotRecommendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 4097:
                //异步获取到结果
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS)
                {
                    //分开获取结果
                    Map items = (Map) msg.obj;
                    // These keys match the ones RecommendCallBack puts into its result map.
                    List doctors = (List) items.get("recommendDoctors");
                    List studios = (List) items.get("recommendStudios");
                    RequestHelper.dismissPopLoading();
                    activity.showRecommendData(doctors, studios);
                }
                else
                {
                    //结果出错
                    RequestHelper.showLoadingErrorForLoadLayout(activity, new RetryClickListener(this));
                }
                break;
        }
    }
}
