/*
 * Maps each SwipyRefreshLayoutDirection ordinal to a small case number for switch statements:
 * BOTTOM becomes 1, TOP becomes 2, and any other constant stays 0.
 */
package com.hk515.group.studio;

import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

// Lookup table from SwipyRefreshLayoutDirection constants to switch case numbers.
class StudioDirectionSwitchMap {
    static final int[] $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection = new int[SwipyRefreshLayoutDirection.values().length];

    static {
        // Each entry gets its own try, so a constant missing from the enum at run time
        // (NoSuchFieldError) leaves only its own slot at 0.
        try {
            $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.BOTTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
