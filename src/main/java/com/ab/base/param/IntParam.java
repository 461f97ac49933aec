/*
 * Parcels a single int. The Parcel constructor reads one int and boxes it, and writeValue unboxes
 * the stored value and writes it back.
 */
package com.ab.base.param;

import android.os.Parcel;
import android.os.Parcelable;

public class IntParam extends BaseParam<Integer>
{

    public static final Parcelable.Creator<IntParam> CREATOR = new Parcelable.Creator<IntParam>() {

        public IntParam createFromParcel(Parcel parcel)
        {
            return new IntParam(parcel);
        }

        public IntParam[] newArray(int i)
        {
            return new IntParam[i];
        }

    };

    public IntParam(Parcel parcel)
    {
        super(Integer.valueOf(parcel.readInt()));
    }

    @Override
    public void writeValue(Parcel parcel)
    {
        // A null or non-Integer value stored through setValue throws here instead of being
        // written.
        parcel.writeInt(((Integer)value).intValue());
    }

}
