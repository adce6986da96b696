/*
 * Inflates the shipping-address layout into itself and fills its three text views from
 * setOrderDetail. The consignee and address get their labels in front, while the phone is shown as
 * given.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;

/**
 * The address an order ships to: consignee, phone and address.
 */
public class OrderShippingAddressView extends LinearLayout {

    private TextView mTvContact;
    private TextView mTvPhone;
    private TextView mTvAddress;

    public OrderShippingAddressView(Context context) {
        this(context, null);
    }

    public OrderShippingAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout as children, so the findViewById
        // calls below find them at once.
        LayoutInflater.from(context).inflate(R.layout.view_order_shipping_address, this);
        mTvContact = (TextView) findViewById(R.id.tv_shipping_contact);
        mTvPhone = (TextView) findViewById(R.id.tv_shipping_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_shipping_address);
    }

    public void setOrderDetail(String consignee, String phone, String address) {
        mTvContact.setText("收货人：" + consignee);
        mTvPhone.setText(phone);
        mTvAddress.setText("收货地址：" + address);
    }
}
