package com.hk515.entity;

import java.io.Serializable;

/**
 * A cached value with the time it was saved and how long it stays fresh, in seconds. A duration of
 * 0 makes it out of date at once: the value is still there to show while fresh data is fetched.
 */
public class CacheObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object object;
    private final long saveTime;
    private final long duration;

    public CacheObject(Object object, long duration) {
        this.object = object;
        this.duration = duration;
        this.saveTime = System.currentTimeMillis();
    }

    public Object getObject() {
        return object;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public boolean isOutOfDate() {
        return System.currentTimeMillis() - saveTime >= duration * 1000;
    }
}
