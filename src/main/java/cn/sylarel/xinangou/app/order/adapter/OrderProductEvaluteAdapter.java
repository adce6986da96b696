package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.response.OrderEvaluateInit;
import cn.sylarel.xinangou.app.order.widgets.RatingView;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

/**
 * A row per product to rate: picture, name, stars with the label of the rating, and a text. The
 * stars and the text are written back to the product, which the screen then submits; a product
 * that holds no rating yet takes the five stars its row first shows.
 */
public class OrderProductEvaluteAdapter extends QuickRecyclerAdapter<OrderEvaluateInit.ProdBean> {

    public OrderProductEvaluteAdapter(Context context) {
        super(context, R.layout.item_order_evaluate);
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderEvaluateInit.ProdBean item, int position) {
        holder.setText(R.id.tv_order_product_name, item.getProdName());
        ImageView imageView = holder.getView(R.id.iv_product_pic);
        ImageHelper.loadImage(mContext, item.getProdPic(), imageView);

        final TextView label = holder.getView(R.id.tv_product);
        RatingView ratingView = holder.getView(R.id.rtv_product);
        ratingView.setOnRatingChangedListener(null);
        if (item.getProdStar() == null) {
            item.setProdStar("5");
        }
        ratingView.setRating(Float.parseFloat(item.getProdStar()));
        showLabel(label, item, (int) ratingView.getRating());
        ratingView.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
            @Override
            public void onRatingChange(float oldRating, float newRating) {
                item.setProdStar(String.valueOf(newRating));
                showLabel(label, item, (int) newRating);
            }
        });

        EditText text = holder.getView(R.id.et_evaluate);
        Object oldWatcher = text.getTag();
        if (oldWatcher != null) {
            text.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        text.setText(item.getProdDesc());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setProdDesc(s.toString());
            }
        };
        text.addTextChangedListener(watcher);
        text.setTag(watcher);
    }

    /**
     * Rating n shows label n - 1; no labels, or a rating out of 1..5, shows none.
     */
    private void showLabel(TextView label, OrderEvaluateInit.ProdBean item, int rating) {
        boolean known = CollectionUtils.valid(item.getList()) && rating >= 1 && rating <= item.getList().size();
        label.setText(known ? item.getList().get(rating - 1) : "");
    }
}
