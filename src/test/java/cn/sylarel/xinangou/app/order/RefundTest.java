/*
 * Walks the buyer's refund application for order 20261201005, opened from page 2 of the buyer hub.
 * The send button rejects a missing type, then a missing reason, and succeeds once both are set;
 * it then finishes the screen and the server reports status 4. The same hub then opens page 5,
 * where the order now appears, and its refund detail must show the chosen type and reason joined
 * together.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.RefundActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailBuyerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The buyer applies for a refund of a paid order.
 */
public class RefundTest extends OrderTestCase {

    @Test
    public void refundNeedsTypeAndReasonThenOrderIsRefundingAndItsDetailShowsIt() throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        clickText(row(showPage(hub, 2), "20261201005"), "申请退款");
        final RefundActivity refund = startedFrom(hub, RefundActivity.class);
        final RecyclerView products = (RecyclerView) refund.findViewById(R.id.rv_applyrefund);
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("山东花生油 5L", text(products.getChildAt(0), R.id.tv_orderlist_product_desc));
        assertEquals("最多可退 ¥87.0", text(refund.getWindow().getDecorView(), R.id.tv_refund_max));

        click(refund, R.id.fl_refund_send);
        // The toast appears only after looper work, so it is polled; the screen must also stay
        // open, as checked below.
        waitFor(() -> "请选择退款类型".equals(ShadowToast.getTextOfLatestToast()));
        click(refund, R.id.tv_refund_reason);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter builds the row view for position 0 directly, because performItemClick needs
        // a view and the dialog's list may not have laid out rows yet.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals("仅退款", text(refund.getWindow().getDecorView(), R.id.tv_refund_reason));
        click(refund, R.id.fl_refund_send);
        waitFor(() -> "请填写退款原因".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refund.isFinishing());

        ((EditText) refund.findViewById(R.id.et_refund_reason)).setText("拍错了");
        click(refund, R.id.fl_refund_send);
        waitFor(refund::isFinishing);
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(4, serverOrder("20261201005").getStatus());

        RecyclerView refunding = showPage(hub, 5);
        // showPage returns as soon as any row exists, and the order that was already refunding
        // satisfies that; a count of 2 means the newly refunding order has arrived too.
        waitFor(() -> refunding.getAdapter().getItemCount() == 2);
        clickText(row(refunding, "20261201005").findViewById(R.id.obv_order_buttons), "退款中");
        final RefundDetailBuyerActivity detail = startedFrom(hub, RefundDetailBuyerActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款中"));
        // The remark joins the chosen type and the typed reason with a comma after the label.
        assertEquals("退款原因：仅退款，拍错了", text(detail.getWindow().getDecorView(), R.id.tv_refund_remark));
    }
}
