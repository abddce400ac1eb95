/*
 * Supplies studio pages for a pager. With more than one studio fragment it reports
 * Integer.MAX_VALUE pages so paging appears endless, and maps each position back onto the list
 * with a modulo; otherwise it reports one page.
 */
package com.hk515.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hk515.entity.Studio;

import java.util.List;

class StudioPagerAdapter extends FragmentPagerAdapter
{

    final HotRecommendActivity activity;
    final List<Studio> studios;

    StudioPagerAdapter(HotRecommendActivity activity, FragmentManager supportFragmentManager, List<Studio> studios)
    {
        super(supportFragmentManager);
        this.activity = activity;
        this.studios = studios;
    }

    @Override
    public Fragment getItem(int position)
    {
        // The modulo uses the size of activity.studioFragments; for example, with 3 fragments,
        // position 7 shows studios.get(1).
        return StudioPagerFragment.newInstance(studios.get(position % activity.studioFragments.size()));
    }

    @Override
    public int getCount()
    {
        if (activity.studioFragments.size() > 1)
        {
            return Integer.MAX_VALUE;
        }
        else
        {
            return 1;
        }
    }
}
