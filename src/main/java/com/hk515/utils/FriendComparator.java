/*
 * Orders BaseFriendInfo entries by their first pinyin letter, with "#" entries last;
 * AppUtils.sortFriends uses it.
 */
package com.hk515.utils;

import com.hk515.entity.BaseFriendInfo;

import java.util.Comparator;

final class FriendComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {

		int val = 0;

		try {
			BaseFriendInfo m1 = (BaseFriendInfo) a;
			BaseFriendInfo m2 = (BaseFriendInfo) b;
			// When exactly one side is "#", that side sorts after the other. Otherwise plain
			// string comparison applies, and any failure, such as a null letter, counts as equal.
			if (m2.getFirstPinYin().equals("#") && !m1.getFirstPinYin().equals("#")) {
				val = -1;
			} else if (m1.getFirstPinYin().equals("#") && !m2.getFirstPinYin().equals("#")) {
				val = 1;
			} else {
				val = m1.getFirstPinYin().compareTo(m2.getFirstPinYin());
			}
		} catch (Exception e) {
		}

		return val;
	}
}
