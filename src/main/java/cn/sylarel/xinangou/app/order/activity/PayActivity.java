/*
 * Lists the server's pay ways, remembers the one last tapped, and on the pay button asks the
 * presenter for a signed payment for this order and that way. doPay hands the signed response to
 * PayManager and reacts to the Boolean it emits: true toasts, posts RefreshOrderListEvent and
 * closes the screen, while false keeps it open so the buyer can try again.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.PayWayAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.presenter.PayContract;
import cn.sylarel.xinangou.app.order.presenter.PayPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.PayManager;
import cn.sylarel.xinangou.lib.base.model.response.PaySignResponse;
import cn.sylarel.xinangou.lib.base.model.response.PayWayResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays an order: the buyer picks one of the server's pay ways, the server signs the payment, and
 * the payment provider takes it; the screen then tells whether the order was paid.
 */
public class PayActivity extends BaseActivity<PayPresenter> implements PayContract.View {

    private static final String EXTRA_ORDER_SN = "orderSN";
    /**
     * The amount is only displayed; the payment itself is keyed by the order number and the pay
     * way.
     */
    private static final String EXTRA_AMOUNT = "amount";

    private PayWayAdapter mPayWayAdapter;
    private String mOrderSN;
    /**
     * Null until a pay way is tapped; the pay button refuses to go on while it is empty.
     */
    private String mPayType;

    public static void start(Context context, String orderSN, double amount) {
        Intent starter = new Intent(context, PayActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        starter.putExtra(EXTRA_AMOUNT, amount);
        context.startActivity(starter);
    }

    @Override
    protected PayPresenter initPresenter() {
        return new PayPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void assignViews() {
        RecyclerView rvPay = (RecyclerView) findViewById(R.id.rv_pay);
        rvPay.setLayoutManager(new LinearLayoutManager(this));
        mPayWayAdapter = new PayWayAdapter(this, rvPay);
        rvPay.setAdapter(mPayWayAdapter);
    }

    @Override
    protected void registerListeners() {
        mPayWayAdapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last tapped way wins; nothing here clears it again.
                mPayType = mPayWayAdapter.getItem(position).getPayType();
            }
        });
        findViewById(R.id.btn_pay_sure_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a way must be tapped first.
                if (TextUtils.isEmpty(mPayType)) {
                    ToastUtils.showShortToast(PayActivity.this, getString(R.string.pay_choose_pay_way));
                } else {
                    mPresenter.getPaySigns(mOrderSN, mPayType);
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The amount from start is formatted into the pay_amount_txt string just below, so the
        // layout must already be set.
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
        ((TextView) findViewById(R.id.tv_pay_amount)).setText(getString(R.string.pay_amount_txt, bundle.getDouble(EXTRA_AMOUNT)));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Only the pay ways are fetched here; the order itself is not reloaded.
        mPresenter.getPayWayList();
    }

    @Override
    public void showPayWayList(PayWayResponse payWayResponse) {
        mPayWayAdapter.replaceAll(payWayResponse.getList());
    }

    @Override
    public void doPay(PaySignResponse response, String payType) {
        PayManager.getInstance().pay(response)
                .compose(SchedulersCompat.<Boolean>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean paid) {
                        if (paid) {
                            ToastUtils.showShortToast(PayActivity.this, getString(R.string.pay_success_txt));
                            // A list event, not RefreshOrderInfoEvent, so the buyer hub's
                            // subscriber does not hear it; its counts refresh on resume instead.
                            EventBus.getDefault().post(new RefreshOrderListEvent());
                            finish();
                        } else {
                            // Not paid leaves the order waiting and the screen open, so the buyer
                            // can pay again.
                            ToastUtils.showShortToast(PayActivity.this, "支付未完成，订单仍待付款");
                        }
                    }
                });
    }
}
