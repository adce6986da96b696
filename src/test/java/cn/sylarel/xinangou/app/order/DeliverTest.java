/*
 * Drives the seller's delivery screen for one order against the stub server. It opens the screen
 * from a host activity and checks the header once the order has loaded. It then walks the two
 * validation toasts, submits a logistics delivery and reads the order back from the server. Each
 * step relies on the state the previous one left on the same activity, namely the picker choice
 * and the typed fields.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.activity.DeliverActivity;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller ships an order waiting for delivery.
 */
public class DeliverTest extends OrderTestCase {

    @Test
    public void sellerDeliversWaitingOrderByLogistics() throws Exception {
        // Signing in first matters twice: the screen acts as the seller, and serverOrder later
        // sends this account type as the role.
        signIn(AccountManager.AccountType.SELLER);
        Activity host = host();
        DeliverActivity.start(host, "20261201005");
        final DeliverActivity activity = startedFrom(host, DeliverActivity.class);
        final TextView orderSn = (TextView) activity.findViewById(R.id.tv_order_sn);
        // Details arrive on the main looper after the server answers, so the order number is
        // polled rather than asserted straight away.
        waitFor(() -> orderSn.getText().toString().equals("订单号：20261201005"));
        assertEquals("产品数量：1件", ((TextView) activity.findViewById(R.id.tv_order_quality)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_shipping_address)).getText().toString().startsWith("收货地址："));

        // Submitting before any delivery way is chosen must stop at a toast without finishing the
        // screen.
        click(activity, R.id.btn_deliver_submit);
        assertEquals("请选择发货方式", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.ll_deliver_select);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.rb_delivery_need).performClick();
        idle();
        assertEquals("物流", ((TextView) activity.findViewById(R.id.tv_deliver_select)).getText().toString());
        click(activity, R.id.btn_deliver_submit);
        assertEquals("请输入物流公司名称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_deliver_name)).setText("顺丰速运");
        ((EditText) activity.findViewById(R.id.et_deliver_number)).setText("123456789");
        click(activity, R.id.btn_deliver_submit);
        // The activity finishes only once submission succeeds, so the server read below sees the
        // delivered order.
        waitFor(activity::isFinishing);

        OrderDetail order = serverOrder("20261201005");
        assertEquals(5, order.getStatus());
        assertTrue(buttonCodes(order.getButtons()).contains("showLogistics"));
    }
}
