/*
 * Rebuilds RequestRecord objects through the record's parcel constructor and makes typed arrays of
 * them for the Parcelable framework.
 */
package app.interactive;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecordCreator implements Parcelable.Creator<RequestRecord> {

    @Override
    public RequestRecord createFromParcel(Parcel parcel) {
        // The parcel constructor ignores its second argument, so null is passed.
        return new RequestRecord(parcel, null);
    }

    @Override
    public RequestRecord[] newArray(int i) {
        return new RequestRecord[i];
    }
}
