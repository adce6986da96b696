/*
 * Loads one order's refund request and shows its state, time, type and reason, amount, products
 * and buttons. The buttons map to refund operations sent to the presenter by code: agreeing, code
 * "A", first passes through a confirmation dialog, while refusing, code "R", is sent at once.
 * handlerSuccess reads the code back to pick its message and whether to close. When the presenter
 * reports that the order changed, a dialog that cannot be dismissed any other way posts a
 * RefreshOrderInfoEvent and closes the screen.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.SellerRefundProductAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.ChatUser;
import cn.sylarel.xinangou.app.order.model.response.RefundInfo;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailContract;
import cn.sylarel.xinangou.app.order.presenter.RefundDetailPresenter;
import cn.sylarel.xinangou.app.order.views.OrderButtonsView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * A buyer's refund request as the seller sees it: its state, reason, amount and products, with
 * agree and refuse while it waits, and a chat with the buyer.
 */
public class RefundDetailActivity extends BaseActivity<RefundDetailPresenter> implements RefundDetailContract.View {

    private static final String EXTRA_ORDER_SN = "orderSN";

    private LoadingLayout mLoadingLayout;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvReason;
    private TextView mTvPrice;
    private OrderButtonsView mObvButtons;
    private SellerRefundProductAdapter mProductAdapter;
    private String mOrderSN;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, RefundDetailActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected RefundDetailPresenter initPresenter() {
        return new RefundDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTvStatus = (TextView) findViewById(R.id.tv_refund_status);
        mTvTime = (TextView) findViewById(R.id.tv_refund_time);
        mTvReason = (TextView) findViewById(R.id.tv_refund_remark);
        mTvPrice = (TextView) findViewById(R.id.tv_refund_price);
        mObvButtons = (OrderButtonsView) findViewById(R.id.obv_refund_buttons);
        RecyclerView products = (RecyclerView) findViewById(R.id.opv_refund_products);
        products.setLayoutManager(new LinearLayoutManager(this));
        mProductAdapter = new SellerRefundProductAdapter(this);
        products.setAdapter(mProductAdapter);
    }

    @Override
    protected void registerListeners() {
        mObvButtons.setOnButtonClickListener(new OrderButtonsView.SimpleButtonClickListener() {
            @Override
            public void onAgreeRefundClick() {
                // Agreeing is not sent yet; the dialog asks first.
                showAgreeRefundDialog(mOrderSN);
            }

            @Override
            public void onRefuseRefundClick() {
                // Refusal goes out at once, with no confirmation step.
                mPresenter.refundOperation(mOrderSN, "R", null);
            }
        });
        findViewById(R.id.fl_order_contact_buyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat user is looked up by order number; gotoChat opens the route.
                mPresenter.getUserIM(mOrderSN);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mLoadingLayout.showLoading();
        // Shows loading and fetches the refund by order number; retry calls this again.
        mPresenter.getRefundInfo(mOrderSN);
    }

    @Override
    public void showRefundInfo(RefundInfo refundInfo) {
        mLoadingLayout.showContent();
        mTvStatus.setText(refundInfo.getStatusV());
        mTvTime.setText("申请时间：" + refundInfo.getCreateTime());
        // Type and reason are joined with a full-width comma, so type A and reason B read
        // "退款原因：A，B".
        mTvReason.setText("退款原因：" + refundInfo.getRefundType() + "，" + refundInfo.getReason());
        mTvPrice.setText("退款金额：¥" + refundInfo.getRefundPrice());
        mProductAdapter.replaceAll(refundInfo.getProducts());
        // Buttons come from the response, so agree and refuse appear only in the states the server
        // attaches them to.
        mObvButtons.setButtons(refundInfo.getButtons());
    }

    @Override
    public void getRefundInfoFailed() {
        mLoadingLayout.showError();
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        // Same chat route as the order detail, built from the IM id.
        Routers.open("sylarel://chat?imId=" + chatUser.getImId(), this);
    }

    @Override
    public void showAgreeRefundDialog(final String orderSN) {
        new AlertDialog.Builder(this)
                .setMessage("同意退款后，款项将退还给买家，订单随即关闭。")
                .setNegativeButton("取消", null)
                .setPositiveButton("同意退款", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button sends the agreement, with code "A".
                        mPresenter.refundOperation(orderSN, "A", null);
                    }
                }).show();
    }

    /**
     * A refusal ends the screen: the presenter does not reload after it.
     */
    @Override
    public void handlerSuccess(String operationType) {
        // Any code but "R", null included, is treated as agreement; TextUtils.equals does not
        // throw on null.
        if (TextUtils.equals(operationType, "R")) {
            ToastUtils.showShortToast(this, "已拒绝退款");
            finish();
        } else {
            // After agreeing, the screen stays open.
            ToastUtils.showShortToast(this, "已同意退款");
        }
    }

    @Override
    public void showOrderChanged() {
        new AlertDialog.Builder(this)
                .setMessage("该订单信息已发生改变，无法进行当前操作，请在刷新订单后重新操作")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This screen does not listen on the bus; the post is for other screens
                        // that do, which reload.
                        EventBus.getDefault().post(new RefreshOrderInfoEvent());
                        finish();
                    }
                }).setCancelable(false).show();
    }
}
