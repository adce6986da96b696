/*
 * Drives the buyer's payment screen for order 20261201003, opened from page 1 of the buyer hub,
 * against a stub payment provider whose answer is a static switch. With the provider answering
 * unpaid, the screen must stay open and the order must keep status 2. With it answering paid, the
 * screen must finish and show a success toast.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubpay.PaymentProvider;

/**
 * The buyer pays an order waiting for payment.
 */
public class PayTest extends OrderTestCase {

    /**
     * The provider flag is static and outlives a test, so it is reset after each one; without this
     * a test that sets paid would leak into the tests after it.
     */
    @After
    public void providerAnswersUnpaidAgain() {
        PaymentProvider.setAnswerPaid(false);
    }

    private PayActivity openPay() throws Exception {
        BuyerOrderActivity hub = openBuyerHub();
        clickText(row(showPage(hub, 1), "20261201003"), "我要付款");
        final PayActivity pay = startedFrom(hub, PayActivity.class);
        final RecyclerView ways = (RecyclerView) pay.findViewById(R.id.rv_pay);
        // Both the adapter count and the laid-out children must reach 3, because the tests click
        // payment ways by child index.
        waitFor(() -> ways.getAdapter().getItemCount() == 3 && ways.getChildCount() == 3);
        return pay;
    }

    @Test
    public void payingEndsUnpaidAndOrderStaysWaitingForPayment() throws Exception {
        final PayActivity pay = openPay();
        assertEquals("支付金额：¥50.0", text(pay.getWindow().getDecorView(), R.id.tv_pay_amount));
        click(pay, R.id.btn_pay_sure_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        RecyclerView ways = (RecyclerView) pay.findViewById(R.id.rv_pay);
        // Selecting the second way must deselect the first, as the two selection checks below
        // verify.
        ways.getChildAt(0).performClick();
        ways.getChildAt(1).performClick();
        assertFalse(ways.getChildAt(0).findViewById(R.id.iv_pay_way_choose).isSelected());
        assertTrue(ways.getChildAt(1).findViewById(R.id.iv_pay_way_choose).isSelected());
        click(pay, R.id.btn_pay_sure_pay);
        // The unpaid answer comes back through the looper, so the toast is polled rather than read
        // at once.
        waitFor(() -> "支付未完成，订单仍待付款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(2, serverOrder("20261201003").getStatus());
    }

    @Test
    public void providerReportingPaidEndsTheScreen() throws Exception {
        PaymentProvider.setAnswerPaid(true);
        final PayActivity pay = openPay();
        ((RecyclerView) pay.findViewById(R.id.rv_pay)).getChildAt(0).performClick();
        click(pay, R.id.btn_pay_sure_pay);
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
