/*
 * Screen for the buyer's delivery information: it has a DeliveryInfoPresenter and inflates its
 * layout, but it binds no views, sets no listeners, reads no extras, starts no request and does
 * not register for events.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.presenter.DeliveryInfoContract;
import cn.sylarel.xinangou.app.order.presenter.DeliveryInfoPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

public class DeliveryInfoBuyerActivity extends BaseActivity<DeliveryInfoPresenter> implements DeliveryInfoContract.View {


    /**
     * The intent carries no extras, so the screen receives no order data to show.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DeliveryInfoBuyerActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected DeliveryInfoPresenter initPresenter() {
        return new DeliveryInfoPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delivery_buyer_info;
    }

    @Override
    protected void assignViews() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }
}
