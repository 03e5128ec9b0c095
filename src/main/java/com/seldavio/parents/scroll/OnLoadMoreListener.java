package com.seldavio.parents.scroll;

/**
 * Called by AbstractRecyclerViewFooterAdapter when the user scrolls to the last row. The loading
 * footer is already shown, and the listener removes it with removeItem(null) when done.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
