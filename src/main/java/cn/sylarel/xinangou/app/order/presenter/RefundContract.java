/*
 * Declares the refund-request contract: the presenter loads the refund form for an order and
 * submits a refund with its type and field, and the view has a success and a failure callback for
 * each request.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface RefundContract {
    interface View extends IView {
        void showRefundInfo(RefundInit refundInfo);

        void getRefundInfoFailed();

        void addRefundSuccess();

        void addRefundFailed();
    }

    interface Presenter extends IPresenter<View> {
        void getRefundInfo(String orderSN);

        void addRefund(String orderId, String refundType, String refundField);
    }
}
