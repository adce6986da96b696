/*
 * Sends a buyer's refund request for an order and loads the data for the refund form, then reports
 * each outcome to the attached view. Both calls build a parameter map and wrap it with
 * ParamsManager.composeParams under an API name. The call then passes through HttpResultFunc and
 * the IO schedulers, and its subscription is registered with addSubscribe. The ApiService is
 * fetched once in the constructor and reused by both requests.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

public class RefundPresenter extends BasePresenter<RefundContract.View> implements RefundContract.Presenter {

    private ApiService mApiService;

    public RefundPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void addRefund(String bizOrderId, String append, String reason) {
        // The progress dialog opened here is closed in onCompleted on success or in onError on
        // failure, so it does not stay open after the request ends.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", bizOrderId);
        params.put("append", append);
        params.put("reason", reason);
        // The map is replaced by the composed result under the refund API name, and only that
        // composed map is sent.
        params = ParamsManager.composeParams("mtop.deal.buyer.addRefund", params);
        addSubscribe(mApiService.addRefund(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object info) {
                        mView.addRefundSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.addRefundFailed();
                        mView.dismissProgressDialog();
                    }
                })
        );
    }

    @Override
    public void getRefundInfo(String orderSN) {
        // No progress dialog is shown for this load, and a failure reaches the view only through
        // getRefundInfoFailed, after the base error handling.
        Map<String, Object> params = new HashMap<>();
        // The order number goes under the bizOrderId key, the same key addRefund sends.
        params.put("bizOrderId", orderSN);
        params = ParamsManager.composeParams("mtop.deal.buyer.refundInit", params);
        addSubscribe(mApiService.getOrderRefundInit(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<RefundInit>applyIoSchedulers())
                .subscribe(new BaseSubscriber<RefundInit>() {
                    @Override
                    public void onNext(RefundInit refundInit) {
                        mView.showRefundInfo(refundInit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getRefundInfoFailed();
                    }
                })
        );
    }
}
