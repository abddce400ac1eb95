/*
 * Holds a lookup table from each SwipyRefreshLayoutDirection ordinal to a switch branch number:
 * TOP maps to 1, and every other direction stays 0.
 */
package com.hk515.main;

import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

/**SwipyRefreshLayoutDirection到switch分支序号的映射
 * */
class SwipyDirectionSwitchMapHolder {
    static final int[] $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection = new int[SwipyRefreshLayoutDirection.values().length];

    static {
        // A NoSuchFieldError, raised if TOP is missing at run time, is swallowed so the table
        // stays all zero.
        try {
            $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
