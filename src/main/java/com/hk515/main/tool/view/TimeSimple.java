package com.hk515.main.tool.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a follow-up template: the interval type (0 minute, 1 day, 2 week, 3 month) and its
 * count, handed to the plan editor as the "timelist" extra.
 */
public class TimeSimple implements Parcelable {

	public static final Parcelable.Creator<TimeSimple> CREATOR = new TimeSimpleCreator();

	public int type;
	public int count;

	public TimeSimple(int type, int count) {
		this.type = type;
		this.count = count;
	}

	TimeSimple(Parcel source) {
		type = source.readInt();
		count = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(count);
	}
}
