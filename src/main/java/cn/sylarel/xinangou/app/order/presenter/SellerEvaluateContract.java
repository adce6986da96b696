/*
 * Declares the seller's order evaluation screen. The presenter loads the form's initial data and
 * submits a star rating with text, and the view shows the form, success, or that the order
 * changed.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.SellerEvaluateInit;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface SellerEvaluateContract {
    interface Presenter extends IPresenter<View> {
        void initEvaluate(String orderSN);
        void submitEvaluate(String orderSN, int starLevel, String content);
    }

    interface View extends IView {
        void showInit(SellerEvaluateInit init);
        void evaluateSuccess();
        void showOrderChanged();
    }
}
