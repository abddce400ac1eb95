/*
 * Comparator over DoctorInfo members that only separates masters from everyone else. Members in
 * the same group compare equal, so a stable sort keeps their original order.
 */
package com.hk515.group.studio;

import com.hk515.entity.DoctorInfo;

import java.util.Comparator;

class StudioMemberComparator implements Comparator
{
    final StudioMPMemberFragment fragment;

    StudioMemberComparator(StudioMPMemberFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        // Both arguments are cast, so a list holding anything other than DoctorInfo throws
        // ClassCastException.
        return compareMaster((DoctorInfo) lhs, (DoctorInfo) rhs);
    }
    
    // Orders the group master before the other members.
    public int compareMaster(DoctorInfo lhs, DoctorInfo rhs)
    {
        if(lhs.isMaster() == rhs.isMaster())
            return 0;
        // A master compared with a non-master gives -1, the reverse gives 1, and two masters give
        // 0.
        return lhs.isMaster() ? -1 : 1;
    }
}
