/*
 * Opens the seller's rating screen twice for one finished order, so two screens start from the
 * same state, then submits from each. The first submit must close its screen and add the evaluated
 * button to the server's order. The second, now stale, must be turned away with a changed-order
 * dialog.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sylarel.xinangou.app.order.activity.SellerEvaluateActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;

import org.junit.Test;

/**
 * The seller rates the buyer of a finished order.
 */
public class SellerEvaluateTest extends OrderTestCase {

    @Test
    public void ratingShowsItsLabelSubmitsOnceAndSecondSubmitShowsChangedDialog() throws Exception {
        SellerOrderActivity hub = openSellerHub();
        RecyclerView all = showPage(hub, 0);
        clickText(row(all, "20261201011"), "评价买家");
        final SellerEvaluateActivity first = startedFrom(hub, SellerEvaluateActivity.class);
        clickText(row(all, "20261201011"), "评价买家");
        final SellerEvaluateActivity second = startedFrom(hub, SellerEvaluateActivity.class);
        waitFor(() -> text(first.getWindow().getDecorView(), R.id.tv_seller_score).equals("非常好")
                && text(second.getWindow().getDecorView(), R.id.tv_seller_score).equals("非常好"));

        ((ViewGroup) first.findViewById(R.id.rtv_seller_score)).getChildAt(3).performClick();
        // Clicking the fourth child of the rating row must change the label from the default 非常好
        // to 好.
        assertEquals("好", text(first.getWindow().getDecorView(), R.id.tv_seller_score));
        ((EditText) first.findViewById(R.id.et_evaluate)).setText("买家很爽快");
        click(first, R.id.ib_evaluate_submit);
        waitFor(first::isFinishing);
        assertTrue(buttonCodes(serverOrder("20261201011").getButtons()).contains("evaluated"));

        // This screen loaded before the first rating was saved, so its submit meets an order that
        // is already rated.
        click(second, R.id.ib_evaluate_submit);
        confirmDialog("该订单信息已发生改变");
        assertTrue(second.isFinishing());
    }
}
