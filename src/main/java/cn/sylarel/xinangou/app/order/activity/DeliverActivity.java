/*
 * Lets the seller mark one order as shipped. The order serial comes in through start and
 * getExtras, and doAction asks DeliverPresenter for the order's delivery data. showDeliveryInit
 * shows that data and unlocks the submit button. onDeliveryTypeSelected records a delivery type
 * and switches the carrier fields on or off. The submit button checks the inputs for the chosen
 * type and calls orderDelivery, and deliverSuccess posts RefreshOrderInfoEvent and closes the
 * screen.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.fragment.DeliveryTypeFragment;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.DeliverInit;
import cn.sylarel.xinangou.app.order.presenter.DeliverContract;
import cn.sylarel.xinangou.app.order.presenter.DeliverPresenter;
import cn.sylarel.xinangou.app.order.views.OrderShippingAddressView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import org.greenrobot.eventbus.EventBus;

public class DeliverActivity extends BaseActivity<DeliverPresenter> implements DeliverContract.View {

    /**
     * Delivery type codes kept in mDeliveryType and passed to orderDelivery: 1 sends no carrier
     * data, while 2 requires a carrier name and a tracking number.
     */
    public static final int DELIVERY_TYPE_NONE = 1;
    public static final int DELIVERY_TYPE_NEED = 2;

    /**
     * Key shared by start and getExtras; if the two differ, mOrderSN is null when doAction
     * requests the data.
     */
    private static final String EXTRA_ORDER_SN = "orderSN";

    private MaterialToolBar mToolBar;
    private ImageView mIvOrderProductImage;
    private TextView mTvOrderSn;
    private TextView mTvOrderQuality;
    private OrderShippingAddressView mOsavDeliverAddress;
    private LinearLayout mLlDeliverSelect;
    private TextView mTvDeliverSelect;
    private EditText mEtDeliverName;
    private EditText mEtDeliverNumber;
    private Button mBtnDeliverSubmit;
    private LinearLayout mLlDeliveryInfo;
    private String mOrderSN;
    /**
     * 0 means no type chosen yet; the submit handler tests this first and shows a toast instead of
     * sending anything.
     */
    private int mDeliveryType = 0;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, DeliverActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected DeliverPresenter initPresenter() {
        return new DeliverPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deliver;
    }

    @Override
    protected void assignViews() {
        mToolBar = (MaterialToolBar) findViewById(R.id.material_tool_bar);
        mIvOrderProductImage = (ImageView) findViewById(R.id.iv_order_product_image);
        mTvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        mTvOrderQuality = (TextView) findViewById(R.id.tv_order_quality);
        mOsavDeliverAddress = (OrderShippingAddressView) findViewById(R.id.osav_deliver_address);
        mLlDeliverSelect = (LinearLayout) findViewById(R.id.ll_deliver_select);
        mTvDeliverSelect = (TextView) findViewById(R.id.tv_deliver_select);
        mEtDeliverName = (EditText) findViewById(R.id.et_deliver_name);
        mEtDeliverNumber = (EditText) findViewById(R.id.et_deliver_number);
        mBtnDeliverSubmit = (Button) findViewById(R.id.btn_deliver_submit);
        mLlDeliveryInfo = (LinearLayout) findViewById(R.id.ll_deliver_info);
        // Only digits can be typed for the tracking number.
        mEtDeliverNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The button stays off until showDeliveryInit receives non-null data, so nothing can be
        // submitted for an order that has not loaded.
        mBtnDeliverSubmit.setEnabled(false);
    }

    @Override
    protected void registerListeners() {
        mLlDeliverSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the current type, which is 0 if nothing has been chosen yet.
                DeliveryTypeFragment fragment = DeliveryTypeFragment.newInstance(mDeliveryType);
                fragment.show(getSupportFragmentManager(), null);
            }
        });
        mBtnDeliverSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: type, then carrier name, then tracking number. Each
                // failure shows one toast and stops there. A stored type other than 0, 1 or 2
                // matches no branch and sends nothing.
                if (mDeliveryType == 0) {
                    ToastUtils.showShortToast(DeliverActivity.this, "请选择发货方式");
                } else if (mDeliveryType == DELIVERY_TYPE_NEED) {
                    // Both fields go through StringUtils.trimString before the emptiness checks
                    // below.
                    String name = StringUtils.trimString(mEtDeliverName.getText());
                    String number = StringUtils.trimString(mEtDeliverNumber.getText());
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShortToast(DeliverActivity.this, "请输入物流公司名称");
                    } else if (TextUtils.isEmpty(number)) {
                        ToastUtils.showShortToast(DeliverActivity.this, "请输入运单号码");
                    } else {
                        // The carrier path passes an empty string as the third argument, followed
                        // by the name and number entered.
                        mPresenter.orderDelivery(mOrderSN, mDeliveryType, "", name, number);
                    }
                } else if (mDeliveryType == DELIVERY_TYPE_NONE) {
                    // The no-carrier path passes null, not empty strings, for all three text
                    // arguments.
                    mPresenter.orderDelivery(mOrderSN, mDeliveryType, null, null, null);
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // doAction relies on this value, so the bundle must be read before the data is requested.
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // This screen posts events in deliverSuccess but subscribes to none.
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getDelivery(mOrderSN);
    }

    @Override
    public void showDeliveryInit(DeliverInit init) {
        // With null data the fields stay blank and submit stays disabled.
        if (init != null) {
            mBtnDeliverSubmit.setEnabled(true);
            ImageHelper.loadImage(this, init.getOrderPic(), mIvOrderProductImage);
            // The order number shown comes from getBizOrderId, not from the mOrderSN used in
            // requests.
            mTvOrderSn.setText("订单号：" + init.getBizOrderId());
            mTvOrderQuality.setText("产品数量：" + init.getProductCount() + "件");
            mOsavDeliverAddress.setOrderDetail(init.getConsignee(), init.getConsigneePhone(), init.getAddress());
        }
    }

    /**
     * Any value is stored, but only 1 and 2 change the views. Choosing 2 reveals the carrier
     * fields; choosing 1 hides them, and their text is then ignored on submit.
     */
    public void onDeliveryTypeSelected(int type) {
        mDeliveryType = type;
        if (type == DELIVERY_TYPE_NEED) {
            mLlDeliveryInfo.setVisibility(View.VISIBLE);
            mTvDeliverSelect.setText("物流");
        } else if (type == DELIVERY_TYPE_NONE) {
            mLlDeliveryInfo.setVisibility(View.GONE);
            mTvDeliverSelect.setText("无需物流");
        }
    }

    @Override
    public void deliverSuccess() {
        // Screens listening for RefreshOrderInfoEvent reload the order before this one closes.
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
        finish();
    }
}
