/*
 * Parcelable creator for TimeSimple. It rebuilds an instance from a Parcel through the
 * Parcel-taking constructor and allocates arrays of the requested size, each through a public
 * helper method.
 */
package com.hk515.main.tool.view;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeSimpleCreator implements Parcelable.Creator<TimeSimple> {

	@Override
	public TimeSimple createFromParcel(Parcel source) {
		return createTimeSimple(source);
	}

	@Override
	public TimeSimple[] newArray(int size) {
		return createArray(size);
	}

	public TimeSimple createTimeSimple(Parcel source) {
		return new TimeSimple(source);
	}

	public TimeSimple[] createArray(int size) {
		return new TimeSimple[size];
	}
}
