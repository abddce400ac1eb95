/*
 * Maps each SwipyRefreshLayoutDirection ordinal to a switch case number: BOTTOM to 1, TOP to 2,
 * and any other constant stays 0. Each assignment has its own try, so one constant missing at run
 * time skips only its own entry.
 */
package com.hk515.discover;

import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

class DiscoverDirectionSwitchMap {
	static final int[] $SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection = new int[SwipyRefreshLayoutDirection.values().length];

	static {
		try {
			$SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.BOTTOM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$hk515$view$swipy_refresh_layout$SwipyRefreshLayoutDirection[SwipyRefreshLayoutDirection.TOP.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
