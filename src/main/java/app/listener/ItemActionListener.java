package app.listener;

import android.view.View;

import dialog.DialogPlus;

/**
 * A click on a view of the dialog.
 */
public interface ItemActionListener {
    void onItemAction(DialogPlus dialogPlus, View view);
}
