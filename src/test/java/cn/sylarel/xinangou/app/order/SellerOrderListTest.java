/*
 * Checks the hub's pages one status at a time. A page must list only its status, row buttons and
 * row areas must start the right screen or link with the order number, and button labels must fit
 * whole. Closing an order from a row must reload the page, the tab counts and the all-orders page.
 * Every test starts from openSellerHub and picks pages by their index in the pager.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.order.activity.DeliverActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The seller's list page of one status, its rows and their buttons.
 */
public class SellerOrderListTest extends OrderTestCase {

    @Test
    public void statusPageListsThatStatusAndRowButtonsStartTheirScreens() throws Exception {
        SellerOrderActivity hub = openSellerHub();
        ((ViewPager) hub.findViewById(R.id.pager_order)).setCurrentItem(2);
        final RecyclerView waitingDelivery = pageList(hub, 2);
        waitFor(() -> waitingDelivery.getAdapter().getItemCount() == 3);
        // Each row is scrolled into view and laid out first, because findViewByPosition returns
        // null for a row that is not laid out.
        for (int i = 0; i < 3; i++) {
            waitingDelivery.scrollToPosition(i);
            idle();
            assertEquals("待发货", text(waitingDelivery.getLayoutManager().findViewByPosition(i), R.id.tv_order_status));
        }

        clickText(row(waitingDelivery, "20261201006"), "发货");
        DeliverActivity deliver = startedFrom(hub, DeliverActivity.class);
        assertEquals("20261201006", deliver.getIntent().getStringExtra("orderSN"));
        clickText(row(waitingDelivery, "20261201006"), "订单详情");
        assertEquals("20261201006", startedFrom(hub, SellerOrderDetailActivity.class).getIntent().getStringExtra("orderSN"));
        // Clicking the row itself, outside its buttons, must also open the detail, here for
        // another order on the same page.
        row(waitingDelivery, "20261201005").performClick();
        assertEquals("20261201005", startedFrom(hub, SellerOrderDetailActivity.class).getIntent().getStringExtra("orderSN"));

        RecyclerView delivered = showPage(hub, 4);
        clickText(row(delivered, "20261201009"), "查看物流");
        assertEquals("sylarel://logistics?bizOrderId=20261201009", shadowOf(hub).getNextStartedActivity().getDataString());
        // The shop area of a row opens the buyer's profile link with chat shown, not the order
        // detail.
        row(delivered, "20261201009").findViewById(R.id.ll_order_detail_shop).performClick();
        assertEquals("sylarel://visitorInfo?id=B10001&showchat=true", shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allPageRowsShowTheirOwnCountsAndWholeButtonLabels() throws Exception {
        // Native graphics mode gives real text measurement for the whole-label checks on the three
        // orders' button rows.
        RecyclerView all = showPage(openSellerHub(), 0);
        assertRowsShowOwnCounts(all);
        for (String orderSN : new String[]{"20261201001", "20261201005", "20261201008"}) {
            assertLabelsWhole((ViewGroup) row(all, orderSN).findViewById(R.id.obv_order_buttons));
        }
    }

    @Test
    public void closingRowWithReasonClosesOrderAndReloadsListsAndCounts() throws Exception {
        SellerOrderActivity hub = openSellerHub();
        final TabLayout tabs = (TabLayout) hub.findViewById(R.id.tab_layout);
        ((ViewPager) hub.findViewById(R.id.pager_order)).setCurrentItem(1);
        final RecyclerView waitingPay = pageList(hub, 1);
        waitFor(() -> waitingPay.getAdapter().getItemCount() == 2);

        View row = row(waitingPay, "20261201004");
        clickText(row, "关闭订单");
        closeWithFirstReason();
        // Both the page's item count and the tab's bracketed count must drop from 2 to 1 before
        // the test goes on, so neither is checked against stale data.
        waitFor(() -> waitingPay.getAdapter().getItemCount() == 1 && text(tabs.getTabAt(1).getCustomView(), android.R.id.text2).equals("(1)"));
        assertEquals(8, serverOrder("20261201004").getStatus());
        final RecyclerView all = pageList(hub, 0);
        waitFor(() -> text(row(all, "20261201004"), R.id.tv_order_status).equals("已关闭"));
    }
}
