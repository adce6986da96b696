/*
 * Robolectric tests of the buyer order hub: the tab counts, what each status page lists, and how
 * row buttons change server state or start other screens. Both tests open the hub through
 * openBuyerHub and check server state with serverOrder, tying what the screen shows to what the
 * test server holds. Pages are picked by tab index; page 1 holds orders awaiting payment, page 3
 * delivered ones, and page 4 shows an order once its receipt is confirmed.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.OrderEvaluteActivity;
import cn.sylarel.xinangou.app.order.activity.PayActivity;
import cn.sylarel.xinangou.app.order.activity.RefundActivity;

import org.junit.Test;

/**
 * The buyer's order hub and its list pages.
 */
public class BuyerOrderListTest extends OrderTestCase {

    @Test
    public void hubShowsBuyersCountsAndAStatusTabListsOnlyThatStatus() throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        final TabLayout tabs = (TabLayout) hub.findViewById(R.id.tab_layout);
        // The counts arrive after the hub opens, so the test polls one tab and then reads the
        // others directly.
        waitFor(() -> tabs.getTabAt(2).getText().toString().equals("待发货(3)"));
        assertEquals("待付款(2)", tabs.getTabAt(1).getText().toString());
        assertEquals("退款(1)", tabs.getTabAt(5).getText().toString());
        RecyclerView all = showPage(hub, 0);
        // Page 0 lists all of the buyer's orders, 14 in the test data.
        assertEquals(14, all.getAdapter().getItemCount());
        assertRowsShowOwnCounts(all);

        RecyclerView waitingPay = showPage(hub, 1);
        assertEquals(2, waitingPay.getAdapter().getItemCount());
        assertEquals("待付款", text(row(waitingPay, "20261201003"), R.id.tv_orderlist_status));
        assertEquals("待付款", text(row(waitingPay, "20261201004"), R.id.tv_orderlist_status));
        assertEquals("山野优选旗舰店", text(row(waitingPay, "20261201004"), R.id.tv_orderlist_name));
    }

    @Test
    public void closingAndConfirmingReceiptMoveOrdersOnAndRowsStartScreens() throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        final RecyclerView waitingPay = showPage(hub, 1);
        clickText(row(waitingPay, "20261201004"), "取消订单");
        closeWithFirstReason();
        // Closing the order drops it from the awaiting-payment page, whose item count falls from 2
        // to 1.
        waitFor(() -> waitingPay.getAdapter().getItemCount() == 1);
        assertEquals(8, serverOrder("20261201004").getStatus());

        clickText(row(waitingPay, "20261201003"), "我要付款");
        // Paying does not happen in the row: the button starts PayActivity with the order number.
        assertEquals("20261201003", startedFrom(hub, PayActivity.class).getIntent().getStringExtra("orderSN"));

        final RecyclerView delivered = showPage(hub, 3);
        clickText(row(delivered, "20261201009"), "申请退款");
        assertEquals("20261201009", startedFrom(hub, RefundActivity.class).getIntent().getStringExtra("orderSN"));
        clickText(row(delivered, "20261201009"), "确认收货");
        // Confirming receipt goes through a confirmation dialog before any request is made.
        confirmDialog("确认已收到货物");
        waitFor(() -> delivered.getAdapter().getItemCount() == 0);
        // After confirmation, the order leaves the delivered page and its server status is 6; the
        // lines below find it on page 4 with an evaluate button.
        assertEquals(6, serverOrder("20261201009").getStatus());

        clickText(row(showPage(hub, 4), "20261201009"), "评价");
        assertEquals("20261201009", startedFrom(hub, OrderEvaluteActivity.class).getIntent().getStringExtra("orderSN"));
    }
}
