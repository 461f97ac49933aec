package com.elvinia.mahu.client.library;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * A tap on the icon shows or hides the password; the icon shows hiddenIcon while the password is
 * hidden and shownIcon while it is shown.
 */
public class PasswordToggleHelper {
    public static void bind(ImageView icon, EditText input, int hiddenIcon, int shownIcon) {
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        icon.setImageResource(hiddenIcon);
        icon.setOnClickListener(v -> {
            boolean hidden = input.getTransformationMethod() instanceof PasswordTransformationMethod;
            input.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            icon.setImageResource(hidden ? shownIcon : hiddenIcon);
            input.setSelection(input.getText().length());
        });
    }
}
