/*
 * Runs a runnable on the view's message queue after about one frame at sixty frames per second.
 */
package com.hk515.docclient.medicalinfo;

import android.view.View;

public class Compat
{
    /**
     * Integer division gives 16 ms, a little under the true 16.7 ms frame.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable r)
    {
            view.postDelayed(r, SIXTY_FPS_INTERVAL);
    }
}
