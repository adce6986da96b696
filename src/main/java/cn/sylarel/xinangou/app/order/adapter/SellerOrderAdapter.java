/*
 * Binds each seller order row: shop name, status text, action buttons, product list and amount
 * summary. Each bind installs fresh listeners that capture the current OrderInfo, so a recycled
 * view always acts on the order it now shows. Button clicks either start an order activity with
 * the order's business id, open a route URL, or go to the optional OnCloseOrderListener. Taps on
 * the row itself or inside the product list open the seller order detail page.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.activity.ConfirmOrderActivity;
import cn.sylarel.xinangou.app.order.activity.DeliverActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.SellerEvaluateActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.app.order.utils.OnCloseOrderListener;
import cn.sylarel.xinangou.app.order.views.OrderAmountView;
import cn.sylarel.xinangou.app.order.views.OrderButtonsView;
import cn.sylarel.xinangou.app.order.views.OrderProductsView;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.Routers;

public class SellerOrderAdapter extends QuickRecyclerAdapter<OrderInfo> {

    /**
     * Stays null when the one-argument constructor is used. The close and refund-and-close buttons
     * then do nothing.
     */
    private OnCloseOrderListener mOnCloseOrderListener;

    public SellerOrderAdapter(Context context) {
        super(context, R.layout.item_seller_order);
    }

    public SellerOrderAdapter(Context context, OnCloseOrderListener listener) {
        super(context, R.layout.item_seller_order);
        this.mOnCloseOrderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderInfo item, int position) {
        holder.setText(R.id.tv_order_shop_name, item.getEntityName())
                .setText(R.id.tv_order_status,item.getStatusV());
        OrderButtonsView buttonsView = holder.getView(R.id.obv_order_buttons);
        // A null or empty button list hides the whole button bar. The click listener below is
        // still installed either way.
        if (CollectionUtils.isNullOrEmpty(item.getButtons())){
            buttonsView.setVisibility(View.GONE);
        }else {
            buttonsView.setVisibility(View.VISIBLE);
            buttonsView.setButtons(item.getButtons());
        }
        // Each override calls the base listener first and then does its own action.
        buttonsView.setOnButtonClickListener(new OrderButtonsView.SimpleButtonClickListener() {
            @Override
            public void onOrderConfirmClick() {
                super.onOrderConfirmClick();
                // The confirm button and the update-price button both open the same confirmation
                // screen for this order.
                ConfirmOrderActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onUpdatePriceClick() {
                super.onUpdatePriceClick();
                ConfirmOrderActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onOrderCloseClick() {
                super.onOrderCloseClick();
                // Closing is handed to the owner of the adapter, not done here.
                if (mOnCloseOrderListener != null) {
                    mOnCloseOrderListener.onCloseOrderClick(item.getBizOrderId());
                }
            }

            @Override
            public void onRefundAndCloseClick() {
                super.onRefundAndCloseClick();
                if (mOnCloseOrderListener != null) {
                    mOnCloseOrderListener.onRefundAndCloseClick(item.getBizOrderId());
                }
            }

            @Override
            public void onEvaluateClick() {
                super.onEvaluateClick();
                SellerEvaluateActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onOrderDetailClick() {
                super.onOrderDetailClick();
                SellerOrderDetailActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onRefundClick() {
                super.onRefundClick();
                RefundDetailActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onOrderDeliveryClick() {
                super.onOrderDeliveryClick();
                DeliverActivity.start(mContext, item.getBizOrderId());
            }

            @Override
            public void onEvaluateInfoClick(String eveluateInfoUrl) {
                super.onEvaluateInfoClick(eveluateInfoUrl);
                // A null or empty URL is ignored. Every "{bizOrderId}" in it is replaced by this
                // order's id, so detail?id={bizOrderId} for order 88 opens detail?id=88.
                if (!TextUtils.isEmpty(eveluateInfoUrl)) {
                    if (eveluateInfoUrl.contains("{bizOrderId}")){
                        eveluateInfoUrl = eveluateInfoUrl.replace("{bizOrderId}",item.getBizOrderId());
                    }
                    Routers.open(eveluateInfoUrl,mContext);
                }
            }

            @Override
            public void onDeliveryInfoClick(String deliveryInfoUrl) {
                super.onDeliveryInfoClick(deliveryInfoUrl);
                // Same substitution as for the evaluation link, applied to the delivery link.
                if (!TextUtils.isEmpty(deliveryInfoUrl)) {
                    if (deliveryInfoUrl.contains("{bizOrderId}")){
                        deliveryInfoUrl = deliveryInfoUrl.replace("{bizOrderId}",item.getBizOrderId());
                    }
                    Routers.open(deliveryInfoUrl,mContext);
                }
            }
        });

        OrderProductsView productsView = holder.getView(R.id.opv_order_products);
        // Storage is set before the product list is passed in.
        productsView.setStorage(item.getStorage());
        productsView.setProducts(item.getSubBizOrders());

        OrderAmountView amountView = holder.getView(R.id.oav_order_amount);
        // The whole OrderInfo is handed to the amount view, which picks its own fields.
        amountView.setOrderInfo(item);

        // Returning true consumes every touch, so the inner product list never scrolls or handles
        // taps itself. The detail page opens once per gesture, on ACTION_UP; a cancelled gesture
        // opens nothing.
        productsView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    SellerOrderDetailActivity.start(mContext, item.getBizOrderId());
                }
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerOrderDetailActivity.start(mContext, item.getBizOrderId());
            }
        });
        // The shop header opens the route for this order's entity id with showchat=true, instead
        // of the order detail that the rest of the row opens.
        holder.getView(R.id.ll_order_detail_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="sylarel://visitorInfo?id="+item.getEntityId()+"&showchat=true";
                Routers.open(url,mContext);
            }
        });
    }
}
