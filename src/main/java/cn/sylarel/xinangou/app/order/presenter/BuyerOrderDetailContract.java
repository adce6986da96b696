/*
 * Pairs the order detail view with a presenter that loads one order, edits its memo, closes it and
 * fetches chat user data. Each presenter call answers through the matching view callback.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface BuyerOrderDetailContract {

    interface View extends IView {

        void showOrderDetail(OrderDetail orderDetail);

        /**
         * Called when loading fails, so the view can show a failure state.
         */
        void getOrderDetailFailed();

        void updateMemoSuccess();

        void closeOrderSuccess();

        void gotoChat(ChatUser chatUser);

    }

    interface Presenter extends IPresenter<View> {

        void getOrderDetail(String orderSN);

        void updateMemo(String orderSN, String memo);

        void closeOrder(String orderSN, String reason);

        void getUserIM(String orderSN);
    }
}
