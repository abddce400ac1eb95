/*
 * Stores and reads cached discover lists and their id strings through the app-wide CacheHelper.
 * Each entry key comes from AppUtils.getLogTag with the given url key and multiLogged flag, and id
 * strings use the url key plus "_ids", so a list and its ids never share a key. Reads with an
 * empty key return an empty result rather than touching the cache.
 */
package com.hk515.discover;

import com.hk515.base.MApplication;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverCache {

    private CacheHelper cache = null;

    /**
     * 咨询列表的缓存管理类
     */
    public DiscoverCache() {
        // A new instance always has a null field here, so every constructor call fetches the
        // shared CacheHelper instance.
        if (cache == null) {
            this.cache = CacheHelper.getInstance(MApplication.getAppContext());
        }
    }

    /**
     * 获取缓存咨询列表
     */
    public List<DiscoverInfo> getDiscoverList(String urlKey, boolean multiLogged) {
        // A fresh list is returned and cached items are copied into it, so the result is never
        // null and a miss or empty key gives an empty list.
        List<DiscoverInfo> list = new ArrayList<>();

        if (!StringUtils.isEmpty(urlKey) && cache != null) {
            @SuppressWarnings("unchecked")
            List<DiscoverInfo> tempList = (List<DiscoverInfo>) cache.getObject(AppUtils.getLogTag(null, urlKey, multiLogged), true);

            if (tempList != null) {
                list.addAll(tempList);
            }
        }

        return list;
    }

    /**
     * 保存咨询列表至缓存
     */
    public void saveDiscoverList(String urlKey, ArrayList<DiscoverInfo> list, boolean multiLogged) {
        // Null lists and empty keys are ignored, so an existing cache entry is never overwritten
        // with nothing.
        if (cache != null && !StringUtils.isEmpty(urlKey) && list != null) {
            cache.put(AppUtils.getLogTag(null, urlKey, multiLogged), list);
        }
    }

    /**
     * 保存咨询列表的id
     */
    public void saveIds(String urlKey, String ids, boolean multiLogged, int expiredTime) {
        if (cache != null && !StringUtils.isEmpty(urlKey) && !StringUtils.isEmpty(ids)) {
            // Only this entry takes an expiry time; lists are stored with no expiry argument.
            cache.put(AppUtils.getLogTag(null, urlKey + "_ids", multiLogged), ids, expiredTime);
        }
    }

    /**
     * 获取缓存咨询列表的id
     */
    public String getIds(String urlKey, boolean multiLogged) {
        // An empty key returns the empty string; otherwise the result is whatever getAsString
        // returns for the "_ids" key.
        String ids = "";

        if (!StringUtils.isEmpty(urlKey)) {
            ids = cache.getAsString(AppUtils.getLogTag(null, urlKey + "_ids", multiLogged));
        }

        return ids;
    }
}
