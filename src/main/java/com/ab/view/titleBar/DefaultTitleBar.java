package com.ab.view.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.pvia.R;

/**
 * DefaultTitleBar supports add view on three spaces.
 */
public class DefaultTitleBar extends BaseTitleBar {

    private ImageView backButton;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    private RelativeLayout centerContainer;


    public DefaultTitleBar(Context context) {
        super(context);
    }

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleViewId() {
        return R.id.default_title_bar_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_title_bar;
    }

    /**
     * Runs from the base constructor before this class's constructor body, so these fields must
     * keep no initializers or they would be reset to null afterwards.
     */
    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        leftContainer = (RelativeLayout) view.findViewById(R.id.default_title_bar_left_container);
        centerContainer = (RelativeLayout) view.findViewById(R.id.default_title_bar_center_container);
        rightContainer = (RelativeLayout) view.findViewById(R.id.default_title_bar_right_container);
        backButton = (ImageView) view.findViewById(R.id.default_title_bar_left_back);
    }



    /**
     * Set a view in the center of the TitleBar, and it will cover the title text.
     * @param centerView
     */
    public void setCustomizedCenterView(View centerView) {
        // The title is hidden even when centerView is null and nothing here shows it again; null
        // only empties the container.
        title.setVisibility(GONE);
        getCenterViewContainer().removeAllViews();

        if (centerView != null) {
            // LayoutParams resolves to RelativeLayout.LayoutParams through the inherited class,
            // matching the container type.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            getCenterViewContainer().addView(centerView, params);
        }
    }

    /**
     * Set a view in the center of the TitleBar, and it will cover the title text.
     * @param layoutId
     */
    public void setCustomizedCenterView(int layoutId) {
        // Inflated with a null parent, so the root layout attributes from the file are dropped and
        // replaced by WRAP_CONTENT params.
        setCustomizedCenterView(View.inflate(getContext(), layoutId, null));
    }

    /**
     * Set a view in the right of the TitleBar. It will cover the default view.
     * @param rightView
     */
    public void setCustomizedRightView(View rightView) {
        // The right side has no separate default view to hide; clearing the container removes
        // whatever it held.
        getRightViewContainer().removeAllViews();

        if (rightView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            getRightViewContainer().addView(rightView, params);
        }
    }

    /**
     * Set a view in the right of the TitleBar. It will cover the default view.
     * @param layoutId
     */
    public void setCustomizedRightView(int layoutId) {
        setCustomizedRightView(View.inflate(getContext(), layoutId, null));
    }

    /**
     * Set a view in the left of the TitleBar. It will cover the default back view.
     * @param leftView
     */
    public void setCustomizedLeftView(View leftView) {
        // As with the center, the back button stays hidden even when leftView is null.
        backButton.setVisibility(GONE);
        getLeftViewContainer().removeAllViews();
        if (leftView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            getLeftViewContainer().addView(leftView, params);
        }
    }


    /**
     * Set a view in the left of the TitleBar. It will cover the default back view.
     * @param layoutId
     */
    public void setCustomizedLeftView(int layoutId) {
        setCustomizedLeftView(View.inflate(getContext(), layoutId, null));
    }

    /**
     * Set the OnClickListener of the right view container of the TitleBar
     * @param listener
     */
    public void setRightOnClickListener(OnClickListener listener) {
        // Set on the container, so a child that handles its own clicks takes the touch before this
        // listener sees it.
        rightContainer.setOnClickListener(listener);
    }

    /**
     * Set the OnClickListener of the left view container of the TitleBar
     * @param listener
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    /**
     * Set the OnClickListener of the center view container of the TitleBar
     * @param listener
     */
    public void setCenterOnClickListener(OnClickListener listener) {
        centerContainer.setOnClickListener(listener);
    }

    public RelativeLayout getCenterViewContainer() {
        return centerContainer;
    }

    public RelativeLayout getLeftViewContainer() {
        return leftContainer;
    }

    public RelativeLayout getRightViewContainer() {
        return rightContainer;
    }
}
