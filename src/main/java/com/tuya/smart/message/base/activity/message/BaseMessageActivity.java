/*
 * Base screen for message pages that manages toolbar menu clicks, the edit-mode title and the
 * "done" action. Clicks are fanned out to registered listeners in order, and the first listener
 * that consumes a click ends the dispatch. Event bus subscription follows resume and pause, so
 * edit events reach onEvent only while the screen is in the foreground.
 */
package com.tuya.smart.message.base.activity.message;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.message.R;
import com.tuya.smart.message.base.event.MessageEditComplete;
import com.tuya.smart.message.base.event.MessageInEdit;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.theme.TyTheme;
import com.tuyasmart.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageActivity extends BaseActivity {
    /**
     * Created lazily on first registration and dropped in onDestroy.
     */
    private List<Toolbar.OnMenuItemClickListener> mOnMenuItemClickListenerList;

    protected void addOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        if (null == mOnMenuItemClickListenerList) {
            mOnMenuItemClickListenerList = new ArrayList<>();
        }
        // A listener that is already in the list, as judged by equals, is not added a second time.
        if (!mOnMenuItemClickListenerList.contains(listener)) {
            mOnMenuItemClickListenerList.add(listener);
        }
    }

    protected void dismissNavigation() {
        if (getToolBar() != null) getToolBar().setNavigationIcon(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener references once the activity is destroyed.
        if (mOnMenuItemClickListenerList != null)
            mOnMenuItemClickListenerList = null;
    }

    public void onEvent(MessageInEdit event) {
        // With three items selected, the formatted selected-count string is shown; with zero
        // selected, the plain edit title is shown.
        setTitle(event.selectedNum > 0 ?
                String.format(getResources().getString(R.string.ty_message_item_selected), event.selectedNum) :
                getString(R.string.edit));
        messageInEdit();
    }

    protected abstract void messageInEdit();

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events are only delivered between resume
        // and pause.
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TuyaSdk.getEventBus().register(this);
    }

    protected void setMenuItemDoneVisible(boolean visible) {
        if (getToolBar() != null) {
            // Reuses the toolbar's right-hand text view as the "done" button and assumes the
            // layout contains it.
            final TextView textView = getToolBar().findViewById(R.id.tv_right_color);
            textView.setText(R.string.done);
            textView.setTextColor(TyTheme.INSTANCE.getColor(this, R.color.ty_theme_color_m1));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode is broadcast as an event rather than handled here, so any
                    // subscriber can react.
                    TuyaSdk.getEventBus().post(new MessageEditComplete());
                }
            });
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    protected void setMenuItemVisible(@IdRes int resId, boolean visible) {
        Menu menu = getToolBar().getMenu();
        MenuItem menuItem = menu.findItem(resId);
        setMenuItemVisible(menuItem, visible);
    }

    protected void setMenuItemVisible(MenuItem item, boolean visible) {
        // A null item is ignored, and the visibility is only set when it actually changes.
        if (item != null && item.isVisible() != visible) {
            item.setVisible(visible);
        }
    }

    /**
     * Listeners added with addOnMenuItemClickListener receive clicks only after this has been
     * called.
     */
    protected void setOnMenuItemClickListener() {
        if (getToolBar() != null) {
            getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean stopAll = false;
                    if (mOnMenuItemClickListenerList != null && mOnMenuItemClickListenerList.size() > 0) {
                        for (Toolbar.OnMenuItemClickListener l : mOnMenuItemClickListenerList) {
                            // Each listener's result overwrites stopAll, and true returns at once,
                            // so later listeners do not see that click.
                            stopAll = l.onMenuItemClick(item);
                            if (stopAll) return true;
                        }
                    }
                    return stopAll;
                }
            });
        }
    }
}
