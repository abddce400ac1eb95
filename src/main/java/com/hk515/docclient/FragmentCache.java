package com.hk515.docclient;

import com.hk515.base.PageBase;
import com.hk515.docclient.information.fragment.DocumentFragment;
import com.hk515.docclient.information.fragment.InformationFragment;
import com.hk515.docclient.information.fragment.MeetingFragment;
import com.hk515.docclient.information.fragment.VideoFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of the news screen's tabs (news, continuing education videos, meetings, documents),
 * made once each and kept until the screen goes.
 */
public class FragmentCache {

    public static final Map<Integer, PageBase> fragments = new HashMap<Integer, PageBase>();

    public static PageBase getFragment(int position) {
        PageBase page = fragments.get(position);
        if (page == null) {
            switch (position) {
                case 0:
                    page = new InformationFragment();
                    break;
                case 1:
                    page = new VideoFragment();
                    break;
                case 2:
                    page = new MeetingFragment();
                    break;
                default:
                    page = new DocumentFragment();
                    break;
            }
            fragments.put(position, page);
        }
        return page;
    }
}
