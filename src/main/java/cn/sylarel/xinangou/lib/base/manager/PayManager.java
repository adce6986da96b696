/*
 * Fetches the pay ways and a signed payment order from the gateway, and hands a signed order to
 * the payment provider. Each gateway call wraps its fields with ParamsManager into api, v and data
 * form and posts them through the Retrofit PayApi. HttpResultFunc then unwraps the HttpResult, so
 * a failed Result arrives in onError as an ApiException. The payType of a PayWay from
 * getPayWayList is what getPaySigns sends, and the PaySignResponse it returns is what pay takes.
 */
package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PaySignResponse;
import cn.sylarel.xinangou.lib.base.model.response.PayWayResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import stubpay.PaymentProvider;

/**
 * Payment: the pay ways and the signed payment order come from the server; the signed order is
 * then handed to the payment provider.
 */
public class PayManager {

    private static PayManager sInstance;
    /**
     * Built when the singleton is first created, so HttpClientManager must already be usable the
     * first time getInstance is called.
     */
    private final PayApi mPayApi = HttpClientManager.getInstance().getApiService(PayApi.class);

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public Observable<PayWayResponse> getPayWayList() {
        // Even with no fields, a data value still goes out: Gson serializes the empty map as {}.
        Map<String, Object> params = ParamsManager.composeParams("mtop.pay.getPayWayList", new HashMap<String, Object>());
        return mPayApi.getPayWayList(params).flatMap(new HttpResultFunc<PayWayResponse>());
    }

    public Observable<PaySignResponse> getPaySigns(String orderId, String payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderId);
        params.put("payType", payType);
        // The business fields are nested inside the JSON data value rather than sent as top-level
        // form fields, and the version defaults to 1.0.
        params = ParamsManager.composeParams("mtop.pay.getPaySign", params);
        return mPayApi.getPaySign(params).flatMap(new HttpResultFunc<PaySignResponse>());
    }

    /**
     * Hands the signed order to the payment provider and emits whether it reports the order paid.
     */
    public Observable<Boolean> pay(final PaySignResponse paySign) {
        // fromCallable defers the provider call until subscription, so nothing is paid until
        // someone subscribes. It runs on the subscribing thread, and any exception the provider
        // throws reaches onError.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any answer other than PAID gives false rather than an error.
                return PaymentProvider.PAID.equals(PaymentProvider.pay(paySign.getSign()));
            }
        });
    }

    /**
     * Both calls post form fields to the same gateway path. The api field inside the map, not the
     * URL, picks the server operation.
     */
    interface PayApi {
        @FormUrlEncoded
        @POST("gateway")
        Observable<HttpResult<PayWayResponse>> getPayWayList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("gateway")
        Observable<HttpResult<PaySignResponse>> getPaySign(@FieldMap Map<String, Object> params);
    }
}
