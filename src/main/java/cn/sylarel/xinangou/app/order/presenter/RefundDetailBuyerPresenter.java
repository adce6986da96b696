/*
 * Drives the buyer's refund detail screen. getRefundInfo loads refund details for the current
 * account role, and getUserIM fetches the chat contact for the order. refundOperation sends an
 * operation with a reason; on success it broadcasts a RefreshOrderInfoEvent, tells the view, and
 * reloads the details by calling getRefundInfo. Every request builds a parameter map, wraps it
 * with ParamsManager.composeParams under a named API method, unwraps the response with
 * HttpResultFunc and is registered through addSubscribe.
 */
package cn.sylarel.xinangou.app.order.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RefundDetailBuyerPresenter extends BasePresenter<RefundDetailBuyerContract.View> implements RefundDetailBuyerContract.Presenter {
    private ApiService mApiService;

    public RefundDetailBuyerPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void refundOperation(final String bizOrderId, final String operationType, String reason) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", bizOrderId);
        params.put("operationType", operationType);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.refundOperation", params);
        addSubscribe(mApiService.refundOperation(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Lets any subscriber to RefreshOrderInfoEvent on the default EventBus
                        // react to the change, before the view is updated and the details are
                        // reloaded.
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                        mView.handlerSuccess(operationType);
                        // The reload starts a second subscription from inside this onNext; it
                        // shows no dialog of its own, and this request's dialog is still closed by
                        // onCompleted.
                        getRefundInfo(bizOrderId);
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

    @Override
    public void getRefundInfo(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        // roleType comes from the current account type's code, so the same refundInfo method
        // answers for whichever role is logged in.
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params = ParamsManager.composeParams("mtop.deal.common.refundInfo", params);
        addSubscribe(mApiService.getOrderRefundInfo(params)
                .flatMap(new HttpResultFunc<RefundInfo>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<RefundInfo>() {
                    @Override
                    public void onNext(RefundInfo refundInfo) {
                        mView.showRefundInfo(refundInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the progress dialog on failure even though getRefundInfo does not
                        // show one itself.
                        mView.dismissProgressDialog();
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Result result = apiException.getResult();
                            String code = result.getCode();
                            // The null-or-empty check keeps the switch from throwing on a null
                            // code. For example, code order_status_had_changed leads to
                            // showStatusChanged, and any other code leads to super.onError.
                            if (!TextUtils.isEmpty(code)) {
                                switch (code) {
                                    case "order_status_had_changed":
                                        mView.showStatusChanged();
                                        break;
                                    default:
                                        super.onError(e);
                                        break;
                                }
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                }));
    }

    @Override
    public void getUserIM(String orderSN) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderSN);
        // type is fixed to "4" here; RefundDetailPresenter sends "5" to the same method.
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

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Closes the dialog opened at the start of getUserIM once the stream
                        // completes, after gotoChat has run on the result; onError closes it on
                        // failure.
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
