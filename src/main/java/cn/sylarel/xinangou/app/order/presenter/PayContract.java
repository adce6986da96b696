/*
 * Declares the payment contract: the presenter fetches the available pay methods and the payment
 * signature for an order, and the view lists the methods and starts payment with the signature and
 * pay type.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.PaySignResponse;
import cn.sylarel.xinangou.lib.base.model.response.PayWayResponse;

public interface PayContract {
    interface View extends IView {
        void showPayWayList(PayWayResponse payWayResponse);

        void doPay(PaySignResponse response, String payType);
    }

    interface Presenter extends IPresenter<View> {
        void getPayWayList();

        void getPaySigns(String orderId, String payType);
    }
}
