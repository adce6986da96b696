package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * The refund form of a paid order.
 */
public class RefundInit {

    private List<OrderDetail.ProductBean> products;
    /**
     * The most that can be refunded.
     */
    private double maxRefund;
    private List<String> refundTypes;

    public List<OrderDetail.ProductBean> getProducts() {
        return products;
    }

    public double getMaxRefund() {
        return maxRefund;
    }

    public List<String> getRefundTypes() {
        return refundTypes;
    }
}
