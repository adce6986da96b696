/*
 * Loads one order by its number and fills the status, address, shop, product and price views, with
 * the order's buttons wired to a listener built afresh on each load. A LoadingLayout switches
 * between loading, content and an error with retry; doAction shows loading and fetches, and the
 * retry button calls it again. Closing goes through a reason dialog to the presenter, and on
 * success a RefreshOrderInfoEvent is posted, which this screen itself hears and reloads from.
 * Contacting the shop asks the presenter for a chat user, and gotoChat opens the chat route.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.fragment.CloseOrderFragment;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderDetailContract;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderDetailPresenter;
import cn.sylarel.xinangou.app.order.utils.BuyerOrderButtonClickListener;
import cn.sylarel.xinangou.app.order.views.BuyerOrderButtonsView;
import cn.sylarel.xinangou.app.order.views.OrderProductsView;
import cn.sylarel.xinangou.app.order.views.OrderShippingAddressView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One order as the buyer sees it: status, address, shop, products, the final price with its
 * freight, and the order's buttons; closing asks for a reason, and the shop can be chatted with.
 */
public class BuyerOrderDetailActivity extends BaseActivity<BuyerOrderDetailPresenter> implements BuyerOrderDetailContract.View {

    /**
     * Key shared by start and getExtras for the order number.
     */
    private static final String EXTRA_ORDER_SN = "orderSN";

    private LoadingLayout mLoadingLayout;
    private TextView mTvStatus;
    private OrderShippingAddressView mOsavAddress;
    private TextView mTvShopName;
    private OrderProductsView mOpvProducts;
    private TextView mTvFinal;
    private TextView mTvFreight;
    private BuyerOrderButtonsView mObvButtons;
    /**
     * Order number from the launching intent; every request on this screen is keyed by it.
     */
    private String mOrderSN;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, BuyerOrderDetailActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected BuyerOrderDetailPresenter initPresenter() {
        return new BuyerOrderDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_buyer_order_detail;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTvStatus = (TextView) findViewById(R.id.tv_order_status);
        mOsavAddress = (OrderShippingAddressView) findViewById(R.id.osav_order_address);
        mTvShopName = (TextView) findViewById(R.id.tv_order_shop_name);
        mOpvProducts = (OrderProductsView) findViewById(R.id.opv_order_products);
        mTvFinal = (TextView) findViewById(R.id.tv_order_amount_final);
        mTvFreight = (TextView) findViewById(R.id.tv_order_delivery_fee);
        mObvButtons = (BuyerOrderButtonsView) findViewById(R.id.obv_order_buttons);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.fl_order_contact_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the chat contact of this order; gotoChat turns a ChatUser into a chat
                // route.
                mPresenter.getUserIM(mOrderSN);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full load, loading view included.
                doAction();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChanged(RefreshOrderInfoEvent event) {
        // Reloads without switching to the loading view, so the current content stays on screen
        // until the new detail replaces it.
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    protected void doAction() {
        mLoadingLayout.showLoading();
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    public void showOrderDetail(OrderDetail orderDetail) {
        mLoadingLayout.showContent();
        mTvStatus.setText(orderDetail.getStatusV());
        mOsavAddress.setOrderDetail(orderDetail.getConsignee(), orderDetail.getConsigneePhone(), orderDetail.getAddress());
        mTvShopName.setText(orderDetail.getEntityName());
        mOpvProducts.setProducts(orderDetail.getSubBizOrders());
        // The final price and the freight come straight from the response, with no formatting
        // here.
        mTvFinal.setText("实付款：¥" + orderDetail.getFinalPrice());
        mTvFreight.setText(String.format(" (含运费%s)", orderDetail.getTransFee()));
        mObvButtons.setButtons(orderDetail.getButtons());
        // A new listener is set on every load so it carries the current final price, which it
        // receives along with this activity and the order number.
        mObvButtons.setOnButtonClickListener(new BuyerOrderButtonClickListener(this, mOrderSN, orderDetail.getFinalPrice()) {
            @Override
            public void onOrderCloseClick() {
                CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
                closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
                    @Override
                    public void onCloseOrderClick(String reason) {
                        mPresenter.closeOrder(mOrderSN, reason);
                    }
                });
                // The dialog only collects a reason; the close request goes out when the user
                // confirms it through the callback above.
                closeOrderFragment.show(getSupportFragmentManager(), null);
            }

            @Override
            public void onOrderInfoClick() {
                // this is the order's detail already
            }
        });
    }

    @Override
    public void getOrderDetailFailed() {
        mLoadingLayout.showError();
    }

    /**
     * The buyer's screen edits no memo.
     */
    @Override
    public void updateMemoSuccess() {
    }

    @Override
    public void closeOrderSuccess() {
        ToastUtils.showShortToast(this, "订单已关闭");
        // Posting this also reaches this activity's own subscriber, which reloads the detail so
        // the closed state and its new buttons show.
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        // The IM id is appended to the route as it stands.
        Routers.open("sylarel://chat?imId=" + chatUser.getImId(), this);
    }
}
