/*
 * A Parcelable that carries no data: writeToParcel writes nothing, and CREATOR returns a new,
 * empty instance for any parcel.
 */
package com.mivorio.dev706007.app772629;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	/**
	 * Private, so new instances come only from CREATOR.
	 */
	private AudioItem() {
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
