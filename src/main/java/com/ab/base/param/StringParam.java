/*
 * Parcels one string. writeValue writes the stored value and the Parcel constructor reads it back
 * from the same single-string slot, so both sides must stay symmetric.
 */
package com.ab.base.param;

import android.os.Parcel;
import android.os.Parcelable;

public class StringParam extends BaseParam<String>
{

    public static final Parcelable.Creator<StringParam> CREATOR = new Parcelable.Creator<StringParam>() {

        public StringParam createFromParcel(Parcel parcel)
        {
            return new StringParam(parcel);
        }

        public StringParam[] newArray(int i)
        {
            return new StringParam[i];
        }

    };

    public StringParam(Parcel parcel)
    {
        // A null string written out is read back as null.
        super(parcel.readString());
    }

    @Override
    public void writeValue(Parcel parcel)
    {
        parcel.writeString((String)value);
    }

}
