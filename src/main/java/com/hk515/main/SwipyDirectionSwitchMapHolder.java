package com.hk515.main;

import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

/**SwipyRefreshLayoutDirection到switch分支序号的映射
 * */
class SwipyDirectionSwitchMapHolder {
    /**
     * Same mapping as SwipyDirectionSwitchMap2: only TOP's ordinal holds 1, other directions stay
     * 0.
     */
    static final int[] $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection = new int[SwipyRefreshLayoutDirection.values().length];

    static {
        try {
            $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
