/*
 * Covers the buyer's rating screen for order 20261201010, reached through the row button on page 4
 * of the buyer hub. Calling openEvaluate twice in one test gives two screens on the same order.
 * The second screen keeps the state loaded before the first one submits, so its later submit must
 * be refused with a changed-order dialog. The tests check how star counts map to labels, both
 * submit paths (the image and the toolbar item), and the status the server reports afterwards.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.OrderEvaluteActivity;
import cn.sylarel.xinangou.app.order.widgets.RatingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The buyer rates a received order.
 */
public class OrderEvaluateTest extends OrderTestCase {

    /**
     * Created on first use by openEvaluate; JUnit builds a new instance per test method, so the
     * hub is shared only within one test.
     */
    private BuyerOrderActivity mHub;

    private OrderEvaluteActivity openEvaluate() throws Exception {
        if (mHub == null) {
            mHub = openBuyerHub();
        }
        clickText(row(showPage(mHub, 4), "20261201010"), "评价");
        final OrderEvaluteActivity evaluate = startedFrom(mHub, OrderEvaluteActivity.class);
        final RecyclerView products = (RecyclerView) evaluate.findViewById(R.id.rv_evaluate);
        // Both product rows must be laid out, because rate and the label checks index RecyclerView
        // children 0 and 1 directly.
        waitFor(() -> products.getChildCount() == 2);
        return evaluate;
    }

    /**
     * Clicks child stars - 1 of the rating view, so stars counts from 1: stars 3 clicks child
     * index 2. An index outside the children gives null and the click throws.
     */
    private static void rate(View parent, int ratingViewId, int stars) {
        ((ViewGroup) parent.findViewById(ratingViewId)).getChildAt(stars - 1).performClick();
    }

    @Test
    public void ratingsShowLabelsSubmitFromImageAndRetryShowsChangedDialog() throws Exception {
        final OrderEvaluteActivity evaluate = openEvaluate();
        final OrderEvaluteActivity outdated = openEvaluate();
        View screen = evaluate.getWindow().getDecorView();
        assertEquals("非常好", text(screen, R.id.tv_service));
        rate(screen, R.id.rtv_service, 3);
        assertEquals("一般", text(screen, R.id.tv_service));
        RatingView speed = (RatingView) evaluate.findViewById(R.id.rtv_speed);
        // setRating reaches values a click cannot: 3.5 shows the same label as three stars, and 0
        // clears the label to an empty string.
        speed.setRating(3.5f);
        assertEquals("一般", text(screen, R.id.tv_speed));
        speed.setRating(0);
        assertEquals("", text(screen, R.id.tv_speed));
        rate(screen, R.id.rtv_speed, 5);

        RecyclerView products = (RecyclerView) evaluate.findViewById(R.id.rv_evaluate);
        rate(products.getChildAt(0), R.id.rtv_product, 4);
        assertEquals("好", text(products.getChildAt(0), R.id.tv_product));
        rate(products.getChildAt(1), R.id.rtv_product, 2);
        ((EditText) products.getChildAt(0).findViewById(R.id.et_evaluate)).setText("米很香");
        click(evaluate, R.id.iv_evaluate_submit);
        waitFor(evaluate::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(7, serverOrder("20261201010").getStatus());

        // This screen still holds the order as it was before the first submit, while the server
        // has already moved the order on.
        click(outdated, R.id.iv_evaluate_submit);
        confirmDialog("该订单信息已发生改变");
        assertEquals(true, outdated.isFinishing());
    }

    @Test
    public void submitFromMenuSendsTheRatingsWithProductsLeftAsShown() throws Exception {
        OrderEvaluteActivity evaluate = openEvaluate();
        RecyclerView products = (RecyclerView) evaluate.findViewById(R.id.rv_evaluate);
        rate(products.getChildAt(0), R.id.rtv_product, 1);
        // The untouched second product still shows the label of its starting rating, so that
        // rating is what the toolbar submit sends.
        assertEquals("非常好", text(products.getChildAt(1), R.id.tv_product));
        clickText(evaluate.findViewById(R.id.material_tool_bar), "提交");
        waitFor(evaluate::isFinishing);
        assertEquals(7, serverOrder("20261201010").getStatus());
    }
}
