package com.hk515.base;

import android.support.v4.app.Fragment;

/**
 * A page of generation B's tabbed screens (a fragment in their pager): the screen refreshes the
 * page it shows and tells the one it leaves.
 */
public abstract class PageBase extends Fragment {

    /** Loads the page's data again; force also when it was loaded a moment ago. */
    public abstract void refresh(boolean force);

    /** The screen moved to another page, or left: a page with work running stops it here. */
    public void onPagePause() {
    }

    public void pause() {
        onPagePause();
    }
}
