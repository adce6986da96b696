package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.sylarel.xinangou.app.order.activity.MainActivity;
import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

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

import stubserver.OrderServer;

/**
 * Runs each test against a fresh stub server loaded with the shipped orders, and starts screens the
 * way the app does: through their start(...) from another screen, whose intent is then launched.
 */
@RunWith(RobolectricTestRunner.class)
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        idle();
    }
}
