/*
 * Shows up to four action buttons for a buyer's order and routes each click to a listener by the
 * button's code. The constructor creates the four buttons once, hidden, inside a right-aligned
 * horizontal row. setButtons then shows, labels and styles the first entries of the list and hides
 * the rest, so a recycled view needs no new buttons. Clicks are dispatched through the Buttons
 * codes to OnButtonClickListener, and SimpleButtonClickListener gives empty defaults for it. The
 * listener is read when a button is clicked, so it may be set before or after setButtons.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;

import java.util.List;

public class BuyerOrderButtonsView extends FrameLayout {
    private LinearLayout mLinearLayout;
    /**
     * Read at click time rather than captured when binding; while it is null, clicks do nothing.
     */
    private OnButtonClickListener mOnButtonClickListener;
    /**
     * Size of the fixed button pool; setButtons shows at most this many entries and drops the rest
     * of the list.
     */
    private static final int MAX_BUTTON_COUNT = 4;

    public BuyerOrderButtonsView(Context context) {
        this(context, null);
    }

    public BuyerOrderButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyerOrderButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row wraps its content and sits at the right, vertically centred, so fewer visible
        // buttons leave empty space on the left.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(mLinearLayout, params);

        initButtons();
    }

    /**
     * Buttons start GONE, so an unbound view takes no space for them until setButtons makes some
     * visible.
     */
    private void initButtons() {
        for (int i = 0; i < MAX_BUTTON_COUNT; i++) {
            Button button = createNormalButton();
            button.setVisibility(GONE);
            mLinearLayout.addView(button);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener clickListener) {
        this.mOnButtonClickListener = clickListener;
    }

    @SuppressWarnings("ConstantConditions")
    public void setButtons(List<OrderDetail.ButtonBean> dataBeans) {
        // When CollectionUtils.isNullOrEmpty accepts the list, the whole view is hidden. The
        // buttons keep their previous state, which is overwritten on the next non-empty bind.
        if (CollectionUtils.isNullOrEmpty(dataBeans)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            int size = dataBeans.size();
            // Walks all four pooled buttons, not just the list, so slots beyond the list size are
            // hidden and lose their old click handler. For example, a list of 2 shows buttons 0
            // and 1 and hides 2 and 3, and a list of 6 shows four and ignores the last two.
            for (int i = 0; i < MAX_BUTTON_COUNT; i++) {
                final Button button = (Button) mLinearLayout.getChildAt(i);
                if (i < size) {
                    // Code and URL are copied into finals at bind time, so each click uses the
                    // values of the entry that button was bound to.
                    final String code = dataBeans.get(i).getCode();
                    final String url = dataBeans.get(i).getUrl();
                    button.setVisibility(View.VISIBLE);
                    changeButtonStyle(button, dataBeans.get(i));
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty code, a code not in Buttons, or no listener makes the click
                            // do nothing.
                            if (!TextUtils.isEmpty(code) && mOnButtonClickListener != null) {
                                switch (code) {
                                    case Buttons.closeOrder2:// 取消订单
                                        mOnButtonClickListener.onOrderCloseClick();
                                        break;
                                    case Buttons.payOrder2:// 我要付款
                                        mOnButtonClickListener.onPayClick();
                                        break;
                                    case Buttons.refund2:// 申请退款
                                        mOnButtonClickListener.onRefundClick();
                                        break;
                                    case Buttons.detail2:// 订单详情
                                        mOnButtonClickListener.onOrderInfoClick();
                                        break;
                                    case Buttons.showLogistics2:// 查看物流
                                        // Only the logistics and view-evaluation buttons pass the
                                        // entry's URL on; the other callbacks take none.
                                        mOnButtonClickListener.onDeliveryClick(url);
                                        break;
                                    case Buttons.confirmReceipt2:// 确认收货
                                        mOnButtonClickListener.onEnsureClick();
                                        break;
                                    case Buttons.evaluate2:// 评价
                                        mOnButtonClickListener.onEvaluateClick();
                                        break;
                                    case Buttons.evaluated2:// 查看评价
                                        mOnButtonClickListener.onEvaluateDoneClick(url);
                                        break;
                                    case Buttons.cancelRefund2:// 撤销申请
                                        mOnButtonClickListener.onCancelRefundClick();
                                        break;
                                    case Buttons.refunding2:// 退款中
                                        mOnButtonClickListener.onRefundIngClick();
                                        break;
                                    // The refunding and refund-finished codes both lead to the
                                    // same refund callback.
                                    case Buttons.refundFinish2:// 退款完成
                                        mOnButtonClickListener.onRefundIngClick();
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    button.setVisibility(GONE);
                    button.setOnClickListener(null);
                }
            }
        }
    }

    private Button createNormalButton() {
        // Borderless style with a 29dp height, a 78dp minimum width and 13dp side padding. The
        // 15dp left margin spaces each button from the one before it and from the row's left edge.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setTextSize(13f);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth((int) ScreenUtils.dpToPx(78));
        int padding = (int) ScreenUtils.dpToPx(13);
        button.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dpToPx(29));
        linearParams.leftMargin = (int) ScreenUtils.dpToPx(15);
        button.setLayoutParams(linearParams);
        return button;
    }

    /**
     * Style 1 gives base_textColorThird2 text on the white order background, and style 2 gives
     * white text on the buyer background. Any other value leaves text colour and background as
     * they were, which on a reused button means the previous entry's look.
     */
    private void changeButtonStyle(Button button, OrderDetail.ButtonBean buttonBean) {
        button.setText(buttonBean.getName());
        if (buttonBean.getStyle() == ButtonStyle.NORMAL) {
            button.setTextColor(getResources().getColor(R.color.base_textColorThird2));
            button.setBackgroundResource(R.drawable.background_order_button_white);
        } else if (buttonBean.getStyle() == ButtonStyle.COLORFUL) {
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.background_order_button_buyer);
        }
    }

    /**
     * Codes compared with ButtonBean.getCode() in the click switch; each one leads to a single
     * OnButtonClickListener method.
     */
    public interface Buttons {
        /**
         * 取消订单
         */
        String closeOrder2 = "closeOrder2";
        /**
         * 我要付款
         */
        String payOrder2 = "payOrder2";
        /**
         * 申请退款
         */
        String refund2 = "refund2";
        /**
         * 订单详情
         */
        String detail2 = "detail2";
        /**
         * 查看物流
         */
        String showLogistics2 = "showLogistics2";
        /**
         * 确认收货
         */
        String confirmReceipt2 = "confirmReceipt2";
        /**
         * 评价
         */
        String evaluate2 = "evaluate2";
        /**
         * 查看评价
         */
        String evaluated2 = "evaluated2";
        /**
         * 撤销申请
         */
        String cancelRefund2 = "cancelRefund2";
        /**
         * 退款成功
         */
        String refundFinish2 = "refundFinish2";
        /**
         * 退款中
         */
        String refunding2 = "refunding2";
    }

    /**
     * Values compared with ButtonBean.getStyle() in changeButtonStyle.
     */
    public interface ButtonStyle {
        int NORMAL = 1;
        int COLORFUL = 2;
    }

    /**
     * Receives the clicks that setButtons routes by code; refunding2 and refundFinish2 both call
     * onRefundIngClick.
     */
    public interface OnButtonClickListener {
        /**
         * 取消订单
         */
        void onOrderCloseClick();

        /**
         * 进行支付
         */
        void onPayClick();

        /**
         * 申请退款
         */
        void onRefundClick();

        /**
         * 订单详情
         */
        void onOrderInfoClick();

        /**
         * 查看物流
         */
        void onDeliveryClick(String url);

        /**
         * 确认收货
         */
        void onEnsureClick();

        /**
         * 评价
         */
        void onEvaluateClick();

        /**
         * 查看评价
         */
        void onEvaluateDoneClick(String url);

        /**
         * 撤销申请
         */
        void onCancelRefundClick();

        /**
         * 查看退款详情
         */
        void onRefundIngClick();

    }

    /**
     * Implements every callback as empty, so a caller can override only the clicks it handles.
     */
    public static class SimpleButtonClickListener implements OnButtonClickListener {

        @Override
        public void onOrderCloseClick() {

        }

        @Override
        public void onPayClick() {

        }

        @Override
        public void onRefundClick() {

        }

        @Override
        public void onOrderInfoClick() {

        }

        @Override
        public void onDeliveryClick(String url) {

        }

        @Override
        public void onEnsureClick() {

        }

        @Override
        public void onEvaluateClick() {

        }

        @Override
        public void onEvaluateDoneClick(String url) {

        }

        @Override
        public void onCancelRefundClick() {

        }

        @Override
        public void onRefundIngClick() {

        }
    }


}
