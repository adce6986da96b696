/*
 * A read-only model of one refund. It reuses OrderDetail's beans for the refunded product lines
 * and for the buttons offered on the refund.
 */
package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * A refund of an order and where it stands.
 */
public class RefundInfo {

    private String statusV;
    private String refundType;
    private String reason;
    private double refundPrice;
    /**
     * Kept as the string received; nothing here parses it into a time.
     */
    private String createTime;
    private List<OrderDetail.ProductBean> products;
    private List<OrderDetail.ButtonBean> buttons;

    public String getStatusV() {
        return statusV;
    }

    public String getRefundType() {
        return refundType;
    }

    public String getReason() {
        return reason;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<OrderDetail.ProductBean> getProducts() {
        return products;
    }

    public List<OrderDetail.ButtonBean> getButtons() {
        return buttons;
    }
}
