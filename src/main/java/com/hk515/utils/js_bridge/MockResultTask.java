/*
 * Builds a fixed JSONObject of sample entries and sends it through the callback. The task runs on
 * a worker thread, and callBack moves the resulting script onto the main thread.
 */
package com.hk515.utils.js_bridge;

import org.json.JSONException;
import org.json.JSONObject;

final class MockResultTask implements Runnable {
    final JSBridgeCallback callback;

    MockResultTask(JSBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject result = new JSONObject();
        try {
            result.put("来源：", "android native 线程");
            result.put("姓名：", "线程");
            result.put("性别：", "线程");
            result.put("家庭住址：", "线程");
            result.put("职位：", "线程");
        } catch (JSONException e) {
            // A failed put is only printed, and whatever was already added is still sent.
            e.printStackTrace();
        }

        callback.callBack(result);
    }
}
