/*
 * Parcels a string array by writing its length first, so the reader can allocate an array of
 * exactly that size before filling it.
 */
package com.ab.base.param;

import android.os.Parcel;
import android.os.Parcelable;

public class StringArrayParam extends BaseParam<String[]>
{

    public static final Parcelable.Creator<StringArrayParam> CREATOR = new Parcelable.Creator<StringArrayParam>() {

        public StringArrayParam createFromParcel(Parcel parcel)
        {
            return new StringArrayParam(parcel);
        }

        public StringArrayParam[] newArray(int i)
        {
            return new StringArrayParam[i];
        }

    };

    public StringArrayParam(Parcel parcel)
    {
        // readStringArray fills a preallocated array and requires its length to match the count it
        // reads, so the length written ahead of the array must be read first.
        String values[] = new String[parcel.readInt()];
        parcel.readStringArray(values);
        setRawValue(values);
    }

    @Override
    public void writeValue(Parcel parcel)
    {
        parcel.writeInt(((String[])value).length);
        parcel.writeStringArray((String[])value);
    }

}
