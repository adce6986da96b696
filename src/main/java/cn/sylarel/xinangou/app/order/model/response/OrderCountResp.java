/*
 * A mutable holder of six per-status counts, which code fills through setters and reads through
 * getters.
 */
package cn.sylarel.xinangou.app.order.model.response;

/**
 * Order counts per status, as the hubs' tabs show them.
 */
public class OrderCountResp {

    /**
     * Each count stays 0 until its setter is called.
     */
    private int waitConfirmCount;
    private int waitPayCount;
    private int waitDeliverCount;
    private int refundCount;
    private int deliverCount;
    private int waitEvaluateCount;

    public void setWaitConfirmCount(int waitConfirmCount) {
        this.waitConfirmCount = waitConfirmCount;
    }

    public int getWaitPayCount() {
        return waitPayCount;
    }

    public void setWaitPayCount(int waitPayCount) {
        this.waitPayCount = waitPayCount;
    }

    public int getWaitDeliverCount() {
        return waitDeliverCount;
    }

    public void setWaitDeliverCount(int waitDeliverCount) {
        this.waitDeliverCount = waitDeliverCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public int getDeliverCount() {
        return deliverCount;
    }

    public void setDeliverCount(int deliverCount) {
        this.deliverCount = deliverCount;
    }

    public int getWaitEvaluateCount() {
        return waitEvaluateCount;
    }

    public void setWaitEvaluateCount(int waitEvaluateCount) {
        this.waitEvaluateCount = waitEvaluateCount;
    }
}
