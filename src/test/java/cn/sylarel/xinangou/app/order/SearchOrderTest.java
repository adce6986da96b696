/*
 * Drives the seller's order search screen under Robolectric, reached the way a user reaches it:
 * from the main screen, through the order hub, to search. openSearch stores the search screen and
 * its list in two fields, so every test must call it before search or any list check. The tests
 * cover a hit, a miss with its empty view, a blank query, paging to the last page, a
 * refund-and-close from a result row, and a reload that races a page load.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.sylarel.xinangou.app.order.activity.MainActivity;
import cn.sylarel.xinangou.app.order.activity.SearchOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Searching the seller's orders.
 */
public class SearchOrderTest extends OrderTestCase {

    private SearchOrderActivity mSearch;
    private RecyclerView mList;

    /**
     * The RecyclerView kept is the one inside the pull-to-refresh widget, because every test reads
     * item counts and scrolls on it.
     */
    private void openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_order_list);
        SellerOrderActivity hub = startedFrom(main, SellerOrderActivity.class);
        click(hub, R.id.tv_seller_order_search);
        mSearch = startedFrom(hub, SearchOrderActivity.class);
        mList = (RecyclerView) ((PullToRefreshRecyclerView) mSearch.findViewById(R.id.recycler_search_order)).getRefreshView();
    }

    private void search(String words) {
        ((EditText) mSearch.findViewById(R.id.et_order_search)).setText(words);
        click(mSearch, R.id.tv_order_search);
    }

    @Test
    public void wordFindsItsOrderAndUnknownWordShowsEmptyView() throws Exception {
        openSearch();
        search("普洱");
        waitFor(() -> mList.getAdapter().getItemCount() == 1);
        assertTrue(allText(row(mList, "20261201006")).contains("普洱"));

        ((EditText) mSearch.findViewById(R.id.et_order_search)).setText("没有这个词");
        ((EditText) mSearch.findViewById(R.id.et_order_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The miss above was sent through the keyboard's search action rather than the button. It
        // must empty the list, put the no-result text in the loading layout and hide the result
        // list.
        final View layout = mSearch.findViewById(R.id.layout_loading);
        waitFor(() -> mList.getAdapter().getItemCount() == 0 && allText(layout).contains("没有搜到相关订单信息"));
        assertFalse(mSearch.findViewById(R.id.recycler_search_order).isShown());
    }

    @Test
    public void blankQueryDoesNothing() throws Exception {
        openSearch();
        // The checks run at once, without waiting, so they hold only if three spaces start no
        // search and the list stays visible and empty.
        search("   ");
        assertTrue(mSearch.findViewById(R.id.recycler_search_order).isShown());
        assertEquals(0, mList.getAdapter().getItemCount());
    }

    @Test
    public void resultsPageUntilTheLastAndRefundAndCloseReSearches() throws Exception {
        openSearch();
        search("李明");
        // Fourteen orders match. The first page holds 10, and scrolling to its last row (position
        // 9) loads the remaining 4. Scrolling to row 13, then idling twice around a pause, must
        // not grow the list past 14, which shows the second page is taken as the last.
        waitFor(() -> mList.getAdapter().getItemCount() == 10);
        mList.scrollToPosition(9);
        waitFor(() -> mList.getAdapter().getItemCount() == 14);
        mList.scrollToPosition(13);
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(14, mList.getAdapter().getItemCount());

        search("普洱");
        waitFor(() -> mList.getAdapter().getItemCount() == 1);
        // Refund-and-close on a result row must change that row's status to 已关闭 and leave the
        // server's order at status 8.
        clickText(row(mList, "20261201006"), "退款并关闭");
        closeWithFirstReason();
        waitFor(() -> text(row(mList, "20261201006"), R.id.tv_order_status).equals("已关闭"));
        assertEquals(8, serverOrder("20261201006").getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadMoreStartedBeforeAReloadAnswersListsEachOrderOnce() throws Exception {
        openSearch();
        search("李明");
        waitFor(() -> mList.getAdapter().getItemCount() == 10);
        // An order changes elsewhere, so the search reloads, and the end of the list is reached
        // before the reload answers.
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
        mList.scrollBy(0, 100000);
        Thread.sleep(1000);
        idle();
        mList.scrollBy(0, 100000);
        waitFor(() -> mList.getAdapter().getItemCount() == 14);
        Thread.sleep(300);
        idle();
        // The set refuses an id it already holds, so an order listed both by the early page and by
        // the reload fails with its own id.
        QuickRecyclerAdapter<OrderInfo> adapter = (QuickRecyclerAdapter<OrderInfo>) mList.getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(adapter.getItem(i).getBizOrderId() + " twice", shown.add(adapter.getItem(i).getBizOrderId()));
        }
    }
}
