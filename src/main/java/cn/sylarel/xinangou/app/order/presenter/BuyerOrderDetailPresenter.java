/*
 * Drives the order detail screen by turning each view request into one API call. A parameter map
 * keyed by the order number is wrapped by ParamsManager with an mtop method name and sent through
 * ApiService. The result is unwrapped by HttpResultFunc, scheduled by SchedulersCompat and handed
 * to addSubscribe, and it returns to the screen through mView callbacks. closeOrder chains into
 * getOrderDetail so that a closed order is reloaded. The progress dialog shown by closeOrder and
 * getUserIM is dismissed on both completion and error.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class BuyerOrderDetailPresenter extends BasePresenter<BuyerOrderDetailContract.View>
        implements BuyerOrderDetailContract.Presenter {

    /**
     * One service instance is taken from the shared HttpClientManager when the presenter is
     * constructed, and every request below reuses it.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getOrderDetail(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        // Read from AccountManager on each call rather than cached, so it follows whichever
        // account is current when the request is built.
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        // This call passes version "2.0". The other calls in this class use the overload without a
        // version.
        params = ParamsManager.composeParams("mtop.deal.common.getMyOrderInfo", params, "2.0");
        addSubscribe(mApiService.getOrderDetail(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<OrderDetail>applyIoSchedulers())
                .subscribe(new BaseSubscriber<OrderDetail>() {
                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        mView.showOrderDetail(orderDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The shared BaseSubscriber error handling runs first, and then the view
                        // is told that loading failed.
                        super.onError(e);
                        mView.getOrderDetailFailed();
                    }
                }));
    }

    @Override
    public void updateMemo(final String orderSN, String memo) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params.put("remark", memo);
        // There is no progress dialog and no onError override here. A failed update gets only
        // BaseSubscriber's default handling, and updateMemoSuccess is not called.
        params = ParamsManager.composeParams("mtop.deal.seller.updateOrderRemark", params);
        addSubscribe(mApiService.updateOrderRemark(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.updateMemoSuccess();
                    }
                }));
    }

    @Override
    public void closeOrder(final String orderSN, String reason) {
        // The dialog is shown before the request, and both onCompleted and onError dismiss it, so
        // a failed close does not leave it on screen.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.closeOrder", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        //重新获取订单详情以更新界面
                        BuyerOrderDetailPresenter.this.getOrderDetail(orderSN);
                    }

                    // This runs after onNext, so closeOrderSuccess fires once the reload has been
                    // started. The reload is a separate subscription with its own result path
                    // through showOrderDetail or getOrderDetailFailed.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                        mView.closeOrderSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void getUserIM(String orderSN) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderSN);
        params.put("type", "4");
        params = ParamsManager.composeParams("mtop.im.getChatUserIMInfo", params);
        addSubscribe(mApiService.getChatUserIM(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<ChatUser>() {
                    @Override
                    public void onNext(ChatUser chatUser) {
                        mView.gotoChat(chatUser);
                    }

                    // The dialog is dismissed after onNext has passed the result to gotoChat, and
                    // also in onError, so it closes on either outcome.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }


}
