/*
 * Shows orders split into status tabs over a pager, with per-status counts in the tab headers.
 * assignViews links the pager and tabs, gives tabs 1 to 5 a two-line custom header and fills it
 * with zero counts. The presenter's refreshOrderCount runs on every resume and on every
 * RefreshOrderInfoEvent, and its result arrives in showOrderCount. An optional status extra picks
 * the starting tab through the presenter's status-to-position mapping. A popup opened from the
 * expand icon jumps directly to a pager position. Header icons open the income page through the
 * router and the search screen, and tab and page changes are logged to analytics.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.OrderFragmentAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.OrderCountResp;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderContract;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderPresenter;
import cn.sylarel.xinangou.app.order.views.OrderStatusPopupWindow;
import cn.sylarel.xinangou.app.order.widgets.OrderViewPager;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellerOrderActivity extends BaseActivity<SellerOrderPresenter> implements SellerOrderContract.View {

    private MaterialToolBar mToolBar;
    private TabLayout mTabLayout;
    private OrderViewPager mPagerOrder;
    private ImageView mIvInCome;
    private TextView mTvSearch;
    private View mMaskView;

    public static void start(Context context) {
        Intent starter = new Intent(context, SellerOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected SellerOrderPresenter initPresenter() {
        return new SellerOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_seller_order;
    }

    @Override
    protected void assignViews() {
        mToolBar = (MaterialToolBar) findViewById(R.id.toolBar);
        mIvInCome = (ImageView) findViewById(R.id.iv_seller_order_income);
        mTvSearch = (TextView) findViewById(R.id.tv_seller_order_search);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPagerOrder = (OrderViewPager) findViewById(R.id.pager_order);
        mMaskView = findViewById(R.id.view_mask);
        // The adapter is set before setupWithViewPager so the tabs are created from its pages; the
        // getTabAt calls below depend on those tabs existing.
        mPagerOrder.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mPagerOrder);
        // Tab 0 keeps its default header. Tabs 1 to 5 get the custom layout whose text1 and text2
        // are filled by showOrderCount, so the adapter must provide at least six pages.
        mTabLayout.getTabAt(1).setCustomView(R.layout.tab_order_status_item);
        mTabLayout.getTabAt(2).setCustomView(R.layout.tab_order_status_item);
        mTabLayout.getTabAt(3).setCustomView(R.layout.tab_order_status_item);
        mTabLayout.getTabAt(4).setCustomView(R.layout.tab_order_status_item);
        mTabLayout.getTabAt(5).setCustomView(R.layout.tab_order_status_item);
        // Fills the new headers with zero counts until the first refreshOrderCount result arrives.
        showOrderCount(null);
    }

    @Override
    protected void registerListeners() {
        mIvInCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(mContext, "b_order_income");
                // The income page address is read from a properties entry and handed to the
                // router, not started as an activity here.
                Routers.open(PropertiesManager.getInstance().getProperties(mActivity, "SELLER_MY_INCOME"), mActivity);
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(mContext, "b_ordersearch");
                SearchOrderActivity.start(SellerOrderActivity.this);
            }
        });

        findViewById(R.id.iv_order_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(mContext, "b_listopen");
                expandOrderStatus();
            }
        });

        // Tab selection logs one event and page selection another. setupWithViewPager links the
        // tabs and the pager, so one switch can fire both.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AnalyticsManager.onEvent(mContext, "b_slideabove");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsManager.onEvent(mContext, "b_slidedown");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The status extra is a number held as a string, which the presenter maps to a pager position.
     * The method uses mPagerOrder, so assignViews must have run first. A missing or unparsable
     * value, or any exception from the mapping, leaves the pager on its current page.
     */
    @Override
    protected void getExtras(Bundle bundle) {
        if (bundle != null) {
            String status = bundle.getString("status");
            if (!TextUtils.isEmpty(status)) {
                try {
                    int orderStatus = Integer.parseInt(status);
                    mPagerOrder.setCurrentItem(mPresenter.getPosition(orderStatus));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * On an order change from another screen, only the tab counts are refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChanged(RefreshOrderInfoEvent event) {
        mPresenter.refreshOrderCount();
    }

    @Override
    protected void doAction() {
    }

    /**
     * Reloads the counts every time the screen comes back to the front, in addition to the
     * event-driven refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.refreshOrderCount();
    }

    /**
     * A null argument, as passed from assignViews, writes every count as "(0)". Otherwise each tab
     * shows its own count; for example, a wait-pay count of 3 becomes "(3)". Tabs 1 to 5 take
     * wait-pay, wait-deliver, refund, deliver and wait-evaluate in that order, and this order must
     * match the pages behind them.
     */
    @Override
    public void showOrderCount(OrderCountResp orderCount) {
        if (orderCount == null) {
            View view = mTabLayout.getTabAt(1).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待支付");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", 0));

            view = mTabLayout.getTabAt(2).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待发货");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", 0));

            view = mTabLayout.getTabAt(3).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("退款中");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", 0));

            view = mTabLayout.getTabAt(4).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("已发货");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", 0));

            view = mTabLayout.getTabAt(5).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待评价");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", 0));
        } else {
            View view = mTabLayout.getTabAt(1).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待支付");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", orderCount.getWaitPayCount()));

            view = mTabLayout.getTabAt(2).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待发货");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", orderCount.getWaitDeliverCount()));

            view = mTabLayout.getTabAt(3).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("退款中");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", orderCount.getRefundCount()));

            view = mTabLayout.getTabAt(4).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("已发货");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", orderCount.getDeliverCount()));

            view = mTabLayout.getTabAt(5).getCustomView();
            ((TextView) view.findViewById(android.R.id.text1)).setText("待评价");
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("(%s)", orderCount.getWaitEvaluateCount()));
        }
    }

    /**
     * Builds a new popup on each tap, tied to the pager and the mask view. The chosen position is
     * used directly as a pager index, unlike the status extra, which goes through getPosition.
     */
    private void expandOrderStatus() {
        OrderStatusPopupWindow statusPopupWindow = new OrderStatusPopupWindow(this, mPagerOrder, mMaskView);
        statusPopupWindow.setOnStatusClickListener(new OrderStatusPopupWindow.OnOrderStatusClickListener() {
            @Override
            public void onItemClick(int position) {
                mPagerOrder.setCurrentItem(position);
            }
        });
        statusPopupWindow.showAtLocation(mTabLayout);
    }
}
