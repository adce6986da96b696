package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * An order waiting for the seller to confirm it, with its prices.
 */
public class ConfirmOrderResponse {

    private double deliverFee;
    private List<ConfirmOrderProductBean> products;

    public double getDeliverFee() {
        return deliverFee;
    }

    public List<ConfirmOrderProductBean> getProducts() {
        return products;
    }

    /**
     * One product line with the price the seller may change.
     */
    public static class ConfirmOrderProductBean {

        private String subBizOrderId;
        private String prodName;
        private String skuInfo;
        /**
         * Unit price.
         */
        private double price;
        /**
         * Discount per unit.
         */
        private double disPrice;
        private int quantity;
        /**
         * The unit price the seller sets.
         */
        private double newPrice;
        /**
         * The line total at newPrice.
         */
        private double totalPrice2;

        public String getSubBizOrderId() {
            return subBizOrderId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getSkuInfo() {
            return skuInfo;
        }

        public double getPrice() {
            return price;
        }

        public double getDisPrice() {
            return disPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getNewPrice() {
            return newPrice;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }

        public double getTotalPrice2() {
            return totalPrice2;
        }

        public void setTotalPrice2(double totalPrice2) {
            this.totalPrice2 = totalPrice2;
        }
    }
}
