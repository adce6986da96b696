/*
 * Drives the refund detail screen with three requests through the order ApiService: getRefundInfo
 * loads details for the current account role, refundOperation sends an operation and reason, and
 * getUserIM fetches the chat contact. Compared with RefundDetailBuyerPresenter, its error handling
 * uses null-safe TextUtils.equals on the result code and reports showOrderChanged for
 * order_status_had_changed. It also tells the view getRefundInfoFailed after any load error and
 * skips the reload after an operation of type "R".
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

public class RefundDetailPresenter extends BasePresenter<RefundDetailContract.View> implements RefundDetailContract.Presenter {
    private ApiService mApiService;

    public RefundDetailPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void refundOperation(final String bizOrderId, final String operationType, String reason) {
        // Shown for refundOperation only; onCompleted and onError each close it, whichever one
        // ends the stream.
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
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                        mView.handlerSuccess(operationType);
                        // TextUtils.equals is null-safe. For example, operationType "R" posts the
                        // event and calls handlerSuccess("R") but skips the reload, while any
                        // other value, null included, reloads the details.
                        if (!TextUtils.equals(operationType, "R")) {
                            getRefundInfo(bizOrderId);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Result result = apiException.getResult();
                            // TextUtils.equals needs no empty check here, since a null code simply
                            // fails to match and goes to super.onError.
                            if (TextUtils.equals(result.getCode(), "order_status_had_changed")) {
                                mView.showOrderChanged();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // Dismissal follows the error dispatch, so the dialog closes after either
                        // showOrderChanged or the default handler has run.
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void getRefundInfo(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        // roleType is the current account type's code, so the refundInfo request depends on which
        // role is logged in.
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
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Result result = apiException.getResult();
                            if (TextUtils.equals(result.getCode(), "order_status_had_changed")) {
                                mView.showOrderChanged();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // Runs after every error, order_status_had_changed included, so in that
                        // case the view receives both showOrderChanged and getRefundInfoFailed.
                        mView.getRefundInfoFailed();
                    }
                }));
    }

    @Override
    public void getUserIM(String orderSN) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderSN);
        // type is fixed to "5" here, while RefundDetailBuyerPresenter sends "4" to the same
        // method.
        params.put("type", "5");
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
                        // Closes the dialog shown at the start of getUserIM once the stream
                        // completes; onError closes it on failure.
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
