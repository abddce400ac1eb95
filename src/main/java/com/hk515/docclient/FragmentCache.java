package com.hk515.docclient;

import com.hk515.base.PageBase;
import com.hk515.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of generation B's news screen (InformationIndexActivity), made once per position and
 * kept until that screen is destroyed (it clears them).
 */
public class FragmentCache {

    /** The page of each pager position (news, further education, meetings, documents). */
    private static final Class<?>[] PAGES = {};

    public static final Map<Integer, PageBase> fragments = new HashMap<Integer, PageBase>();

    private FragmentCache() {
    }

    public static PageBase getFragment(int position) {
        PageBase page = fragments.get(position);
        if (page == null && position < PAGES.length) {
            try {
                page = (PageBase) PAGES[position].newInstance();
                fragments.put(position, page);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return page;
    }
}
