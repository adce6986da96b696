/*
 * A read-only response: its fields come from deserialization and are exposed through getters only.
 */
package cn.sylarel.xinangou.app.order.model.response;

/**
 * What the delivery screen shows of the order it ships.
 */
public class DeliverInit {

    private String bizOrderId;
    private String orderPic;
    /**
     * One picture and a count stand for the order's products; no product list is included.
     */
    private int productCount;
    private String consignee;
    private String consigneePhone;
    private String address;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public String getOrderPic() {
        return orderPic;
    }

    public int getProductCount() {
        return productCount;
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
}
