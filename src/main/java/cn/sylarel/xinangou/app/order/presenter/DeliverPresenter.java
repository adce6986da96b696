/*
 * Drives the delivery screen with two server calls made through the order ApiService: getDelivery
 * loads the delivery form for an order and hands it to the view, and orderDelivery submits the
 * chosen delivery type, logistics company and tracking number. Each call builds a parameter map
 * and wraps it with ParamsManager.composeParams under a named API method. It then unwraps the
 * HttpResult with HttpResultFunc, applies the I/O scheduler transform and registers the
 * subscription with addSubscribe. Only orderDelivery shows a progress dialog.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.DeliverInit;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

public class DeliverPresenter extends BasePresenter<DeliverContract.View> implements DeliverContract.Presenter {
    /**
     * Created once in the constructor and reused for every request this presenter makes.
     */
    private ApiService mApiService;

    public DeliverPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getDelivery(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params = ParamsManager.composeParams("mtop.deal.seller.getOrderDelivery", params);
        addSubscribe(mApiService.getOrderDelivery(params)
                .flatMap(new HttpResultFunc<DeliverInit>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<DeliverInit>() {
                    @Override
                    public void onNext(DeliverInit deliverInit) {
                        mView.showDeliveryInit(deliverInit);
                    }
                }));
    }

    @Override
    public void orderDelivery(String bizOrderId,  int deliveryType, String companyId, String companyName, String logisticsNum) {
        // The dialog is shown before the request and closed in onCompleted or onError; an RxJava
        // stream ends with one of these, not both, so it is dismissed once whether delivery
        // succeeds or fails.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", bizOrderId);
        params.put("deliveryType", deliveryType);
        params.put("companyId", companyId);
        params.put("companyName", companyName);
        params.put("logisticsNum", logisticsNum);
        params = ParamsManager.composeParams("mtop.deal.seller.orderDelivery", params);
        addSubscribe(mApiService.orderDelivery(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // deliverSuccess fires on the unwrapped result without reading it; closing
                        // the dialog is left to onCompleted.
                        mView.deliverSuccess();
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
