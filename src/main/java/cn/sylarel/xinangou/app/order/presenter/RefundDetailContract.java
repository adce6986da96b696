/*
 * Declares the refund detail contract used by RefundDetailPresenter: the presenter loads refund
 * details, opens a chat for the order and performs refund operations. The view shows the details
 * or a load failure, opens chat, and reports the operation that succeeded or a changed order.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface RefundDetailContract {
    interface View extends IView {
        void showRefundInfo(RefundInfo refundInfo);

        void getRefundInfoFailed();

        void gotoChat(ChatUser chatUser);

        void showAgreeRefundDialog(String orderSN);

        void handlerSuccess(String operationType);

        void showOrderChanged();
    }

    interface Presenter extends IPresenter<View> {
        void getRefundInfo(String orderSN);

        void getUserIM(String orderSN);

        void refundOperation(String orderSN, String operationType, String reason);
    }
}
