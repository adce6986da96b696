/*
 * Pairs BasePresenter with the delivery-info view and declares no members of its own.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;

public class DeliveryInfoPresenter extends BasePresenter<DeliveryInfoContract.View> implements DeliveryInfoContract.Presenter {
}
