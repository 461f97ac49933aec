// Stand-in for the EZ demo app's title bar (not served by any registry): a back button and a title.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView title;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setTextSize(18);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public Button addBackButton(View.OnClickListener listener) {
        Button back = new Button(getContext());
        back.setText("<");
        back.setContentDescription("back");
        back.setOnClickListener(listener);
        addView(back, 0);
        return back;
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
