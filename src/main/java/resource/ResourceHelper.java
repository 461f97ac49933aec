package resource;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import per.xjx.grid.dialog.R;

/**
 * Views and animations of the grid dialog.
 */
public class ResourceHelper {

    /**
     * The given view, else the layout inflated, else null.
     */
    public static View getView(Context context, int layoutRes, View view) {
        if (view != null) {
            return view;
        }
        if (layoutRes != -1) {
            return LayoutInflater.from(context).inflate(layoutRes, null);
        }
        return null;
    }

    /**
     * Slide from / to the bottom or the top; fade at the center.
     */
    public static int getAnimationResource(int gravity, boolean in) {
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                return in ? R.anim.slide_in_top : R.anim.slide_out_top;
            case Gravity.BOTTOM:
                return in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return in ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
    }
}
