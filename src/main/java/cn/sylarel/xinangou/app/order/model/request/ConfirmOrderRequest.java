package cn.sylarel.xinangou.app.order.model.request;

import java.util.List;

/**
 * The seller's confirmation of an order with its new prices.
 */
public class ConfirmOrderRequest {

    private String bizOrderId;
    /**
     * In fen.
     */
    private long deliverFee;
    private List<OrderProdBean> list;

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public void setDeliverFee(long deliverFee) {
        this.deliverFee = deliverFee;
    }

    public void setList(List<OrderProdBean> list) {
        this.list = list;
    }

    /**
     * A product line's new price.
     */
    public static class OrderProdBean {

        private String subBizOrderId;
        /**
         * New unit price, in fen.
         */
        private long newPrice;
        private int quantity;

        public void setSubBizOrderId(String subBizOrderId) {
            this.subBizOrderId = subBizOrderId;
        }

        public void setNewPrice(long newPrice) {
            this.newPrice = newPrice;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
