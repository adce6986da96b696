/*
 * Builds, in code, a ship-from label above a list of the order's products that does not scroll by
 * itself. setStorage shows the label only for a non-empty value. setProducts replaces every row
 * through the adapter, which binds the name, specification, price after a ¥ sign and quantity
 * after an x, and loads the picture. getRecyclerView hands the list to its host for further setup.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

/**
 * The products of one order, a row each (picture, name, specification, unit price, quantity),
 * under the place the goods ship from when the order names one.
 */
public class OrderProductsView extends LinearLayout {

    private TextView mStorageView;
    private RecyclerView mRecyclerView;
    private QuickRecyclerAdapter<OrderDetail.ProductBean> mAdapter;

    public OrderProductsView(Context context) {
        this(context, null);
    }

    public OrderProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mStorageView = new TextView(context);
        // Stays hidden until setStorage gets a non-empty value.
        mStorageView.setVisibility(GONE);
        addView(mStorageView);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, an enclosing scroll container does the scrolling while this
        // list lays out at its content height.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new QuickRecyclerAdapter<OrderDetail.ProductBean>(context, R.layout.item_seller_order_product) {
            @Override
            protected void convert(BaseViewHolder holder, OrderDetail.ProductBean item, int position) {
                holder.setText(R.id.tv_order_product_name, item.getProdName())
                        .setText(R.id.tv_order_product_desc, item.getSkuInfo())
                        .setText(R.id.tv_order_product_price, "¥" + item.getPrice())
                        .setText(R.id.tv_order_product_quality, "x" + item.getQuantity());
                ImageView imageView = holder.getView(R.id.iv_order_product_image);
                ImageHelper.loadImage(mContext, item.getProdPic(), imageView);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStorage(String storage) {
        // Null and empty both hide the label; the text is set either way.
        mStorageView.setVisibility(TextUtils.isEmpty(storage) ? GONE : VISIBLE);
        mStorageView.setText("发货地：" + storage);
    }

    public void setProducts(List<OrderDetail.ProductBean> products) {
        // replaceAll copies the elements, so later changes to the caller's list show only after
        // another call; null clears the rows.
        mAdapter.replaceAll(products);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
