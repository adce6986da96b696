/*
 * Loads the seller's evaluation form for an order and submits the seller's rating of the buyer.
 * Both requests share one error rule. An ApiException whose result code is ORDER_EVAL_ERROR is
 * shown as a changed order through showOrderChanged and skips the base error handling. Every other
 * error goes to BaseSubscriber.onError. A successful submit posts RefreshOrderInfoEvent before
 * telling the view it succeeded.
 */
package cn.sylarel.xinangou.app.order.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.SellerEvaluateInit;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SellerEvaluatePresenter extends BasePresenter<SellerEvaluateContract.View> implements SellerEvaluateContract.Presenter {

    private ApiService mApiService;

    public SellerEvaluatePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void initEvaluate(String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderSN);
        params = ParamsManager.composeParams("mtop.deal.seller.sellerInitOrderComment", params);
        addSubscribe(mApiService.sellerInitOrderComment(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<SellerEvaluateInit>applyIoSchedulers())
                .subscribe(new BaseSubscriber<SellerEvaluateInit>() {
                    @Override
                    public void onNext(SellerEvaluateInit sellerEvaluateInit) {
                        mView.showInit(sellerEvaluateInit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an ApiException carries a Result with a code to check; any other
                        // Throwable goes straight to the base handler.
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            // TextUtils.equals also accepts a null code, which fails the match and
                            // falls through to the base handler.
                            if (TextUtils.equals(result.getCode(), "ORDER_EVAL_ERROR")) {
                                mView.showOrderChanged();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                })
        );
    }

    @Override
    public void submitEvaluate(String orderSN, int starLevel, String content) {
        // The dialog is dismissed in both onError and onCompleted, so it closes on either outcome.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderSN);
        // The star level is sent as a string under buyerStar; for example, 4 becomes "4".
        params.put("buyerStar", String.valueOf(starLevel));
        params.put("description", content);
        params = ParamsManager.composeParams("mtop.deal.seller.sellerAddOrderComment", params);
        addSubscribe(mApiService.sellerAddOrderComment(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The event is posted first and the view is told second, so listeners of
                        // RefreshOrderInfoEvent get it whatever the view does next.
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                        mView.evaluateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            if (TextUtils.equals(result.getCode(), "ORDER_EVAL_ERROR")) {
                                mView.showOrderChanged();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // This runs after either branch, so the dialog closes even when the
                        // order-changed case skips the base handler.
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }
                })
        );
    }
}
