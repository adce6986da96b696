/*
 * Runs a paged order search for the signed-in account's role, and closes or refunds-and-closes
 * orders from the result list. searchOrder keeps the last loaded page number in mPageNo. It asks
 * for page 1 on refresh or for the next page otherwise, then replaces or appends rows in the list
 * view. The close actions show a progress dialog. On success they post RefreshOrderInfoEvent on
 * the default EventBus instead of touching the list, so the reload is left to listeners of that
 * event. Every request goes through composeParams, HttpResultFunc and the IO schedulers and is
 * registered with addSubscribe.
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
import cn.sylarel.xinangou.lib.base.model.response.Page;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchOrderPresenter extends BasePresenter<SearchOrderContract.View> implements SearchOrderContract.Presenter {

    /**
     * Number of the last page shown. It advances only when a load-more answer arrives, so a failed
     * load-more leaves it unchanged and the next attempt asks for the same page again.
     */
    private int mPageNo = 1;
    /**
     * Rows asked for per page, sent with every search.
     */
    private int mPageSize = 10;
    /**
     * Set from the argument when a request starts. Each answer reads its own request's argument to
     * choose between replacing and appending, as a newer request overwrites this.
     */
    private boolean mIsRefresh = false;
    private ApiService mApiService;

    public SearchOrderPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void searchOrder(String words, final boolean isRefresh) {
        mIsRefresh = isRefresh;
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("search", words);
        // Example: after a refresh mPageNo is 1, so a load-more asks for page 2; once that
        // succeeds, mPageNo becomes 2.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", mPageSize);
        // The search call uses API version 2.0, unlike the close calls below.
        params = ParamsManager.composeParams("mtop.deal.common.orderList", params, "2.0");
        addSubscribe(mApiService.searchOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<PageData<OrderInfo>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<OrderInfo>>() {
                    @Override
                    public void onNext(PageData<OrderInfo> orderInfoPageData) {
                        // A null page body is shown as an empty list with no more pages, whatever
                        // isRefresh was.
                        if (orderInfoPageData == null) {
                            mView.replaceData(new ArrayList<OrderInfo>());
                            mView.setHasMoreItems(false);
                        } else {
                            Page page = orderInfoPageData.getPage();
                            if (isRefresh) {
                                mPageNo = 1;
                                mView.replaceData(orderInfoPageData.getList());
                            } else {
                                mPageNo++;
                                mView.addData(orderInfoPageData.getList());
                            }
                            // More rows can load while the current page is below the total: page 2
                            // of 3 allows another load-more, and page 3 of 3 stops it.
                            mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The refresh indicator is ended here, on completion; the onError path
                        // shows the error view instead.
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }
                })
        );
    }

    @Override
    public void closeOrder(String orderSN, String reason) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", AccountManager.getInstance().getCurrentAccountType().getCode());
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.common.closeOrder", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The list is not changed here; listeners of RefreshOrderInfoEvent reload
                        // the order data.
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
                })
        );
    }

    @Override
    public void refundAndCloseOrder(String orderSN, String reason) {
        // Unlike closeOrder, no roleType is sent; the seller refund-and-close API name is wrapped
        // with only the order number and reason.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderSN);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.deal.seller.refundAndClose", params);
        addSubscribe(mApiService.closeOrder(params)
                .flatMap(new HttpResultFunc<>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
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
                        // The dialog is closed on both outcomes, and the view gets no other
                        // failure feedback here.
                        mView.dismissProgressDialog();
                    }
                })
        );
    }
}
