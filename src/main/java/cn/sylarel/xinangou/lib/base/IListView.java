package cn.sylarel.xinangou.lib.base;

import java.util.List;

/**
 * A screen that shows a paged list: the loading, error and empty states, the rows, and the paging
 * callbacks a list presenter drives.
 */
public interface IListView extends IView {

    void showLoadingView();

    void showErrorView();

    void showEmptyView();

    /**
     * Replaces every row, as after a refresh.
     */
    void replaceData(List list);

    /**
     * Appends a loaded page.
     */
    void addData(List list);

    /**
     * Called after a successful load, once the rows are in place.
     */
    void onRefreshComplete();

    void setHasMoreItems(boolean hasMore);
}
