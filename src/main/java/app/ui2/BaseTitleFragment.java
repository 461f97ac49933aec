/*
 * Base fragment that inflates a layout holding a title bar and a content container, then fills
 * that container with the subclass's view. Subclasses supply three resource IDs. A title bar ID of
 * 0 skips both the title bar lookup and onTitleBarReady.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.view.titleBar.BaseTitleBar;

public abstract class BaseTitleFragment<T extends BaseTitleBar> extends BaseFragment {
    protected LinearLayout contentLayout;
    protected BaseTitleBar titleBar;

    public BaseTitleFragment() {
    }

    public BaseTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the returned root becomes the fragment's
        // view.
        ViewGroup root = (ViewGroup)inflater.inflate(this.getLayoutId(), (ViewGroup)null);
        int titleBarId = this.getTitleBarId();
        if(titleBarId != 0) {
            this.titleBar = (BaseTitleBar)root.findViewById(titleBarId);
            this.onTitleBarReady(this.titleBar);
        }

        int contentLayoutId = this.getContentLayoutId();
        if(contentLayoutId != 0) {
            this.contentLayout =root.findViewById(contentLayoutId);
        }

        // The subclass view is created with the root passed as its container.
        View content = this.createContentView(inflater, root, savedInstanceState);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // contentLayout must have been found here, so getContentLayoutId has to name a view inside
        // the inflated layout.
        this.contentLayout.addView(content);
        return root;
    }

    public void setTitle(String value) {
        // Does nothing when no title bar was looked up.
        if(this.titleBar != null) {
            this.titleBar.setTitle(value);
        }

    }

    /**
     * Hook called once, right after the title bar lookup and before the content view is created.
     */
    protected void onTitleBarReady(BaseTitleBar titleBar) {
    }

    protected abstract int getContentLayoutId();

    protected abstract int getTitleBarId();

    protected abstract int getLayoutId();

    public void showTitleBar() {
        this.titleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        this.titleBar.setVisibility(View.GONE);
    }
}
