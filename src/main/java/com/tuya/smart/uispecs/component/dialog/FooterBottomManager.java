/*
 * Builds a single-button dialog footer whose label, color, size and bold setting can be
 * configured. A tap asks the listener to confirm and dismisses the held dialog only when the
 * listener returns true.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.util.ViewUtil;

public class FooterBottomManager extends IFooterManager{
    private String confirm;
    private int txtColor;
    private float txtSize;
    private boolean isBold;

    public FooterBottomManager(Context context, String confirm, BooleanConfirmAndCancelListener mListener) {
        // Defaults to bold text in the title color at 16sp.
        this(context, confirm, true, context.getResources().getColor(R.color.uispecs_text_color_title), 16, mListener);
    }

    public FooterBottomManager(Context context, String confirm, boolean isBold, BooleanConfirmAndCancelListener mListener) {
        // Uses the B4 N2 theme color at 16sp and keeps the caller's bold choice.
        this(context, confirm, isBold, context.getResources().getColor(R.color.ty_theme_color_b4_n2), 16, mListener);
    }

    public FooterBottomManager(Context context, String confirm, boolean isBold, int txtColor, float txtSize, BooleanConfirmAndCancelListener mListener) {
        super(context, R.layout.uipsecs_layout_family_dialog_footer_bottom, mListener);
        this.confirm = confirm;
        this.isBold = isBold;
        this.txtColor = txtColor;
        this.txtSize = txtSize;
        initView();
    }

    private void initView(){
        TextView txt = mContentView.findViewById(R.id.tv);
        txt.setTextColor(txtColor);
        // The float overload of setTextSize takes the size in sp.
        txt.setTextSize(txtSize);

        TextPaint paint = txt.getPaint();
        if(isBold){
            // Fake bold thickens the strokes when drawing instead of switching to a bold typeface.
            paint.setFakeBoldText(true);
        }
        txt.setText(confirm);
        ViewUtil.preventRepeatedClick(txt,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation passes an empty string, and a false result keeps the dialog open.
                // mDialog is cleared after dismissing, so a later tap still calls the listener but
                // finds no dialog to dismiss.
                if(null != mListener && mListener.onConfirm("")){
                    Dialog dialog = mDialog;
                    if(dialog != null){
                        dialog.dismiss();
                        mDialog = null;
                    }
                }
            }
        });
    }
}
