/*
 * Declares an empty view and presenter contract for the delivery-info screen, extending only the
 * base IView and IPresenter.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface DeliveryInfoContract {
    interface View extends IView {
    }

    interface Presenter extends IPresenter<View> {

    }
}
