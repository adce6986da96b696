/*
 * Declares the order-evaluation contract: the presenter loads the evaluation form for an order and
 * submits a filled-in OrderEvaluate, and the view receives the form, a success signal or a
 * status-changed notice.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.request.OrderEvaluate;
import cn.sylarel.xinangou.app.order.model.response.OrderEvaluateInit;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface EvaluateContract {
    interface View extends IView {
        void showEvaluate(OrderEvaluateInit orderEvaluate);

        void evaluateSuccess();

        void showStatusChanged();

    }

    interface Presenter extends IPresenter<View> {
        void evaluateInit(String orderId);

        void submitEvaluate(OrderEvaluate orderEvaluate);
    }
}
