/*
 * Parcelable base whose JSON helpers work only when the instance is a JsonParam; any other
 * subclass throws ClassCastException.
 */
package com.ab.base.param;

import android.os.Parcelable;

public abstract class FragmentParam
    implements Parcelable
{

    public FragmentParam()
    {
    }

    public <T> T parseAs(Class<T> type)
    {
        return type.cast(asJsonParam().parseJson(type));
    }

    public JsonParam asJsonParam()
    {
        return (JsonParam)this;
    }
}
