/*
 * Shows a single on/off switch inside a shortcut dialog and keeps its state in step with a
 * ContentTypeSwitchBean. The constructor inflates the layout, reads the starting state from the
 * bean and paints it. A tap flips the state, records it on the bean and reports it through the
 * listener. setData lets incoming device values repaint the switch without notifying anyone, and
 * setSwitchStatus() is the one place that turns chooseStatus into the selected background, thumb
 * tint and status text.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.IDialogListener;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

/**
 * 在shortcutView场景时，使用该配置弹框内容
 * <p>
 * 需配合{@link ShortcutContentViewpagerManager}
 */
public class ContentSwitchManager extends IShortcutContentManager {

    private IDialogListener listener;

    private ContentTypeSwitchBean bean;

    private LinearLayout llSwitch;
    private FrameLayout flSwitch;
    private ImageView ivSwitchCenter;
    private TextView tvStatus;

    /**
     * Current switch position; getData() returns it boxed as a Boolean.
     */
    private boolean chooseStatus;

    public ContentSwitchManager(Context context, ContentTypeSwitchBean bean, IDialogListener listener) {
        super(context, R.layout.uipsecs_layout_family_dialog_content_switch, null);

        // bean must be assigned before initView(), which reads its starting state and status
        // texts.
        this.bean = bean;
        this.listener = listener;
        initView();
    }

    private void initView() {
        llSwitch = mContentView.findViewById(R.id.ll_switch);
        flSwitch = mContentView.findViewById(R.id.fl_switch);
        ivSwitchCenter = mContentView.findViewById(R.id.iv_switch_center);
        tvStatus = mContentView.findViewById(R.id.tv_status);

        chooseStatus = bean.isChooseStatus();

        setSwitchStatus();

        llSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the listener is a ConfirmReturnListener; in that case the
                // state stays as it was.
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    chooseStatus =! chooseStatus;
                    bean.setChooseStatus(chooseStatus);

                    // currentObject holds the new value only while it differs from the bean's
                    // first value; toggling back to that value clears currentObject to null.
                    if (bean.getFirst() != (boolean)getData()) {
                        bean.setCurrentObject(getData());
                    } else {
                        bean.setCurrentObject(null);
                    }
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onChange(bean.getPosition(), getData());
                    setSwitchStatus();
                }
            }
        });
    }

    private void setSwitchStatus() {
        flSwitch.setSelected(chooseStatus);
        ivSwitchCenter.setColorFilter(chooseStatus ? TyTheme.INSTANCE.M3().getN1() : TyTheme.INSTANCE.B4().getN3(), PorterDuff.Mode.SRC_IN);
        // The text is looked up by the current boolean; a missing table or an empty entry shows an
        // empty string.
        tvStatus.setText((bean.getSwitchStatus() == null || TextUtils.isEmpty((CharSequence) bean.getSwitchStatus().get(chooseStatus))) ? "" : (CharSequence) bean.getSwitchStatus().get(chooseStatus));
    }

    @Override
    public void setData(Object data, IDpParseBean bean) {
        //根据dp的改变刷新开关状态
        if (data != null && data instanceof Boolean) {
            setSwitchStatus((Boolean) data);
        }
    }

    @Override
    public Object getData() {
        return chooseStatus;
    }

    /**
     * Updates only the field and the views; unlike a tap, it neither writes to the bean nor calls
     * the listener.
     */
    public void setSwitchStatus(boolean status) {
        this.chooseStatus = status;
        setSwitchStatus();
    }
}
