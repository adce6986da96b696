/*
 * Loads an order's products, builds one editable row per product, and keeps the shown totals in
 * line with the price and fee inputs. Each row's EditText feeds a PriceWatcher that writes the new
 * unit price and line total back into the product bean held in mProducts, and every watcher ends
 * by recomputing the totals through the presenter's calcPrice. Confirming calls calcPrice again on
 * the same beans to build the request, so what is sent matches what is shown.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.NewOrderPrice;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.request.ConfirmOrderRequest;
import cn.sylarel.xinangou.app.order.model.response.ConfirmOrderResponse;
import cn.sylarel.xinangou.app.order.presenter.ConfirmOrderContract;
import cn.sylarel.xinangou.app.order.presenter.ConfirmOrderPresenter;
import cn.sylarel.xinangou.app.order.utils.PriceUtils;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The seller confirms an order, setting a new unit price per product and the delivery fee; the
 * totals follow every change. Confirming sends the new prices in fen.
 */
public class ConfirmOrderActivity extends BaseActivity<ConfirmOrderPresenter> implements ConfirmOrderContract.View {

    private static final String EXTRA_ORDER_SN = "orderSN";

    private MaterialToolBar mToolBar;
    private LoadingLayout mLoadingLayout;
    private LinearLayout mLlProducts;
    private EditText mEtDeliveryFee;
    private TextView mTvOrigin;
    private TextView mTvDiscount;
    private TextView mTvDelivery;
    private TextView mTvFinal;
    private String mOrderSN;
    /**
     * Null until the first load; the watchers edit these beans in place, and confirming reads them
     * back.
     */
    private List<ConfirmOrderResponse.ConfirmOrderProductBean> mProducts;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, ConfirmOrderActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected ConfirmOrderPresenter initPresenter() {
        return new ConfirmOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_seller_order_confirm;
    }

    @Override
    protected void assignViews() {
        mToolBar = (MaterialToolBar) findViewById(R.id.material_tool_bar);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mLlProducts = (LinearLayout) findViewById(R.id.ll_order_products);
        mEtDeliveryFee = (EditText) findViewById(R.id.et_order_delivery);
        mTvOrigin = (TextView) findViewById(R.id.tv_order_amount_origin);
        mTvDiscount = (TextView) findViewById(R.id.tv_order_amount_discount);
        mTvDelivery = (TextView) findViewById(R.id.tv_order_amount_delivery);
        mTvFinal = (TextView) findViewById(R.id.tv_order_confirm_price_final);
    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Nothing is sent before the products load or while the presenter's price check
                // rejects them; the menu index is not looked at.
                if (mProducts != null && mPresenter.checkProductPrice(mProducts)) {
                    NewOrderPrice price = mPresenter.calcPrice(getDeliveryFee(), mProducts);
                    ConfirmOrderRequest request = new ConfirmOrderRequest();
                    request.setBizOrderId(mOrderSN);
                    // Yuan to fen: a fee of 12.5 gives 1250; the long cast drops any fraction left
                    // after the multiply.
                    request.setDeliverFee((long) PriceUtils.multiply(price.getDeliverFee(), 100));
                    request.setList(price.getList());
                    mPresenter.confirmOrder(request);
                }
            }
        });
        // Without a product the watcher only recomputes the totals when the fee changes.
        mEtDeliveryFee.addTextChangedListener(new PriceWatcher(null, null));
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
        mPresenter.getOrderDetail(mOrderSN);
    }

    @Override
    public void showOrderDetail(ConfirmOrderResponse response) {
        mLoadingLayout.showContent();
        mProducts = response.getProducts();
        // Clears the rows of an earlier load, such as one before a retry, so products are not
        // listed twice.
        mLlProducts.removeAllViews();
        for (ConfirmOrderResponse.ConfirmOrderProductBean product : mProducts) {
            // Inflated against the list for its layout params but not attached, then added at the
            // end of the loop body.
            View row = LayoutInflater.from(this).inflate(R.layout.item_order_product_edit, mLlProducts, false);
            ((TextView) row.findViewById(R.id.tv_order_product_name)).setText(product.getProdName());
            ((TextView) row.findViewById(R.id.tv_order_product_desc)).setText(product.getSkuInfo());
            ((TextView) row.findViewById(R.id.tv_order_product_quality)).setText("x" + product.getQuantity());
            ((TextView) row.findViewById(R.id.tv_order_product_discount)).setText("原价 ¥" + product.getPrice() + "  优惠 ¥" + product.getDisPrice());
            TextView lineTotal = (TextView) row.findViewById(R.id.tv_order_product_price_final);
            lineTotal.setText("小计 ¥" + product.getTotalPrice2());
            EditText newPrice = (EditText) row.findViewById(R.id.et_order_product_price_new);
            newPrice.setText(String.valueOf(product.getNewPrice()));
            // The watcher is added after the initial text is set, so filling the row does not
            // count as an edit.
            newPrice.addTextChangedListener(new PriceWatcher(product, lineTotal));
            mLlProducts.addView(row);
        }
        mEtDeliveryFee.setText(String.valueOf(response.getDeliverFee()));
        // Shows the totals once every row and the fee are filled in.
        showTotals();
    }

    private double getDeliveryFee() {
        // A blank or unreadable fee counts as 0.
        return parsePrice(mEtDeliveryFee.getText().toString());
    }

    /**
     * Trims, then parses: "" or "abc" give 0, and " 3.5 " gives 3.5.
     */
    private static double parsePrice(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showTotals() {
        // The fee watcher can fire before any products are loaded, when there is nothing to total.
        if (mProducts == null) {
            return;
        }
        // All four figures come from one calcPrice call over the current beans and the fee input.
        NewOrderPrice price = mPresenter.calcPrice(getDeliveryFee(), mProducts);
        mTvOrigin.setText("商品原价：¥" + price.getOriginPrice());
        mTvDiscount.setText("优惠：-¥" + price.getDiscount());
        mTvDelivery.setText("运费：¥" + price.getDeliverFee());
        mTvFinal.setText("合计：¥" + price.getFinalPrice());
    }

    @Override
    public void getOrderDetailFailed() {
        mLoadingLayout.showError();
    }

    @Override
    public void showUpdateDialog() {
        new AlertDialog.Builder(this).setMessage("商品价格必须大于0，请修改后再确认").setPositiveButton("知道了", null).show();
    }

    @Override
    public void showConfirmSuccess() {
        ToastUtils.showShortToast(this, "订单已确认");
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
        // Finishing after the post leaves the order screens that listen to reload from the event.
        finish();
    }

    /**
     * Keeps a product's new unit price and line total in step with its input (a blank or unreadable
     * input is 0), or, without a product, follows the delivery fee; then shows the totals again.
     */
    private class PriceWatcher implements TextWatcher {
        /**
         * Null for the fee input; set for a product row, together with mLineTotal.
         */
        private final ConfirmOrderResponse.ConfirmOrderProductBean mProduct;
        private final TextView mLineTotal;

        PriceWatcher(ConfirmOrderResponse.ConfirmOrderProductBean product, TextView lineTotal) {
            mProduct = product;
            mLineTotal = lineTotal;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mProduct != null) {
                mProduct.setNewPrice(parsePrice(s.toString()));
                // Line total is unit price times quantity: a new price of 12.5 for 3 pieces gives
                // 37.5.
                mProduct.setTotalPrice2(PriceUtils.multiply(mProduct.getNewPrice(), mProduct.getQuantity()));
                mLineTotal.setText("小计 ¥" + mProduct.getTotalPrice2());
            }
            // Runs for both kinds of input, since either one changes the order total.
            showTotals();
        }
    }
}
