/*
 * Adds to SwipeRefreshLayout a scrolling child made by the subclass, plus one listener that
 * receives both refresh and load-more calls. The constructor installs its own SwipeRefreshLayout
 * listener once, and it forwards to whatever listener this class holds. mLoadingMore blocks repeat
 * load-more calls, and only setRefreshing(false) clears it. Callers must therefore call
 * setRefreshing(false) after every load, both refresh and load more, and keep setHasMoreItems
 * current.
 */
package cn.sylarel.xinangou.lib.base.widgets.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull to refresh around one scrolling view, plus load-more: a subclass calls loadMore when the
 * end of its view shows, and onLoadMore is asked for once while more items exist, until the next
 * setRefreshing(false).
 */
public abstract class PullRefreshLayoutBase extends SwipeRefreshLayout {

    private View mRefreshView;
    private OnRefreshListener mOnRefreshListener;
    private boolean mHasMoreItems;
    private boolean mLoadingMore;

    public PullRefreshLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createRefreshView runs inside this constructor, before the subclass's own field
        // initializers run, so implementations must not rely on their own fields.
        mRefreshView = createRefreshView(context);
        addView(mRefreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    protected abstract View createRefreshView(Context context);

    public View getRefreshView() {
        return mRefreshView;
    }

    /**
     * This is an overload, not an override: it takes this class's listener, while the
     * SwipeRefreshLayout listener set in the constructor stays in place and forwards to it.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Only setRefreshing(false) resets the load-more flag. A caller that finishes a load more
        // without calling it gets no further onLoadMore.
        if (!refreshing) {
            mLoadingMore = false;
        }
    }

    protected void loadMore() {
        // Load more is skipped while a pull refresh runs, so it does not start on top of one. It
        // is also skipped when there is no listener or no more items.
        if (mHasMoreItems && !mLoadingMore && !isRefreshing() && mOnRefreshListener != null) {
            mLoadingMore = true;
            mOnRefreshListener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
