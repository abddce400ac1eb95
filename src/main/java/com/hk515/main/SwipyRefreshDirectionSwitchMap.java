/*
 * Holds an int array indexed by SwipyRefreshLayoutDirection ordinal: BOTTOM maps to 1, TOP to 2,
 * and any other constant stays 0. Catching NoSuchFieldError lets the class still initialize if
 * either constant is missing at runtime.
 */
package com.hk515.main;

import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

// Maps refresh directions to switch case indexes
class SwipyRefreshDirectionSwitchMap  {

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
