/*
 * Tests the seller's order confirmation twice: end to end through ConfirmOrderActivity, and on
 * ConfirmOrderPresenter alone. The screen test checks that a zero price is refused with a dialog
 * and leaves the server unchanged, then that new prices update the line and order totals and that
 * confirming sets the status and final price on the server. The presenter test pins calcPrice's
 * sums and the per-line list sent to the server, in fen (yuan times 100), and the cases where
 * checkProductPrice refuses.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.activity.ConfirmOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.model.NewOrderPrice;
import cn.sylarel.xinangou.app.order.model.response.ConfirmOrderResponse;
import cn.sylarel.xinangou.app.order.presenter.ConfirmOrderContract;
import cn.sylarel.xinangou.app.order.presenter.ConfirmOrderPresenter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller confirms an order with new prices.
 */
public class ConfirmOrderTest extends OrderTestCase {

    @Test
    public void newPricesGiveTotalsAndConfirmMovesOrderToWaitingPayment() throws Exception {
        SellerOrderActivity hub = openSellerHub();
        clickText(row(showPage(hub, 0), "20261201001"), "确认订单");
        final ConfirmOrderActivity confirm = startedFrom(hub, ConfirmOrderActivity.class);
        final LinearLayout products = (LinearLayout) confirm.findViewById(R.id.ll_order_products);
        // The product lines fill in after the screen starts, and this order has two of them.
        waitFor(() -> products.getChildCount() == 2);

        EditText rice = (EditText) products.getChildAt(0).findViewById(R.id.et_order_product_price_new);
        // A zero price on the first line, which confirming must refuse.
        rice.setText("0");
        ((EditText) confirm.findViewById(R.id.et_order_delivery)).setText("6");
        clickText(confirm.findViewById(R.id.material_tool_bar), "确认");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(allText(dialog.getWindow().getDecorView()).contains("商品价格必须大于0"));
        dialog.dismiss();
        // The refused confirm leaves the server status at 1.
        assertEquals(1, serverOrder("20261201001").getStatus());

        rice.setText("12.5");
        // The line subtotal follows straight from the new price: 12.5 times the line's quantity of
        // 2 gives 25.0.
        assertEquals("小计 ¥25.0", text(products.getChildAt(0), R.id.tv_order_product_price_final));
        // The total is 25.0 for the first line, plus 6 delivery, plus 12.8 for the other line,
        // giving 43.8.
        assertEquals("合计：¥43.8", text(confirm.getWindow().getDecorView(), R.id.tv_order_confirm_price_final));
        clickText(confirm.findViewById(R.id.material_tool_bar), "确认");
        waitFor(confirm::isFinishing);
        assertEquals("订单已确认", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverOrder("20261201001").getStatus());
        // The server stores the same final total the screen showed.
        assertEquals(43.8, serverOrder("20261201001").getFinalPrice(), 0);
    }

    @Test
    public void calcPriceSumsLinesInFenAndCheckRefusesNonPositivePrice() {
        final List<String> dialogs = new ArrayList<>();
        ConfirmOrderPresenter presenter = new ConfirmOrderPresenter();
        // A view that records only showUpdateDialog, the one callback checkProductPrice is
        // expected to make here.
        presenter.attachView(new ConfirmOrderContract.View() {
            @Override
            public void showOrderDetail(ConfirmOrderResponse confirmOrderResponse) {
            }

            @Override
            public void getOrderDetailFailed() {
            }

            @Override
            public void showUpdateDialog() {
                dialogs.add("update");
            }

            @Override
            public void showConfirmSuccess() {
            }

            @Override
            public void showProgressDialog() {
            }

            @Override
            public void dismissProgressDialog() {
            }
        });
        // Prices are given in yuan as doubles. The expected sums below only come out exactly if
        // calcPrice works in whole fen.
        List<ConfirmOrderResponse.ConfirmOrderProductBean> products = new Gson().fromJson("{\"products\":["
                + "{\"subBizOrderId\":\"a\",\"price\":2.5,\"disPrice\":0.1,\"quantity\":4,\"newPrice\":2.4,\"totalPrice2\":9.6},"
                + "{\"subBizOrderId\":\"b\",\"price\":0.1,\"disPrice\":0,\"quantity\":3,\"newPrice\":0.07,\"totalPrice2\":0.21}]}",
                ConfirmOrderResponse.class).getProducts();
        // Worked through: origin 2.5×4 + 0.1×3 = 10.3; discount 0.1×4 + 0×3 = 0.4; new price 240×4
        // + 7×3 = 981 fen = 9.81; final 9.81 + 8 delivery = 17.81.
        NewOrderPrice price = presenter.calcPrice(8, products);
        assertEquals(10.3, price.getOriginPrice(), 0);
        assertEquals(0.4, price.getDiscount(), 0);
        assertEquals(9.81, price.getNewPrice(), 0);
        assertEquals(17.81, price.getFinalPrice(), 0);
        // Each line goes to the server with newPrice as whole fen and with its quantity, in the
        // input order.
        assertEquals("[{\"subBizOrderId\":\"a\",\"newPrice\":240,\"quantity\":4},{\"subBizOrderId\":\"b\",\"newPrice\":7,\"quantity\":3}]",
                new Gson().toJson(price.getList()));
        // With no lines, the final price is the delivery fee alone.
        assertEquals(8, presenter.calcPrice(8, new ArrayList<>()).getFinalPrice(), 0);

        assertTrue(presenter.checkProductPrice(products));
        // An empty list is refused without showing a dialog, as the empty-dialogs check after it
        // confirms.
        assertFalse(presenter.checkProductPrice(new ArrayList<>()));
        assertTrue(dialogs.isEmpty());
        products.get(1).setNewPrice(0);
        // A zero new price on any line is refused, and the update dialog is shown exactly once.
        assertFalse(presenter.checkProductPrice(products));
        assertEquals(1, dialogs.size());
    }
}
