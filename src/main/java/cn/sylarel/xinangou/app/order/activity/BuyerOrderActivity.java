/*
 * Hosts the buyer's order tabs and keeps their counts current. The pager's adapter supplies the
 * pages and their titles, the tab layout mirrors them, and the presenter hands counts back through
 * showOrderCount. Counts are asked for on every resume and on each RefreshOrderInfoEvent, which
 * other order screens post after closing, confirming or refunding an order.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.OrderFragmentAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.OrderCountResp;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderContract;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderPresenter;
import cn.sylarel.xinangou.app.order.widgets.OrderViewPager;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The buyer's order hub: status tabs over a pager of list pages, the counted statuses with their
 * counts "(n)", refreshed on resume and when an order changes.
 */
public class BuyerOrderActivity extends BaseActivity<BuyerOrderPresenter> implements BuyerOrderContract.View {

    private TabLayout mTabLayout;
    private OrderViewPager mPagerOrder;
    private OrderFragmentAdapter mFragmentAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, BuyerOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected BuyerOrderPresenter initPresenter() {
        return new BuyerOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_buyer_order;
    }

    @Override
    protected void assignViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPagerOrder = (OrderViewPager) findViewById(R.id.pager_order);
        // The pages and their titles come from this adapter; setupWithViewPager then builds one
        // tab per page from those titles, so it has to follow setAdapter.
        mFragmentAdapter = new OrderFragmentAdapter(getSupportFragmentManager(), true);
        mPagerOrder.setAdapter(mFragmentAdapter);
        mTabLayout.setupWithViewPager(mPagerOrder);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChanged(RefreshOrderInfoEvent event) {
        // Recounts whenever another screen posts that an order changed.
        mPresenter.refreshOrderCount();
    }

    @Override
    protected void doAction() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again each time the screen comes back to the front, so changes made
        // on screens opened from here show up.
        mPresenter.refreshOrderCount();
    }

    /**
     * Tabs 1 to 5: 待付款, 待发货, 待收货, 待评价, 退款; null counts show "(0)".
     */
    @Override
    public void showOrderCount(OrderCountResp countResp) {
        OrderCountResp counts = countResp == null ? new OrderCountResp() : countResp;
        int[] values = {counts.getWaitPayCount(), counts.getWaitDeliverCount(), counts.getDeliverCount(),
                counts.getWaitEvaluateCount(), counts.getRefundCount()};
        for (int i = 0; i < values.length; i++) {
            // The base title is read from the adapter rather than the tab, so repeated refreshes
            // replace the count instead of stacking "(n)(n)"; with three orders to pay, tab 1
            // becomes its title plus "(3)". The adapter must supply at least six pages, since tabs
            // 1 to 5 are written.
            mTabLayout.getTabAt(i + 1).setText(String.format("%s(%s)", mFragmentAdapter.getPageTitle(i + 1), values[i]));
        }
    }
}
