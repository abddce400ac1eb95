package com.hk515.view.swipy_refresh_layout;

/**
 * Which pulls a SwipyRefreshLayout answers: from the top, from the bottom, both, or none (NULL).
 * onRefresh gets TOP or BOTTOM, the side the pull started from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH, NULL
}
