package com.hk515.base;

import android.support.v4.app.Fragment;

/**
 * A page of a generation B tab screen (a fragment in the screen's pager) that the screen can tell
 * to load its data again.
 */
public abstract class PageBase extends Fragment {

    /** Loads the page's data again; quiet: without the busy indicator. */
    public abstract void refresh(boolean quiet);
}
