/*
 * Loads the refund info for one order, lists its products and the refundable maximum, and keeps
 * the loaded RefundInit for the type picker. When the send area is tapped, the chosen type and the
 * trimmed reason go to the presenter along with the order number. On success a
 * RefreshOrderInfoEvent is posted so order screens listening for it reload, and this screen
 * closes; on failure it stays open.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.refundOrderAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.app.order.presenter.RefundContract;
import cn.sylarel.xinangou.app.order.presenter.RefundPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * The buyer applies for a refund of a paid order: the products and the most that can be refunded
 * are shown, the buyer picks the refund type and gives a reason, and submits.
 */
public class RefundActivity extends BaseActivity<RefundPresenter> implements RefundContract.View {

    private static final String EXTRA_ORDER_SN = "orderSN";

    private LoadingLayout mLoadingLayout;
    private TextView mTvRefundType;
    private TextView mTvRefundMax;
    private EditText mEtReason;
    private refundOrderAdapter mProductAdapter;
    private String mOrderSN;
    /**
     * Null until a type is picked in the dialog; it is sent as it stands.
     */
    private String mRefundType;
    /**
     * Set by showRefundInfo and read by the type picker for its choices.
     */
    private RefundInit mRefundInit;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, RefundActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected RefundPresenter initPresenter() {
        return new RefundPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_refund;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTvRefundType = (TextView) findViewById(R.id.tv_refund_reason);
        mTvRefundMax = (TextView) findViewById(R.id.tv_refund_max);
        mEtReason = (EditText) findViewById(R.id.et_refund_reason);
        RecyclerView products = (RecyclerView) findViewById(R.id.rv_applyrefund);
        products.setLayoutManager(new LinearLayoutManager(this));
        mProductAdapter = new refundOrderAdapter(this);
        products.setAdapter(mProductAdapter);
    }

    @Override
    protected void registerListeners() {
        mTvRefundType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices come from the loaded info, so this needs showRefundInfo to have run;
                // the array is final so the click callback can index it.
                final String[] types = mRefundInit.getRefundTypes().toArray(new String[0]);
                new AlertDialog.Builder(mContext).setTitle("退款类型").setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's position maps straight to the same index of the array.
                        mRefundType = types[which];
                        mTvRefundType.setText(mRefundType);
                    }
                }).show();
            }
        });
        findViewById(R.id.fl_refund_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null reason field is sent as "" and spaces at either end are dropped; the type
                // goes as picked, possibly still null.
                mPresenter.addRefund(mOrderSN, mRefundType, StringUtils.trimString(mEtReason.getText()));
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the loading view and the fetch.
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
        mPresenter.getRefundInfo(mOrderSN);
    }

    @Override
    public void showRefundInfo(RefundInit refundInfo) {
        // Stored first so the type picker has its choices as soon as the content shows.
        mRefundInit = refundInfo;
        mLoadingLayout.showContent();
        mProductAdapter.replaceAll(refundInfo.getProducts());
        // The maximum is shown as the server gives it, unformatted.
        mTvRefundMax.setText("最多可退 ¥" + refundInfo.getMaxRefund());
    }

    @Override
    public void getRefundInfoFailed() {
        mLoadingLayout.showError();
    }

    @Override
    public void addRefundSuccess() {
        ToastUtils.showShortToast(this, "退款申请已提交");
        // Order screens that listen, such as the buyer's hub and the order detail, reload from
        // this.
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
        finish();
    }

    /**
     * The server's reason was already shown; the form stays for another try.
     */
    @Override
    public void addRefundFailed() {
    }
}
