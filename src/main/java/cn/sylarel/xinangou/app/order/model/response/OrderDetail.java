/*
 * A read-only response model of one order: header fields, money amounts, product lines and the
 * buttons the server lets the user press. OrderInfo, RefundInfo and RefundInit reuse the nested
 * ProductBean and ButtonBean, so changing either bean changes those responses too.
 */
package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * One order in full, as its detail screens show it.
 */
public class OrderDetail {

    private String bizOrderId;
    /**
     * The numeric state, for code to branch on; screens show statusV.
     */
    private int status;
    /**
     * The status as the user reads it.
     */
    private String statusV;
    private String entityName;
    private String buyerId;
    private String consignee;
    private String consigneePhone;
    private String address;
    /**
     * The buyer's message to the seller.
     */
    private String message;
    /**
     * The seller's memo.
     */
    private String remark;
    /**
     * The four amounts arrive separately. Nothing here checks that finalPrice equals originPrice
     * minus discount plus transFee.
     */
    private double originPrice;
    private double discount;
    private double transFee;
    private double finalPrice;
    /**
     * The getters return these lists themselves, not copies, so a caller's changes show in this
     * object.
     */
    private List<ProductBean> subBizOrders;
    private List<ButtonBean> buttons;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusV() {
        return statusV;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    public String getRemark() {
        return remark;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTransFee() {
        return transFee;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public List<ProductBean> getSubBizOrders() {
        return subBizOrders;
    }

    public List<ButtonBean> getButtons() {
        return buttons;
    }

    /**
     * One product line of an order.
     */
    public static class ProductBean {

        private String prodName;
        private String prodPic;
        private String skuInfo;
        /**
         * A double, so sums over several lines can carry floating-point error.
         */
        private double price;
        private int quantity;

        public String getProdName() {
            return prodName;
        }

        public String getProdPic() {
            return prodPic;
        }

        public String getSkuInfo() {
            return skuInfo;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }
    }

    /**
     * A button the server offers for an order.
     */
    public static class ButtonBean {

        /**
         * Routes the click, e.g. BuyerOrderButtonsView.Buttons.
         */
        private String code;
        private String name;
        /**
         * 1 plain, 2 coloured (the main action).
         */
        private int style;
        /**
         * The page a link button opens; may hold {bizOrderId}.
         */
        private String url;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }

        /**
         * Holds {bizOrderId} as literal text. BuyerOrderButtonClickListener.openUrl replaces it
         * with the order's id before routing.
         */
        public String getUrl() {
            return url;
        }
    }
}
