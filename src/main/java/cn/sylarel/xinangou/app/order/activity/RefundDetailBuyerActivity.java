/*
 * Shows a buyer's refund for one order, loaded by order number through RefundDetailBuyerPresenter,
 * and lets the buyer cancel it or open a chat. The order number arrives as an intent extra and
 * keys every presenter call: loading the refund, fetching the chat user and the cancel operation.
 * The presenter answers through the contract methods. showRefundInfo fills the views and the
 * server-given buttons, gotoChat opens the chat route, and handlerSuccess or showStatusChanged
 * report how a cancel ended. On a status conflict the screen tells the other order screens to
 * reload and then closes itself.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.refundOrderAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailBuyerContract;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailBuyerPresenter;
import cn.sylarel.xinangou.app.order.views.BuyerOrderButtonsView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import org.greenrobot.eventbus.EventBus;

/**
 * The buyer's refund: its state, reason, amount and products; while it waits it can be cancelled,
 * with a reason, and the shop can be chatted with.
 */
public class RefundDetailBuyerActivity extends BaseActivity<RefundDetailBuyerPresenter> implements RefundDetailBuyerContract.View {

    /**
     * Key of the order number in the launching intent; start writes it and getExtras reads it
     * back.
     */
    private static final String EXTRA_ORDER_SN = "orderSN";

    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvReason;
    private TextView mTvPrice;
    private BuyerOrderButtonsView mObvButtons;
    private refundOrderAdapter mProductAdapter;
    private String mOrderSN;

    /**
     * Launches the screen for one order, and the order number is the only extra it passes.
     */
    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, RefundDetailBuyerActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected RefundDetailBuyerPresenter initPresenter() {
        return new RefundDetailBuyerPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refund_buyer_detail;
    }

    @Override
    protected void assignViews() {
        mTvStatus = (TextView) findViewById(R.id.tv_refund_status);
        mTvTime = (TextView) findViewById(R.id.tv_refund_time);
        mTvReason = (TextView) findViewById(R.id.tv_refund_remark);
        mTvPrice = (TextView) findViewById(R.id.tv_refund_price);
        mObvButtons = (BuyerOrderButtonsView) findViewById(R.id.obv_refund_buttons);
        RecyclerView products = (RecyclerView) findViewById(R.id.opv_refund_products);
        products.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by showRefundInfo through replaceAll, so no
        // product rows show until the refund loads.
        mProductAdapter = new refundOrderAdapter(this);
        products.setAdapter(mProductAdapter);
    }

    @Override
    protected void registerListeners() {
        // Only the cancel-refund callback is overridden here.
        mObvButtons.setOnButtonClickListener(new BuyerOrderButtonsView.SimpleButtonClickListener() {
            @Override
            public void onCancelRefundClick() {
                showCancelRefundDialog(mOrderSN);
            }
        });
        findViewById(R.id.fl_order_contact_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter resolves the chat user for this order and answers through
                // gotoChat.
                mPresenter.getUserIM(mOrderSN);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // This screen receives no EventBus events; it only posts them, from showStatusChanged.
        return false;
    }

    @Override
    protected void doAction() {
        // Loads the refund for the order number taken from the extras; the result arrives in
        // showRefundInfo.
        mPresenter.getRefundInfo(mOrderSN);
    }

    @Override
    public void showRefundInfo(RefundInfo refundInfo) {
        mTvStatus.setText(refundInfo.getStatusV());
        mTvTime.setText("申请时间：" + refundInfo.getCreateTime());
        // Refund type and free-text reason are joined with a full-width comma, so type A and
        // reason B show as 退款原因：A，B.
        mTvReason.setText("退款原因：" + refundInfo.getRefundType() + "，" + refundInfo.getReason());
        mTvPrice.setText("退款金额：¥" + refundInfo.getRefundPrice());
        // The products are replaced wholesale, and the buttons come from the server data, so which
        // actions appear is decided there and not in this screen.
        mProductAdapter.replaceAll(refundInfo.getProducts());
        mObvButtons.setButtons(refundInfo.getButtons());
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        // The IM id from the presenter is appended to the chat route as its imId parameter.
        Routers.open("sylarel://chat?imId=" + chatUser.getImId(), this);
    }

    /**
     * Asks why the refund is cancelled (dialog_defund_close) and cancels it with that reason.
     */
    @Override
    public void showCancelRefundDialog(final String orderSN) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_defund_close, null);
        final RadioGroup reasons = (RadioGroup) view.findViewById(R.id.ll_close_reasons);
        new AlertDialog.Builder(this)
                .setTitle("撤销退款申请")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no reason checked the group reports id -1, no view matches it, and
                        // checked is null.
                        RadioButton checked = (RadioButton) reasons.findViewById(reasons.getCheckedRadioButtonId());
                        // The refund is sent with operation code C; with nothing checked the
                        // reason goes as null instead of being asked for again.
                        mPresenter.refundOperation(orderSN, "C", checked == null ? null : checked.getText().toString());
                    }
                }).show();
    }

    @Override
    public void handlerSuccess(String operationType) {
        // The toast text is fixed and does not depend on operationType.
        ToastUtils.showShortToast(this, "已撤销退款申请");
    }

    @Override
    public void showStatusChanged() {
        // The dialog cannot be cancelled, so the buyer has to press the button that refreshes the
        // other screens and leaves.
        new AlertDialog.Builder(this)
                .setMessage("该订单信息已发生改变，无法进行当前操作，请在刷新订单后重新操作。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both events are posted so that order lists and order detail screens
                        // subscribed to them reload, and then this outdated screen closes.
                        EventBus.getDefault().post(new RefreshOrderListEvent());
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                        finish();
                    }
                }).setCancelable(false).show();
    }
}
