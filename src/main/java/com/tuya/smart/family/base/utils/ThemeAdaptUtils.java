/*
 * Builds theme-coloured drawables for the family screens from TyTheme colours. These are circles
 * filled with M1 or M3 that have a tinted icon inset on top, an outlined circle with no fill for
 * the unchecked state, an enabled/disabled selector for the join button, and a light or dark
 * default avatar. adaptCheckBox switches between the checked layer drawable and the outlined
 * circle, and new GradientDrawable and LayerDrawable objects are built on each call.
 */
package com.tuya.smart.family.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.util.DrawableUtils;

public class ThemeAdaptUtils {

    public static void adaptCheckBox(ImageView checkBox, boolean checked) {
        checkBox.setImageDrawable(checked ? createCheckedDrawable(checkBox.getContext()) : createUncheckedDrawable());
    }


    public static void adaptDefaultAvatar(Context context, SimpleDraweeView draweeView) {
        // Uses the dark placeholder when the theme's B6 background colour is judged dark.
        int placeholder = TyTheme.INSTANCE.isDarkColor(TyTheme.INSTANCE.getB6())
                ? R.drawable.personal_user_icon_default_dark
                : R.drawable.personal_user_icon_default;
        draweeView.setActualImageResource(placeholder);
    }

    public static Drawable createCheckedDrawable(Context context) {
        return createIconLayerDrawable(context, R.drawable.family_tick_icon, true);
    }

    public static Drawable createEditableAddIcon(Context context) {
        return createIconLayerDrawable(context, R.drawable.family_add_icon, false);
    }
    
    /**
     * Draws a 22dp oval (the 11dp corner radius does not change an oval) filled with M1 when
     * isEditing is true, otherwise M3. The icon is tinted with the N1 colour of the same palette.
     * isEditing is true for the checked icon and the normal add icon and false for the editable
     * add icon.
     */
    public static Drawable createIconLayerDrawable(Context context, @DrawableRes int iconRes, boolean isEditing) {
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setSize(SizeUtils.dp2px(22), SizeUtils.dp2px(22));
        circleDrawable.setCornerRadius(SizeUtils.dp2px(22 / 2.0f));
        circleDrawable.setColor(isEditing ? TyTheme.INSTANCE.getM1() : TyTheme.INSTANCE.getM3());

        Drawable iconDrawable = ContextCompat.getDrawable(context, iconRes);
        // Tinting is applied only on API 21 and up, so older devices show the icon in its own
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = isEditing ? TyTheme.INSTANCE.M1().getN1() : TyTheme.INSTANCE.M3().getN1();
            // mutate gives this drawable its own state, so the tint does not carry over to other
            // uses of the same resource.
            iconDrawable = iconDrawable.mutate();
            iconDrawable.setTint(color);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{circleDrawable, iconDrawable});
        int padding = SizeUtils.dp2px(5);
        // The 5dp inset on each side of layer 1 leaves a 12dp icon area inside the 22dp circle.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);
        return layerDrawable;
    }

    /**
     * Draws a 32dp M1 circle with the confirm icon tinted in M1's N1 colour. The 1dp inset leaves
     * a 30dp icon area.
     */
    private static Drawable createJoinButtonSelectedDrawable(Context context) {
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setSize(SizeUtils.dp2px(32), SizeUtils.dp2px(32));
        circleDrawable.setCornerRadius(SizeUtils.dp2px(16));
        circleDrawable.setColor(TyTheme.INSTANCE.getM1());

        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_family_invite_code_confirm_d);
        DrawableUtils.tintDrawable(iconDrawable, TyTheme.INSTANCE.M1().getN1());
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{circleDrawable, iconDrawable});
        int padding = SizeUtils.dp2px(1);
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);
        return layerDrawable;
    }

    /**
     * StateListDrawable uses the first state that matches, so the enabled entry is listed first.
     * The negated attribute then catches the disabled case, which shows the plain icon tinted with
     * the b3_n7 colour resource.
     */
    public static Drawable createJoinButtonSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        Drawable disabled = ContextCompat.getDrawable(context, R.drawable.ic_family_invite_code_confirm_d);
        DrawableUtils.tintDrawable(disabled, ContextCompat.getColor(context, R.color.ty_theme_color_b3_n7));
        Drawable enabled = createJoinButtonSelectedDrawable(context);
        selector.addState(new int[]{android.R.attr.state_enabled}, enabled);
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        return selector;
    }

    public static Drawable createNormalAddIconDrawable(Context context) {
        return createIconLayerDrawable(context, R.drawable.family_add_icon, true);
    }

    /**
     * Leaves the shape as the default rectangle. A 12dp corner radius on a 22dp square is more
     * than half the side, which rounds it into a circle. The circle has a 1dp stroke in B6's N7
     * colour and no fill.
     */
    public static Drawable createUncheckedDrawable() {
        GradientDrawable uncheckedDrawable = new GradientDrawable();
        uncheckedDrawable.setCornerRadius(SizeUtils.dp2px(12));
        uncheckedDrawable.setSize(SizeUtils.dp2px(22), SizeUtils.dp2px(22));
        uncheckedDrawable.setStroke(SizeUtils.dp2px(1), TyTheme.INSTANCE.B6().getN7());
        return uncheckedDrawable;
    }

}
