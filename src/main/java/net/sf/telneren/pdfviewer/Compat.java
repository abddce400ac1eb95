/*
 * Runs a runnable on a view after about one frame at 60 fps.
 */
package net.sf.telneren.pdfviewer;

import android.view.View;

public class Compat {
	/**
	 * 1000 / 60 truncates to 16 ms.
	 */
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}
}
