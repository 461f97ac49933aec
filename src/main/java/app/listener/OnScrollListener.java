package app.listener;

import android.widget.AbsListView;

/**
 * Scrolling of the dialog's grid.
 */
public interface OnScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
