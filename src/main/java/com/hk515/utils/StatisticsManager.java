/*
 * Buffers discovery statistics events in a CacheHelper record and uploads them in batches. Callers
 * build events with buildEvent, store them with addEvent, and call uploadIfNeeded. A send goes
 * through uploadEvents, and when StatisticsUploadCallback gets a true result it calls
 * clearSavedEvents. The record is one JSON object, stored under the key from AppUtils.getLogTag,
 * that holds the event list and the time the current batch began. uploadedCount links each send to
 * the later clear, so only the sent leading events are removed.
 */
package com.hk515.utils;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {
    private StatisticsManager() {
        if (cache == null) {
            cache = CacheHelper.getInstance(MApplication.getAppContext());
        }
    }

    private final String listKey = "DocumentEventStatisticsList";
    private final String saveTimeKey = "SAVE_TIME";

    private CacheHelper cache = null;

    private static SimpleDateFormat timeFormat = null;

    private static StatisticsManager instance = null;

    private volatile int uploadedCount = 0;

    /**
     * Creates the single instance on first use; synchronizing on the class makes concurrent first
     * calls build only one instance.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Appends one event and writes the whole record back to the cache. It is synchronized like
     * clearSavedEvents, so an add and a clear cannot interleave their read-modify-write of the
     * record. A null cache or a null event is ignored.
     */
    public synchronized void addEvent(JSONObject dataObject) {
        if (cache == null || null == dataObject)
            return;
        JSONObject resultObject = cache.getJSONObject(AppUtils.getLogTag(null, "Discover_Statistics", true));

        if (resultObject == null) {
            resultObject = new JSONObject();
        }
        JSONArray array = resultObject.optJSONArray(listKey);

        if (array == null) {
            array = new JSONArray();
        }

        array.put(dataObject);
        try {
            resultObject.put(listKey, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The batch time is set only when it is absent (0), so it records when the current batch
        // started rather than the latest add. uploadIfNeeded measures its interval from this time.
        long timeObject = resultObject.optLong(saveTimeKey, 0);

        LogUtils.logError("数据保存-timeObject：" + timeObject);

        if (timeObject == 0) {
            long time = System.currentTimeMillis();

            try {
                resultObject.put(saveTimeKey, time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.logError("数据保存:-------------------" + resultObject.toString());
        cache.put(AppUtils.getLogTag(null, "Discover_Statistics", true), resultObject);
    }

    /**
     * Sends the pending list when it is older than AppConfig.postInterval and not empty,
     * or when it holds more than 200 events. For example, 201 events upload at once whatever their
     * age.
     */
    public void uploadIfNeeded() {
        if (null == cache) return;
        JSONObject resultObject = cache.getJSONObject(AppUtils.getLogTag(null, "Discover_Statistics", true));
        if (null == resultObject) return;

        long savedTime = resultObject.optLong(saveTimeKey, 0);

        if (savedTime == 0) return;

        long interval = System.currentTimeMillis() - savedTime;
        JSONArray saveArray = resultObject.optJSONArray(listKey);
        if (saveArray == null) return;

        if ((interval > AppConfig.postInterval && saveArray.length() > 0)
                || saveArray.length() > 200) {
            LogUtils.logError("数据上传-saveArray:" + resultObject.toString());
            uploadEvents(saveArray);
        }
    }

    /**
     * Removes the uploaded events after a successful upload; events added since stay buffered.
     * When none remain, the whole record is removed. If removal fails, the entry is
     * overwritten with an empty string in place of the old list.
     */
    public synchronized void clearSavedEvents() {
        if (cache == null) {
            cache = CacheHelper.getInstance(MApplication.getAppContext());
        }
        JSONObject resultObject = cache.getJSONObject(AppUtils.getLogTag(null, "Discover_Statistics", true));
        JSONArray saveArray = resultObject == null ? null : resultObject.optJSONArray(listKey);
        int count = uploadedCount;
        // An overlapping upload sent the same leading events, so its success removes none again.
        uploadedCount = 0;
        // Example: with 5 events stored and count 3, indexes 3 and 4 are kept and the batch time
        // restarts at now. With 3 stored and count 3, the code falls through to removal.
        if (saveArray != null && saveArray.length() > count) {
            JSONArray rest = new JSONArray();
            for (int i = count; i < saveArray.length(); i++) {
                rest.put(saveArray.opt(i));
            }
            try {
                // resultObject is not null here because saveArray was read from it.
                resultObject.put(listKey, rest);
                resultObject.put(saveTimeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cache.put(AppUtils.getLogTag(null, "Discover_Statistics", true), resultObject);
            return;
        }
        // Reached when nothing remains beyond the sent events, or when the record or its list is
        // missing.
        boolean result = cache.remove(AppUtils.getLogTag(null, "Discover_Statistics", true));
        if (!result) {
            LogUtils.logError("数据清空失败！！！");
            cache.put(AppUtils.getLogTag(null, "Discover_Statistics", true), "");
        }
    }

    /**
     * Builds one event object, or returns null when userId or documentId is empty, documentType is
     * not positive, or eventSource is negative. For example, a type of 0 or a source of -1 yields
     * null. OperationTime is the current local time to the minute, formatted with a shared
     * formatter that is created on first use.
     */
    public static JSONObject buildEvent(String userId, String documentId, int documentType, int eventSource) {
        if (null == timeFormat) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        JSONObject jo = null;
        if (!StringUtils.isEmpty(userId)
                && !StringUtils.isEmpty(documentId)
                && documentType > 0
                && eventSource > -1) {
            jo = new JSONObject();
            try {
                jo.put("UserId", userId);
                jo.put("DocumentId", documentId);
                jo.put("DocumentType", documentType);
                jo.put("EventSource", eventSource);
                jo.put("OperationTime", timeFormat.format(Calendar.getInstance().getTime()));
            } catch (JSONException e) {
                // A failed put discards the partly filled object, so callers receive either a
                // complete event or null.
                jo = null;
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * A null array sends nothing and leaves uploadedCount unchanged.
     */
    private void uploadEvents(JSONArray array) {
        if (null == array) return;
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(listKey, array);
        // Records the size of the batch before posting, so that a success clears exactly this many
        // events from the front of the list, even if more were added meanwhile.
        uploadedCount = array.length();

        RequestHelper.postRequest(null, parameters, "Common/AddDocumentEventStatistics", new StatisticsUploadCallback(this));
    }
}
