package com.hk515.utils;

import android.content.Context;

import com.hk515.entity.CacheObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object cache on disk, one file per key under the app's cache folder. Each value is kept as a
 * CacheObject with its save time and the seconds it stays fresh; JSON values are kept as their
 * text. Above 50 MB the least recently used files go first.
 */
public class CacheHelper {

    /**
     * Duration of values put without one: about 68 years.
     */
    private static final int NO_EXPIRY = Integer.MAX_VALUE;

    private static CacheHelper instance;

    private final CacheSizeState state;

    private CacheHelper(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        state = new CacheSizeState(dir);
    }

    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper(new File(context.getCacheDir(), "data_cache"));
        }
        return instance;
    }

    public void put(String key, Object value) {
        put(key, value, NO_EXPIRY);
    }

    /**
     * @param duration seconds the value stays fresh; 0 makes it out of date at once
     */
    public synchronized void put(String key, Object value, int duration) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            value = value.toString();
        }
        File file = getFile(key);
        state.remove(file);
        boolean saved = false;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new CacheObject(value, duration));
            saved = true;
        } catch (Exception e) {
            LogUtils.logError("CacheHelper", "save " + key + " failed", e);
        } finally {
            closeQuietly(out);
        }
        if (saved) {
            state.add(file);
        } else {
            file.delete();
        }
    }

    /**
     * @return the stored entry, fresh or not, or null when there is none
     */
    public synchronized CacheObject getCacheObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        CacheObject cacheObject = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            cacheObject = (CacheObject) in.readObject();
        } catch (Exception e) {
            LogUtils.logError("CacheHelper", "read " + key + " failed", e);
        } finally {
            closeQuietly(in);
        }
        // An entry that can't be read back, such as one of an older class version, is dropped.
        if (cacheObject == null) {
            state.remove(file);
            file.delete();
        } else {
            state.touch(file);
        }
        return cacheObject;
    }

    /**
     * @param includeOutOfDate whether a value past its duration is still returned
     */
    public Object getObject(String key, boolean includeOutOfDate) {
        CacheObject cacheObject = getCacheObject(key);
        if (cacheObject == null || (!includeOutOfDate && cacheObject.isOutOfDate())) {
            return null;
        }
        return cacheObject.getObject();
    }

    /**
     * @return the fresh value as text, or null
     */
    public String getAsString(String key) {
        Object value = getObject(key, false);
        return value == null ? null : value.toString();
    }

    public JSONObject getJSONObject(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getJsonArray(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return false when there was no entry or it could not be deleted
     */
    public synchronized boolean remove(String key) {
        File file = getFile(key);
        state.remove(file);
        return file.delete();
    }

    public synchronized void clearCache() {
        File[] files = state.dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        state.fileModifiedTimes.clear();
        state.totalSize.set(0);
        state.fileCount.set(0);
    }

    private File getFile(String key) {
        return new File(state.dir, String.valueOf(key.hashCode()));
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Size, count and last use of the cache files. The folder is scanned once, off the main
     * thread, by CacheSizeScanTask; puts and reads keep the figures up to date after that.
     */
    static class CacheSizeState {
        private static final long SIZE_LIMIT = 50 * 1024 * 1024;

        final File dir;
        final AtomicLong totalSize = new AtomicLong();
        final AtomicInteger fileCount = new AtomicInteger();
        final Map<File, Long> fileModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheSizeState(File dir) {
            this.dir = dir;
            new Thread(new CacheSizeScanTask(this)).start();
        }

        long getFileSize(File file) {
            return file.length();
        }

        void add(File file) {
            touch(file);
            totalSize.addAndGet(getFileSize(file));
            fileCount.incrementAndGet();
            while (totalSize.get() > SIZE_LIMIT) {
                if (!removeLeastRecentlyUsed(file)) {
                    break;
                }
            }
        }

        void touch(File file) {
            long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileModifiedTimes.put(file, now);
        }

        void remove(File file) {
            if (fileModifiedTimes.remove(file) != null) {
                totalSize.addAndGet(-getFileSize(file));
                fileCount.decrementAndGet();
            }
        }

        /**
         * @param keep the file just written, which stays
         * @return false when no other file is left to remove
         */
        private boolean removeLeastRecentlyUsed(File keep) {
            File oldest = null;
            long oldestTime = Long.MAX_VALUE;
            synchronized (fileModifiedTimes) {
                for (Map.Entry<File, Long> entry : fileModifiedTimes.entrySet()) {
                    if (!entry.getKey().equals(keep) && entry.getValue() < oldestTime) {
                        oldest = entry.getKey();
                        oldestTime = entry.getValue();
                    }
                }
            }
            if (oldest == null) {
                return false;
            }
            remove(oldest);
            oldest.delete();
            return true;
        }
    }
}
