/*
 * Builds a right-aligned row of buttons from the server's ButtonBean list and turns each click
 * into one OnButtonClickListener callback. setButtons rebuilds the whole row on every call and
 * styles each button as colorful or plain by its style. A click reaches route only when a listener
 * is set and the bean has a non-empty code. route maps that code through the Buttons constants and
 * passes the bean's url to the two callbacks that take one. The listener can be set before or
 * after setButtons, since each click reads the field when it happens.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;

import java.util.List;

/**
 * The seller's row of order buttons, right-aligned: one button per ButtonBean, whose code routes
 * the click to the OnButtonClickListener. Unknown codes do nothing.
 */
public class OrderButtonsView extends LinearLayout {

    /**
     * Read when a button is clicked, not when the buttons are built; while it is null every button
     * ignores clicks.
     */
    private OnButtonClickListener mOnButtonClickListener;

    public OrderButtonsView(Context context) {
        this(context, null);
    }

    public OrderButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public void setOnButtonClickListener(OnButtonClickListener clickListener) {
        this.mOnButtonClickListener = clickListener;
    }

    public void setButtons(List<OrderDetail.ButtonBean> buttons) {
        // Old buttons go first, so a null or empty list leaves the row empty instead of showing
        // the previous order's buttons.
        removeAllViews();
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return;
        }
        for (final OrderDetail.ButtonBean bean : buttons) {
            // The borderless style is passed as the default style attribute, so the look comes
            // from the backgrounds set below rather than the platform's framed button.
            Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            button.setText(bean.getName());
            button.setTextSize(13f);
            // Any style other than BuyerOrderButtonsView's COLORFUL gets the white background with
            // grey text.
            if (bean.getStyle() == BuyerOrderButtonsView.ButtonStyle.COLORFUL) {
                button.setTextColor(Color.WHITE);
                button.setBackgroundResource(R.drawable.background_order_button_color);
            } else {
                button.setTextColor(getResources().getColor(R.color.base_textColorThird2));
                button.setBackgroundResource(R.drawable.background_order_button_white);
            }
            // Every size is dp turned into pixels. Each button is a fixed 29dp high, has a 15dp
            // gap on its left (the leftmost included), is at least 78dp wide and has 13dp of
            // padding on each side.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx(29));
            params.leftMargin = (int) ScreenUtils.dpToPx(15);
            button.setMinWidth((int) ScreenUtils.dpToPx(78));
            int padding = (int) ScreenUtils.dpToPx(13);
            button.setPadding(padding, 0, padding, 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured per button, so each click routes its own code. The
                    // empty-code check also keeps a null string out of the switch in route, where
                    // it would throw.
                    if (mOnButtonClickListener != null && !TextUtils.isEmpty(bean.getCode())) {
                        route(bean.getCode(), bean.getUrl());
                    }
                }
            });
            addView(button, params);
        }
    }

    /**
     * A switch on a String compares with equals, so a code that matches no constant falls through
     * every case and does nothing. Only evaluated and showLogistics forward the bean's url.
     */
    private void route(String code, String url) {
        switch (code) {
            case Buttons.confirmOrder:
                mOnButtonClickListener.onOrderConfirmClick();
                break;
            case Buttons.updatePrice:
                mOnButtonClickListener.onUpdatePriceClick();
                break;
            case Buttons.closeOrder:
                mOnButtonClickListener.onOrderCloseClick();
                break;
            case Buttons.refundAndClose:
                mOnButtonClickListener.onRefundAndCloseClick();
                break;
            case Buttons.evaluate:
                mOnButtonClickListener.onEvaluateClick();
                break;
            case Buttons.evaluated:
                mOnButtonClickListener.onEvaluateInfoClick(url);
                break;
            case Buttons.detail:
                mOnButtonClickListener.onOrderDetailClick();
                break;
            case Buttons.refund:
                mOnButtonClickListener.onRefundClick();
                break;
            case Buttons.deliver:
                mOnButtonClickListener.onOrderDeliveryClick();
                break;
            case Buttons.showLogistics:
                mOnButtonClickListener.onDeliveryInfoClick(url);
                break;
            case Buttons.agreeRefund:
                mOnButtonClickListener.onAgreeRefundClick();
                break;
            case Buttons.refuseRefund:
                mOnButtonClickListener.onRefuseRefundClick();
                break;
        }
    }

    /**
     * The seller's button codes the server sends.
     */
    public interface Buttons {
        String confirmOrder = "confirmOrder";
        String updatePrice = "updatePrice";
        String closeOrder = "closeOrder";
        String refundAndClose = "refundAndClose";
        String evaluate = "evaluate";
        /**
         * Unlike evaluate, which calls onEvaluateClick with no argument, this code hands the
         * bean's url to onEvaluateInfoClick.
         */
        String evaluated = "evaluated";
        String detail = "detail";
        String refund = "refund";
        String deliver = "deliver";
        String showLogistics = "showLogistics";
        String agreeRefund = "agreeRefund";
        String refuseRefund = "refuseRefund";
    }

    /**
     * One callback per code in Buttons; the two that take a String receive the clicked bean's url.
     */
    public interface OnButtonClickListener {
        void onOrderConfirmClick();

        void onUpdatePriceClick();

        void onOrderCloseClick();

        void onRefundAndCloseClick();

        void onEvaluateClick();

        void onOrderDetailClick();

        void onRefundClick();

        void onOrderDeliveryClick();

        void onEvaluateInfoClick(String eveluateInfoUrl);

        void onDeliveryInfoClick(String deliveryInfoUrl);

        void onAgreeRefundClick();

        void onRefuseRefundClick();
    }

    /**
     * Does nothing, so callers override only the callbacks they need.
     */
    public static class SimpleButtonClickListener implements OnButtonClickListener {

        @Override
        public void onOrderConfirmClick() {
        }

        @Override
        public void onUpdatePriceClick() {
        }

        @Override
        public void onOrderCloseClick() {
        }

        @Override
        public void onRefundAndCloseClick() {
        }

        @Override
        public void onEvaluateClick() {
        }

        @Override
        public void onOrderDetailClick() {
        }

        @Override
        public void onRefundClick() {
        }

        @Override
        public void onOrderDeliveryClick() {
        }

        @Override
        public void onEvaluateInfoClick(String eveluateInfoUrl) {
        }

        @Override
        public void onDeliveryInfoClick(String deliveryInfoUrl) {
        }

        @Override
        public void onAgreeRefundClick() {
        }

        @Override
        public void onRefuseRefundClick() {
        }
    }
}
