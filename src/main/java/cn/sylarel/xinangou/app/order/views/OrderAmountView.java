package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The seller's order summary row: the same count, final price and freight note as the buyer's.
 */
public class OrderAmountView extends BuyerOrderAmountView {

    public OrderAmountView(Context context) {
        super(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
