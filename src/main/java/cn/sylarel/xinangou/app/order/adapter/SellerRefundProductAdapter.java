/*
 * Binds each product row of a seller refund: product name, SKU description and product picture
 * loaded through ImageHelper with the base adapter's context.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

public class SellerRefundProductAdapter extends QuickRecyclerAdapter<OrderDetail.ProductBean> {
    public SellerRefundProductAdapter(Context context) {
        super(context, R.layout.item_seller_refund_product);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetail.ProductBean item, int position) {
        // setText returns the holder, so both text views are filled in one chain.
        holder.setText(R.id.tv_order_product_name, item.getProdName())
                .setText(R.id.tv_order_product_desc, item.getSkuInfo());

        ImageView imageView = holder.getView(R.id.iv_order_product_image);
        // Uses the plain loadImage overload without extra size or corner arguments.
        ImageHelper.loadImage(mContext, item.getProdPic(), imageView);
    }
}
