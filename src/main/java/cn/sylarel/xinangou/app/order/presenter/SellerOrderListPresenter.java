/*
 * Loads the seller's order list page by page and runs the close and refund-and-close actions on
 * single orders, reporting results to the contract's View. requestData builds a paged query
 * filtered by the status set through setStatus. On refresh it replaces the list; on load-more it
 * appends, and it tracks the last page that loaded in mPageNo. The two order actions share one
 * shape: show a progress dialog, send the request, post a RefreshOrderInfoEvent on EventBus when a
 * result arrives, and dismiss the dialog when the call ends either way. Every request is handed to
 * addSubscribe from BasePresenter.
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

public class SellerOrderListPresenter extends BasePresenter<SellerOrderListContract.View> implements SellerOrderListContract.Presenter {
    private ApiService mApiService;
    /**
     * Status filter sent with the list query; 0 means no filter, so the status key is left out of
     * the request.
     */
    private int mStatus;
    /**
     * Number of the last page that loaded successfully. It moves only inside onNext, so a failed
     * load-more leaves it unchanged and the next attempt asks for the same page again.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    /**
     * Holds the latest isRefresh flag only to pick the page number; the response callback uses the
     * captured parameter instead.
     */
    private boolean mIsRefresh = false;

    public SellerOrderListPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    /**
     * Call before requestData. The value is read each time a request is built, so a change applies
     * from the next request on.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        mIsRefresh = isRefresh;
        Logger.e("正在加载数据，status:" + mStatus + "  isRefresh:" + isRefresh);
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        if (mStatus != 0) {
            params.put("status", mStatus);
        }
        // Refresh always asks for page 1; load-more asks for the page after the last one loaded.
        // For example, with mPageNo at 2 it asks for 3, and mPageNo becomes 3 only after that page
        // arrives.
        params.put("pageNo", mIsRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", mPageSize);
        params = ParamsManager.composeParams("mtop.deal.common.orderList", params, "2.0");
        Observable<HttpResult<PageData<OrderInfo>>> observable = mApiService.queryOrderList(params);
        // flatMap with HttpResultFunc turns each HttpResult envelope into a stream of its PageData
        // payload, so the subscriber below sees only the page data.
        addSubscribe(observable
                .compose(SchedulersCompat.<HttpResult<PageData<OrderInfo>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<OrderInfo>>())
                .subscribe(new BaseSubscriber<PageData<OrderInfo>>() {

                    @Override
                    public void onNext(PageData<OrderInfo> orderInfoPageData) {
                        // A null page counts as an empty list, so on refresh the view is still
                        // cleared, and on load-more it is told nothing was appended.
                        if (isRefresh) {
                            mPageNo = 1;
                            if (orderInfoPageData == null) {
                                mView.replaceData(new ArrayList<>());
                            } else {
                                mView.replaceData(orderInfoPageData.getList());
                            }
                        } else {
                            mPageNo++;
                            if (orderInfoPageData == null) {
                                mView.addData(new ArrayList<>());
                            } else {
                                mView.addData(orderInfoPageData.getList());
                            }
                        }
                        // More items exist while the current page is below the total: page 2 of 3
                        // gives true, and page 3 of 3 gives false. A missing page block stops
                        // further loading.
                        if (orderInfoPageData != null && orderInfoPageData.getPage() != null) {
                            mView.setHasMoreItems(orderInfoPageData.getPage().getCurrentPage() < orderInfoPageData.getPage().getTotalPage());
                        } else {
                            mView.setHasMoreItems(false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // In Rx a stream ends with either onCompleted or onError, not both, so
                        // onRefreshComplete is not called on failure; the error view is shown
                        // instead.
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
        // The dialog is dismissed in both onCompleted and onError, and a stream ends with one of
        // them, so it closes once whether the call succeeds or fails.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.closeOrder", params);
        Observable<HttpResult<Object>> observable = mApiService.closeOrder(params);
        addSubscribe(observable.flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The list is not changed here; reloading is left to whatever subscribes
                        // to RefreshOrderInfoEvent on the default bus.
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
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
    public void refundAndCloseOrder(String orderSN, String reason) {
        // Same flow as closeOrder, but the parameters are composed under the seller
        // refund-and-close API name.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.seller.refundAndClose", params);
        addSubscribe(mApiService.closeOrder(params).flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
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
