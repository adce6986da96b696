/*
 * Runs the two lookups of the payment flow through the PayManager singleton rather than the order
 * ApiService. getPayWayList sends the available pay methods to the view, and getPaySigns fetches a
 * signature for an order and pay type and hands both to doPay. PayManager's observables already
 * emit the response types, so no HttpResultFunc step is applied. Each stream only gets the I/O
 * scheduler transform and is registered with addSubscribe.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.PayManager;
import cn.sylarel.xinangou.lib.base.model.response.PaySignResponse;
import cn.sylarel.xinangou.lib.base.model.response.PayWayResponse;

public class PayPresenter extends BasePresenter<PayContract.View> implements PayContract.Presenter {
    private ApiService mApiService;

    public PayPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getPayWayList() {
        addSubscribe(PayManager.getInstance().getPayWayList()
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<PayWayResponse>() {
                    @Override
                    public void onNext(PayWayResponse payWayResponse) {
                        mView.showPayWayList(payWayResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void getPaySigns(String orderId, final String payType) {
        addSubscribe(PayManager.getInstance().getPaySigns(orderId, payType)
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<PaySignResponse>() {
                    @Override
                    public void onNext(PaySignResponse paySignResponse) {
                        mView.doPay(paySignResponse,payType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
