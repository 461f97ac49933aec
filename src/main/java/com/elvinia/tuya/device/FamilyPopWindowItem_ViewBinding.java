/*
 * Fills FamilyPopWindowItem's name and check-mark fields from the row view and clears them on
 * unbind. ButterKnife's findRequiredViewAsType throws if either ID is absent from source or has
 * the wrong view type.
 */
package com.elvinia.tuya.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvinia.tuya.R;

public class FamilyPopWindowItem_ViewBinding implements Unbinder {
  private FamilyPopWindowItem target;

  @UiThread
  public FamilyPopWindowItem_ViewBinding(FamilyPopWindowItem target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.family_popwindow_item_name_txt, "field 'nameTxt'", TextView.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.family_popwindow_item_check_iv, "field 'checkIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyPopWindowItem target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the item from holding onto views after unbinding.
    target.nameTxt = null;
    target.checkIv = null;
  }
}
