/*
 * Carries any object as a JSON string. The Object constructor serializes it through JsonUtils,
 * parcelling writes and reads that one string, and parseJson turns it back into an instance of the
 * requested class.
 */
package com.ab.base.param;

import android.os.Parcel;
import android.os.Parcelable;

import util.JsonUtils;

public class JsonParam extends BaseParam<String>
{

    public static final Parcelable.Creator<JsonParam> CREATOR = new Parcelable.Creator<JsonParam>() {

        public JsonParam createFromParcel(Parcel parcel)
        {
            return new JsonParam(parcel);
        }

        public JsonParam[] newArray(int i)
        {
            return new JsonParam[i];
        }

    };

    public JsonParam(Parcel parcel)
    {
        this(parcel.readString());
    }

    /**
     * An argument whose static type is String picks the String constructor and is stored
     * unconverted; anything else, even a String typed as Object, is converted to JSON first.
     */
    public JsonParam(Object obj)
    {
        this(JsonUtils.toJson(obj));
    }

    public JsonParam(String s)
    {
        super(s);
    }

    @Override
    public void writeValue(Parcel parcel)
    {
        parcel.writeString((String)value);
    }

    public Object parseJson(Class type)
    {
        return JsonUtils.fromJson((String)value, type);
    }

}
