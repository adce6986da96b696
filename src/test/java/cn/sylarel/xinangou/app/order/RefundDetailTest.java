/*
 * Covers the seller's answer to a refund request. Two detail screens are opened on the same
 * refunding order from page 3 of the seller hub. One agrees to the refund through a confirming
 * dialog. The other still shows the old state, so when it tries to refuse it gets a changed-order
 * dialog that finishes it.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.sylarel.xinangou.app.order.activity.RefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller answers a refund request.
 */
public class RefundDetailTest extends OrderTestCase {

    @Test
    public void agreeingRefundChangesItsStateAndAnOutdatedScreenShowsOrderChanged() throws Exception {
        SellerOrderActivity hub = openSellerHub();
        RecyclerView refunding = showPage(hub, 3);
        clickText(row(refunding, "20261201008"), "退款详情");
        final RefundDetailActivity detail = startedFrom(hub, RefundDetailActivity.class);
        clickText(row(refunding, "20261201008"), "退款详情");
        final RefundDetailActivity outdated = startedFrom(hub, RefundDetailActivity.class);
        // Both screens load before either acts, so the second still shows the refund as pending
        // when the first agrees.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款中")
                && text(outdated.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款中"));
        String shown = allText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("宁夏枸杞 250g") && shown.contains("退款金额：¥67.8") && shown.contains("不想要了"));

        clickText(detail.findViewById(R.id.obv_refund_buttons), "同意退款");
        confirmDialog("同意退款后");
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_refund_status).equals("退款成功"));
        assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
        // openSellerHub left the account type as seller, so serverOrder reads the order with the
        // seller role.
        assertEquals(8, serverOrder("20261201008").getStatus());

        clickText(outdated.findViewById(R.id.obv_refund_buttons), "拒绝退款");
        // Refusing on the outdated screen must fail on the server's side, since the refund was
        // already agreed.
        confirmDialog("该订单信息已发生改变");
        assertTrue(outdated.isFinishing());
    }
}
