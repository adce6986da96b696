/*
 * Defines the contract for the buyer order list: the presenter pages orders into an IListView and
 * closes or confirms single orders. The view exposes click handlers that take an order id.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;

public interface BuyerOrderListContract {
    interface View extends IListView {

        void closeOrderSuccess();

        void onEnsureOrderClick(String orderId);

        void onCloseOrderClick(String orderId);

        void onEnsureGetCode(String orderId);

        void onEnsureCheckCode(String orderId);

    }

    interface Presenter extends IPresenter<View> {

        void requestData(boolean isRefresh);

        void closeOrder(String orderSN, String reason);

        void ensureOrder(String orderSN);
    }
}
