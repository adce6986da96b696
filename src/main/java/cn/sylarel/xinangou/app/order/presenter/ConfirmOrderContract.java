/*
 * Defines the contract for the order confirmation screen: the presenter loads the order, checks
 * and totals the products' new prices, and submits a confirmation. The view renders the order and
 * reacts to a load failure, an invalid price and a successful confirm.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.NewOrderPrice;
import cn.sylarel.xinangou.app.order.model.request.ConfirmOrderRequest;
import cn.sylarel.xinangou.app.order.model.response.ConfirmOrderResponse;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface ConfirmOrderContract {
    interface View extends IView {

        void showOrderDetail(ConfirmOrderResponse confirmOrderResponse);

        void getOrderDetailFailed();

        void showUpdateDialog();

        void showConfirmSuccess();

    }

    interface Presenter extends IPresenter<View> {

        void getOrderDetail(String orderId);

        void confirmOrder(ConfirmOrderRequest request);

        boolean checkProductPrice(List<ConfirmOrderResponse.ConfirmOrderProductBean> products);

        NewOrderPrice calcPrice(double deliverFee, List<ConfirmOrderResponse.ConfirmOrderProductBean> products);
    }
}
