/*
 * Owns a popup that lists home-page function entries through a FuncAdapter in a vertical
 * RecyclerView. The constructor inflates the content, tints its container with the theme's B3
 * color and wires up the list. show builds the PopupWindow on first use, anchors it under a view
 * and pushes the current style into the adapter. hide dismisses it. Entry clicks go to the
 * listener passed in.
 */
package com.tuya.smart.homepage.device.list.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.adapter.FuncAdapter;
import com.tuya.smart.homepage.device.list.widget.DividerItemDecoration;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.theme.TyTheme;

public final class FuncPopWindowManager {

    private FuncAdapter mFuncAdapter;
    private PopupWindow popupWindow;
    private View mRootView;
    public FuncPopWindowManager(Context context, View.OnClickListener onClickListener) {
        mFuncAdapter = new FuncAdapter(context, onClickListener);
        mRootView = LayoutInflater.from(context).inflate(R.layout.homepage_pop_window_func, null);
        setTintBackground((FrameLayout) mRootView.findViewById(R.id.rclv_container),
                TyTheme.INSTANCE.getB3());
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_func);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setAdapter(mFuncAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * SRC_IN replaces the background's colors with the tint while keeping its shape.
     */
    private void setTintBackground(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        ViewCompat.setBackgroundTintMode(view, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Does nothing before the first show, since the popup is only created there.
     */
    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View view, Style curStyle) {
        // Built once and reused on every later show; it is focusable so it takes focus while
        // shown.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mRootView.getContext(), null, 0, R.style.Uispecs_PopupWindow_Dialog);
            popupWindow.setContentView(mRootView);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
        }
        // A ColorDrawable with no color set gives the popup a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The negative y offset lifts the popup by dp_12, so it overlaps the anchor's bottom edge.
        popupWindow.showAsDropDown(view, 0, -view.getResources().getDimensionPixelOffset(R.dimen.dp_12));
        // The style is applied and the list refreshed after showing, so the rows rebind with the
        // current style.
        mFuncAdapter.updateStyle(curStyle);
        mFuncAdapter.notifyDataSetChanged();
    }

    public void updateHomeRole(int role){
        if (mFuncAdapter!=null){
            mFuncAdapter.updateHomeRole(role);
        }
    }
}
