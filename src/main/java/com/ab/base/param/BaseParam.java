/*
 * Abstract parcelable parameter holding one untyped value. writeToParcel hands off to the
 * subclass's writeValue, and each subclass's Parcel constructor must read back in that same order.
 */
package com.ab.base.param;

import android.os.Parcel;

public abstract class BaseParam<T> extends FragmentParam
{
    protected Object value;

    public void setValue(Object o)
    {
        value = o;
    }

    /**
     * Nothing special such as file descriptors is written, so the contents flags are zero.
     */
    public int describeContents()
    {
        return 0;
    }

    public BaseParam()
    {
    }

    public void setRawValue(Object o)
    {
        value = o;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        writeValue(parcel);
    }

    public BaseParam(Object obj)
    {
        setValue(obj);
    }

    public abstract void writeValue(Parcel parcel);
}
