package cn.sylarel.xinangou.app.order.model.event;

/**
 * Posted when the buyer's order lists must reload.
 */
public class RefreshOrderListEvent {
}
