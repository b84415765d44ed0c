/*
 * A RecyclerView scroll listener for a linear layout that calls onLoadMore once the list has been
 * scrolled to its last item. The subclass supplies the loading and last-page state and does the
 * actual loading.
 */
package com.apps.manza.videostatus.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy){
        super.onScrolled(view, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // An example: 5 visible items from position 15 out of 20 gives 20 >= 20, so it fires. The
        // >= 0 check skips NO_POSITION (-1) on an empty list. isLoading must turn true before
        // onLoadMore returns, or the next scroll event calls it again.
        if((!isLoading())&&(!isLastPage())&&(visibleItemCount + firstVisibleItemPosition >= totalItemCount)&& firstVisibleItemPosition >= 0){
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
