/*
 * Robolectric tests for BuyerOrderButtonsView that feed it button lists parsed from JSON with
 * Gson, as the server sends them. One test clicks a single button per code and checks the exact
 * callbacks recorded in mCalls. The other checks how many children the row has and which are
 * visible as the list grows, shrinks, empties and goes null. The same view is reused within a
 * test, so each show replaces the previous buttons in the same row.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.app.order.views.BuyerOrderButtonsView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The buyer's button row: each code reaches its callback, at most four buttons show, and a null or
 * empty list hides the row.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrderButtonsViewTest {

    /**
     * Cleared before each case so that an assertion sees only the calls made by that case's click.
     */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Built on the Robolectric application context, so no Activity is needed to host it.
     */
    private final BuyerOrderButtonsView mView = new BuyerOrderButtonsView(RuntimeEnvironment.getApplication());

    private ViewGroup show(String json) {
        List<OrderDetail.ButtonBean> buttons = new Gson().fromJson(json, new TypeToken<List<OrderDetail.ButtonBean>>() {
        }.getType());
        mView.setButtons(buttons);
        // Child 0 of the view is taken as the button row; both tests reach the buttons through it.
        return (ViewGroup) mView.getChildAt(0);
    }

    @Test
    public void codesRouteToTheirCallbacks() {
        mView.setOnButtonClickListener(new BuyerOrderButtonsView.OnButtonClickListener() {
            public void onOrderCloseClick() { mCalls.add("close"); }
            public void onPayClick() { mCalls.add("pay"); }
            public void onRefundClick() { mCalls.add("refund"); }
            public void onOrderInfoClick() { mCalls.add("detail"); }
            public void onDeliveryClick(String url) { mCalls.add("logistics " + url); }
            public void onEnsureClick() { mCalls.add("ensure"); }
            public void onEvaluateClick() { mCalls.add("evaluate"); }
            public void onEvaluateDoneClick(String url) { mCalls.add("evaluated " + url); }
            public void onCancelRefundClick() { mCalls.add("cancelRefund"); }
            public void onRefundIngClick() { mCalls.add("refunding"); }
        });
        // Each pair is a code and the expected recorded call, with null meaning no call.
        // refunding2 and refundFinish2 both expect onRefundIngClick, and the logistics and
        // evaluated codes must pass the JSON url u through.
        String[][] cases = {{"closeOrder2", "close"}, {"payOrder2", "pay"}, {"refund2", "refund"}, {"detail2", "detail"},
            {"showLogistics2", "logistics u"}, {"confirmReceipt2", "ensure"}, {"evaluate2", "evaluate"}, {"evaluated2", "evaluated u"},
            {"cancelRefund2", "cancelRefund"}, {"refunding2", "refunding"}, {"refundFinish2", "refunding"}, {"unknown", null}, {"", null}};
        for (String[] c : cases) {
            mCalls.clear();
            // Each case puts one button in the list and clicks the row's first child.
            show("[{\"code\":\"" + c[0] + "\",\"name\":\"x\",\"url\":\"u\"}]").getChildAt(0).performClick();
            // The code is the assertion message, so a failing case names itself. An unknown or
            // empty code must record nothing.
            assertEquals(c[0], c[1] == null ? Collections.emptyList() : Collections.singletonList(c[1]), mCalls);
        }
    }

    @Test
    public void fourButtonsAtMostAndNoButtonsHidesTheRow() {
        // Five buttons go in but only four children are expected, so the fifth is dropped.
        ViewGroup row = show("[{\"code\":\"a\"},{\"code\":\"b\"},{\"code\":\"c\"},{\"code\":\"d\"},{\"code\":\"e\"}]");
        assertEquals(View.VISIBLE, mView.getVisibility());
        assertEquals(4, row.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, row.getChildAt(i).getVisibility());
        }
        show("[{\"code\":\"a\"}]");
        // After one button replaces four, the same row object still has its children, and the
        // unused ones are hidden with GONE rather than removed.
        assertEquals(View.GONE, row.getChildAt(1).getVisibility());
        show("[]");
        // An empty list hides the whole view, not just its buttons.
        assertEquals(View.GONE, mView.getVisibility());
        show("[{\"code\":\"a\"}]");
        // setButtons(null) after a non-empty list must also hide the view, instead of leaving the
        // old buttons showing.
        mView.setButtons(null);
        assertEquals(View.GONE, mView.getVisibility());
    }
}
