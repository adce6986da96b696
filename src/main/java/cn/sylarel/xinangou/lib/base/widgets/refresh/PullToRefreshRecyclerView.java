/*
 * Supplies a RecyclerView as the refresh child. Whenever a scroll leaves the view unable to scroll
 * further down, it calls the base's loadMore.
 */
package cn.sylarel.xinangou.lib.base.widgets.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView with pull to refresh that asks for more once its last row shows.
 */
public class PullToRefreshRecyclerView extends PullRefreshLayoutBase {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, so every scroll event there calls
                // loadMore. The base's flags keep this to one onLoadMore until the next
                // setRefreshing(false).
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        return recyclerView;
    }
}
