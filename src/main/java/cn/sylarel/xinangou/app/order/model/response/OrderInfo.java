/*
 * A read-only list-row model of an order. It reuses OrderDetail's product and button beans, so
 * rows and the detail screen read products and buttons the same way.
 */
package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * One order as a list row shows it.
 */
public class OrderInfo {

    private String bizOrderId;
    private String statusV;
    /**
     * OrderDetail has no counterpart to this field; it carries only entityName.
     */
    private String entityId;
    private String entityName;
    /**
     * Where the goods ship from; null when the order does not say.
     */
    private String storage;
    private int prodCount;
    private double finalPrice;
    private double transFee;
    private List<OrderDetail.ProductBean> subBizOrders;
    private List<OrderDetail.ButtonBean> buttons;

    /**
     * BuyerOrderButtonClickListener's OrderInfo constructor takes this id together with
     * finalPrice.
     */
    public String getBizOrderId() {
        return bizOrderId;
    }

    public String getStatusV() {
        return statusV;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getStorage() {
        return storage;
    }

    public int getProdCount() {
        return prodCount;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public double getTransFee() {
        return transFee;
    }

    public List<OrderDetail.ProductBean> getSubBizOrders() {
        return subBizOrders;
    }

    public List<OrderDetail.ButtonBean> getButtons() {
        return buttons;
    }
}
