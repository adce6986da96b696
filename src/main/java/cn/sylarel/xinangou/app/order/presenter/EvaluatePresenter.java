/*
 * Loads and submits the buyer's evaluation of an order. evaluateInit fetches the evaluation form
 * through mtop.deal.buyer.buyerInitOrderComment and passes it to the view, and submitEvaluate
 * sends an OrderEvaluate through mtop.deal.buyer.buyerAddOrderComment and reports success. Both
 * show a progress dialog and dismiss it on the emitted result or on error. They share one error
 * rule: an ApiException whose result code is ORDER_EVAL_ERROR becomes a status-changed notice, and
 * everything else goes to BaseSubscriber's default handling.
 */
package cn.sylarel.xinangou.app.order.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.request.OrderEvaluate;
import cn.sylarel.xinangou.app.order.model.response.OrderEvaluateInit;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class EvaluatePresenter extends BasePresenter<EvaluateContract.View> implements EvaluateContract.Presenter {
    private ApiService mApiService;

    public EvaluatePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void evaluateInit(String orderId) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params = ParamsManager.composeParams("mtop.deal.buyer.buyerInitOrderComment", params);
        addSubscribe(mApiService.evaluteInit(params)
                .flatMap(new HttpResultFunc<OrderEvaluateInit>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<OrderEvaluateInit>() {
                    @Override
                    public void onNext(OrderEvaluateInit evaluateInit) {
                        mView.showEvaluate(evaluateInit);
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed before the error is classified, so every failure
                        // path, the status-changed one included, leaves no dialog open.
                        mView.dismissProgressDialog();
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Result result = apiException.getResult();
                            String code = result.getCode();
                            // The emptiness check guards the switch, since switching on a null
                            // String throws a NullPointerException; a null or empty code goes to
                            // the default handler instead.
                            if (!TextUtils.isEmpty(code)) {
                                switch (code) {
                                    case "ORDER_EVAL_ERROR":
                                        // Handled fully here, with super.onError not called. For
                                        // example, code ORDER_EVAL_ERROR shows the status-changed
                                        // notice, while any other non-empty code reaches the
                                        // default branch.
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
    public void submitEvaluate(OrderEvaluate orderEvaluate) {
        // The OrderEvaluate request object is handed to composeParams directly rather than copied
        // into a HashMap as in evaluateInit.
        Observable<HttpResult<Object>> observable = mApiService.submitEvalute(
                ParamsManager.composeParams("mtop.deal.buyer.buyerAddOrderComment", orderEvaluate));
        mView.showProgressDialog();
        // The scheduler transform comes before flatMap here, the opposite order from evaluateInit,
        // so HttpResultFunc is applied after the transform.
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Closing the dialog first means it is gone before the view reacts to
                        // success.
                        mView.dismissProgressDialog();
                        mView.evaluateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same classification as evaluateInit's onError: ORDER_EVAL_ERROR maps to
                        // showStatusChanged, while empty or other codes and non-API errors go to
                        // super.onError.
                        mView.dismissProgressDialog();
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Result result = apiException.getResult();
                            String code = result.getCode();
                            if (!TextUtils.isEmpty(code)) {
                                switch (code) {
                                    case "ORDER_EVAL_ERROR":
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
}
