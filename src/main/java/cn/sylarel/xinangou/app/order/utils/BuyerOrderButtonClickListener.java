package cn.sylarel.xinangou.app.order.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.activity.OrderEvaluteActivity;
import cn.sylarel.xinangou.app.order.activity.PayActivity;
import cn.sylarel.xinangou.app.order.activity.RefundActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailBuyerActivity;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.app.order.views.BuyerOrderButtonsView;
import cn.sylarel.xinangou.lib.base.utils.Routers;

/**
 * Routes the buyer's order buttons to their screens for one order: pay, refund, detail, rating,
 * refund detail (also for cancelling a refund), and the logistics and rating pages, whose URLs get
 * the order's id for {bizOrderId}. Closing and confirming receipt are left to the screen showing
 * the buttons.
 */
public class BuyerOrderButtonClickListener extends BuyerOrderButtonsView.SimpleButtonClickListener {

    private final Context mContext;
    private final String mOrderSN;
    private final double mFinalPrice;

    public BuyerOrderButtonClickListener(Context context, String orderSN, double finalPrice) {
        mContext = context;
        mOrderSN = orderSN;
        mFinalPrice = finalPrice;
    }

    public BuyerOrderButtonClickListener(Context context, OrderInfo orderInfo) {
        this(context, orderInfo.getBizOrderId(), orderInfo.getFinalPrice());
    }

    @Override
    public void onPayClick() {
        PayActivity.start(mContext, mOrderSN, mFinalPrice);
    }

    @Override
    public void onRefundClick() {
        RefundActivity.start(mContext, mOrderSN);
    }

    @Override
    public void onOrderInfoClick() {
        BuyerOrderDetailActivity.start(mContext, mOrderSN);
    }

    @Override
    public void onDeliveryClick(String url) {
        openUrl(url);
    }

    @Override
    public void onEvaluateClick() {
        OrderEvaluteActivity.start(mContext, mOrderSN);
    }

    @Override
    public void onEvaluateDoneClick(String url) {
        openUrl(url);
    }

    @Override
    public void onCancelRefundClick() {
        RefundDetailBuyerActivity.start(mContext, mOrderSN);
    }

    @Override
    public void onRefundIngClick() {
        RefundDetailBuyerActivity.start(mContext, mOrderSN);
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Routers.open(url.replace("{bizOrderId}", mOrderSN), mContext);
        }
    }
}
