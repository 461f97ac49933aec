// Stand-in for the EZ demo app's checkable text button (not served by any registry).
package com.videogo.widget;

import android.content.Context;
import android.widget.CheckBox;

public class CheckTextButton extends CheckBox {
    public CheckTextButton(Context context) {
        super(context);
    }
}
