/*
 * Fills a title-and-switch row from a SwitchTextBean. update tags the switch with its bean so the
 * shared listener can find the bean again. It changes the switch only when the stored state
 * differs, and detaches the listener while it does, so only user toggles reach the listener.
 */
package com.tuya.smart.uispec.list.plug.text.switchbt;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.SwitchButton;

public class SwitchTextViewHolder extends AbsTextViewHolder<SwitchTextBean> {

    private final TextView titleView;

    private final SwitchButton sSb;

    /**
     * Kept so that update can put the listener back after a programmatic change.
     */
    private CompoundButton.OnCheckedChangeListener switchListener;

    public SwitchTextViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.menu_list_title);

        sSb = itemView.findViewById(R.id.sb_subtitle);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public SwitchButton getsSb() {
        return sSb;
    }

    @Override
    public void update(SwitchTextBean bean) {
        super.update(bean);

        // The delegate's checked-change listener reads this tag to find which bean the switch
        // belongs to.
        sSb.setTag(bean);

        titleView.setText(bean.getText());


        // True only when the bean and the switch disagree. For example, open=true with the switch
        // unchecked gives true, and open=true with it checked gives false, so nothing is touched.
        boolean needRefresh = bean.isOpen() ? !sSb.isChecked() : sSb.isChecked();
        if (needRefresh) {

            if (switchListener != null) {
                // Detaching first keeps setCheckedImmediately from calling the listener, which
                // would report a rebind as a user change.
                sSb.setOnCheckedChangeListener(null);
            }
            sSb.setCheckedImmediately(bean.isOpen());
            if (switchListener != null) {
                sSb.setOnCheckedChangeListener(switchListener);
            }
        }
    }

    public void updateSwitchListener(CompoundButton.OnCheckedChangeListener switchListener) {
        this.switchListener = switchListener;
        // Attaches the listener right away and also remembers it, so the listener survives later
        // refreshes in update.
        sSb.setOnCheckedChangeListener(switchListener);
    }
}
