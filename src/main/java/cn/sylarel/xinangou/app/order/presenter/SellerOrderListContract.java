/*
 * Declares the seller order list. The presenter loads pages, either refreshing or appending, and
 * closes or refunds-and-closes one order; the view is a list.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;

public interface SellerOrderListContract {

    interface Presenter extends IPresenter<View> {

        void requestData(boolean isRefresh);

        void closeOrder(String orderSN, String reason);

        void refundAndCloseOrder(String orderSN, String reason);
    }

    interface View extends IListView {

    }
}
