package app.listener;

import dialog.DialogPlus;

/**
 * Called with the dialog once it is done (dismissed).
 */
public interface Callback {
    void onItemReady(DialogPlus dialogPlus);
}
