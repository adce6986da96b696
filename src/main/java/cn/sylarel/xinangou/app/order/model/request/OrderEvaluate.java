/*
 * A write-only request body: setters fill the order id, the two service ratings and one Evalute
 * per product. There are no getters, so the values leave only when the object's fields are
 * serialized.
 */
package cn.sylarel.xinangou.app.order.model.request;

import java.util.List;

/**
 * The buyer's rating of an order: service, delivery speed and each product.
 */
public class OrderEvaluate {

    private String orderId;
    /**
     * Ratings are strings rather than numbers, here and in prodStar.
     */
    private String sellerService;
    private String deliveryService;
    /**
     * Holds one entry per rated product.
     */
    private List<Evalute> prods;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSellerService(String sellerService) {
        this.sellerService = sellerService;
    }

    public void setDeliveryService(String deliveryService) {
        this.deliveryService = deliveryService;
    }

    public void setProds(List<Evalute> prods) {
        this.prods = prods;
    }

    /**
     * The stars and text of one product.
     */
    public static class Evalute {

        /**
         * Ties the rating to one product of the order, for example an id taken from
         * OrderEvaluateInit.ProdBean.getProdId.
         */
        private String prodId;
        private String prodStar;
        private String description;

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public void setProdStar(String prodStar) {
            this.prodStar = prodStar;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
