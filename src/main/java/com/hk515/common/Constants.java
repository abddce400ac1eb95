package com.hk515.common;

/** Generation B's broadcast that the unread counts of the discover tab changed (DiscoverIndexActivity refreshes its bubbles). */
public class Constants {
    public static final String ACTION_HOME_REFRESH = "com.hk515.docclient.ACTION_HOME_REFRESH";

    private Constants() {
    }
}
