/*
 * Fetches per-status order counts for the current account's role and hands them to the View in one
 * OrderCountResp; it also maps an order status code to the index of its tab. refreshOrderCount
 * unwraps the HttpResult and folds the returned list of status and count pairs into the response
 * object by status code. It then delivers the result through showOrderCount. getPosition uses the
 * same status numbering as those count codes, so a status with a count can be mapped to the tab
 * that shows it.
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
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SellerOrderPresenter extends BasePresenter<SellerOrderContract.View> implements SellerOrderContract.Presenter {
    private ApiService mApiService;

    public SellerOrderPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void refreshOrderCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params = ParamsManager.composeParams("mtop.deal.common.orderStatusCount", params);
        Observable<HttpResult<List<OrderCount>>> observable = mApiService.refreshOrderCount(params);
        addSubscribe(observable.flatMap(new HttpResultFunc<>())
                .map(new Func1<List<OrderCount>, OrderCountResp>() {

                    @Override
                    public OrderCountResp call(List<OrderCount> orderCounts) {
                        // When CollectionUtils.valid rejects the list, null is emitted instead of
                        // a response. RxJava 1 passes that null on to onNext, so showOrderCount
                        // can receive null.
                        if (!CollectionUtils.valid(orderCounts)) {
                            return null;
                        }
                        OrderCountResp resp = new OrderCountResp();
                        // Each item fills one field by its status string, and statuses outside "1"
                        // to "6" are ignored. If a status repeats, the last item's count wins.
                        // Fields with no matching item keep whatever value OrderCountResp starts
                        // with.
                        for (OrderCount item : orderCounts) {
                            switch (item.getStatus()) {
                                case "1": {//待确认 = 1
                                    resp.setWaitConfirmCount(item.getCount());
                                    break;
                                }
                                case "2": {//待付款 = 2
                                    resp.setWaitPayCount(item.getCount());
                                    break;
                                }
                                case "3": {//待发货 = 3
                                    resp.setWaitDeliverCount(item.getCount());
                                    break;
                                }
                                case "4": {//退款中 = 4
                                    resp.setRefundCount(item.getCount());
                                    break;
                                }
                                case "5": {//待收货 = 5
                                    resp.setDeliverCount(item.getCount());
                                    break;
                                }
                                case "6": {//待评价 = 6
                                    resp.setWaitEvaluateCount(item.getCount());
                                    break;
                                }
                            }
                        }
                        return resp;
                    }
                })
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<OrderCountResp>() {
                    // Only onNext is overridden, so failures go to BaseSubscriber's own onError
                    // and the view is not told.
                    @Override
                    public void onNext(OrderCountResp orderCounts) {
                        mView.showOrderCount(orderCounts);
                    }
                }));
    }

    /**
     * The tab of a status, as the hub lays them out: 0 全部, 1 待支付, 2 待发货, 3 退款中, 4 已发货,
     * 5 待评价. A status without a tab of its own (待确认, 7, 8, any other) falls back to 0, the 全部 tab.
     */
    @Override
    public int getPosition(int status) {
        // Status codes here match the strings used in refreshOrderCount, so count key "3" and
        // status 3 both lead to tab 2 (待发货), and status 5 leads to tab 4.
        int result = 0;
        switch (status) {
            case 0: {// 全部
                result = 0;
                break;
            }
            case 1: {// 待确认
                result = 0;
                break;
            }
            case 2: {// 待付款
                result = 1;
                break;
            }
            case 3: {// 待发货
                result = 2;
                break;
            }
            case 4: {// 退款中
                result = 3;
                break;
            }
            case 5: {// 待收货
                result = 4;
                break;
            }
            case 6: {// 待评价
                result = 5;
                break;
            }
            case 7: {
                result = 0;
                break;
            }
            case 8: {
                result = 0;
                break;
            }
        }
        return result;
    }
}
