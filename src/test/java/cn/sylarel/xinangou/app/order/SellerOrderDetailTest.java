/*
 * Checks the seller's order detail screen, opened from a row of the hub's all-orders page: the
 * loaded fields, saving the memo, the buttons and where they lead, and contacting the buyer.
 * openDetail waits until the status text is filled, so each test starts on a loaded screen.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sylarel.xinangou.app.order.activity.ConfirmOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller's order detail, reached from a list row.
 */
public class SellerOrderDetailTest extends OrderTestCase {

    private SellerOrderDetailActivity openDetail(String orderSN) throws Exception {
        SellerOrderActivity hub = openSellerHub();
        clickText(row(showPage(hub, 0), orderSN), "订单详情");
        final SellerOrderDetailActivity detail = startedFrom(hub, SellerOrderDetailActivity.class);
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tv_order_status).isEmpty());
        return detail;
    }

    @Test
    public void detailShowsOrderAndSavesMemo() throws Exception {
        final SellerOrderDetailActivity detail = openDetail("20261201003");
        String shown = allText(detail.getWindow().getDecorView());
        // The price is checked together with its label and currency sign, so a change in
        // formatting fails here, as does a wrong amount.
        assertTrue(shown, shown.contains("待付款") && shown.contains("赣南脐橙 5kg") && shown.contains("实收款：¥50.0"));
        assertEquals("老客户", ((EditText) detail.findViewById(R.id.et_order_memo)).getText().toString());

        ((EditText) detail.findViewById(R.id.et_order_memo)).setText("下周一发货");
        click(detail, R.id.tv_order_memo_complete);
        // Saving must show the confirmation toast, reach the server's remark and leave the typed
        // text in the field.
        waitFor(() -> "备注已保存".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "下周一发货".equals(serverOrder("20261201003").getRemark()));
        assertEquals("下周一发货", ((EditText) detail.findViewById(R.id.et_order_memo)).getText().toString());
    }

    /**
     * Native graphics mode gives real text measurement for the whole-label check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pendingOrderShowsWholeLabelsWithoutDetailButtonAndConfirmOpensConfirm() throws Exception {
        SellerOrderDetailActivity detail = openDetail("20261201001");
        ViewGroup buttons = (ViewGroup) detail.findViewById(R.id.obv_order_buttons);
        // The expected text holds each label in order, each followed by a bar. A pending order
        // therefore shows close and confirm but no detail button.
        assertEquals("关闭订单|确认订单|", allText(buttons));
        assertLabelsWhole(buttons);
        clickText(buttons, "确认订单");
        assertEquals("20261201001", startedFrom(detail, ConfirmOrderActivity.class).getIntent().getStringExtra("orderSN"));
    }

    @Test
    public void closeWithReasonReloadsAndChatOpensBuyersRoute() throws Exception {
        final SellerOrderDetailActivity detail = openDetail("20261201004");
        clickText(detail.findViewById(R.id.obv_order_buttons), "关闭订单");
        closeWithFirstReason();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_status).equals("已关闭"));

        click(detail, R.id.fl_order_contact_buyer);
        // The test polls for the chat screen rather than reading it at once, because the screen
        // starts some time after the click, not during it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("sylarel://chat?imId=im_b10001", chat.getDataString());
    }
}
