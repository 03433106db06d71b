/*
 * Stores a request's id, its extras and an optional saved fragment state, and moves all three
 * through a Parcel in one fixed order. Equality and hashing cover all three fields, and a null
 * field matches only null.
 */
package app.interactive;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class RequestRecord implements Parcelable {

	public static final Parcelable.Creator<RequestRecord> CREATOR = new RecordCreator();
	public final Bundle extras;
	public final String id;
	public Bundle fragmentState;

	/**
	 * Reads must follow writeToParcel's order of id, extras, then fragment state, or the fields
	 * come back swapped. The creator argument is ignored.
	 */
	public RequestRecord(Parcel parcel, RecordCreator creator) {
		id = parcel.readString();
		extras = parcel.readBundle();
		fragmentState = parcel.readBundle();
	}

	/**
	 * fragmentState starts null here, which toString reports as hasFragment=false.
	 */
	public RequestRecord(String s, Bundle bundle) {
		id = s;
		extras = bundle;
	}

	public Bundle getFragmentState() {
		return fragmentState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RequestRecord requestrecord = (RequestRecord) obj;
		if (fragmentState == null) {
			if (requestrecord.fragmentState != null)
				return false;
		} else if (!fragmentState.equals(requestrecord.fragmentState))
			return false;
		if (extras == null) {
			if (requestrecord.extras != null)
				return false;
		} else if (!extras.equals(requestrecord.extras))
			return false;
		if (id == null) {
			if (requestrecord.id != null)
				return false;
		} else if (!id.equals(requestrecord.id))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int i = 0;
		int j;
		int k;
		if (fragmentState == null)
			j = 0;
		else
			j = fragmentState.hashCode();
		// Uses the usual multiplier-31 combination. With all three fields null, k = 31*(0+31) =
		// 961, then j = 31*(961+0) = 29791, and the result is 29791+0 = 29791.
		k = 31 * (j + 31);
		if (extras == null)
			j = 0;
		else
			j = extras.hashCode();
		j = 31 * (k + j);
		if (id != null)
			i = id.hashCode();
		return j + i;
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append(super.toString()).append(" id=").append(id)
				.append(" hasFragment=").append(fragmentState != null).toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(id);
		parcel.writeBundle(extras);
		parcel.writeBundle(fragmentState);

	}

}
