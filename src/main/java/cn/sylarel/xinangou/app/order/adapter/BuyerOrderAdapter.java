/*
 * Binds each of the buyer's orders to a list row showing shop name, status, products, amount and
 * action buttons. A tap on the row opens the order detail. Button taps are handled by
 * BuyerOrderButtonClickListener, except closing and confirming receipt. Those two go to the list
 * view, which asks the user and calls its presenter.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.view.View;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.activity.BuyerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderListContract;
import cn.sylarel.xinangou.app.order.utils.BuyerOrderButtonClickListener;
import cn.sylarel.xinangou.app.order.views.BuyerOrderAmountView;
import cn.sylarel.xinangou.app.order.views.BuyerOrderButtonsView;
import cn.sylarel.xinangou.app.order.views.OrderProductsView;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * The buyer's order rows: shop, status, products, amount and the server's buttons, each routed to
 * its screen or, for closing and confirming receipt, to the list page.
 */
public class BuyerOrderAdapter extends QuickRecyclerAdapter<OrderInfo> {

    /**
     * The list page that runs the close and confirm-receipt flows for a row.
     */
    private final BuyerOrderListContract.View mListView;

    public BuyerOrderAdapter(Context context, BuyerOrderListContract.View listView) {
        super(context, R.layout.item_orderlist_store);
        mListView = listView;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderInfo item, int position) {
        holder.setText(R.id.tv_orderlist_name, item.getEntityName())
                .setText(R.id.tv_orderlist_status, item.getStatusV());
        OrderProductsView productsView = holder.getView(R.id.opv_order_products);
        productsView.setStorage(item.getStorage());
        productsView.setProducts(item.getSubBizOrders());
        BuyerOrderAmountView amountView = holder.getView(R.id.oav_order_amount);
        amountView.setOrderInfo(item);

        // Captured by the listeners below. They are rebuilt on every bind, so a recycled row
        // always acts on the order it currently shows.
        final String orderSN = item.getBizOrderId();
        BuyerOrderButtonsView buttonsView = holder.getView(R.id.obv_order_buttons);
        buttonsView.setButtons(item.getButtons());
        // The base listener receives the context and the order, and handles every button not
        // overridden here.
        buttonsView.setOnButtonClickListener(new BuyerOrderButtonClickListener(mContext, item) {
            @Override
            public void onOrderCloseClick() {
                mListView.onCloseOrderClick(orderSN);
            }

            @Override
            public void onEnsureClick() {
                mListView.onEnsureOrderClick(orderSN);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyerOrderDetailActivity.start(mContext, orderSN);
            }
        });
    }
}
