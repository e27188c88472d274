/*
 * Stand-in for the LoadMoreListView widget library (package com.widget.lib), which no registry
 * serves. Written from its callers (BaseSqlListActivity, BaseSqlListUnitActivity): a ListView
 * that asks its listener for the next page when the user has scrolled to its last row, and asks
 * again only after the caller reports that page loaded.
 */
package com.widget.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onloadMore();
    }

    private OnLoadMoreListener mListener;
    private boolean mLoading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void setLoadCompleted() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && mListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mLoading = true;
            mListener.onloadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
