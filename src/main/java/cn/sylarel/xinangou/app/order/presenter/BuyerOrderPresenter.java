/*
 * Fetches per-status order counts for the current account role and folds the server's list of
 * status/count pairs into one OrderCountResp for the view. The fold runs in a map step between
 * HttpResultFunc unwrapping and SchedulersCompat, so showOrderCount receives the finished object.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.OrderCount;
import cn.sylarel.xinangou.app.order.model.response.OrderCountResp;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class BuyerOrderPresenter extends BasePresenter<BuyerOrderContract.View>
        implements BuyerOrderContract.Presenter {

    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void refreshOrderCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params = ParamsManager.composeParams("mtop.deal.common.orderStatusCount", params);
        addSubscribe(mApiService.refreshOrderCount(params)
                .flatMap(new HttpResultFunc<List<OrderCount>>())
                .map(new Func1<List<OrderCount>, OrderCountResp>() {
                    @Override
                    public OrderCountResp call(List<OrderCount> orderCounts) {
                        // Stays null when CollectionUtils.valid rejects the list, and in that case
                        // the view receives null rather than an OrderCountResp.
                        OrderCountResp resp = null;
                        if (CollectionUtils.valid(orderCounts)) {
                            resp = new OrderCountResp();
                            for (OrderCount count : orderCounts) {
                                // Status codes "1" to "6" each fill one field, any other code is
                                // skipped, and a repeated code overwrites the earlier count. For
                                // example, entries ("2", 3) and ("6", 1) set the wait-pay count to
                                // 3 and the wait-evaluate count to 1, and leave the other fields
                                // at their defaults.
                                switch (count.getStatus()) {
                                    case "1":
                                        resp.setWaitConfirmCount(count.getCount());
                                        break;
                                    case "2":
                                        resp.setWaitPayCount(count.getCount());
                                        break;
                                    case "3":
                                        resp.setWaitDeliverCount(count.getCount());
                                        break;
                                    case "4":
                                        resp.setRefundCount(count.getCount());
                                        break;
                                    case "5":
                                        resp.setDeliverCount(count.getCount());
                                        break;
                                    case "6":
                                        resp.setWaitEvaluateCount(count.getCount());
                                        break;
                                }
                            }

                        }

                        return resp;
                    }
                })
                .compose(SchedulersCompat.<OrderCountResp>applyIoSchedulers())
                .subscribe(new BaseSubscriber<OrderCountResp>() {
                    // Only onNext is overridden, so on failure showOrderCount is not called and
                    // only BaseSubscriber's handling runs.
                    @Override
                    public void onNext(OrderCountResp orderCounts) {
                        mView.showOrderCount(orderCounts);
                    }
                }));
    }
}
