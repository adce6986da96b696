/*
 * Declares the seller order screen: the presenter maps an order type to a position and refreshes
 * order counts, which the view shows.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.OrderCountResp;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface SellerOrderContract {

    interface Presenter extends IPresenter<View> {
        int getPosition(int type);
        void refreshOrderCount();
    }

    interface View extends IView {
        void showOrderCount(OrderCountResp response);
    }
}
