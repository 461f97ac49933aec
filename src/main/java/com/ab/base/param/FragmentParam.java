package com.ab.base.param;

import android.os.Parcelable;

public abstract class FragmentParam
    implements Parcelable
{

    public FragmentParam()
    {
    }

    public Object parseAs(Class type)
    {
        return asJsonParam().parseJson(type);
    }

    /**
     * Works only on a JsonParam; any other subclass throws ClassCastException.
     */
    public JsonParam asJsonParam()
    {
        return (JsonParam)this;
    }
}
