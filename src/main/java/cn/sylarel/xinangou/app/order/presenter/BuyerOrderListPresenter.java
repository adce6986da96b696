/*
 * Loads the buyer's order list page by page and runs close and confirm actions on single orders.
 * requestData keeps its paging state in mPageNo and filters by the status set through setStatus.
 * It tells the view whether to replace or append each page and whether more pages exist.
 * closeOrder reports back through closeOrderSuccess, while ensureOrder posts a
 * RefreshOrderInfoEvent on the default EventBus. Every request uses the same pipeline:
 * ParamsManager builds the mtop parameters, HttpResultFunc unwraps the result, and addSubscribe
 * takes the subscription.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class BuyerOrderListPresenter extends BasePresenter<BuyerOrderListContract.View>
        implements BuyerOrderListContract.Presenter {

    /**
     * The order status filter sent to the server, where -1 leaves the filter out. It stays 0 until
     * setStatus is called, and 0 is then sent as a status.
     */
    private int mStatus;
    /**
     * The number of the last page shown. It changes only in onNext, so a failed load leaves it as
     * it was and the next load asks for the same page again.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    private boolean mIsRefresh = false;
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    /**
     * Call this before the first requestData, because the value is read each time a request is
     * built.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // A newer request overwrites the field, so onNext reads this request's own argument to
        // replace or append.
        mIsRefresh = isRefresh;
        Logger.e("正在加载数据，status:" + mStatus + "  isRefresh:" + isRefresh);
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        if (mStatus != -1) {
            params.put("status", mStatus);
        }
        // A refresh asks for page 1; otherwise the request is for the page after the last one
        // loaded. Because mPageNo starts at 1, a first load made with isRefresh false asks for
        // page 2.
        params.put("pageNo", mIsRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", mPageSize);
        params = ParamsManager.composeParams("mtop.deal.common.orderList", params, "2.0");
        Observable<HttpResult<PageData<OrderInfo>>> observable = mApiService.queryOrderList(params);
        addSubscribe(observable.compose(SchedulersCompat.<HttpResult<PageData<OrderInfo>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<OrderInfo>>())
                .subscribe(new BaseSubscriber<PageData<OrderInfo>>() {
                    @Override
                    public void onNext(PageData<OrderInfo> orderInfoPageData) {
                        if (isRefresh) {
                            // Reset to match the page just fetched, so the next load-more asks for
                            // page 2.
                            mPageNo = 1;
                            if (orderInfoPageData == null) {
                                // A null payload still clears the list instead of keeping old
                                // rows.
                                mView.replaceData(new ArrayList<OrderInfo>());
                            } else {
                                mView.replaceData(orderInfoPageData.getList());
                            }
                        } else {
                            // Counts the appended page. For example, after a refresh mPageNo is 1,
                            // and a load-more then fetches page 2 and leaves mPageNo at 2.
                            mPageNo++;
                            if (orderInfoPageData == null) {
                                mView.addData(new ArrayList<OrderInfo>());
                            } else {
                                mView.addData(orderInfoPageData.getList());
                            }
                        }
                        // More items exist only while the current page is below the total. For
                        // example, page 2 of 5 keeps loading enabled and page 5 of 5 stops it, and
                        // missing page info also stops paging.
                        if (orderInfoPageData == null || orderInfoPageData.getPage() == null) {
                            mView.setHasMoreItems(false);
                        } else {
                            mView.setHasMoreItems(orderInfoPageData.getPage().getCurrentPage() < orderInfoPageData.getPage().getTotalPage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // onRefreshComplete is called only on completion. On error the view gets
                        // showErrorView instead.
                        super.onCompleted();
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }
                }));
    }

    @Override
    public void closeOrder(String orderSN, String reason) {
        // Success here reloads nothing; what happens after closeOrderSuccess is left to the view.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.closeOrder", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.closeOrderSuccess();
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
    public void ensureOrder(String orderSN) {
        // The view gets no success callback: a RefreshOrderInfoEvent reloads the order screens.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        // Only the order number is sent, with no roleType as closeOrder sends.
        params = ParamsManager.composeParams("mtop.deal.confirmReceipt", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Dismissed on completion and again in onError, so the dialog closes
                        // whichever way the call ends.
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
