package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.MainActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrderServer;

/**
 * Runs each test against a fresh stub server loaded with the shipped orders, and starts screens the
 * way the app does: through their start(...) from another screen, whose intent is then launched.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public abstract class OrderTestCase {

    private OrderServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = OrderServer.start(Paths.get("src/main/assets/config.properties"), Paths.get(System.getProperty("stub.data")));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected static void signIn(AccountManager.AccountType type) {
        AccountManager.getInstance().setCurrentAccountType(type);
    }

    /**
     * An activity to start screens from, as the app's screens are started from another screen.
     */
    protected static Activity host() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The seller's order hub, opened from the launcher.
     */
    protected static SellerOrderActivity openSellerHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_order_list);
        return startedFrom(main, SellerOrderActivity.class);
    }

    /**
     * The buyer's order hub, opened from the launcher.
     */
    protected static BuyerOrderActivity openBuyerHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_buyorder_list);
        return startedFrom(main, BuyerOrderActivity.class);
    }

    /**
     * Opens the hub's page and waits for its rows.
     */
    protected static RecyclerView showPage(AppCompatActivity hub, int position) throws Exception {
        ((ViewPager) hub.findViewById(R.id.pager_order)).setCurrentItem(position);
        final RecyclerView list = pageList(hub, position);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Launches the screen that the given one started last.
     */
    protected static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    /**
     * Runs the main looper until the condition holds (the server's answers arrive on it).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The order as the server now holds it, read through the app's ApiService for the signed-in role.
     */
    protected static OrderDetail serverOrder(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params = ParamsManager.composeParams("mtop.deal.common.getMyOrderInfo", params, "2.0");
        return HttpClientManager.getInstance().getApiService(ApiService.class).getOrderDetail(params)
                .flatMap(new HttpResultFunc<OrderDetail>()).toBlocking().first();
    }

    protected static List<String> buttonCodes(List<OrderDetail.ButtonBean> buttons) {
        List<String> codes = new ArrayList<>();
        for (OrderDetail.ButtonBean button : buttons) {
            codes.add(button.getCode());
        }
        return codes;
    }

    /**
     * The list of the given page of an order hub's pager.
     */
    protected static RecyclerView pageList(AppCompatActivity hub, int position) {
        ViewPager pager = (ViewPager) hub.findViewById(R.id.pager_order);
        Fragment page = hub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return (RecyclerView) ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.rv_orders)).getRefreshView();
    }

    protected static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    /**
     * The row of the given order in a list of orders, scrolled into view.
     */
    protected static View row(RecyclerView list, String orderSN) {
        QuickRecyclerAdapter<OrderInfo> adapter = (QuickRecyclerAdapter<OrderInfo>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getBizOrderId().equals(orderSN)) {
                list.scrollToPosition(i);
                idle();
                return list.getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError("no row for " + orderSN);
    }

    /**
     * Scrolls to the end of the list and back: every row shows its own order's product count, or
     * none when the order has no storage.
     */
    protected static void assertRowsShowOwnCounts(RecyclerView list) {
        QuickRecyclerAdapter<OrderInfo> adapter = (QuickRecyclerAdapter<OrderInfo>) list.getAdapter();
        int count = adapter.getItemCount();
        for (int step = 0; step < 2 * count; step++) {
            OrderInfo order = adapter.getItem(step < count ? step : 2 * count - 1 - step);
            String shown = allText(row(list, order.getBizOrderId()).findViewById(R.id.oav_order_amount));
            assertEquals(order.getBizOrderId(), order.getStorage() == null ? "" : "共计" + order.getProdCount() + "件产品 合计：",
                    shown.substring(0, shown.indexOf('|')));
        }
    }

    /**
     * Every button of the row has the room its label's lines need inside its padding (text is
     * measured only in the native graphics mode).
     */
    protected static void assertLabelsWhole(ViewGroup buttons) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertTrue(button.getText() + " is cut", button.getLayout().getHeight()
                    <= button.getHeight() - button.getPaddingTop() - button.getPaddingBottom());
        }
    }

    /**
     * Clicks the view under root that shows the text.
     */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + allText(root));
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first reason of the close dialog that shows and confirms it.
     */
    protected static void closeWithFirstReason() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.ll_close_reasons)).getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Waits for a dialog that says the text and confirms it.
     */
    protected static void confirmDialog(final String says) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(says));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The text of every TextView under the view, in order, joined by "|".
     */
    protected static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        idle();
    }
}
