/*
 * Declares the buyer-side refund detail contract: the presenter loads refund details, opens a chat
 * for the order and performs refund operations, and the view shows the details, opens chat, and
 * reports which operation succeeded or that the order status changed.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface RefundDetailBuyerContract {
    interface View extends IView {
        void showRefundInfo(RefundInfo refundInfo);

        void gotoChat(ChatUser chatUser);

        void showCancelRefundDialog(String orderSN);

        void handlerSuccess(String operationType);

        void showStatusChanged();
    }

    interface Presenter extends IPresenter<View> {
        void getRefundInfo(String orderSN);

        void getUserIM(String orderSN);

        void refundOperation(String orderSN, String operationType, String reason);
    }
}
