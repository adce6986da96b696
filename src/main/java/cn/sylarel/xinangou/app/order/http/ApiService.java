/*
 * A Retrofit interface in which each method posts a URL-encoded form to the same gateway path and
 * returns an RxJava Observable of the HttpResult wrapper. The field map is sent as form fields, so
 * the server tells calls apart by what the map holds, not by the path. The method chosen fixes
 * only the type the response is parsed into. Calls typed HttpResult<Object> have no model for
 * their data, so their result lies in the wrapper alone.
 */
package cn.sylarel.xinangou.app.order.http;

import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.ConfirmOrderResponse;
import cn.sylarel.xinangou.app.order.model.response.DeliverInit;
import cn.sylarel.xinangou.app.order.model.response.OrderCount;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.app.order.model.response.OrderEvaluateInit;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.app.order.model.response.SellerEvaluateInit;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The order server's calls. Every call posts the form that ParamsManager.composeParams builds (api,
 * v, data) to the one gateway, which dispatches on the api name.
 */
public interface ApiService {

    /**
     * Counts arrive as a list of status and count pairs, not as one object per tab.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<OrderCount>>> refreshOrderCount(@FieldMap Map<String, Object> params);

    /**
     * Paged; PageData wraps one page of OrderInfo rows.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<OrderInfo>>> queryOrderList(@FieldMap Map<String, Object> params);

    /**
     * Returns the same paged OrderInfo shape as queryOrderList, so search results can use the same
     * list rows.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<OrderInfo>>> searchOrder(@FieldMap Map<String, Object> params);

    /**
     * Returns the full order with its product lines and the buttons chosen by the server.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<OrderDetail>> getOrderDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateOrderRemark(@FieldMap Map<String, Object> params);

    /**
     * Also carries confirmReceipt and refundAndClose, which answer the same way.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> closeOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ChatUser>> getChatUserIM(@FieldMap Map<String, Object> params);

    /**
     * Loads the delivery fee and the product lines whose unit price the seller may change.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ConfirmOrderResponse>> getConfirmOrderDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> sellerConfirmOrder(@FieldMap Map<String, Object> params);

    /**
     * Fills DeliverInit for the delivery screen.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<DeliverInit>> getOrderDelivery(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> orderDelivery(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<OrderEvaluateInit>> evaluteInit(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> submitEvalute(@FieldMap Map<String, Object> params);

    /**
     * Returns the buyer's picture and the rating labels for the seller's form.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SellerEvaluateInit>> sellerInitOrderComment(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> sellerAddOrderComment(@FieldMap Map<String, Object> params);

    /**
     * RefundInit carries the refund ceiling and the refund types offered.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<RefundInit>> getOrderRefundInit(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addRefund(@FieldMap Map<String, Object> params);

    /**
     * RefundInfo carries the refund's state and the buttons offered on it.
     */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<RefundInfo>> getOrderRefundInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> refundOperation(@FieldMap Map<String, Object> params);
}
