package app.listener;

import android.view.View;

import dialog.DialogPlus;

/**
 * A click on an item of the dialog's grid.
 */
public interface OnItemClickListener {
    void onItemClick(DialogPlus dialogPlus, Object item, View view, int position);
}
