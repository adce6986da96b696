/*
 * Declares the order summary screen's contract: the presenter's refreshOrderCount fetches
 * per-status order counts, and the view receives them through showOrderCount.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.OrderCountResp;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface BuyerOrderContract {

    interface View extends IView {

        void showOrderCount(OrderCountResp countResp);
    }

    interface Presenter extends IPresenter<View> {

        void refreshOrderCount();
    }
}
