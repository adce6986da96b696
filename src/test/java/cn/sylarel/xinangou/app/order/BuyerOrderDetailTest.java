/*
 * Robolectric tests of the buyer's order detail screen, built on the helpers and server data of
 * OrderTestCase. openDetail enters through the buyer hub's list row, the way a user does, and
 * waits for the status text before anything is read. One test covers prices, closing with a reason
 * and the chat route for an order awaiting payment. The other covers the buttons and routes of a
 * delivered order.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.activity.RefundActivity;

import org.junit.Test;

/**
 * The buyer's order detail, reached from a list row.
 */
public class BuyerOrderDetailTest extends OrderTestCase {

    /**
     * Opens the detail from the order's row on the hub's page and waits for its status.
     */
    private BuyerOrderDetailActivity openDetail(int page, String orderSN, String status) throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        // The row for orderSN is found on the chosen hub page, and clicking its 订单详情 text is what
        // starts the detail screen.
        clickText(row(showPage(hub, page), orderSN), "订单详情");
        final BuyerOrderDetailActivity detail = startedFrom(hub, BuyerOrderDetailActivity.class);
        // The detail fills in after it starts, so the status text is polled with waitFor instead
        // of being read at once.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_status).equals(status));
        return detail;
    }

    @Test
    public void detailShowsPriceWithFreightClosesWithReasonAndChatsWithShop() throws Exception {
        final BuyerOrderDetailActivity detail = openDetail(1, "20261201004", "待付款");
        String shown = allText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("土鸡蛋 30枚") && shown.contains("纯正蜂蜜 500g") && shown.contains("山野优选旗舰店"));
        // The paid amount includes the freight shown on the next line, 10.0.
        assertEquals("实付款：¥132.0", text(detail.getWindow().getDecorView(), R.id.tv_order_amount_final));
        assertEquals(" (含运费10.0)", text(detail.getWindow().getDecorView(), R.id.tv_order_delivery_fee));

        clickText(detail.findViewById(R.id.obv_order_buttons), "取消订单");
        closeWithFirstReason();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_status).equals("已关闭"));
        // Closing is checked on the server side too: serverOrder must report status 8, not only
        // the screen text.
        assertEquals(8, serverOrder("20261201004").getStatus());

        click(detail, R.id.fl_order_contact_buyer);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("sylarel://chat?imId=im_s20001", chat.getDataString());
    }

    @Test
    public void deliveredOrderDetailOffersLogisticsAndRefundOnly() throws Exception {
        BuyerOrderDetailActivity detail = openDetail(3, "20261201009", "已发货");
        // The exact joined text pins both the order and the number of buttons offered: logistics
        // and refund only.
        assertEquals("查看物流|申请退款|||", allText(detail.findViewById(R.id.obv_order_buttons)));

        clickText(detail.findViewById(R.id.obv_order_buttons), "查看物流");
        // Logistics opens a route with the order id as bizOrderId.
        assertEquals("sylarel://logistics?bizOrderId=20261201009", shadowOf(detail).getNextStartedActivity().getDataString());
        clickText(detail.findViewById(R.id.obv_order_buttons), "申请退款");
        // Refund starts RefundActivity with the order number as the orderSN extra.
        assertEquals("20261201009", startedFrom(detail, RefundActivity.class).getIntent().getStringExtra("orderSN"));
    }
}
