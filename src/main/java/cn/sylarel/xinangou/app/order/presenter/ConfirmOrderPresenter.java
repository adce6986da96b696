/*
 * Backs the order confirmation screen. getOrderDetail loads the order, checkProductPrice and
 * calcPrice work locally on its product list, and confirmOrder sends a prepared
 * ConfirmOrderRequest. calcPrice builds both the display totals and a per-product list with prices
 * in cents. checkProductPrice rejects any list that contains a non-positive new price and asks the
 * view to show its update dialog.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.NewOrderPrice;
import cn.sylarel.xinangou.app.order.model.request.ConfirmOrderRequest;
import cn.sylarel.xinangou.app.order.model.response.ConfirmOrderResponse;
import cn.sylarel.xinangou.app.order.utils.PriceUtils;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderPresenter extends BasePresenter<ConfirmOrderContract.View>
        implements ConfirmOrderContract.Presenter {

    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getOrderDetail(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizOrderId", orderId);
        params = ParamsManager.composeParams("mtop.deal.seller.getConfirmOrder", params);
        addSubscribe(mApiService.getConfirmOrderDetail(params)
                .flatMap(new HttpResultFunc<ConfirmOrderResponse>())
                .compose(SchedulersCompat.<ConfirmOrderResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ConfirmOrderResponse>() {
                    @Override
                    public void onNext(ConfirmOrderResponse confirmOrderResponse) {
                        mView.showOrderDetail(confirmOrderResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getOrderDetailFailed();
                    }
                }));
    }

    @Override
    public void confirmOrder(ConfirmOrderRequest request) {
        mView.showProgressDialog();
        // This overload takes the request object itself instead of a hand-built map.
        Map<String, Object> params = ParamsManager.composeParams("mtop.deal.seller.mdfConfirmOrder", request);
        addSubscribe(mApiService.sellerConfirmOrder(params)
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.showConfirmSuccess();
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
    public boolean checkProductPrice(List<ConfirmOrderResponse.ConfirmOrderProductBean> products) {
        // A null or empty list returns false without the dialog. Otherwise the first product whose
        // new price is zero or below shows the update dialog and ends the scan; for example, new
        // prices 5.0, 0 and -1 give one dialog and false.
        if (!CollectionUtils.isNullOrEmpty(products)) {
            for (ConfirmOrderResponse.ConfirmOrderProductBean product : products) {
                if (product.getNewPrice() <= 0) {
                    mView.showUpdateDialog();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public NewOrderPrice calcPrice(double deliverFee, List<ConfirmOrderResponse.ConfirmOrderProductBean> products) {
        // Three running sums are kept with PriceUtils: the original total, the discount total, and
        // the new total taken from getTotalPrice2.
        double totalPrice = 0, discount = 0, newPrice = 0;
        NewOrderPrice response = new NewOrderPrice();
        // When CollectionUtils.valid rejects the list, the product list is never set and all three
        // sums stay 0, so the final price equals the delivery fee.
        if (CollectionUtils.valid(products)) {
            List<ConfirmOrderRequest.OrderProdBean> list = new ArrayList<>();
            for (ConfirmOrderResponse.ConfirmOrderProductBean product : products) {
                double price = PriceUtils.formatPrice(product.getPrice());
                double total = PriceUtils.multiply(price, product.getQuantity());
                double dis = PriceUtils.multiply(product.getDisPrice(), product.getQuantity());
                totalPrice = PriceUtils.add(totalPrice, total);
                discount = PriceUtils.add(discount, dis);
                newPrice = PriceUtils.add(newPrice, product.getTotalPrice2());

                //单位换成分
                ConfirmOrderRequest.OrderProdBean bean = new ConfirmOrderRequest.OrderProdBean();
                bean.setSubBizOrderId(product.getSubBizOrderId());
                // The cast to long drops any fraction left after multiplying by 100.
                bean.setNewPrice((long) PriceUtils.multiply(product.getNewPrice(), 100));
                bean.setQuantity(product.getQuantity());
                list.add(bean);
            }
            response.setList(list);
        }
        // newPrice is stored before the delivery fee is added, so it holds the product subtotal
        // while finalPrice includes delivery. For example, one product with price 10, quantity 3,
        // disPrice 2 and totalPrice2 24, plus a delivery fee of 5, gives originPrice 30, discount
        // 6, newPrice 24 and finalPrice 29, assuming PriceUtils does plain decimal arithmetic.
        response.setNewPrice(newPrice);
        newPrice = PriceUtils.add(newPrice, deliverFee);
        response.setOriginPrice(totalPrice);
        response.setDiscount(discount);
        response.setDeliverFee(deliverFee);
        response.setFinalPrice(newPrice);
        return response;
    }

}
