/*
 * Receives close and refund-and-close clicks for one order by its number.
 */
package cn.sylarel.xinangou.app.order.utils;

public interface OnCloseOrderListener {
    void onCloseOrderClick(String orderNo);

    void onRefundAndCloseClick(String orderNo);
}
