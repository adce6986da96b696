/*
 * Binds each product row of a refund order: product name, SKU spec and picture, which is loaded
 * through ImageHelper with extra numeric arguments.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderDetail;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

public class refundOrderAdapter extends QuickRecyclerAdapter<OrderDetail.ProductBean> {
    /**
     * Holds the constructor's context. It hides the mContext that QuickRecyclerAdapter exposes to
     * subclasses, so this class's code reads this copy.
     */
    private Context mContext;

    public refundOrderAdapter(Context context) {
        super(context,R.layout.item_orderrefund_product);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetail.ProductBean item, int position) {
        // The product name goes into the view with the desc id, and the SKU info goes into the
        // spec view.
        holder.setText(R.id.tv_orderlist_product_desc,item.getProdName())
                .setText(R.id.tv_orderlist_product_spec,item.getSkuInfo());
        ImageView imageView=holder.getView(R.id.iv_orderlist_product_pic);
        // Uses the longer loadImage overload, passing two equal numeric arguments and a trailing 4
        // along with the URL and target view.
        ImageHelper.loadImage(mContext,item.getProdPic(),imageView,1006764048,1006764048,4);
    }
}
