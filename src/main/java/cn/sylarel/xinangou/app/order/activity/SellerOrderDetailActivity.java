/*
 * Shows one order to its seller and drives the seller's actions on it. The order number from the
 * intent keys every presenter call. showOrderDetail stores the loaded OrderDetail, fills the views
 * and sets the server-given buttons, whose callbacks open the confirm, evaluate, refund or
 * delivery screens, the close dialog, or a URL template. The loading layout shows a spinner during
 * the first load, an error with retry on failure, and the content once data arrives. Saving the
 * memo or receiving a RefreshOrderInfoEvent reloads the order, so the screen follows changes made
 * elsewhere.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.fragment.CloseOrderFragment;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderDetailContract;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderDetailPresenter;
import cn.sylarel.xinangou.app.order.views.OrderButtonsView;
import cn.sylarel.xinangou.app.order.views.OrderProductsView;
import cn.sylarel.xinangou.app.order.views.OrderShippingAddressView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One order as the seller sees it: status, address, products, prices, the buyer's message and the
 * seller's memo, which can be edited here, with the order's buttons and a chat with the buyer.
 */
public class SellerOrderDetailActivity extends BaseActivity<SellerOrderDetailPresenter> implements SellerOrderDetailContract.View {

    /**
     * Key of the order number in the launching intent, shared by start and getExtras.
     */
    private static final String EXTRA_ORDER_SN = "orderSN";

    private LoadingLayout mLoadingLayout;
    private TextView mTvStatus;
    private OrderShippingAddressView mOsavAddress;
    private TextView mTvBuyerName;
    private OrderProductsView mOpvProducts;
    private TextView mTvOrigin;
    private TextView mTvDiscount;
    private TextView mTvDelivery;
    private TextView mTvFinal;
    private TextView mTvMessage;
    private EditText mEtMemo;
    private OrderButtonsView mObvButtons;
    private String mOrderSN;
    /**
     * The last loaded order. It stays null until the first showOrderDetail and holds the buyer id
     * that the chat needs.
     */
    private OrderDetail mOrderDetail;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, SellerOrderDetailActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected SellerOrderDetailPresenter initPresenter() {
        return new SellerOrderDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_seller_order_detail;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTvStatus = (TextView) findViewById(R.id.tv_order_status);
        mOsavAddress = (OrderShippingAddressView) findViewById(R.id.osav_order_address);
        mTvBuyerName = (TextView) findViewById(R.id.tv_order_shop_name);
        mOpvProducts = (OrderProductsView) findViewById(R.id.opv_order_products);
        mTvOrigin = (TextView) findViewById(R.id.tv_order_amount_origin);
        mTvDiscount = (TextView) findViewById(R.id.tv_order_amount_discount);
        mTvDelivery = (TextView) findViewById(R.id.tv_order_amount_delivery);
        mTvFinal = (TextView) findViewById(R.id.tv_order_amount_final);
        mTvMessage = (TextView) findViewById(R.id.tv_leave_message_text);
        mEtMemo = (EditText) findViewById(R.id.et_order_memo);
        mObvButtons = (OrderButtonsView) findViewById(R.id.obv_order_buttons);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tv_order_memo_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo is sent trimmed. updateMemoSuccess then reloads the order, which writes
                // the saved remark back into this field.
                mPresenter.updateMemo(mOrderSN, StringUtils.trimString(mEtMemo.getText()));
            }
        });
        findViewById(R.id.fl_order_contact_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the order has loaded there is no buyer id, so a tap does nothing.
                if (mOrderDetail != null) {
                    mPresenter.getUserIM(mOrderDetail.getBuyerId());
                }
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through doAction, so the loading state shows again before the new
                // request.
                doAction();
            }
        });
        mObvButtons.setOnButtonClickListener(new OrderButtonsView.SimpleButtonClickListener() {
            @Override
            public void onOrderConfirmClick() {
                // Confirming the order and changing its price both open ConfirmOrderActivity for
                // this order.
                ConfirmOrderActivity.start(mContext, mOrderSN);
            }

            @Override
            public void onUpdatePriceClick() {
                ConfirmOrderActivity.start(mContext, mOrderSN);
            }

            @Override
            public void onOrderCloseClick() {
                // Each tap builds a new dialog, and its listener closes the order with the chosen
                // reason.
                CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
                closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
                    @Override
                    public void onCloseOrderClick(String reason) {
                        mPresenter.closeOrder(mOrderSN, reason);
                    }
                });
                closeOrderFragment.show(getSupportFragmentManager(), null);
            }

            @Override
            public void onRefundAndCloseClick() {
                CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
                closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
                    @Override
                    public void onCloseOrderClick(String reason) {
                        // This uses the same dialog as plain closing, but the reason goes to the
                        // refund-and-close request instead.
                        mPresenter.refundAndCloseOrder(mOrderSN, reason);
                    }
                });
                closeOrderFragment.show(getSupportFragmentManager(), null);
            }

            @Override
            public void onEvaluateClick() {
                SellerEvaluateActivity.start(mContext, mOrderSN);
            }

            @Override
            public void onRefundClick() {
                RefundDetailActivity.start(mContext, mOrderSN);
            }

            @Override
            public void onOrderDeliveryClick() {
                DeliverActivity.start(mContext, mOrderSN);
            }

            @Override
            public void onEvaluateInfoClick(String eveluateInfoUrl) {
                // The evaluation and delivery info links are URL templates resolved by openUrl.
                openUrl(eveluateInfoUrl);
            }

            @Override
            public void onDeliveryInfoClick(String deliveryInfoUrl) {
                openUrl(deliveryInfoUrl);
            }
        });
    }

    /**
     * Opens a server-given URL template with {bizOrderId} replaced by this order number, so
     * x/{bizOrderId} with order A1 opens x/A1; a null or empty url is ignored.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Routers.open(url.replace("{bizOrderId}", mOrderSN), mContext);
        }
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registered so that onOrderStatusChanged receives RefreshOrderInfoEvent.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChanged(RefreshOrderInfoEvent event) {
        // Reloads without showLoading, so the current content stays on screen until the new detail
        // replaces it.
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    protected void doAction() {
        // The spinner covers the views until showOrderDetail or getOrderDetailFailed switches the
        // layout.
        mLoadingLayout.showLoading();
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    public void showOrderDetail(OrderDetail orderDetail) {
        // Kept for the contact button, which needs the buyer id.
        mOrderDetail = orderDetail;
        mLoadingLayout.showContent();
        mTvStatus.setText(orderDetail.getStatusV());
        // Consignee, phone and address reach the address view as three separate values.
        mOsavAddress.setOrderDetail(orderDetail.getConsignee(), orderDetail.getConsigneePhone(), orderDetail.getAddress());
        mTvBuyerName.setText(orderDetail.getEntityName());
        mOpvProducts.setProducts(orderDetail.getSubBizOrders());
        mTvOrigin.setText("商品总价：¥" + orderDetail.getOriginPrice());
        // The minus sign is part of the text and the value is not negated, so a discount of 5
        // shows as -¥5.
        mTvDiscount.setText("优惠：-¥" + orderDetail.getDiscount());
        mTvDelivery.setText("运费：¥" + orderDetail.getTransFee());
        mTvFinal.setText("实收款：¥" + orderDetail.getFinalPrice());
        // A null or empty buyer message shows 无 instead of a blank.
        mTvMessage.setText("买家留言：" + (TextUtils.isEmpty(orderDetail.getMessage()) ? "无" : orderDetail.getMessage()));
        // Each load overwrites the memo field with the server's remark, replacing any text typed
        // but not saved.
        mEtMemo.setText(orderDetail.getRemark());
        mObvButtons.setButtons(orderDetail.getButtons());
    }

    @Override
    public void getOrderDetailFailed() {
        // The error state carries the retry listener set in registerListeners.
        mLoadingLayout.showError();
    }

    @Override
    public void updateMemoSuccess() {
        ToastUtils.showShortToast(this, "备注已保存");
        // Reloads so that the shown order reflects the saved memo.
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        // The buyer's IM id is passed to the chat route as imId.
        Routers.open("sylarel://chat?imId=" + chatUser.getImId(), this);
    }
}
