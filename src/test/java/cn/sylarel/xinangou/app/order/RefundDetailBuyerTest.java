/*
 * Follows the buyer's refund detail screen. The first test opens two detail screens on the same
 * refunding order from page 5 and cancels the refund with a chosen reason on one of them. The
 * other screen, still holding the old state, then tries the same and must be refused with a toast.
 * The second test opens the detail for an order that has no refund and expects a changed-order
 * dialog that finishes the screen.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailBuyerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The buyer follows and cancels a refund.
 */
public class RefundDetailBuyerTest extends OrderTestCase {

    @Test
    public void cancellingRefundMovesOrderBackAndAnOutdatedScreenIsRefused() throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        RecyclerView refunding = showPage(hub, 5);
        // The row is looked up again for each click, and each startedFrom must follow its own
        // click so that each intent goes to the right screen.
        clickText(row(refunding, "20261201008").findViewById(R.id.obv_order_buttons), "退款中");
        final RefundDetailBuyerActivity detail = startedFrom(hub, RefundDetailBuyerActivity.class);
        clickText(row(refunding, "20261201008").findViewById(R.id.obv_order_buttons), "退款中");
        final RefundDetailBuyerActivity outdated = startedFrom(hub, RefundDetailBuyerActivity.class);
        // Both screens must finish loading before either one acts, so the second keeps the state
        // from before the cancel.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款中")
                && text(outdated.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款中"));
        String shown = allText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("宁夏枸杞 250g") && shown.contains("退款金额：¥67.8"));

        clickText(detail.findViewById(R.id.obv_refund_buttons), "撤销申请");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.ll_close_reasons)).check(R.id.rb_reason_2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_refund_status).equals("已撤销"));
        assertEquals("已撤销退款申请", ShadowToast.getTextOfLatestToast());
        assertEquals(3, serverOrder("20261201008").getStatus());

        clickText(outdated.findViewById(R.id.obv_refund_buttons), "撤销申请");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "订单状态已发生变化".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refundThatIsNoMoreShowsStatusChanged() throws Exception {
        Activity host = host();
        RefundDetailBuyerActivity.start(host, "20261201003");
        RefundDetailBuyerActivity detail = startedFrom(host, RefundDetailBuyerActivity.class);
        // An order without a refund makes the screen show this dialog; confirming it finishes the
        // activity.
        confirmDialog("该订单信息已发生改变");
        assertTrue(detail.isFinishing());
    }
}
