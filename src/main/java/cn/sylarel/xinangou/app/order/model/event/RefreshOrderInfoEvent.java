package cn.sylarel.xinangou.app.order.model.event;

/**
 * Posted when an order changed, so that the screens showing orders reload.
 */
public class RefreshOrderInfoEvent {
}
