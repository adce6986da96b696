/*
 * Pairs the order search screen's presenter with a list view: searchOrder pages through results,
 * and the other two calls act on one order.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;

public interface SearchOrderContract {

    interface Presenter extends IPresenter<View> {

        void searchOrder(String words, boolean isRefresh);

        void closeOrder(String orderSN, String reason);

        void refundAndCloseOrder(String orderSN, String reason);
    }

    interface View extends IListView {

    }
}
