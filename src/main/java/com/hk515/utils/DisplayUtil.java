package com.hk515.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * View helpers of the older screens (group Doctor*, my_income) that have no current counterpart:
 * a guard against repeated taps and a pressed effect for plain views.
 */
public class DisplayUtil {

    /** Taps closer together than this count as one. */
    static final long CLICK_INTERVAL = 500;

    /** Time of the last allowed tap; none yet at first. */
    static long lastClickTime = -CLICK_INTERVAL;

    /**
     * False for a tap that follows the last allowed one within CLICK_INTERVAL, so a double tap
     * sends one request.
     */
    public static boolean isClickAllowed(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (a restarted process clock) allows the tap.
        if (now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Dims each view while it is pressed. The touch is not consumed, so its click listener still
     * runs.
     */
    public static void setClickEffect(Activity activity, View[] views) {
        View.OnTouchListener listener = new PressedAlphaTouchListener();
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }

    static class PressedAlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    }
}
