/*
 * Declares the seller order detail screen. The presenter loads the order, edits its memo, closes
 * it or refunds and closes it, and fetches chat details; the view shows the results.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface SellerOrderDetailContract {

    interface Presenter extends IPresenter<View> {

        void getOrderDetail(String orderSN);

        void updateMemo(String orderSN, String memo);

        void closeOrder(String orderSN, String reason);

        void refundAndCloseOrder(String orderSN, String reason);

        void getUserIM(String buyerId);
    }

    interface View extends IView {

        void showOrderDetail(OrderDetail orderDetail);

        void getOrderDetailFailed();

        void updateMemoSuccess();

        /**
         * Receives the buyer's chat user details loaded by getUserIM.
         */
        void gotoChat(ChatUser chatUser);
    }
}
