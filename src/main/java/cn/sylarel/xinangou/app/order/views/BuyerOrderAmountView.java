/*
 * Shows an order's totals as a single right-aligned line of product count, final price and
 * included freight, with a thin divider below. The constructor builds the row and divider once,
 * and setOrderInfo only rewrites the three labels, so the same view can be rebound for each order.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderInfo;

public class BuyerOrderAmountView extends LinearLayout {
    private LinearLayout mLinearLayout;
    private TextView mOrderCountTextView;
    private TextView mOrderAmountTextView;
    private TextView mOrderPostTextView;

    public BuyerOrderAmountView(Context context) {
        this(context, null);
    }

    public BuyerOrderAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyerOrderAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity pushes the three labels against the end of the row, so they read as one
        // sentence ending at the right margin.
        mLinearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        mOrderCountTextView = new TextView(context);
        mOrderCountTextView.setTextSize(13f);
        mOrderCountTextView.setTextColor(getResources().getColor(R.color.base_colorPrimary));

        mOrderAmountTextView = new TextView(context);
        mOrderAmountTextView.setTextSize(18f);
        mOrderAmountTextView.setTextColor(Color.BLACK);

        mOrderPostTextView = new TextView(context);
        mOrderPostTextView.setTextSize(13f);
        mOrderPostTextView.setTextColor(getResources().getColor(R.color.base_colorPrimary));

        mLinearLayout.addView(mOrderCountTextView);
        mLinearLayout.addView(mOrderAmountTextView);
        mLinearLayout.addView(mOrderPostTextView);

        // The row is 44dp high and inset 15dp on both sides; the divider below is inset only on
        // the left, so it runs to the right edge.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(44));
        linearParams.leftMargin = linearParams.rightMargin = (int) ScreenUtils.dpToPx(15);
        addView(mLinearLayout, linearParams);

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.base_textColorGray2));
        LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(0.5f));
        viewParams.leftMargin = (int) ScreenUtils.dpToPx(15);
        addView(divider, viewParams);
    }

    /**
     * orderInfo must be non-null. The count label shows the order's product count only when
     * getStorage() is non-null; otherwise it is cleared, so a reused row shows no other order's count.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        if (orderInfo.getStorage() != null) {
            mOrderCountTextView.setText("共计" + orderInfo.getProdCount() + "件产品 合计：");
        } else {
            mOrderCountTextView.setText("");
        }
        // Appending an empty string turns the price into text whatever its type, so a numeric
        // price can never reach the setText overload that takes a resource id.
        mOrderAmountTextView.setText(orderInfo.getFinalPrice() + "");
        // The %s placeholder accepts the freight value in any type and prints it inside the
        // parentheses after the price.
        mOrderPostTextView.setText(String.format(" (含运费%s)", orderInfo.getTransFee()));
    }
}
