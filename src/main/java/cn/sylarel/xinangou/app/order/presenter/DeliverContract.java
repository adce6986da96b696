/*
 * Defines the contract for shipping an order: the presenter loads initial delivery data for an
 * order and submits the delivery type, logistics company and tracking number. The view is answered
 * through showDeliveryInit and deliverSuccess.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.DeliverInit;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface DeliverContract {

    interface View extends IView {

        void showDeliveryInit(DeliverInit deliverInit);

        void deliverSuccess();

    }

    interface Presenter extends IPresenter<DeliverContract.View> {

        void getDelivery(String orderSN);

        void orderDelivery(String orderSN, int deliveryType, String companyId, String companyName, String logisticsNum);
    }
}
