/*
 * A plain holder of the seller's repriced product lines and the order's amounts, filled through
 * setters and read back through getters. The amounts here are doubles, while ConfirmOrderRequest
 * holds longs in fen, so a value copied into that request must first become a long in fen.
 */
package cn.sylarel.xinangou.app.order.model;

import cn.sylarel.xinangou.app.order.model.request.ConfirmOrderRequest;
import java.util.List;

/**
 * The totals of an order at the prices the seller set.
 */
public class NewOrderPrice {

    /**
     * Uses the same bean type that ConfirmOrderRequest sends, so the list can go into the request
     * as it is.
     */
    private List<ConfirmOrderRequest.OrderProdBean> list;
    private double originPrice;
    private double discount;
    private double newPrice;
    private double deliverFee;
    /**
     * Nothing here derives finalPrice from the other amounts; each one is set on its own.
     */
    private double finalPrice;

    public List<ConfirmOrderRequest.OrderProdBean> getList() {
        return list;
    }

    public void setList(List<ConfirmOrderRequest.OrderProdBean> list) {
        this.list = list;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
    }

    public double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        this.deliverFee = deliverFee;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }
}
