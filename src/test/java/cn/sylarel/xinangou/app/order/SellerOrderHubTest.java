/*
 * Checks the seller's order hub: the tab counts, the all-orders page and its first row, the income
 * shortcut, the status popup that switches pages behind a mask, and how a status number picks a
 * page. The first test reaches the hub from the main screen. The second starts it directly from an
 * intent that carries a status extra.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import cn.sylarel.xinangou.app.order.activity.MainActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The seller's order hub.
 */
public class SellerOrderHubTest extends OrderTestCase {

    @Test
    public void hubShowsCountsListsAllOrdersAndSwitchesPageFromPopup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_order_list);
        final SellerOrderActivity hub = startedFrom(main, SellerOrderActivity.class);
        final TabLayout tabs = (TabLayout) hub.findViewById(R.id.tab_layout);
        // The counts fill in after the tabs appear, so the test waits on one count before reading
        // the others. text1 holds a tab's title and text2 its count in brackets.
        waitFor(() -> text(tabs.getTabAt(2).getCustomView(), android.R.id.text2).equals("(3)"));
        assertEquals("待支付", text(tabs.getTabAt(1).getCustomView(), android.R.id.text1));
        assertEquals("(2)", text(tabs.getTabAt(1).getCustomView(), android.R.id.text2));
        assertEquals("(1)", text(tabs.getTabAt(5).getCustomView(), android.R.id.text2));

        final RecyclerView all = pageList(hub, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 14);
        View row = all.getLayoutManager().findViewByPosition(0);
        assertEquals("李明", text(row, R.id.tv_order_shop_name));
        assertEquals("已关闭", text(row, R.id.tv_order_status));
        String rowText = allText(row);
        assertTrue(rowText, rowText.contains("安吉白茶 50g") && rowText.contains("(含运费") && rowText.contains("订单详情"));

        click(hub, R.id.iv_seller_order_income);
        assertEquals("sylarel://myIncome", shadowOf(hub).getNextStartedActivity().getDataString());

        click(hub, R.id.iv_order_expand);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.view_mask).getVisibility());
        RecyclerView statuses = (RecyclerView) popup.getContentView().findViewById(R.id.recycler);
        // Picking the fourth status in the popup must move the pager to page 3 and hide the mask
        // again. idle lets the click's work finish before the checks.
        statuses.getLayoutManager().findViewByPosition(3).performClick();
        idle();
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.pager_order)).getCurrentItem());
        assertEquals(View.GONE, hub.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void statusExtraSelectsItsPage() {
        // The main screen is only built, not set up, because it serves only as the intent's
        // context.
        Intent intent = new Intent(Robolectric.buildActivity(MainActivity.class).get(), SellerOrderActivity.class).putExtra("status", "3");
        SellerOrderActivity hub = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        assertEquals("待发货", ((ViewPager) hub.findViewById(R.id.pager_order)).getAdapter().getPageTitle(2));
        assertEquals(2, ((ViewPager) hub.findViewById(R.id.pager_order)).getCurrentItem());

        SellerOrderPresenter presenter = new SellerOrderPresenter();
        // Each status maps to the page at the same index. For example, 3 gives page 2 (待发货) and 6
        // gives page 5, while 0, 7, 8 and the unknown 99 fall back to page 0.
        int[] statuses = {0, 1, 2, 3, 4, 5, 6, 7, 8, 99};
        int[] pages = {0, 0, 1, 2, 3, 4, 5, 0, 0, 0};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals("status " + statuses[i], pages[i], presenter.getPosition(statuses[i]));
        }
    }
}
