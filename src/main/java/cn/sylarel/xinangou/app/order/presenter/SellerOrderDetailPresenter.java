/*
 * Drives a seller's order detail screen: loading the order, saving the seller's memo, closing it
 * or refunding and closing it, and looking up the buyer's chat details. Each action builds a
 * parameter map, wraps it with ParamsManager.composeParams under its API name, and registers the
 * subscription with addSubscribe. The close actions report success only by posting
 * RefreshOrderInfoEvent on the default EventBus. The detail is therefore reloaded by listeners of
 * that event, not by this presenter. The close paths send the same API names and parameters as
 * SearchOrderPresenter's.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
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

import org.greenrobot.eventbus.EventBus;

public class SellerOrderDetailPresenter extends BasePresenter<SellerOrderDetailContract.View> implements SellerOrderDetailContract.Presenter {

    private ApiService mApiService;

    public SellerOrderDetailPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getOrderDetail(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        // roleType is read from AccountManager's current account type at call time and is not
        // stored in the presenter.
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        // The order info call uses API version 2.0.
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
                        super.onError(e);
                        // getOrderDetailFailed runs after the base handling so the view can react
                        // to a failed load; no progress dialog is used for this load.
                        mView.getOrderDetailFailed();
                    }
                })
        );
    }

    @Override
    public void updateMemo(String orderSN, String memo) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params.put("remark", memo);
        params = ParamsManager.composeParams("mtop.deal.seller.updateOrderRemark", params);
        // There is no progress dialog and no error override: on failure only BaseSubscriber's
        // handling runs, and updateMemoSuccess is not called.
        addSubscribe(mApiService.updateOrderRemark(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.updateMemoSuccess();
                    }
                })
        );
    }

    @Override
    public void closeOrder(String orderSN, String reason) {
        // The dialog opened here is closed in both onCompleted and onError.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.closeOrder", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The view is not told directly; listeners of RefreshOrderInfoEvent reload
                        // the order.
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                    }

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
                })
        );
    }

    @Override
    public void refundAndCloseOrder(String orderSN, String reason) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // No roleType is sent to the refund-and-close API, unlike closeOrder.
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.seller.refundAndClose", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view gets no failure feedback beyond the base handling; the dialog
                        // just closes.
                        mView.dismissProgressDialog();
                    }
                })
        );
    }

    @Override
    public void getUserIM(String buyerId) {
        // The dialog stays up until the chat details arrive or fail, then closes in onCompleted or
        // onError.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", buyerId);
        params.put("type", "5");
        params = ParamsManager.composeParams("mtop.im.getChatUserIMInfo", params);

        // Here the IO schedulers are applied before HttpResultFunc, the reverse of the order used
        // by the other calls in this class.
        addSubscribe(mApiService.getChatUserIM(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<ChatUser>() {
                    @Override
                    public void onNext(ChatUser chatUser) {
                        // gotoChat gets each ChatUser that HttpResultFunc passes on, and the
                        // dialog is closed afterwards in onCompleted.
                        mView.gotoChat(chatUser);
                    }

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
