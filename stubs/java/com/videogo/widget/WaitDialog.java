// Stand-in for the EZ demo app's wait dialog (not served by any registry): a line of text.
package com.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class WaitDialog extends Dialog {
    private final TextView text;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        text = new TextView(context);
        text.setText("…");
        setContentView(text);
    }

    public void setWaitText(String waitText) {
        text.setText(waitText);
    }
}
