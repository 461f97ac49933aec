/*
 * Builds and shows themed toasts. A private builder inflates the simple text layout, tints its
 * background and text from theme colors and attaches it to a platform Toast; show and makeToast
 * reuse it, and makeToast only adds gravity. makeViewToast wraps a view the caller supplies, and
 * showIcon inflates an icon layout tinted from the TyTheme palette and shows it 120dp above the
 * screen centre. Every Toast built here passes through ToastNougat.hook before it is returned or
 * shown.
 */
package com.tuya.smart.uispecs.component.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tuya.smart.base.toast.ToastNougat;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.DrawableUtils;
import com.tuya.smart.utils.DensityUtil;

@SuppressLint("ToastUseError")
public class TYToast {

    /**
     * Creates the toast with makeText and then swaps in the inflated view, so the visible text is
     * the one set on that view's TextView. The layout uses the application context but colors are
     * read from the given context, so that context must not be null.
     */
    private static Toast makeSimpleToast(Context context, String message, int duration) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.uispecs_view_simple_toast, null);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.uispecs_toast_theme_bg);
        if (drawable != null) {
            DrawableUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.ty_theme_color_b1_n5));
            view.setBackground(drawable);
        }
        TextView mTvInfo = view.findViewById(R.id.tv_tip);
        mTvInfo.setTextColor(ContextCompat.getColor(context, R.color.ty_theme_color_m1_n1));
        mTvInfo.setText(message);

        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        ToastNougat.hook(toast);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }


    /**
     * The toast is returned without being shown, so the caller decides when to call show.
     */
    public static Toast makeToast(Context context, String message, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = makeSimpleToast(context, message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    /**
     * Returns null for a null view, so callers must check the result before calling show; the view
     * gets none of the theme tint the other builders apply.
     */
    public static Toast makeViewToast(Context context, View toastView, int duration, int gravity, int xOffset, int yOffset) {
        if (toastView == null) return null;

        Toast toast = new Toast(context.getApplicationContext());
        ToastNougat.hook(toast);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setView(toastView);
        return toast;
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A null context returns quietly instead of throwing.
     */
    public static void show(Context context, String msg, int duration) {
        if (context == null) return;
        Toast toast = makeSimpleToast(context, msg, duration);
        toast.show();
    }

    public static void showIcon(Context context, String msg, int icon) {
        showIcon(context, msg, icon, Toast.LENGTH_SHORT);
    }

    public static void showIcon(Context context, String msg, int icon, int duration) {
        if (context == null) return;

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.uispecs_view_toast, null);
        View toast = (View) view.findViewById(R.id.toast);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.uispecs_toast_theme_bg);
        if (drawable != null) {
            // Unlike the simple toast, this tint comes from the TyTheme palette at runtime rather
            // than from a color resource.
            DrawableUtils.tintDrawable(drawable, TyTheme.INSTANCE.B1().getN5());
            toast.setBackground(drawable);
        }

        ImageView mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);

        // An id of 0 leaves the image as the layout defines it; SRC_IN keeps only the icon's shape
        // and fills it with the text color.
        if (icon != 0) {
            mIvIcon.setImageResource(icon);
            mIvIcon.setColorFilter(TyTheme.INSTANCE.B1().N5().getN1(), PorterDuff.Mode.SRC_IN);
        }

        TextView mTvInfo = (TextView) view.findViewById(R.id.tv_tip);
        mTvInfo.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        mTvInfo.setText(msg);

        Toast toastd = new Toast(context);
        ToastNougat.hook(toastd);
        WindowManager wm;
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Nothing is shown if no WindowManager is returned. The offset is measured from the top,
        // so a 1920 px display at density 3 gives 960 - 360 = 600 px.
        if (wm != null) {
            int xOffset = 0;
            int yOffset =  wm.getDefaultDisplay().getHeight() / 2-(DensityUtil.dip2px(context,120));
            toastd.setGravity(Gravity.TOP, xOffset, yOffset);

            toastd.setDuration(duration);
            toastd.setView(view);
            toastd.show();
        }
    }

    /**
     * icon must be non-null, because getResId runs before the null-context check.
     */
    public static void showIcon(Context context, String msg, ToastIcon icon) {
        showIcon(context, msg, icon.getResId(), Toast.LENGTH_SHORT);
    }
}
