package cn.sylarel.xinangou.app.order.model.response;

/**
 * The number of the account's orders in one status.
 */
public class OrderCount {

    private String status;
    private int count;

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
