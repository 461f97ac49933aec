package com.ab.view.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A base Class for TitleBar
 *
 */
public abstract class BaseTitleBar extends RelativeLayout {

    protected TextView title;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs the abstract hooks from inside the constructor, before subclass fields are initialized,
     * so hooks must not depend on subclass state.
     */
    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a non-null root the inflater attaches the layout and returns that root, so view is
        // this bar itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(),
                this);

        int titleViewId = getTitleViewId();
        // A return of 0 leaves title null, which setTitle and getTitle callers must allow for.
        if (titleViewId != 0) {
            title = (TextView) findViewById(titleViewId);
        }
        onViewInflated(view);
    }

    /**
     * ID of the Title View
     * @return If no title returns 0
     */
    protected abstract int getTitleViewId();

    /**
     * Layout ID of the TitleBar
     */
    protected abstract int getLayoutId();

    /**
     * Before the view return, make changes to the inflated view
     * @param view
     */
    protected void onViewInflated(View view) {
    }


    /**
     * Set the Title of the TitleBar.
     * @param titleText
     */
    public void setTitle(String titleText) {
        if (title != null) {
            title.setText(titleText);
        }
    }

    /**
     * Get TextView which contains title text
     */
    public TextView getTitle() {
        return title;
    }
}
